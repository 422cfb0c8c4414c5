/*
 * Drifting gas cloud that damages units whose group equals data, the value set by setDirection.
 * tick moves it along a unit vector with speed ramping up over its 300-tick life and skips
 * movement while GameRenderer.isSettled is true. It then tests every player and opponent card
 * except the source. tryHitTarget handles link setup for unitId 25, deflection by unitId 11 with
 * skillId 8, and damage through source.attack. The cloud removes itself only when tryHitTarget
 * returns true, which happens only on a successful link setup, so dealing damage alone does not
 * remove it.
 */
package app.game.effect;

import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.hero.BattleEngine;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

/**
 * 가스 방출: 지정한 방향으로 날아가며 같은 그룹의 유닛에 닿으면 피해를 줌
 */
public class GasEffect extends Actor {
    int data = 0;
    float velX = 0f;
    float velY = 0f;
    float dataf = 0f; // 0이면 일반, 양수면 좌우 속도가 점점 줄어듦.
    /**
     * Static, so it is shared by every cloud; each new cloud resets it and lets the sound play
     * once more across all of them.
     */
    static boolean se_once = false;

    public GasEffect() {
        timer  = 300;
        bounds = new RectF();
        se_once = false;
    }

    /**
     * degree is converted from degrees, so velX and velY form a unit vector.
     */
    public void setDirection(int data2, int degree) {
        data = data2;
        velX = (float) Math.cos(Math.toRadians(degree));
        velY = (float) Math.sin(Math.toRadians(degree));
    }

    @Override
    public boolean update(float[] vp, QuadRenderer r) {
        // In the last 60 ticks the size grows linearly from 3, with integer maths done left to
        // right: timer 30 gives 30 × 12 / 60 + 3 = 9, and timer 0 gives 15.
        int size = timer < 60 ? (60 - timer) * 0xC / 0x3C + 3 : 3;
        int idx = (timer / 10) % 3 == 0 ? 0 : (timer / 10) % 3 == 1 ? 1 : 2;
        float hw = GameRenderer.heroWidth / 2f;
        bounds.left = posX - hw;
        bounds.right = posX + hw;
        bounds.top = posY + hw;
        bounds.bottom = posY - hw;
        r.drawTextured(bounds, size, vp, ShaderPrograms.textureProgram, texFly, idx + 8, 1, 0f);
        return super.update(vp, r);
    }

    @Override
    public boolean tick() {
        // The speed factor runs from 1 at timer 300 to 3 at timer 0, so timer 150 moves twice as
        // fast as at spawn.
        float dia = ((300 - timer) / 300f) * 2f + 1.0f;
        float vel = GameRenderer.unitSize * 0.5f;
        if (dataf > 0f) {
            // 좌우 속도를 0으로 감쇠.
            if (velX > 0f) velX -= 0.1f;
            if (velX < 0f) velX += 0.1f;
            // Snapping values within 0.1 of zero stops velX from overshooting and oscillating
            // around zero.
            if (velX < 0.1 && velX > 0f) velX = 0f;
            if (velX > -0.1 && velX < 0f) velX = 0f;
        }
        if (!GameRenderer.isSettled) {
            if (!facingLeft) {
                posX -= velX * (vel * dia);
            } else posX += velX * (vel * dia);
            posY += velY * (vel * dia);
        }
        // hit logic
        boolean isHit = false;
        if (timer > 0) {
            // find collision
            boolean ignore = timer >= 240;
            for (int i = 0; i < SessionManager.playerCards.size(); i++) {
                if (SessionManager.playerCards.get(i) != source && SessionManager.playerCards.get(i).group == data && tryHitTarget(SessionManager.playerCards.get(i), ignore))
                    isHit = true;
            }
            for (int i = 0; i < SessionManager.opponentCards.size(); i++) {
                if (SessionManager.opponentCards.get(i) != source && SessionManager.opponentCards.get(i).group == data && tryHitTarget(SessionManager.opponentCards.get(i), ignore))
                    isHit = true;
            }
        }
        if (isHit) {
            remove(this);
            return true;
        }
        return false;
    }

    boolean tryHitTarget(Unit hit, boolean ignore) {
        float i = hit.bounds.centerX();
        float j = hit.bounds.centerY();
        if (hit.isDisabled() || hit.immune) return false;
        if (hit.hidden) return false;
        float hw = GameRenderer.heroWidth / 2f;
        // This local shadows the field and is passed to attack: 0 on every tenth timer value,
        // otherwise -1.
        int data = timer % 10 == 0 ? 0 : -1;
        if (posX - hw <= i && posX + hw >= i) {
            if (posY - hw <= j && posY + hw >= j) {
                // source.target is pointed at the hit unit only for the attack call and restored
                // afterwards.
                Unit rem_target = source.target;
                if (hit.unitId == 25 && !ignore) {
                    ArrayList<Unit> target = new ArrayList<>();
                    target.add(hit);
                    if (BattleEngine.trySetupLinkList(source.party, 30, source, target))
                        return true;
                }
                // Deflection clears vertical speed, sets horizontal speed 4 away from the unit and
                // turns on decay.
                if (hit.unitId == 11 && hit.skillId == 8) {
                    Log.d("kkk", "gas meet yp sk2");
                    velY = 0f;
                    if (hit.posX > posX) velX = -4f;
                    else velX = 4f;
                    dataf = 1f;
                    return false;
                }
                if (ignore) return false;
                int dataff = 0;
                // Damage divides attackPower by a level-dependent divisor: attackPower 109 at
                // level 1 gives (int)(109 / 10.9) = 10, and levels above 2 use 8.54.
                if (source.level == 1) {
                    dataff = (int) (source.attackPower / 10.9f);
                } else if (source.level == 2) {
                    dataff = (int) (source.attackPower / 9.4f);
                } else {
                    dataff = (int) (source.attackPower / 8.54f);
                }
                int in_c = (int) ((dataff) * 1.0f);
                source.target = hit;
                source.attack(false, 0f, 0f, 0, in_c, 4, source, data, -1);
                source.target = rem_target;
            }
            // Reached when the horizontal range overlaps even if the vertical range does not, but
            // skipped by the earlier returns.
            if (!se_once) SoundManager.playSfxWithMode(17 + 80, facingLeft, 1f);
            se_once = true;
        }
        return false;
    }
}
