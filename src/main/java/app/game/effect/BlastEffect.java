/*
 * A short explosion that, on a single tick, runs an area attack through the source unit, scatters
 * BouncingBall debris onto the ground under originY and plays a sound. It then plays a 40-tick
 * sprite sequence. Callers set damage, bonus, origin, hitType and the onEnd listener right after
 * spawning it, as ArrowShot does.
 */
package app.game.effect;

import android.graphics.RectF;

import app.game.core.GameRenderer;
import app.game.core.SoundManager;
import app.game.hero.BattleEngine;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class BlastEffect extends Actor {
    public int damage = 0;
    public int bonus = 0;
    public int burstCount = 4;

    int tint = 0;
    public float originX;
    public float originY;
    int duration = 40;
    public int hitType = 2;
    public Listener onEnd;

    public BlastEffect() {
        // Field initialisers run before this body, so timer starts at 40; changing duration
        // afterwards does not change the starting timer.
        timer = duration;
        bounds = new RectF();
    }

    @Override
    public boolean tick() {
        // Since timer starts at duration, this condition matches only one timer value, so the
        // burst happens once per blast.
        if (timer == duration - 1) {
            if (damage + bonus > 0) {
                source.areaAttack(originX, originY, GameRenderer.heroWidth / 2, damage, bonus, hitType, source, 2, facingLeft ? 1 : 0, onEnd);
            }
            float bottom = BattleEngine.getBottomOf(originY) + GameRenderer.spacingX;
            if (bottom != 0) {
                for (int i = 0; i < burstCount; i++) {
                    BouncingBall p = (BouncingBall) Actor.spawn(posX, posY, 18, source);
                    p.groundY = bottom;
                    // The first half of the balls use launch(true) and the rest use launch(false);
                    // with burstCount 3 that is one and two.
                    if (i < burstCount / 2) {
                        p.launch(true);
                    } else
                        p.launch(false);
                }
            }
            if (burstCount < 4) {
                SoundManager.playSfxAtVolume(501, 0.75f);
            }else{
                SoundManager.playSfxAtVolume(501, 1);
            }
        }
        return false;
    }

    @Override
    public boolean update(float[] vpMatrix, QuadRenderer r) {
        int realFrame = 60;
        // Frames step through 48–51 and then 56–60 as the timer drops by about 11% of duration per
        // step; at timer 20, 20 > 18 (0.45 × 40) selects frame 56.
        if (timer > 0.89 * duration) {
            realFrame = 48 + 0;
        } else if (timer > 0.78 * duration) {
            realFrame = 48 + 1;
        } else if (timer > 0.67 * duration) {
            realFrame = 48 + 2;
        } else if (timer > 0.56 * duration) {
            realFrame = 48 + 3;
        } else if (timer > 0.45 * duration) {
            realFrame = 48 + 8;
        } else if (timer > 0.34 * duration) {
            realFrame = 48 + 9;
        } else if (timer > 0.23 * duration) {
            realFrame = 48 + 10;
        } else if (timer > 0.12 * duration) {
            realFrame = 48 + 11;
        } else
            realFrame = 48 + 12;

        bounds.left = (int) (posX - GameRenderer.heroWidth / 1.5f);
        bounds.right = (int) (posX + GameRenderer.heroWidth / 1.5f);
        bounds.top = (int) (posY + GameRenderer.heroWidth / 1.5f);
        bounds.bottom = (int) (posY - GameRenderer.heroWidth / 1.5f);

        r.drawTextured(bounds, 1, vpMatrix, ShaderPrograms.textureProgram, texFly, realFrame, 2, tint);
        return super.update(vpMatrix, r);
    }
}
