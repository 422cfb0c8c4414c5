/*
 * Defines a unit with a limited lifetime and a delayed wide attack. update counts cooldown down
 * from 600 each tick unless a special buff is active or GameRenderer.isSettled is true, and flags
 * the unit removed at zero unless it is in state 5. draw maps state and tick counters to a frame
 * on layer textureId+1, or one layer lower. onFrame drives the state 7 and 8 timing: at chosen
 * frameTick values it plays sounds, makes a wide attack with temporary knockback and returns to
 * state 6.
 */
package game.enemies;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.Actor;
import app.game.effect.ArrowTower;
import app.game.effect.Buff;
import app.game.effect.ScaleEffect;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;
import com.caldedor.vs4_2.R;

public class GunnerUnit extends BaseUnit {


    /**
     * Updates left before removal; 30*20 here gives 600 guarded update calls.
     */
    public int cooldown;


    public GunnerUnit() {

        description = SessionManager.getActiveContext().getString(R.string.nj);

        maxHealth = 650;
        health = maxHealth;
        speed = 0.5f;
        phaseLength = 60;
        actionLength = 60;
        attackRange = 30;

        knockback = 0;
        sightRange = 100;
        damage = 0;
        armor = 0;
        spawnCost = 0;
        reward = 40;

        hitFrames = 30;
        attackFrames = 30;
        // frameLimit is the reference point for the state 8 timing; draw and onFrame both measure
        // their checkpoints as offsets below it.
        frameLimit = 30*20;
        cooldown = 30*20;

    }

    @Override
    public void update() {
        super.update();
        if (!Buff.hasSpecialActive(this)) {
            if (!GameRenderer.isSettled) {
                if (this.cooldown<=0) {
                    // A unit in state 5 is not removed yet; the check repeats every update because
                    // cooldown stays at zero.
                    if (state != 5) removed = true;
                } else this.cooldown--;
            }
        }
    }

    @Override
    public void draw(float[] matrix, QuadRenderer quadRenderer) {
        super.draw(matrix, quadRenderer);
        layer = textureId+1;
        frameIndex = 4;
        float drawOffset = 0;

        if (state == 1) {

            // Dividing by a float gives exact quarters: with phaseLength 60, ticks 45 and up show
            // frame 4, 30–44 frame 5, 15–29 frame 6, and below 15 frame 5 again.
            if (stateTick / (float) phaseLength >= 0.75f) {
                frameIndex = 4;
            } else if (stateTick / (float) phaseLength>= 0.5f) {
                frameIndex = 5;
            } else if (stateTick / (float) phaseLength >= 0.25f) {
                frameIndex = 6;
            } else frameIndex = 5;

        } else if (state == 3) {
            // For the 60-tick action, ticks 45 and up give frame 11, 37.5 and up frame 2, 30 and
            // up frame 10, 15 and up frame 9, and the rest frame 8.
            if (stateTick / (float) actionLength >= 0.75f)  {
                frameIndex = 11;
            } else if (stateTick / (float) actionLength >= 0.625f) {
                frameIndex = 2;
            } else if (stateTick / (float) actionLength >= 0.5f) {
                frameIndex = 10;
            } else if (stateTick / (float) actionLength >= 0.25f) {
                frameIndex = 9;
            }  else frameIndex = 8;

        } else if (state == 7) {
            frameIndex = 4;
            // hideBody and hideFace are only ever set to true in this class.
            hideBody = true;
            hideFace = true;
        } else if (state == 8) {

            // the body slides forward except during the first and the 22..45 frames
            boolean test = true;
            // Windows are counted down from frameLimit: above -22 shows frame 12, above -45 frame
            // 13, above -55 frame 14, above -65 frame 15, and anything lower frame 13; the first
            // four windows draw one layer lower.
            if (frameTick>frameLimit-22) {
                test = false;
                layer--;
                frameIndex = 12;
            } else if (frameTick>frameLimit-45) {
                test = false;
                layer--;
                frameIndex = 13;
            } else if (frameTick>frameLimit-55) {
                layer--;
                frameIndex = 14;
            } else if (frameTick>frameLimit-65) {
                layer--;
                frameIndex = 15;
            }
                 else if (frameTick>frameLimit-65) frameIndex = 12;
                    else frameIndex = 13;

            if (test) {
                int xOffset = (int)(GameRenderer.spacingX);
                if (!facingRight) xOffset = -xOffset;
                bounds.offset(xOffset *5,0);
            }

        } else if (state == 10) {
            if (actionType == 11) frameIndex =ArrowTower.frameFor(this);
            else if (actionType != 1) {
                // Lowering the layer from textureId+1 puts these action frames on textureId
                // itself.
                layer--;
                frameIndex =9;
            } else {
                layer--;
                frameIndex = 8;
            }
            drawOffset = this.drawOffset;
        } else if (state == 5) {
              if (stateTick>45) frameIndex = 11;
            else if (stateTick>30) frameIndex = 10;
            else if (stateTick>15) frameIndex = 3;
                else frameIndex = 2;
        }

        // Among the branches above, only state 10 with action type 1 gives frame 8 on layer
        // textureId; that frame is lifted by three spacing units unless the renderer is settled.
        if (frameIndex == 8) {
            if (layer == textureId) {
                if (!GameRenderer.isSettled) bounds.offset(0,-GameRenderer.spacingX *3);
            }
        }
        // State 5 draws directly through quadRenderer.drawTextured instead of drawUnit, so
        // drawOffset is not applied.
        if (state == 5) {
            quadRenderer.drawTextured(bounds, 1, matrix, ShaderPrograms.textureProgram, layer, frameIndex, 2, 0);
        } else drawUnit(quadRenderer, bounds, 1,  matrix, ShaderPrograms.textureProgram, layer, frameIndex, drawOffset);
        drawOverlay(matrix, quadRenderer);
    }

