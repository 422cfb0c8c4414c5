/*
 * Brief burst drawn as a square around its position, with half-size 3.375 spacing units or 6 when
 * wide. It plays frames 0 to 2 over a lifetime of 10/speedLevel.
 */
package app.game.effect;

import android.graphics.RectF;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class ScaleEffect extends Actor {
    public boolean wide = false;

    public ScaleEffect() {
        timer  = 10/SessionManager.speedLevel;
        bounds = new RectF();
    }

    @Override
    public boolean update(float[] vp, QuadRenderer r) {
        // At speedLevel 1, frame 0 shows for timer 7 to 10, frame 1 for 3 to 6, and frame 2 for 0
        // to 2.
        int idx = (timer > 6/SessionManager.speedLevel) ? 0 : (timer > 2/SessionManager.speedLevel) ? 1 : 2;
        float size = wide ? 6f : 3.375f;
        bounds.left   = (int)(posX - GameRenderer.spacingX * size);
        bounds.right  = (int)(posX + GameRenderer.spacingX * size);
        bounds.top    = (int)(posY + GameRenderer.spacingX * size);
        bounds.bottom = (int)(posY - GameRenderer.spacingX * size);
        r.drawAtDefaultRotation(bounds, 1, vp, ShaderPrograms.textureProgram, texFly, idx);
        return super.update(vp, r);
    }
}
