/*
 * Arrow projectile that draws itself as a framed sprite in a square box around its position and
 * flies until split is set. tick moves it one step with move(1f) and removes it once split is set.
 * On reaching a unit, attackTarget calls split(target); only a visible target with a false result
 * leads to onHit. onHit ends the flight and spawns a blast at the arrow's centre carrying its
 * power and range.
 */
package app.game.effect;

import android.graphics.RectF;
import android.util.Log;

import app.game.core.GameRenderer;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class ArrowEffect extends Actor {
    public ArrowEffect() {
        timer      = 120;
        bounds     = new RectF();
        phase      = 1;
    }

    @Override
    public boolean update(float[] vp, QuadRenderer r) {
        bounds.left   = posX - GameRenderer.spacingX * 2;
        bounds.right  = posX + GameRenderer.spacingX * 2;
        bounds.top    = posY + GameRenderer.spacingX * 2;
        bounds.bottom = posY - GameRenderer.spacingX * 2;
        int idx = timer * 9;
        // When not facing left, the box's left and right are swapped, so the quad is drawn with
        // its horizontal edges reversed.
        if (!facingLeft) { float right = bounds.right; bounds.right = bounds.left; bounds.left = right; }
        r.drawFramed(bounds, 1, vp, ShaderPrograms.textureProgram, texFly, 146, idx);
        return super.update(vp, r);
    }

    @Override
    public void onHit(Unit target) {
        phase = 0;
        timer = 1;
        // The actor spawned with type 9 is cast to BlastEffect, so that spawn type must produce
        // one or the cast throws ClassCastException.
        BlastEffect blast = (BlastEffect) spawnFrom(bounds.centerX(), bounds.centerY(), 9, null, source);
        blast.hitType     = 4;
        blast.damage      = power;
        blast.bonus       = range;
        blast.originX     = bounds.centerX();
        // The vertical origin comes from the source unit's position, not the arrow's centre, while
        // the horizontal origin is the arrow's centre.
        blast.originY     = source.posY;
        blast.facingLeft = facingLeft;
    }

    @Override
    public void attackTarget(Unit target) {
        boolean cur = split(target);
        if (!target.hidden && !cur) onHit(target);
        else Log.d("kkk","target not null. arrow try but not hit");
    }

    @Override
    public boolean tick() {
        boolean needDraw = move(1f);
        if (split) {remove(this); needDraw = true;}
        return needDraw;
    }
}
