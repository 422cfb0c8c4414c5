/*
 * Defines an enemy unit: the constructor sets its stats, three methods return resource ids for its
 * text and images, and the rest override per-frame hooks of BaseUnit. When stateTimer reaches
 * zero, isActive moves the unit to state 0; otherwise it reports whether the unit is in state 7.
 * In state 7, updateState shows a card effect when stateTimer equals stateDuration. When
 * stateTimer equals stateDuration minus 120, it buffs same-side units and switches to state 6.
 * After the base class draws, draw picks a sprite frame from state and stateTime.
 */
package game.enemies;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.Actor;
import app.game.effect.ArrowTower;
import app.game.effect.Buff;
import app.game.hero.BattleEngine;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.activity.GameActivity;
import com.caldedor.vs4_2.R;

public class BrutusEnemy extends BaseUnit {
    public BrutusEnemy() {
        name = SessionManager.getActiveContext().getString(R.string.brutus);
        maxHealth = 1800;
        health = maxHealth;
        moveSpeed = 0.6f * 0.5f;
        cycleLength = 60*1;
        attackTicks  = 60*1;
        cooldown = 30;          // 공격 후 쿨타임
        // Multiplying by 0.0f makes knockback zero whatever the first factor is.
        knockback = 8.0f * 0.0f;
        hitWidth = 90;
        hitHeight = 0;

        spriteOffsetX = 10;
        spriteOffsetY = 10;

        scoreValue=400;
        // updateState compares stateTimer against this value and against this value minus 120, so
        // those two ticks start and end the skill.
        stateDuration=9999;
    }
    @Override
    public int getDescriptionId(){
        return R.string.brutus_d;
    }
    @Override
    public int getIconId(int index){
        return R.drawable.sols9;
    }
    @Override
    public int getPortraitId(){
        return R.drawable.sol103_f;
    }
    @Override
    public void spawnEffect(Unit target) {
        int dx;
        int dy;
        // Both offsets come from spacingX, truncated to int; dx flips sign when facing left, so
        // the spawn point sits on opposite sides of hitRect.right.
        dx = (int)GameRenderer.spacingX;
        dy = (int)GameRenderer.spacingX;
        if (!facingRight) {
            dx = -dx;
        }
        // The effect and the sound fire on only one attack frame, 12; calls on any other frame do
        // nothing.
        if(attackFrame == 12) {
            Actor.spawn(hitRect.right-dx*1, hitRect.centerY()-dy*1, 0, null);
            SoundManager.playSfxWithMode(503, isPlayerSide, 0.5f);
        }
    }
    @Override
    public boolean isActive(){
        // On the tick stateTimer is zero, the unit is sent to state 0 and reported active for that
        // call.
        if(stateTimer==0){
            changeState(0);
            return true;
        }
        return state==7;
    }
    @Override
    public void updateState(){
        if(state==7){
            if(stateTimer==stateDuration) {
                // The card effect is skipped while BattleEngine.paused is true; the equality check
                // means it can show only on the single tick stateTimer equals stateDuration.
                if(BattleEngine.paused==false)
                {
                    GameActivity.instance.playCardEffectWithText(this,
                        R.string.brutus_sk
                    );
                }
            }
            if(stateTimer==stateDuration-120){
                // Every unit in unitList whose isPlayerSide matches this unit's receives
                // Buff.apply with 4, 1 and 1200.
                for (int j = 0; j< unitList.size(); j++) {
                    Unit u = unitList.get(j);
                    if(u.isPlayerSide==isPlayerSide){
                        Buff.apply(u, 4, 1, 1200);
                    }
                    Buff.apply(this, 4, 1, 1200);
                }
                // Switching to state 6 ends the skill, so isActive returns false from then on
                // unless stateTimer is zero.
                state = 6;
            }
        }
    }
    @Override
    public void draw(float[] mvp, QuadRenderer renderer) {
        float angle = 0;
        int dy = 0;

        // textureBase is set before super.draw runs and is then copied to texture for the sprite
        // drawn below.
        textureBase=Actor.texBurst+8;
        super.draw(mvp, renderer);

        texture = textureBase;
        currentFrame = 0;

        if (state == 1) {
            // With cycleLength 60, state 1 steps through frames by quarter: stateTime 10 gives 3,
            // 20 gives 1, 40 gives 2 and 50 gives 1.
            if (stateTime > cycleLength * 3 / 4.0f) {
                currentFrame = 1;
            } else if (stateTime > cycleLength * 2 / 4.0f) {
                currentFrame = 2;
            } else if (stateTime > cycleLength * 1 / 4.0f) {
                currentFrame = 1;
            } else {
                currentFrame = 3;
            }
        } else if (state == 7) {
            currentFrame = 8;
        } else if (state == 3) {
            // In state 3 the third quarter of attackTicks (stateTime 30 to 44 for 60) shifts rect
            // by half of five spacings toward the facing side and shows frame 5.
            dy = (int) (GameRenderer.spacingX*5);
            if (facingRight==false) {
                dy = -dy;
            }
            if (stateTime < attackTicks/4) {
                currentFrame = 0;
            } else if (stateTime < attackTicks/2) {
                currentFrame = 8;
            } else if (stateTime < attackTicks*3/4) {
                rect.offset((float)dy*0.5f, 0);
                currentFrame = 5;
            } else {
                currentFrame = 0;
            }
        } else if (state == 10) {
            if (attackKind==11) {
                currentFrame = ArrowTower.frameFor(this);
            } else if (attackKind==1) {
                currentFrame = 7;
            } else {
                currentFrame = 6;
            }
            angle = hitAngle;
        } else if (state == 5) {
            currentFrame = 7;
            angle = measure(rect);
        }

        // Frame 8, used in state 7 and in the second quarter of state 3, is also passed through
        // drawShifted before the normal sprite.
        if(currentFrame==8){
            renderer.drawShifted( rect, 1, mvp, ShaderPrograms.textureProgram, texture, currentFrame, angle);
        }
        drawSprite( renderer,
                rect, 1, mvp, ShaderPrograms.textureProgram, texture, currentFrame, angle
        );

        drawEffects(mvp, renderer);
    }
}
