/*
 * Flies a projectile with a two-sprite loop, then plays a three-step impact animation and a sound
 * on hit, with every frame count divided by SessionManager.speedLevel. tick moves it each frame
 * and removes it once a hit splits. onHit switches to phase 0 and restarts the countdown for the
 * impact.
 */
package app.game.effect;

import android.graphics.RectF;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class ShotEffect extends Actor {
    public ShotEffect() {
        frames = 120 / SessionManager.speedLevel;
        dstRect = new RectF();
        phase = 1;
    }

    @Override
    public boolean update(float[] view, QuadRenderer renderer) {
        int currentFrame = 0;
        if(phase == 1) {
            // frames is not decremented here; the reset to 120/speedLevel keeps it from falling to
            // 80/speedLevel while flying.
            if(frames <= 80 / SessionManager.speedLevel) {
                frames = 120 / SessionManager.speedLevel;
            }

            if(frames > 100 / SessionManager.speedLevel) {
                currentFrame = 184;
            } else {
                currentFrame = 185;
            }
        } else {
            // At speedLevel 1 the 15 impact frames show 186 for 15 to 11, 187 for 10 to 6, and 188
            // for 5 to 1.
            if(frames > 10 / SessionManager.speedLevel) {
                currentFrame = 186;
            } else if(frames > 5 / SessionManager.speedLevel) {
                currentFrame = 187;
            } else {
                currentFrame = 188;
            }
        }
        dstRect.left = (float) (posX - GameRenderer.spacingX * 3.375f);
        dstRect.right = (float) (posX + GameRenderer.spacingX * 3.375f);
        dstRect.top = (float) (posY + GameRenderer.spacingX * 3.375f);
        dstRect.bottom = (float) (posY - GameRenderer.spacingX * 3.375f);

        // The sprite is mirrored when facing right.
        if(!facingLeft) {
            float swap = dstRect.right;
            dstRect.right = dstRect.left;
            dstRect.left = swap;
        }

        renderer.drawTextured(dstRect, 1, view, ShaderPrograms.textureProgram, texFly,currentFrame,1,0f);

        return super.update(view, renderer);
    }

    @Override
    public void onHit(Unit t) {
        split(t);
        phase = 0;
        frames = 15 / SessionManager.speedLevel;
        SoundManager.playSfxAtVolume(510,1.0f);
    }

    @Override
    public boolean tick()
    {
        boolean r = move(1.0f);
        if(split) {
            remove(this);
            r = true;
        }
        return r;
    }
}
