package app.game.effect;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

import app.game.core.Config;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.hero.BattleEngine;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

/**
 * Grows from scale 0.5 while crossing the screen and damages each enemy at most once, tracked in
 * hitList.
 */
public class Shredder extends Actor {

    List hitList;

    float scale = 0.5f;

    public Shredder() {
        hitList = new ArrayList();
        // Integer division, so speedLevel must be nonzero. At speedLevel 2 the timer starts at 60
        // and loops back to 60 whenever it drops below 45.
        timer = 120 / SessionManager.speedLevel;
        bounds = new RectF();
    }

    public boolean update(float[] mvp, QuadRenderer qr) {
        int resId = 0;

        // While 90 / speedLevel is at least 1, this reset keeps super.update from ever reaching
        // zero. Removal then comes only from tick.
        if (timer < 90 / SessionManager.speedLevel)
            timer = 120 / SessionManager.speedLevel;

        if (timer > 110 / SessionManager.speedLevel) resId = 0;
        else if (timer > 100 / SessionManager.speedLevel) resId = 1;
        else resId = 2;

        float shadowWidth = GameRenderer.heroWidth * 2 / 3f;
        // Example: heroWidth 90 gives shadowWidth 60, so width is 20 at scale 0.5 and 50 at scale
        // 1.25 (half-extents).
        float width = shadowWidth * (scale / 1.5f);
        bounds.left = posX - width;
        bounds.right = posX + width;
        bounds.bottom = posY - GameRenderer.heroWidth / 2f;
        bounds.top = bounds.bottom + width * 2;

        if (!facingLeft) {
            float temp = bounds.right;
            bounds.right = bounds.left;
            bounds.left = temp;
        }
        qr.drawTextured(bounds, 1, mvp, ShaderPrograms.textureProgram, colorIndex, 48 + resId, 2, 0);

        return super.update(mvp, qr);
    }

    public boolean tick() {
        // Two units per tick times speedLevel, slower than move()'s 3.5.
        float x = facingLeft == false ? -GameRenderer.unitSize : GameRenderer.unitSize;
        x *= 2;
        posX += x * SessionManager.speedLevel;
        // +0.00375 per tick takes 200 ticks to grow from 0.5 to 1.25.
        if (scale < 1.25)
            scale += 0.00375f;

        // abs is needed because bounds may be mirrored.
        float hw2 = Math.abs(bounds.width()) / 2;
        for (int i = 0; i < source.enemies.size(); ++i) {
            Unit t = source.enemies.get(i);
            if (t.team == source.team)
                continue;
            if (t.isDead() || t.removed)
                continue;

            float x2 = x * 5 + t.bounds.centerX();
            if (t.untargetable == true)
                continue;

            boolean found = false;
            for (int k = 0; k < hitList.size(); ++k) {
                if (t == hitList.get(k)) {
                    found = true;
                    break;
                }
            }
            if (found == true)
                continue;

            if (posX - hw2 <= x2 && posX + hw2 >= x2) {
                Unit tempTarget = source.target;
                source.target = t;

                // Against type 25, a successful link consumes the shredder with no damage dealt.
                if (t.type == 25) {
                    if (BattleEngine.trySetupLink(source.team, 30, source, null)) {
                        source.target = tempTarget;
                        Actor.remove(this);
                        return true;
                    }
                }

                // Weakened targets take double damage and are stunned for 3 if still present.
                float mult = 1f;
                if (t.isWeakened())
                    mult = 2f;
                // Example: power 10 at scale 1.0 against a weakened target gives 10 × 1 × 2 × 2 =
                // 40.
                boolean hit = source.performAttack(false, 0f, 0f, (int) (power * scale * 2 * mult), 0,
                        4, source, 2, facingLeft == true ? 1 : 0);
                if (mult == 2 && t.removed == false) {
                    t.stunTime = 3;
                }
                // The target is recorded whether or not the attack landed.
                hitList.add(t);

                split(t);
                SoundManager.playSfxAtVolume(510, 1.0f);

                source.target = tempTarget;
            }
        }

        if (posX + hw2 < 0 || posX - hw2 > Config.screenRect.right) {
            Actor.remove(this);
            return true;
        } else if (split) {
            Actor.remove(this);
            return true;
        }

        return false;
    }
}
