/*
 * Swooping projectile that advances through move but overrides attackTarget. It can end its flight
 * by setting up a link through BattleEngine, it splits before attacking, and a hit deals 9999
 * damage to the enemy before a 30-frame impact animation.
 */
package app.game.effect;

import android.graphics.RectF;
import android.util.Log;

import app.game.core.GameRenderer;
import app.game.core.SoundManager;
import app.game.hero.BattleEngine;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class Swooper extends Actor {

    public Swooper() {
        timer = 120;
        bounds = new RectF();
        phase = 1;
    }

    public boolean update(float[] mvp, QuadRenderer qr) {
        int resId = 0;

        if (phase == 1) {
            --timer;
            if (timer <= 80) {
                timer = 120;
            }
            if (timer > 100) resId = 144;
            else resId = 145;
        } else {
            if (timer > 20) resId = 146;
            else if (timer > 10) resId = 147;
            else resId = 148;
        }

        bounds.left = posX - GameRenderer.spacingX * 3.375f;
        bounds.right = posX + GameRenderer.spacingX * 3.375f;
        bounds.top = posY + GameRenderer.spacingX * 3.375f;
        bounds.bottom = posY - GameRenderer.spacingX * 3.375f;

        if (!facingLeft) {
            float temp = bounds.right;
            bounds.right = bounds.left;
            bounds.left = temp;
        }
        qr.drawTextured(bounds, 1, mvp, ShaderPrograms.textureProgram, texFly, resId, 1, 0);

        return super.update(mvp, qr);
    }

    /**
     * Timer 30 shows frame 146 for ten frames, then 147 and 148, before Actor.update removes the
     * actor.
     */
    public void onHit(Unit enemy) {
        phase = 0;
        timer = 30;
        enemy.applyDamage(9999, 0, 150);
        SoundManager.playSfxWithMode(68, facingLeft, 1.0f);
    }

    public void attackTarget(Unit enemy) {

        // Against a type 25 enemy, a successful trySetupLink ends the flight with no attack and no
        // split.
        if (enemy.type == 25) {
            if (BattleEngine.trySetupLink(source.team, 30, source, null)) {
                phase = 0;
                timer = 30;

                return;
            }
        }

        // Unlike Flyer and Walker, split runs before the attack, whether or not the attack then
        // hits.
        split(enemy);

        Unit tempTarget = source.target;
        source.target = enemy;
        boolean tempFacing = source.facingRight;
        source.facingRight = facingLeft;
        // Only target and facing are lent to the source; power and doubled range go straight into
        // performAttack.
        boolean hit = source.performAttack(false, 0f, 0f, power,
                (int) (range * 2.0f), 4, source, -1, facingLeft == true ? 1 : 0);
        if (hit) {
            onHit(enemy);
        } else {
            Log.d("kkk", "target not null. arrow try but not hit");
        }
        source.target = tempTarget;
        source.facingRight = tempFacing;
    }

    /**
     * A split original is removed right after move, so it never draws again.
     */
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
