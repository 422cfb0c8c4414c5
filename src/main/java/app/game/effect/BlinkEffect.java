/*
 * Plays a short fixed-position animation whose length and sprite steps both shrink with
 * SessionManager.speedLevel, picking one of eight sprites from the frames left on each update.
 */
package app.game.effect;

import android.graphics.RectF;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class BlinkEffect extends Actor {
    public BlinkEffect() {
        // Integer division: at speedLevel 2 this gives 16 frames, at speedLevel 3 it gives 10.
        frames = 32 / SessionManager.speedLevel;
        dstRect = new RectF();
    }

    @Override
    public boolean update(float[] view, QuadRenderer renderer) {
        int texIndex = 0;

        // Every later match overwrites an earlier one, so the highest step whose threshold frames
        // still meets wins; at speedLevel 2 with 11 frames left, 14 and 12 match and texIndex ends
        // at 2.
        if (frames <= 28 / SessionManager.speedLevel) texIndex = 1;
        if (frames <= 24 / SessionManager.speedLevel) texIndex = 2;
        if (frames <= 20 / SessionManager.speedLevel) texIndex = 3;
        if (frames <= 16 / SessionManager.speedLevel) texIndex = 4;
        if (frames <= 12 / SessionManager.speedLevel) texIndex = 5;
        if (frames <= 8 / SessionManager.speedLevel) texIndex = 6;
        if (frames <= 4 / SessionManager.speedLevel) texIndex = 7;

        dstRect.left = (int)(posX - GameRenderer.spacingX*4.5f);
        dstRect.right = (int)(posX + GameRenderer.spacingX*4.5f);
        dstRect.top = (int)(posY + GameRenderer.spacingX*4.5f);
        dstRect.bottom = (int)(posY - GameRenderer.spacingX*4.5f);

        // The sprite index is offset by 200, giving 200 to 207 for the eight steps.
        renderer.drawTextured(dstRect, 1, view, ShaderPrograms.textureProgram, texFly, texIndex+8+192,1,0f);

        return super.update(view, renderer);
    }
}
