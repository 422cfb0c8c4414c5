/*
 * Shows a team-colored flash at a fixed point for 30/speedLevel frames, blinking between two
 * sprites.
 */
package app.game.effect;

import android.graphics.RectF;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class FlashEffect extends Actor {
    public FlashEffect() {
        frames = 30 / SessionManager.speedLevel;
        dstRect = new RectF();
    }

    @Override
    public boolean update(float[] view, QuadRenderer renderer) {
        int texIndex = 12;

        // Driven by the global GameRenderer.moveCount rather than frames, so every flash switches
        // in step every 6 moves; the initial 12 is always overwritten.
        texIndex = GameRenderer.moveCount/6 % 2 == 0 ? 13 : 12;

        dstRect.left = (int) (posX - GameRenderer.spacingX * 3.375);
        dstRect.right = (int) (posX + GameRenderer.spacingX * 3.375);
        dstRect.top = (int) (posY + GameRenderer.spacingX * 3.375);
        dstRect.bottom = (int) (posY - GameRenderer.spacingX * 3.375);

        // The texture slot is the source's team color plus one.
        renderer.drawTextured(dstRect, 1, view, ShaderPrograms.textureProgram, source.teamColor+1,texIndex,2,0f);

        return super.update(view, renderer);
    }
}
