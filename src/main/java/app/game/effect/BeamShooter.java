/*
 * A stationary beam with a 480-tick timer that draws two adjacent textured halves, whose sprite
 * rows change with the timer. Every 12 ticks, while the game is not settled, it tests every unit
 * of both sides against its column. A unit inside the beam either deflects it, if its charge can
 * be reset, or takes damage and gets a status.
 */
package app.game.effect;

import android.graphics.RectF;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class BeamShooter extends Actor {
    public boolean mirrored;
    public int column;

    public BeamShooter() {
        timer = 30 * 16;
        bounds = new RectF();
        phase = 1;
    }

    @Override
    public boolean update(float[] vpMatrix, QuadRenderer r) {
        bounds.left = posX - GameRenderer.heroWidth / 4;
        bounds.right = bounds.left + GameRenderer.heroWidth / 2;
        bounds.bottom = posY - GameRenderer.heroWidth / 2;
        bounds.top = posY;
        int texRow1 = 0, texRow2 = 0;
        // The first 15 ticks (480 down to 465) and the next 15 use fixed row pairs. After that the
        // pair cycles every 6 ticks; for example, timer 449 gives 449/6 = 74 and 74 % 3 = 2, so
        // rows 55 and 54.
        if (timer >= 465) {
            texRow2 = 47;
            texRow1 = 46;
        } else if (timer >= 450) {
            texRow2 = 53;
            texRow1 = 52;
        } else if (timer / 6 % 3 == 0) {
            texRow2 = 61;
            texRow1 = 60;
        } else if (timer / 6 % 3 == 1) {
            texRow2 = 63;
            texRow1 = 62;
        } else if (timer / 6 % 3 == 2) {
            texRow2 = 55;
            texRow1 = 54;
        }
        if (mirrored) {
            bounds.offset(-GameRenderer.heroWidth / 2, 0);
        } else {
            bounds.offset(GameRenderer.heroWidth / 2, 0);
        }
        // Unmirrored, the first half spans posX + w/2 to posX + w, and after the next shift left
        // by w/2 the second half spans posX to posX + w/2. Mirrored, both halves sit one full
        // width further left. Both are dropped by w/8.
        bounds.offset(GameRenderer.heroWidth / 4, -GameRenderer.heroWidth / 8);
        r.drawTextured(bounds, 1, vpMatrix, ShaderPrograms.textureProgram, colorIndex, texRow2, 2, 0);
        bounds.offset(-GameRenderer.heroWidth / 2, 0);
        r.drawTextured(bounds, 1, vpMatrix, ShaderPrograms.textureProgram, colorIndex, texRow1, 2, 0);

        return super.update(vpMatrix, r);
    }

    void tryHitTarget(Unit target) {
        if (target == source) return;
        float tx = target.hitBox.centerX();
        float ty = target.hitBox.centerY();
        if (target.isDead() || target.immune || target.shielded || target.hidden) return;
        if (target.heroId == 10 && (target.activeCard == 3
                || target.activeCard == 8
                || target.activeCard == 9)) {
            return;
        }
        if (Buff.hasPersistentActive(target)) return;

        // A unit is hit when its hit-box centre lies within a quarter hero width of posX and its
        // lane equals column exactly; its vertical position plays no part.
        if (posX - GameRenderer.heroWidth / 4 <= tx && posX + GameRenderer.heroWidth / 4 >= tx
                && target.lane == column) {
            if (Buff.resetCharge(target)) {
                target.deflected = true;
                Actor.spawn(target.posX, target.hitBox.centerY(), 28, null);
            } else {
                target.takeDamage(power, range / 20, 4, source, 1, -1);
                target.addStatus(1, 1, 360);
            }
        }
    }

    @Override
    public boolean tick() {
        // Checks run only when timer is a multiple of 12, so each unit can be hit at most once per
        // 12 ticks.
        if (!GameRenderer.isSettled && timer % 12 == 0) {
            for (int i = 0; i < SessionManager.playerCards.size(); i++) {
                tryHitTarget(SessionManager.playerCards.get(i));
            }
            for (int i = 0; i < SessionManager.opponentCards.size(); i++) {
                tryHitTarget(SessionManager.opponentCards.get(i));
            }
        }
        return false;
    }
}
