/*
 * Defines a one-health unit that lives for 600 updates and can dash to a set target point. While
 * the unit is in state 7, update moves it a fixed step toward targetX/targetY each tick, and draw
 * adds two trailing copies behind it. onFrame ends the dash by snapping to the target, taking
 * targetFacingRight and setting pendingRelease. The next draw consumes that flag and moves every
 * unit in state 4 on one side's card list to state 6. drawEffect spawns hit actors and, when the
 * owner's unitType is 14, increments that owner's spawnCount.
 */
package game.enemies;

import android.util.Log;

import app.game.core.GameHooks;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.Actor;
import app.game.effect.ArrowTower;
import app.game.effect.Buff;
import app.game.hero.MeleeHero3;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;
import com.caldedor.vs4_2.R;

import java.util.ArrayList;

public class RunnerUnit extends BaseUnit {

    /**
     * Destination and facing taken on when state 7 ends; they are read here but never assigned in
     * this class.
     */
    public float targetX, targetY;
    public boolean targetFacingRight;

    /**
     * Per-tick dash step on each axis; zero means the step has not been computed yet.
     */
    float velocityX=0,velocityY=0;

    /**
     * Set in onFrame and cleared in draw, carrying the end-of-dash release from the frame callback
     * into the next draw.
     */
    boolean pendingRelease = false;

    public RunnerUnit() {

        description = SessionManager.getActiveContext().getString(R.string.rn);
        maxHealth = 1;
        health = maxHealth;
        speed = 0.4f;
        phaseLength = 45;
        actionLength = 60;
        attackRange = 15;

        knockback = 0;
        sightRange = 120;
        damage = 0;
        armor = 0;
        spawnCost = 0;
        reward = 0;

        hitFrames = 20*30;
        attackFrames = 20*30;
        // lifeTimer gives 600 guarded updates before removal.
        lifeTimer = 20*30;

    }

    public int lifeTimer;


    @Override
    public void update() {
        super.update();
        if (!Buff.hasSpecialActive(this)) {
            if (!GameRenderer.isSettled) {
                if (this.lifeTimer<=0) {
                    // Removal waits while the unit is in state 5; lifeTimer stays at zero, so the
                    // check repeats on each update.
                    if (state != 5) removed = true;
                } else this.lifeTimer--;
                // The dash step is inside the same buff and isSettled guards as the timer, so both
                // pause together.
                advanceTowardTarget();
            }
        }
    }

    // moves to the target in 60 equal steps
    public void advanceTowardTarget() {
        if (state == 7) {
            // Each axis step is set once to a sixtieth of the remaining distance, so 60 ticks
            // cover the whole distance; for example, a target 300 units away gives a step of 5.
            if (velocityX==0) {
                velocityX = (targetX-posX)/60;
            } if (velocityY==0) {
                velocityY = (targetY-posY)/60;
            }
            posX+=velocityX;
            posY+=velocityY;
        }
    }

