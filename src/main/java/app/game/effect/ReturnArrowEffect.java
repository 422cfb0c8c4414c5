/*
 * Bow arrow with two phases. In flight (phase 1) it loops frames 176 and 177; after impact (phase
 * 0, timer 30) it plays frames 178 to 180. attackTarget either diverts into link setup for unitId
 * 25 or attacks through the source with boosted damage, applying a status and a sound on success.
 * tick moves it and removes it once split is set.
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

/**
 * 활 공격 이펙트
 */
public class ReturnArrowEffect extends Actor {
    public ReturnArrowEffect() {
        timer      = 120;
        bounds     = new RectF();
        phase      = 1;
    }

    @Override
    public boolean update(float[] vp, QuadRenderer r) {
        int idx;
        if (phase==1) {
            // During flight the timer wraps back to 120 on reaching 80, staying within 81 to 120:
            // frame 176 above 100, 177 otherwise.
            timer--; if (timer<=80) timer=120;
            idx = timer>100 ? 176 : 177;
        } else {
            idx = timer > 20 ? 178 : timer > 10 ? 179 : 180;
        }
        bounds.left   = posX-GameRenderer.spacingX * 3.375f;
        bounds.right  = posX+GameRenderer.spacingX * 3.375f;
        bounds.top    = posY+GameRenderer.spacingX * 3.375f;
        bounds.bottom = posY-GameRenderer.spacingX * 3.375f;
        if (!facingLeft) { float right = bounds.right; bounds.right = bounds.left; bounds.left = right; }
        r.drawTextured(bounds,1,vp,ShaderPrograms.textureProgram,Actor.texFly,idx,1, 0f);
        return super.update(vp, r);
    }

    @Override
    public void onHit(Unit target) {
        phase = 0;
        timer = 30;
        target.applyStatus(60, 1, 2f, true);
        SoundManager.playSfxAtVolume(505, 1f);
    }

    @Override
    public void attackTarget(Unit target) {
        if (target.unitId == 25) {
            // A successful link setup jumps straight to the impact phase without attacking.
            if (BattleEngine.trySetupLinkList(source.party, 30, source, null)) {
                phase = 0;
                timer = 30;
                return;
            }
        }
        split(target);
        Unit vs = source.target;
        source.target = target;
        // Damage is power × 3.7 truncated, so power 10 gives 37; source.target is swapped to the
        // target for this call and restored afterwards.
        if (source.attack(false,0f,0f,(int)(power*3.7f),0,4,source,2,facingLeft?1:0)) {
            onHit(target);
        } else {
            Log.d("kkk","target not null. arrow try but not hit");
        }
        source.target = vs;
    }

    @Override
    public boolean tick() {
        boolean needUpdate = move(1f);
        if (split) {remove(this); needUpdate = true;}
        return needUpdate;
    }
}
