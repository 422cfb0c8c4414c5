/*
 * Draws a six-step pulse at a fixed point and restarts it from the top whenever it reaches its
 * last frame.
 */
package app.game.effect;

import android.graphics.RectF;
import app.game.core.GameRenderer;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class PulseEffect2 extends Actor {
    public PulseEffect2() {
        frames = 60;
        dstRect = new RectF();
    }

    @Override
    public boolean update(float[] view, QuadRenderer renderer) {
        int texIndex = 0;
        // Each sprite holds for 10 frames: 60 to 51 shows 13, 50 to 41 shows 14, and so on down to
        // 10 and below, which show 34.
        if(frames > 50) texIndex = 13;
        else if(frames > 40) texIndex = 14;
        else if(frames > 30) texIndex = 15;
        else if(frames > 20) texIndex = 32;
        else if(frames > 10) texIndex = 33;
        else texIndex = 34;

        dstRect.left = (int) (posX - GameRenderer.spacingX * 3.375);
        dstRect.right = (int) (posX + GameRenderer.spacingX * 3.375);
        dstRect.top = (int) (posY + GameRenderer.spacingX * 3.375);
        dstRect.bottom = (int) (posY - GameRenderer.spacingX * 3.375);

        renderer.drawAtDefaultRotation(dstRect, 1, view, ShaderPrograms.textureProgram, texFly,texIndex);

        // restart the animation so the effect loops
        if(frames==1) frames = 61;

        return super.update(view, renderer);
    }
}
