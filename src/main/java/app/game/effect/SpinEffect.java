package app.game.effect;

import android.graphics.RectF;

import app.game.core.GameRenderer;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

/**
 * Looping marker that follows its target unit each frame, drawn above it with a per-unit vertical
 * offset and a frame that cycles every 12 ticks.
 */
public class SpinEffect extends Actor {
    public SpinEffect() {
        timer  = 9999;
        bounds = new RectF();
    }

    @Override
    public boolean update(float[] vp, QuadRenderer r) {
        int idx  = 0;
        // Frame is (timer / 12) % 4; timer 9999 gives 833 % 4 = 1.
        if ((timer / 12) % 4 == 0) idx = 0;
        else if ((timer / 12) % 4 == 1) idx = 1;
        else if ((timer / 12) % 4 == 2) idx = 2;
        else                            idx = 3;
        float vOff = GameRenderer.spacingX * 6f;
        float flipOff = 0f;
        // Unlisted unitIds keep the default offset of 6 spacing units.
        switch (target.unitId) {
            case 2:   vOff = GameRenderer.spacingX * 6f; break;
            case 201: vOff = GameRenderer.spacingX * 9f; break;
            case 1:   vOff = GameRenderer.spacingX * 8f; break;
            case 4:
            case 8:   vOff = GameRenderer.spacingX * 7f; break;
            case 3: case 5: case 7: case 6: vOff = GameRenderer.spacingX * 6f; break;
            case 211:
            case 212: vOff = GameRenderer.spacingX * 7f; break;
            case 213: vOff = GameRenderer.spacingX * 8f; break;
        }
        // flipOff ends up 0 whether or not the target faces right, so the box is shifted only
        // vertically.
        if (target.facingRight) flipOff = -0f;
        // Position is recomputed from the target every frame and snapped to whole pixels, so any
        // position set elsewhere is overwritten.
        posX = (int)target.posX;
        posY = (int)(target.posY + GameRenderer.heroWidth / 2f);
        bounds.left   = (int)(posX - GameRenderer.spacingX * 3.375);
        bounds.right  = (int)(posX + GameRenderer.spacingX * 3.375);
        bounds.top    = (int)(posY + GameRenderer.spacingX * 3.375);
        bounds.bottom = (int)(posY - GameRenderer.spacingX * 3.375);
        if (GameRenderer.isLetterboxY) vOff += (int)(GameRenderer.letterboxSpace / 2f);
        bounds.offset((int)flipOff, (int)vOff);
        // Frames 65 to 68 are used, the cycle index plus 65.
        r.drawAtDefaultRotation(bounds, 1, vp, ShaderPrograms.textureProgram, texFly, idx + 64 + 1);
        return super.update(vp, r);
    }
}