    @Override
    public void drawEffect(Unit unit) {
        if (animFrame == 12) {
            // Runs only on animFrame 12 with a target present and state 3; three actors are
            // spawned in a row one spacing unit apart, two spacing units off the target's hit box
            // centre.
            if (attackTarget!=null) if (state == 3) {
                SoundManager.playSfxWithMode(504, isPlayerSide, 0.5f);
                int offset = (int)( GameRenderer.spacingX);
                Actor.spawn(attackTarget.hitBox.centerX(),attackTarget.hitBox.centerY()+offset*2,0,null);
                Actor.spawn(attackTarget.hitBox.centerX()-offset,attackTarget.hitBox.centerY()+offset*2,0,null);
                Actor.spawn(attackTarget.hitBox.centerX()+offset,attackTarget.hitBox.centerY()+offset*2,0,null);
            }
        }
    }

    @Override
    public void spawnSparks(Unit unit) {
        // A living unit is shaken and gets three actors scattered around its centre, each offset
        // by a random whole number of spacing units from -2 to 2 on each axis.
        if (unit != null) if (!unit.isDead()) {
            unit.shake(60, 2, 3);
            for(int i=0;i<3;i++) {
                int offsetX = (int)(GameRenderer.spacingX)* (GameRenderer.getRandom().nextInt(5)-2);
                int offsetY = (int)(GameRenderer.spacingX)* (GameRenderer.getRandom().nextInt(5)-2);
                ScaleEffect effect = (ScaleEffect)Actor.spawn(unit.bounds.centerX()+offsetX,unit.bounds.centerY()+offsetY,0,null);
            }
        }
    }

    @Override
    public boolean isAttacking() {
            return (state== 7 || state == 8);
        }

    @Override
    public void onFrame() {

            if (state == 7) {
                // With hitFrames 30, this means state 7 ends when stateFrames equals 0.
                if (stateFrames == hitFrames - 30) {
                    state = 6;
                }
            }

            if (state == 8) {
                if (frameTick == frameLimit) {
                    SoundManager.playSfxWithMode(301, isPlayerSide, 0.75f);
                }

                if (frameTick == frameLimit - 45) {
                    // Knockback is raised only around this attack call and reset right after, so
                    // other hits by this unit keep knockback 0; the reach passed is four times
                    // sightRange, which is 400.
                    knockback = 0.5f;
                    boolean hit = attack(true, posX, 0, sightRange * 4, 0, 3, this, 1, (facingRight ? 1 : 0));
                    knockback = 0;
                    if (hit) {
                        SoundManager.playSfxWithMode(504, isPlayerSide, 1);
                    }
                }
                // The state 8 sequence ends at frameLimit-90 by switching to state 6.
                if (frameTick == frameLimit - 90) {
                    state = 6;
                }
            }
    }

    @Override
    public int getSpriteRes(int tier) {
        // Tier 2 selects the alternate sprite sheet; any other tier gets the base one.
        if (tier==2) {
            return R.drawable.h_nj2;
        } else return R.drawable.h_nj;
    }

    @Override
    public int getDescriptionRes() {
        return R.string.nj_d;
    }

    @Override
    public int getPortraitRes() {
        return R.drawable.h_nj_f;
    }
}
