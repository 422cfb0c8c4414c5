/*
 * Spinning effect driven by timer over a 1020-frame cycle. It drifts with growing positive y
 * speed, recentres on the screen halfway, then drifts with growing negative speed, and in its last
 * 120 frames it draws an enlarged burst. When the burst starts, update sets jitter limits and
 * plays a sound while tick damages every other targetable card. A retreating Spinner instead
 * drifts with negative speed until it falls below baseY, then jumps to the burst with neither.
 */
package app.game.effect;

import android.graphics.RectF;

import app.game.core.Config;
import app.game.core.GameHooks;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class Spinner extends Actor {

    /**
     * 17 * 60 frames; the midpoint test uses 120 + (1020 - 120) / 2 = 570.
     */
    int cycleLength = 17 * 60;
    float baseY;
    public boolean retreating = false;
    float bobOffset = 0;
    int bobSpeed;

    public Spinner() {
        timer = cycleLength;
        bounds = new RectF();
        bobSpeed = 0;
    }

    public boolean update(float[] mvp, QuadRenderer qr) {

        // While timer is still at cycleLength, baseY is set to the spawn y lowered by half a hero
        // width.
        if (timer == cycleLength) {
            baseY = posY - GameRenderer.heroWidth / 2;
        }

        if (!GameRenderer.isSettled) {
            if (timer == 120 + (cycleLength - 120) / 2) {
                bobSpeed = 0;
                posX = Config.screenRect.centerX();
                // Recentring keeps the height gained since spawn as an offset from the screen
                // centre.
                posY = Config.screenRect.centerY() + (posY - baseY);
            } else if (timer <= 120) {
                bobSpeed = 0;
            } else if (timer > 120 + (cycleLength - 120) / 2) {
                if (retreating)
                    --bobSpeed;
                else
                    ++bobSpeed;
            } else {
                --bobSpeed;
            }
            // Speed is clamped to 30 either way. Each unit of speed moves spacingX / 40, so a full
            // 30 moves 0.75 spacingX per frame.
            if (bobSpeed > 30) bobSpeed = 30;
            if (bobSpeed < -30) bobSpeed = -30;

            bobOffset = GameRenderer.spacingX / 40f * bobSpeed;
            posY += bobOffset;

            if (retreating) {
                // A retreating Spinner that drops below baseY is pinned there and sent to timer
                // 120, which skips the trigger at 121.
                if (posY < baseY) {
                    posY = baseY;
                    timer = 120;
                }
            }
        }

        bounds.left = posX - GameRenderer.heroWidth / 2;
        bounds.right = posX + GameRenderer.heroWidth / 2;
        bounds.top = posY + GameRenderer.heroWidth / 2;
        bounds.bottom = posY - GameRenderer.heroWidth / 2;

        // Rotated 180 while moving in negative y.
        int rot = bobOffset < 0 ? 180 : 0;
        if (retreating) {
            qr.drawTextured(bounds, 1, mvp, ShaderPrograms.textureProgram, colorIndex, 33, 2, -90);
        } else if (timer > 120) {
            // Frames 32 and 33 swap every 6 timer steps.
            if (((timer / 6) % 2 == 0))
                qr.drawTextured(bounds, 1, mvp, ShaderPrograms.textureProgram, colorIndex, 32, 2, rot);
            else
                qr.drawTextured(bounds, 1, mvp, ShaderPrograms.textureProgram, colorIndex, 33, 2, rot);
        } else {
            // The burst is drawn four times as wide, with half size heroWidth * 2, in 15-step
            // bands, and nothing is drawn at 30 or below.
            bounds.left = posX - GameRenderer.heroWidth * 2;
            bounds.right = posX + GameRenderer.heroWidth * 2;
            bounds.top = posY + GameRenderer.heroWidth * 2;
            bounds.bottom = posY - GameRenderer.heroWidth * 2;

            if (timer > 105)
                qr.drawByType(bounds, 3, mvp, ShaderPrograms.textureProgram, colorIndex, 12, rot);
            else if (timer > 90)
                qr.drawByType(bounds, 3, mvp, ShaderPrograms.textureProgram, colorIndex, 13, rot);
            else if (timer > 75)
                qr.drawByType(bounds, 3, mvp, ShaderPrograms.textureProgram, colorIndex, 9, rot);
            else if (timer > 60)
                qr.drawByType(bounds, 3, mvp, ShaderPrograms.textureProgram, colorIndex, 14, rot);
            else if (timer > 45)
                qr.drawByType(bounds, 3, mvp, ShaderPrograms.textureProgram, colorIndex, 15, rot);
            else if (timer > 30)
                qr.drawByType(bounds, 3, mvp, ShaderPrograms.textureProgram, colorIndex, 10, rot);
        }
        // timer changes only in Actor.update, so this check and the matching one in tick both fire
        // while timer is 121.
        if (timer == 120 + 1 && retreating == false) {
            qr.setJitterLimits(1, 30);
            SoundManager.playSfxWithMode(244, false, 1.0f);
        }

        return super.update(mvp, qr);
    }

    public boolean tick() {
        if (timer == 120 + 1 && retreating == false) {
            for (int i = 0; i < SessionManager.playerCards.size(); ++i) {
                Unit target = SessionManager.playerCards.get(i);
                if (target == source)
                    continue;
                if (target.untargetable == true)
                    continue;
                // A true resetCharge cuts the damage to power * 10 instead of power * 25; source
                // must be non-null here.
                if (Buff.resetCharge(target))
                    target.applyDamageFrom(source.power * 10, 0, 2, source, 3, -1);
                else
                    target.applyDamageFrom(source.power * 25, 0, 2, source, 3, -1);
            }
            for (int i = 0; i < SessionManager.opponentCards.size(); ++i) {
                Unit target = SessionManager.opponentCards.get(i);
                if (target == source)
                    continue;
                if (target.untargetable == true)
                    continue;
                if (Buff.resetCharge(target))
                    target.applyDamageFrom(source.power * 10, 0, 2, source, 3, -1);
                else
                    target.applyDamageFrom(source.power * 25, 0, 2, source, 3, -1);
            }
            GameHooks.noopWithSkin(source, 1);
        }
        return false;
    }
}
