/*
 * Flies a projectile that loops two sprites, then on hit plays a three-step impact over 30 frames,
 * sets a status on the hit unit and plays a sound. tick moves it and removes it once a hit splits.
 */
package app.game.effect;

import android.graphics.RectF;
import app.game.core.GameRenderer;
import app.game.core.SoundManager;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class SwingEffect extends Actor {
    public SwingEffect() {
        frames = 120;
        dstRect = new RectF();
        phase = 1;
    }

    @Override
    public boolean update(float[] view, QuadRenderer renderer) {
        int currentFrame = 0;
        if(phase == 1) {
            // frames counts down here and resets at 80 back to 120, so in flight it stays between
            // 81 and 120: 160 shows above 100, and 161 at 100 and below.
            frames--;

            if(frames <= 80) {
                frames = 120;
            }

            if(frames > 100) {
                currentFrame = 160;
            } else {
                currentFrame = 161;
            }
        } else {
            // Impact frames 30 to 21 show 162, 20 to 11 show 163, and the rest show 164.
            if(frames > 20) {
                currentFrame = 162;
            } else if(frames > 10) {
                currentFrame = 163;
            } else {
                currentFrame = 164;
            }
        }

        dstRect.left = (float) (posX - GameRenderer.spacingX * 3.375f);
        dstRect.right = (float) (posX + GameRenderer.spacingX * 3.375f);
        dstRect.top = (float) (posY + GameRenderer.spacingX * 3.375f);
        dstRect.bottom = (float) (posY - GameRenderer.spacingX * 3.375f);

        // Mirrored when facing right.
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
        frames = 30;
        if(t != null) {
            // The status is applied only when a unit was hit; the sound plays either way.
            t.setStatus(1,0,60);
        }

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
