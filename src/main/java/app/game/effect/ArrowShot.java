/*
 * A projectile that draws a horizontally flipped sprite each frame and flies by calling move(1) in
 * tick. On a hit it stops itself and spawns a BlastEffect, whose area attack applies a status to
 * each unit it strikes. attackTarget filters the target before onHit runs, and tick removes the
 * actor from the shared actor list once it has expired.
 */
package app.game.effect;

import android.graphics.RectF;
import android.util.Log;

import app.game.core.GameRenderer;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class ArrowShot extends Actor {

    public ArrowShot() {
        timer = 30 * 4;
        bounds = new RectF();
        phase = 1;
    }

    @Override
    public boolean update(float[] vpMatrix, QuadRenderer r) {
        bounds.left = posX - GameRenderer.heroWidth / 2;
        bounds.right = posX + GameRenderer.heroWidth / 2;
        bounds.top = posY + GameRenderer.heroWidth / 2;
        bounds.bottom = posY - GameRenderer.heroWidth / 2;
        // timer * 9 goes into the last drawTextured argument; at the starting timer of 120 that is
        // 1080.
        int dx = timer * 9;
        // Swapping left and right flips the quad horizontally whenever the arrow is not facing
        // left.
        if (!facingLeft) {
            float tmp = bounds.right;
            bounds.right = bounds.left;
            bounds.left = tmp;
        }
        r.drawTextured(bounds, 1, vpMatrix, ShaderPrograms.textureProgram, colorIndex, 58, 2, dx);
        return super.update(vpMatrix, r);
    }

    @Override
    public void onHit(Unit target) {
        phase = 0;
        timer = 1;

        BlastEffect e = (BlastEffect) Actor.spawnFrom(bounds.centerX(), bounds.centerY(), 9, null, source);
        e.hitType = 4;
        e.damage = power;
        e.bonus = range;
        e.originX = bounds.centerX();
        e.originY = source.baseY;
        e.onEnd = new Listener() {
            @Override
            public void onHit(Unit t) {
                if(t==null)return;
                // The status goes only to living units whose state is 0; grounded units get a last
                // argument of 0 and airborne ones get 5.
                if(t.isDead()||t.state != 0) return;
                if (t.grounded) t.applyStatus(60, 1, 0);
                else t.applyStatus(60, 1, 5);
            }
        };
    }

    @Override
    public void attackTarget(Unit target) {
        boolean hit = split(target);
        // The arrow detonates only on a grounded, unshielded target for which split returns false.
        if (target.shielded || hit || !target.grounded) {
            Log.d("kkk", "target not null. arrow try but not hit");
            return;
        }
        onHit(target);
    }

    @Override
    public boolean tick() {
        boolean ret = move(1);
        if (expired) {// done, remove
            Actor.remove(this);
            ret = true;
        }
        return ret;
    }
}
