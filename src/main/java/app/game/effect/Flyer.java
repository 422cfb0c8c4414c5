/*
 * Flying projectile drawn from texFly. In phase 1 it loops a two-frame animation and advances
 * through move; a hit ends in a 15-frame impact animation before the base countdown removes it.
 */
package app.game.effect;

import android.graphics.RectF;

import app.game.core.GameRenderer;
import app.game.core.SoundManager;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class Flyer extends Actor {

    public Flyer() {
        timer = 120;
        bounds = new RectF();
        phase = 1;
    }

    public boolean update(float[] mvp, QuadRenderer qr) {
        int resId = 0;

        // Timer drops here and again in Actor.update, two per frame from 120, and resets at 80, so
        // phase 1 never reaches removal.
        if (phase == 1) {
            --timer;
            if (timer <= 80) {
                timer = 120;
            }
            if (timer > 100) resId = 168;
            else resId = 169;
        } else {
            if (timer > 20) resId = 170;
            else if (timer > 10) resId = 171;
            else resId = 172;
        }

        bounds.left = posX - GameRenderer.spacingX * 3.375f;
        bounds.right = posX + GameRenderer.spacingX * 3.375f;
        bounds.top = posY + GameRenderer.spacingX * 3.375f;
        bounds.bottom = posY - GameRenderer.spacingX * 3.375f;

        // The rect is mirrored when facingLeft is false, which flips the sprite and matches the
        // span test in move.
        if (!facingLeft) {
            float temp = bounds.right;
            bounds.right = bounds.left;
            bounds.left = temp;
        }
        qr.drawTextured(bounds, 1, mvp, ShaderPrograms.textureProgram, texFly, resId, 1, 0);

        return super.update(mvp, qr);
    }

    public void onHit(Unit enemy) {
        split(enemy);
        SoundManager.playSfxAtVolume(510, 1.0f);
        phase = 0;
        timer = 15;
    }

    public boolean tick() {
        boolean pos = false;
        pos = move(1f);
        if (split) {
            Actor.remove(this);
            pos = true;
        }
        return pos;
    }
}
