/*
 * Draws a team-colored spinning sprite at a fixed point for 30/speedLevel frames, sized and turned
 * by fields the spawner sets.
 */
package app.game.effect;

import android.graphics.RectF;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class SpinEffect2 extends Actor {
    public int rotation;
    /**
     * Half the side of the drawn square; left at 0 it gives an empty rectangle.
     */
    public float halfSize;

    public SpinEffect2() {
        frames = 30 / SessionManager.speedLevel;
        dstRect = new RectF();
    }

    @Override
    public boolean update(float[] view, QuadRenderer renderer) {
        int texIndex = 20;

        // Four sprites (20, 21, 28, 29) cycle every 6 moves of the global moveCount, so all
        // instances spin in step.
        switch(GameRenderer.moveCount/6 % 4) {
            case 0:
                texIndex = 20;
                break;
            case 1:
                texIndex = 21;
                break;
            case 2:
                texIndex = 28;
                break;
            case 3:
                texIndex = 29;
                break;
        }

        dstRect.left = (float) (posX - halfSize);
        dstRect.right = (float) (posX + halfSize);
        dstRect.bottom = (float) (posY - halfSize);
        dstRect.top = (float) (posY + halfSize);

        renderer.drawTextured(dstRect, 1, view, ShaderPrograms.textureProgram, source.teamColor+1,texIndex,2,rotation);

        return super.update(view, renderer);
    }
}
