/*
 * A BaseUnit with an extra timed state 7: activate enters it, update writes texture coordinates
 * into coordBuffer and ends it in state 6 with finished set, and draw reveals the sprite and
 * spawns Actors while it lasts. Every frame is drawn at frameIndex + 8.
 */
package game.enemies;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;
import app.game.effect.Actor;
import app.game.effect.ArrowTower;
import app.game.effect.Buff;
import app.game.hero.BattleEngine;
import app.game.hero.Unit;

import com.caldedor.vs4_2.R;

public class SpinnerTrap extends BaseUnit {

    /** Length of skill 1 (rising from the ground); the class's own, not Unit's static duration. */
    int duration = 180;

    public SpinnerTrap() {
        super();
        description     = SessionManager.getContext().getString(R.string.sol10);
        maxHealth       = 2200;
        health          = maxHealth;
        hitRadius       = 0.3f;
        cycleLength     = 60;
        period          = 60;
        attackRange     = 30;
        knockback       = 0f;
        buildCost       = 60;
        sellPrice       = 0;
        stunTicks       = 0;
        stunDuration    = 0;
        priority        = 30;
        // frameCount 8 makes update's onePallet 8/4 = 2.
        frameCount      = 8;
    }

    @Override public int getDescriptionRes() { return R.string.sol10_d; }

    @Override
    public void draw(float[] vpMatrix, QuadRenderer renderer) {
        spriteBase = Actor.texBurst + 2;
        super.draw(vpMatrix, renderer);
        spriteId   = spriteBase;
        frameIndex = 0;
        float x   = 0;

        if (state == 1) {

            // Cycle 60 gives thresholds 45, 30 and 15: frame 1 above 45, 2 above 30, 1 above 15,
            // and 3 at 15 and below.
            if (stateTimer > cycleLength * 3 / 4.0f) {
                frameIndex = 1;
            } else if (stateTimer > cycleLength * 2 / 4.0f) {
                frameIndex = 2;
            } else if (stateTimer > cycleLength * 1 / 4.0f) {
                frameIndex = 1;
            } else {
                frameIndex = 3;
            }
        } else if (state == 3) {

            if (stateTimer < period / 3) {
                frameIndex = 4;
            } else if (stateTimer < period * 2 / 3) {
                frameIndex = 5;
            } else {
                frameIndex = 0;
            }
        } else if (state == 10) {
            if      (unitType == 11) frameIndex = ArrowTower.frameFor(this);
            else if (unitType != 1)  frameIndex = 6;
            else                     frameIndex = 7;
            x = offsetY;
        } else if (state == 5) {
            frameIndex = 7;
            x = measure(rect);
        }

        // state 7: the sprite is cut from the top while the timer runs down
        if (state == 7) {
            // activate sets elapsed to duration, so the drawn height starts at 0; with speedLevel
            // 1 it is height*(180-elapsed)/120, full at elapsed 60, where update leaves state 7.
            // rect.top itself is changed.
            rect.top = rect.top+rect.height()-(int)( rect.height() *(((float) (duration - elapsed))/(120f/ SessionManager.speedLevel)));
            renderer.drawWithTexCoords(rect, 1, vpMatrix, ShaderPrograms.textureProgram, spriteId, frameIndex + 8, coordBuffer);
            // An Actor spawns whenever elapsed is a multiple of 20 and none of the three blocking
            // checks holds.
            if (elapsed % 20 == 0 && !GameRenderer.isSettled && !Buff.hasSpecialActive(this) && !BattleEngine.isCoolingDown(this))
                Actor.spawn(spawnX, rect.bottom  , 40, null);
        } else {
            // The +8 also applies to the ArrowTower.frameFor result.
            drawByType(renderer, rect, 1, vpMatrix, ShaderPrograms.textureProgram, spriteId, frameIndex + 8, x);
        }
        drawOverlay(vpMatrix, renderer);
    }

    @Override
    public void drawEffect(Unit target) {
        int x = (int) GameRenderer.spacingX, y = (int) GameRenderer.spacingX;
        if (!facingRight) x = -x;
        if (actionFrame == 12) {
            Actor.spawn(this.spriteRect.right - x, this.spriteRect.centerY() - 2 * y, 0, null);
            SoundManager.playSfxAtVolume(505, 0.5f);
        }
    }

    @Override
    public boolean activate() {
        // Enters state 7 only from elapsed 0, not finished and not already in state 7; returns
        // true while state 7 lasts, including on repeat calls.
        if (elapsed == 0 && !finished && state != 7) {
            state   = 7;
            elapsed = duration;
        }
        return state == 7;
    }

    @Override
    public void update() {
        int onePallet = (frameCount / 4);
        if (state==7) {
            // Absolute puts at indices 1 and 7 leave the position alone; position(0) rewinds for
            // the renderer. Example: elapsed 120 gives 2*0.25 + 60/120*0.25 = 0.625.
            coordBuffer.put(1, (onePallet) * (0.25f) + (duration - elapsed) / 120f * 0.25f);
            coordBuffer.put(7, (onePallet) * (0.25f) + (duration - elapsed) / 120f * 0.25f);
            coordBuffer.position(0);
            // Ends at elapsed duration - 120/speedLevel, e.g. 60 at speed 1; finished then keeps
            // activate from restarting it.
            if(elapsed == duration-(120/SessionManager.speedLevel)){
                state = 6;
                finished = true;
            }
        }
    }

    @Override
    public int getSpriteRes(int i) {
        return R.drawable.sols3;
    }

    @Override
    public int getIconRes() {
        return R.drawable.sol10_f;
    }
}
