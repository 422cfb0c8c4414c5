/*
 * Short-lived pulse drawn as a heroWidth square around its position. It steps through frames 108
 * to 111 in quarters of its lifetime, with the lifetime and thresholds both divided by speedLevel.
 */
package app.game.effect;

import android.graphics.RectF;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class PulseEffect extends Actor {
    public PulseEffect() {
        // Integer division: speedLevel 2 gives timer 12 and frame thresholds 9, 6 and 3.
        timer  = 24/SessionManager.speedLevel;
        bounds = new RectF();
    }

    @Override
    public boolean update(float[] vp, QuadRenderer r) {
        int idx = (timer > 18/SessionManager.speedLevel) ? 108 : (timer > 12/SessionManager.speedLevel) ? 109 : (timer > 6/SessionManager.speedLevel) ? 110 : 111;
        float hw = GameRenderer.heroWidth / 2f;
        bounds.left   = (int)(posX - hw);
        bounds.right  = (int)(posX + hw);
        bounds.top    = (int)(posY + hw);
        bounds.bottom = (int)(posY - hw);
        r.drawTextured(bounds, 1, vp, ShaderPrograms.textureProgram, texFly, idx, 1, 0f);
        return super.update(vp, r);
    }
}
