/*
 * A full-screen tiled animation that covers the view in square blocks starting from the origin,
 * draws only every interval-th block and cycles through six sprite frames.
 */
package app.game.effect;

import android.graphics.RectF;

import app.game.core.Config;
import app.game.core.GameRenderer;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class ConveyorTiles extends Actor {
    public ConveyorTiles() {
        timer = 30 * 16;
        bounds = new RectF();
    }

    @Override
    public boolean update(float[] vpMatrix, QuadRenderer r) {
        posY = 0;
        // The int cast applies to spacingX alone, before the multiplication by 12.
        int blockSize = (int) GameRenderer.spacingX * 12;

        int realFrame = (timer / 2) % 6;
        // tiles are drawn sparser near the start and the end of the animation
        int interval = 3;
        if (timer > 330) {
            // At timer 480 this gives 3 + 150/20 = 10; at timer 0 the lower branch also gives 10.
            interval += (timer - 330) / 20;
        } else if (timer < 30 * 5) {
            interval += (30 * 5 - timer) / 20;
        }
        // k carries over from one row to the next, so the drawn blocks shift between rows and as
        // the timer changes.
        int k = timer % interval;

        do {
            int posXi = 0;
            do {
                if (k == 0) {
                    bounds.left = posXi;
                    bounds.bottom = (int) (posY + blockSize);
                    bounds.right = (int) (posXi + blockSize);
                    bounds.top = (int) (posY);
                    r.drawAtDefaultRotation(bounds, 1, vpMatrix, ShaderPrograms.textureProgram, texFly, 35 + realFrame);
                }
                k++;
                if (k == interval) k = 0;
                posXi += blockSize;
            }
            while (posXi <= Config.viewRect.right);
            posY += blockSize;
        }
        while (posY <= Config.viewRect.top);

        return super.update(vpMatrix, r);
    }
}