    @Override
    public void draw(float[] projMatrix, QuadRenderer quadRenderer) {
        super.draw(projMatrix, quadRenderer);

        layer = textureId;
        frameIndex = 8;
        float drawOffset = 0;

        // Variant 1 uses frame 0 as its resting frame instead of 8.
        if (variant==1) frameIndex = 0;

        if (state == 3) {
            // The 60-tick action is split into 15-tick quarters showing frames 4, 5 and 6 and then
            // the resting frame; frames 5 and 6 are shifted five spacing units forward.
            if (stateTick< actionLength/4) {
                frameIndex = 4;
            } else if (stateTick< actionLength *2/4) {
                frameIndex = 5;
            } else if (stateTick< actionLength *3/4) {
                frameIndex = 6;
            } else {
                frameIndex = 8;
                if (variant==1) frameIndex = 0;
            }
            int offset = (int)(GameRenderer.spacingX);
            if (!facingRight) offset= -offset;
            if (frameIndex ==5 || frameIndex ==6) { bounds.offset(offset* 5,0);}
        } else if (state == 1) {
            // In state 1 the frame comes from getSpriteFrame instead of a tick range.
            frameIndex = this.getSpriteFrame();
        } else if (state == 7) {
            layer++;
            frameIndex = 10;
            hideBody = true;
            hideFace = true;
        } else if (state == 10) {
            if (actionType == 11) frameIndex =ArrowTower.frameFor(this);
            else if (actionType != 1) frameIndex =9;
            else frameIndex = 10;
            drawOffset = this.drawOffset;
        } else if (state == 5) {
            layer++;
            // Frames advance every 15 ticks from 11 to 15, drawn one layer up.
            if (stateTick>60) frameIndex = 15;
             else if (stateTick>45) frameIndex = 14;
              else if (stateTick>30) frameIndex = 13;
               else if (stateTick>15) frameIndex = 12;
                else frameIndex = 11;
        }

        if (state == 7) {

                // trailing afterimages behind the dash
                bounds.offset(-velocityX *7,-velocityY *7);
                // bounds is moved back seven steps, then forward five, then forward two, so both
                // copies are drawn behind the unit and bounds ends where it began before the main
                // draw.
                drawUnit(quadRenderer, bounds, 12, projMatrix, ShaderPrograms.textureProgram, layer, frameIndex, drawOffset);

                bounds.offset(velocityX *5,velocityY *5);
                drawUnit(quadRenderer, bounds, 5, projMatrix, ShaderPrograms.textureProgram, layer, frameIndex, drawOffset);

                bounds.offset(velocityX *2,velocityY *2);
        }

        float dirAdjust = 1;
        if (!facingRight) dirAdjust = -1;

        if (!facingRight) dirAdjust = -1;
        // Variant 1 moves each edge of bounds by heroOffsetX for this draw only, with the
        // horizontal direction following facing; the block after the draw undoes the same changes,
        // so drawOverlay sees the original bounds.
        if (variant==1) {
            float liftBalooon = GameRenderer.heroOffsetX;
            bounds.left-=liftBalooon*dirAdjust;
            bounds.right+=liftBalooon*dirAdjust;
            bounds.top+=liftBalooon;
            bounds.bottom-=liftBalooon;
        }
        drawUnit(quadRenderer, bounds, 1, projMatrix, ShaderPrograms.textureProgram, layer, frameIndex, drawOffset);
        if (variant==1) {
            float liftBalooon = GameRenderer.heroOffsetX;
            bounds.left+=liftBalooon*dirAdjust;
            bounds.right-=liftBalooon*dirAdjust;
            bounds.top-=liftBalooon;
            bounds.bottom+=liftBalooon;
        }

        drawOverlay(projMatrix, quadRenderer);


        if (pendingRelease) {
            pendingRelease = false;
            // A player-side runner releases units in opponentCards, and any other runner releases
            // units in playerCards.
            ArrayList<Unit> sideUnits = SessionManager.opponentCards;
            if (!isPlayerSide) sideUnits = SessionManager.playerCards;
            for(int i=0;i<sideUnits.size();i++) {
                if (sideUnits.get(i).state == 4) sideUnits.get(i).state = 6;
            }
        }

    }

    @Override
    public void drawEffect(Unit unit) {
        if (animFrame == 12) {
            if (attackTarget!=null) if (state == 3) {
                SoundManager.playSfxWithMode(504, isPlayerSide, 0.5f);
                int offset = (int) GameRenderer.spacingX;
                Actor.spawn(attackTarget.hitBox.centerX(),attackTarget.hitBox.centerY()+offset*2,0,null);
                Actor.spawn(attackTarget.hitBox.centerX()-offset,attackTarget.hitBox.centerY()+offset*2,0,null);
                Actor.spawn(attackTarget.hitBox.centerX()+offset,attackTarget.hitBox.centerY()+offset*2,0,null);
                // An owner with unitType 14 is cast to MeleeHero3; its spawnCount rises by one for
                // each effect hit and is passed to GameHooks.noopWithSkin.
                if (this.owner!=null) if (this.owner.unitType==14) {
                    ((MeleeHero3)this.owner).spawnCount++;
                    GameHooks.noopWithSkin(this.owner,((MeleeHero3)this.owner).spawnCount);
                }
            }
        }
    }

    @Override
    public boolean isAttacking() {
        return state == 7;
    }

    @Override
    public void onFrame() {

            if (state == 7) {
                // With hitFrames 600, state 7 ends when stateFrames equals 540.
                if (stateFrames == hitFrames - 60) {
                    state = 6;
                    // Snapping to the exact target discards any leftover error from adding the
                    // float steps.
                    posX = targetX;
                    posY = targetY;
                    facingRight = targetFacingRight;
                    pendingRelease = true;
                    Log.d("kkk", "rn bs sk1 done x:" + posX + ", dir:" + facingRight);
                }
            }

    }


    @Override
    public int getSpriteRes(int tier) {
        if (tier==2) {
            return R.drawable.h_rn2;
        } else return R.drawable.h_rn;
    }

    @Override
    public int getDescriptionRes() {
        return R.string.rn_d;
    }

    @Override
    public int getPortraitRes() {
        return R.drawable.h_rn_f;
    }
}
