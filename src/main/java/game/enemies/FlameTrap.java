/*
 * A BaseUnit whose constructor sets fixed stats and whose draw chooses a sprite frame from state,
 * stateTimer and unitType, drawing it enlarged while shake is nonzero. drawEffect acts only on
 * action frame 12: it spawns an Actor beside the sprite, plays a sound and, in one case, raises
 * the owner's hit counter.
 */
package game.enemies;

import android.graphics.RectF;

import app.game.core.GameHooks;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;
import app.game.effect.Actor;
import app.game.effect.ArrowTower;
import app.game.hero.MeleeHero4;
import app.game.hero.Unit;

import com.caldedor.vs4_2.R;

public class FlameTrap extends BaseUnit {

    RectF drawRect = new RectF();
    public FlameTrap() {
        // SessionManager.getContext() must already return a context when a FlameTrap is built,
        // since the description is read here.
        description     = SessionManager.getContext().getString(R.string.sol14);
        maxHealth       = 2400;
        health          = maxHealth;
        hitRadius       = 0.6f;
        cycleLength     = 45;
        period          = 60;
        attackRange     = 35;
        knockback       = 0f;
        buildCost       = 150;
        sellPrice       = 0;
        stunTicks       = 0;
        stunDuration    = 0;
        priority        = 80;
    }

    @Override public int getDescriptionRes() { return R.string.sol14_d; }

    @Override
    public void draw(float[] vpMatrix, QuadRenderer renderer) {
        // super.draw runs first; spriteId and frameIndex are then reassigned for this method's own
        // draw call.
        super.draw(vpMatrix, renderer);
        spriteId   = spriteBase;
        frameIndex = 8;
        float x   = 0;
        if (state == 1) {

            // Integer division splits the 45-tick cycle into thirds: stateTimer 0-14 shows frame
            // 9, 15-29 frame 10, 30 and above frame 11.
            if (stateTimer < cycleLength / 3) {
                frameIndex = 9;
            } else if (stateTimer < cycleLength * 2 / 3) {
                frameIndex = 10;
            } else {
                frameIndex = 11;
            }
        } else if (state == 3) {

            // Timer 0 shows frame 8, 1-19 frame 12, 20-34 frame 13, 35-49 frame 14, and 50 on
            // returns to 8.
            if (stateTimer == 0) {
                frameIndex = 8;
            } else if (stateTimer < 20) {
                frameIndex = 12;
            } else if (stateTimer < 35) {
                frameIndex = 13;
            } else if (stateTimer < 50) {
                frameIndex = 14;
            } else {
                frameIndex = 8;
            }
        } else if (state == 10) {
            x = offsetY;
            if      (unitType == 11) frameIndex = ArrowTower.frameFor(this);
            else if (unitType == 1)  frameIndex = 7;
            else                     frameIndex = 15;
        } else if (state == 5) {
            frameIndex = 7;
            x = measure(rect);
        }

        if (shake != 0) {
            // Scales the sprite by 2*shake+1 about its bottom centre, then offsets it in y by a
            // tenth of the height times shake+0.5. Example: a 100x50 rect with shake 0.5 draws as
            // 200x100, shifted 5 in y. drawRect is reused across draws.
            float h = (rect.height() / 10f) * (shake + 0.5f);
            float halfW = rect.width() * (shake + 0.5f);
            float halfH = rect.height() * (shake + 0.5f);
            drawRect.top    = rect.bottom - halfH * 2;
            drawRect.bottom = rect.bottom;
            drawRect.left   = rect.centerX() - halfW;
            drawRect.right  = rect.centerX() + halfW;
            drawRect.offset(0, h);
            drawByType(renderer, drawRect, 1, vpMatrix, ShaderPrograms.textureProgram, spriteId, frameIndex, x);
        } else {
            drawByType(renderer, rect, 1, vpMatrix, ShaderPrograms.textureProgram, spriteId, frameIndex, x);
        }
        drawOverlay(vpMatrix, renderer);
    }

    @Override
    public void drawEffect(Unit target) {
        int x = (int) GameRenderer.spacingX;
        if (!facingRight) x = -x;
        // x flips sign when facing left, so the spawn point is two spacings left of
        // spriteRect.right facing right and two to its right otherwise.
        if (actionFrame == 12) {
            Actor.spawn(this.spriteRect.right - 2 * x, this.spriteRect.centerY(), 0, null);
            SoundManager.playSfxWithMode(189, loop, 0.5f);
            if(target!=null&&owner!=null) {
                // The cast below requires any owner of kind 13 to be a MeleeHero4; only targets in
                // state 10 with unitType 3 or 8 count.
                if (owner.kind == 13) {
                    if (target != null && target.state == 10) {
                        if (target.unitType == 3 || target.unitType == 8) {
                            // owner counts the hits scored by this unit
                            ((MeleeHero4) owner).hitCount++;
                            GameHooks.noopWithSkin(owner, ((MeleeHero4) owner).hitCount);
                        }
                    }
                }
            }

        }
    }

    @Override
    public int getSpriteRes(int i) {
        return -1;
    }

    @Override
    public int getIconRes() {
        return R.drawable.sk_ne3;
    }
}
