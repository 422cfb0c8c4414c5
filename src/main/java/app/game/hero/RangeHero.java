/*
 * Defines a ranged hero whose behaviour lives in the base Unit's per-tick hooks. checkTargetState
 * lets the computer side queue skills. selectTarget fixes the direction of skill 2, and
 * updateState runs each skill's timeline by elapsed ticks (cooldown minus timer). updateMovement
 * moves the unit during skill 2, and setAnimationFrame picks the sprite rows. Skill 1 costs 200
 * health and sets enraged, which raises attack damage, doubles the speed factor and widens hit
 * effects. Skill 2 is a short dash with passThrough and untouchable, kept briefly afterwards
 * through cooldown. Skill 3 spawns an arrow trap and records the facing that knockBack later uses.
 */
package app.game.hero;

import android.content.Context;
import android.widget.ImageView;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.Actor;
import app.game.effect.ArrowTower;
import app.game.effect.ArrowTrap;
import app.game.effect.Buff;
import app.game.effect.ScaleEffect;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.GameActivity;

public class RangeHero extends Unit {
    /**
     * Facing at the moment the skill 3 trap spawned; knockBack launches targets this way, so
     * turning afterwards does not change the push.
     */
    boolean pushRight;
    /**
     * Set at 60 elapsed ticks of skill 1; cleared in checkTargetState once the skill 1 timer falls
     * below 24, and in resetState.
     */
    boolean enraged = false;
    boolean atBoundary = false; // Set when skill 2 starts: charge forward instead of stepping back
    /**
     * Ticks left after skill 2 ends during which passThrough and untouchable stay on; set to 30 in
     * updateState, counted down in updateMovement.
     */
    int cooldown = 0;
    /**
     * Last sprite row drawn, reused for the attack pose while the renderer is settled so the
     * random row is not re-rolled.
     */
    int lastFrame = 0;

    public RangeHero() {

        name = SessionManager.getActiveContext().getString(R.string.brucewilliam);
        maxHealth = 2500;
        health = maxHealth;
        moveSpeed = 0.3f;
        walkCycle = 45;
        attackCycle = 30;
        attackHitFrame = 15;
        attackRange = 6;
        attackPower = 120;
        bonusPower = 0;
        armor = 10;
        resistance = 10;

        // Skill cooldowns double as timeline lengths: the timers start at these values, and
        // elapsed time is cooldown minus timer.
        skill1Cooldown = 780;
        skill2Cooldown = 210;
        skill3Cooldown = 840;
    }

    @Override
    public float getSpeedFactor() {
        // Example: moveSpeed 0.3 in the skill 2 dash moves 0.3*6*3=5.4, truncated to 5, when
        // enraged, and 0.3*6*1.5=2.7, truncated to 2, otherwise.
        if (enraged) return 3f;
        else return 1.5f;
    }

    @Override
    public void updateMovement() {
        super.updateMovement();

        // Timers only advance while the renderer is not settled, so a settled frame neither moves
        // the unit nor uses up the post-dash window.
        if (!GameRenderer.isSettled) {
            if (cooldown > 0) cooldown -= 1;
        }

        if (state == 8) {
            if (!GameRenderer.isSettled) {
                // atBoundary was chosen in selectTarget when the skill started. The dash goes
                // forward when stepping back would hit the edge or there is no target, and
                // otherwise steps away from the facing direction at the smaller factor 3.5.
                if (atBoundary) {
                    float speedFactor = getSpeedFactor();
                    if (facingRight) posX += (int) ((float) moveSpeed * 6.0f * speedFactor);
                    else posX -= (int) ((float) moveSpeed * 6.0f * speedFactor);
                    // Both branches clamp to the field edges, so a dash that overshoots stops at
                    // leftX or rightX.
                    if (posX < GameRenderer.leftX) posX = GameRenderer.leftX;
                    if (posX > GameRenderer.rightX) posX = GameRenderer.rightX;
                } else {
                    float speedFactor = getSpeedFactor();
                    if (facingRight) posX -= (int) ((double) moveSpeed * 3.5 * (double) speedFactor);
                    else posX += (int) ((double) moveSpeed * 3.5 * (double) speedFactor);
                    if (posX < GameRenderer.leftX) posX = GameRenderer.leftX;
                    if (posX > GameRenderer.rightX) posX = GameRenderer.rightX;
                }
            }
            // step(-1) runs on every skill 2 tick, including settled ones.
            step(-1);
        }
    }

    @Override
    public void updateAim() {

        super.updateAim();

        // Re-picks the target on every aim update while attacking, so the attack follows whatever
        // findTarget returns now.
        if (state == 3) attackTarget = findTarget();
    }

    @Override
    public void setAnimationFrame(float[] matrix, QuadRenderer renderer) {
        super.setAnimationFrame(matrix, renderer);

        skillPose = false;
        spriteColumn = teamColor; // column = team color
        spriteRow = 0;
        float drawValue = 0;

        if (state == 1) {
            // The walk cycle is cut into quarters by stateFrame/walkCycle. With walkCycle 45,
            // frames 0-11 show row 3, 12-22 row 1, 23-33 row 2 and 34-44 row 1.
            if ((float) stateFrame / (float) walkCycle >= 0.75f) spriteRow = 1;
            else if ((float) stateFrame / (float) walkCycle >= 0.5f) spriteRow = 2;
            else if ((float) stateFrame / (float) walkCycle >= 0.25f) spriteRow = 1;
            else spriteRow = 3;
        } else if (state == 3) {
            // Attack: rows 4-7, or rows 12-15 while enraged
            if (enraged) {
                if (GameRenderer.isSettled) {
                    spriteRow = lastFrame;
                } else {
                    // Every 6 frames the row changes. The enraged cycle spends one block of three
                    // on row 12 and the rest on a random row 13-15; the normal cycle alternates
                    // row 4 with a random row 5-7.
                    if ((stateFrame / 6) % 3 == 0) spriteRow = 12;
                    else spriteRow = 13 + GameRenderer.getRandom().nextInt(3);
                }
            } else {
                if (GameRenderer.isSettled) {
                    spriteRow = lastFrame;
                } else {
                    if ((stateFrame / 6) % 2 == 0) spriteRow = 4;
                    else spriteRow = 5 + GameRenderer.getRandom().nextInt(3);
                }
            }

            if (!GameRenderer.isSettled) {
                if (!Buff.hasSpecialActive(this)) {
                    // Frames 0 and 15 match the start and attackHitFrame of the 30-frame attack
                    // cycle.
                    if (stateFrame == 0 || stateFrame == 15) SoundManager.playSfxWithMode(24, playerSide, 0.2f);
                }
            }

            // Hold the first attack row while the special effect is active
            if (Buff.hasSpecialActive(this)) {
                if (enraged) spriteRow = 12;
                else spriteRow = 4;
            }
        } else if (state == 7) {
            // Skill 1: rows 10-11
            int remaining = skill1Cooldown - skill1Timer;
            // Skill 1 returns to state 6 at 60 elapsed ticks in updateState, so only rows 10 and
            // 11 appear while it runs.
            if (remaining < 30) {
                spriteRow = 10;
            } else if (remaining < 60) {
                spriteRow = 11;
            }
        } else if (state == 8) {
            // Skill 2: charge, next column, rows 0-3
            spriteColumn++;
            // The forward dash uses rows 2-3 and the backward step rows 0-1, alternating every 6
            // elapsed ticks. When BattleEngine is paused, the backward rows are shown even for a
            // forward dash.
            if (atBoundary && !BattleEngine.paused) {
                if (((skill2Cooldown - skill2Timer) / 6) % 2 == 0) spriteRow = 2;
                else spriteRow = 3;
            } else {
                if (((skill2Cooldown - skill2Timer) / 6) % 2 == 0) spriteRow = 0;
                else spriteRow = 1;
            }
            // These flags are set while drawing rather than in updateState, so they depend on
            // setAnimationFrame running during the dash.
            passThrough = true;
            untouchable = true;
            skillPose = true;
        } else if (state == 9) {
            spriteColumn++;
            int remaining = skill3Cooldown - skill3Timer;
            // Skill 3 rows step backwards from 4 to 7 every 20 elapsed ticks; the skill ends at
            // 90, so row 7 covers ticks 60-89.
            if (remaining < 20) {
                spriteRow = 4;
            } else if (remaining < 40) {
                spriteRow = 5;
            } else if (remaining < 60) {
                spriteRow = 6;
            } else {
                spriteRow = 7;
            }
        } else if (state == 10) {
            // Tower mode 11 takes its row from ArrowTower; otherwise mode 1 shows row 9 and any
            // other mode row 8. buildProgress is passed on as the draw value.
            if (towerMode == 11) spriteRow = ArrowTower.frameFor(this);
            else if (towerMode != 1) spriteRow = 8;
            else spriteRow = 9;
            drawValue = buildProgress;
        } else if (state == 5) {
            spriteRow = 9;
            // shakeOffset returns the draw value and works on drawRect directly.
            drawValue = shakeOffset(drawRect);
        }

        drawSprite(renderer, drawRect, 1, matrix, ShaderPrograms.textureProgram, spriteColumn, spriteRow, drawValue);

        drawOverlay(matrix, renderer);

        // Keep the charge flags for a short time after skill 2 ends
        if (cooldown > 0) {
            passThrough = true;
            untouchable = true;
        }

        // Recorded after every branch, including the override for an active special buff.
        lastFrame = spriteRow;
    }


    @Override
    public boolean canActivate(int skillSlot) {
        // Skill 1 takes 200 health, so it is offered only above that amount; the other slots have
        // no health condition.
        if (skillSlot == 0 && health > 200 ) return true;
        else if( skillSlot != 0 ) return true;
        else return false;
    }

    @Override
    public void applyHitEffect(Unit target) {
        // Effects appear only when hitCounter is 12, 9, 6 or 3, each at a random offset of -2 to 2
        // spacings on both axes.
        if (target != null && (hitCounter == 12 || hitCounter == 9 || hitCounter == 6 || hitCounter == 3)) {
            int offsetX = (int) GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(5) - 2);
            int offsetY = (int) GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(5) - 2);
            ScaleEffect e = (ScaleEffect) Actor.spawn(target.drawRect.centerX() + offsetX, target.drawRect.centerY() + offsetY, 0, null);
            if (enraged) {
                e.wide = true;
                // Targets with any knockback resistance are not nudged.
                if (target.knockbackResist == 0f) {
                    target.knockedRight = facingRight;
                    target.knockFrames = 2;
                }
            }
        }
    }

    @Override
    public void knockBack(Unit target) {
        if (target != null) {
            // Removed or immune targets are skipped; others are launched toward pushRight through
            // applyHit(0, 12, 0).
            if (!target.removed && !target.isImmune()) {
                target.launchRight = pushRight;
                target.applyHit(0, 12, 0f);
            }
        }
    }

    @Override
    public boolean checkTargetState() {
        if (isDisabled()) return false;

        // skill1Cooldown 780 minus 756 gives 24, so rage ends once the skill 1 timer drops below
        // 24.
        if(skill1Timer < skill1Cooldown - 252*3) enraged = false;

        // The computer picks skills only for the non-player side outside game modes 6 and 8, or
        // for every side once the session is finished. Skill 1 is tried first, then 2, then 3.
        if ((!playerSide && SessionManager.gameMode != 6 && SessionManager.gameMode != 8) || SessionManager.isFinished) {
            if (state == 1 || state == 6 || state == 3) {
                Unit candidate;
                if (skill1Timer == 0 && skill1Enabled && (candidate = attackTarget) != null) {
                    if (state != 7 && candidate != null && health > 200) castSkill1 = true;
                } else if (skill2Timer == 0 && skill2Enabled) {
                    castSkill2 = true;
                } else if (skill3Timer == 0 && skill3Enabled) {
                    castSkill3 = true;
                }
            }
        }

        // True while a skill is running
        if (state == 7) return true;
        // Returning true tells the caller a skill timeline is still running.
        if (state == 8) return true;
        if (state == 9) return true;

        return false;
    }

    @Override
    public void selectTarget(int skillSlot) {
        // Only skill 2 needs a direction, and it is fixed here before the base selection starts
        // the skill.
        if (skillSlot == 1) {
            if (findTarget() == null) {
                atBoundary = true;
            } else if (facingRight && posX <= GameRenderer.leftX + GameRenderer.heroWidth * 0.25f) {
                atBoundary = true;
            } else if (!facingRight && posX >= GameRenderer.rightX - GameRenderer.heroWidth * 0.25f) {
                atBoundary = true;
            } else {
                atBoundary = false;
            }
        }
        super.selectTarget(skillSlot);
    }

    @Override
    public void updateState() {

        if (state == 7) {
            // Both checks compare exact timer values, so each action fires once as the timer
            // passes that tick.
            if (skill1Timer == skill1Cooldown) {
                SoundManager.playSfxWithMode(21, playerSide, 0.5f);
            }
            // At 60 elapsed ticks skill 1 ends, sets rage and takes 200 health. Health never drops
            // below 1, so the skill cannot kill the hero; the card text is skipped while
            // BattleEngine is paused.
            if (skill1Timer == skill1Cooldown - 60) {
                if(!BattleEngine.paused) GameActivity.instance.playCardEffectWithText(this, R.string.h_say_br1);
                enraged = true;
                state = 6;
                health = health-200;
                if(health <= 0) health=1;
            }
        }

        if (state == 8) {
            if (skill2Timer == skill2Cooldown) {
                SoundManager.playSfxWithMode(22, playerSide, 0.75f);
            }
            // At 30 elapsed ticks the dash ends, the 30-tick cooldown window starts and the target
            // is dropped.
            if (skill2Timer == skill2Cooldown - 30) {
                state = 6;
                cooldown = 30;
                attackTarget = null;
            }
        }

        if (state == 9) {

            if (skill3Timer == skill3Cooldown) {
                SoundManager.playSfxWithMode(23, playerSide, 0.75f);
            }
            // The trap spawns at 62 elapsed ticks and the skill ends at 90.
            if (skill3Timer == skill3Cooldown - 90) {
                state = 6;
            }
            if (skill3Cooldown - skill3Timer == 62) {
                // The trap is placed three spacings ahead of the centre in the facing direction,
                // with power 120*8=960 and range 0.
                float addX = GameRenderer.spacingX * 3f;
                if (!facingRight) addX = -addX;
                ArrowTrap trap = (ArrowTrap) Actor.spawnFrom((int) (bounds.centerX()+addX), bounds.centerY(), 30, attackTarget, this);
                trap.power = attackPower * 8;
                trap.range = 0;
                pushRight = facingRight; // Capture orientation at spawn
            }
        }
    }

    @Override
    public void resetState() {
        // Rage and the cooldown window are cleared before the base reset.
        enraged = false;
        cooldown = 0;
        super.resetState();
    }

    @Override
    public boolean attackInRange(boolean playerTeam, float x1, float y1, int radius, int power) {
        if (enraged) {
            // Enraged attacks deal 120*1.5=180 with mode 2; normal attacks deal 120 with mode 1.
            return dealAreaDamage(playerTeam, x1, y1, (int) ((float) attackPower * 1.5f), bonusPower, 5, this, 2, power);
        } else {
            return dealAreaDamage(playerTeam, x1, y1, attackPower, bonusPower, 5, this, 1, power);
        }
    }

    @Override
    public String describeType(Context context) {
        return context.getString(R.string.hero_type_range);
    }

    @Override
    public void setSkillIcon(int skillSlot, Context context, ImageView imageView) {
        if (skillSlot == 0) imageView.setImageResource(R.drawable.sk_br1);
        if (skillSlot == 1) imageView.setImageResource(R.drawable.sk_br2);
        if (skillSlot == 2) imageView.setImageResource(R.drawable.sk_br3);
    }

    @Override
    public int getIconRes(int cardFlag) {
        // Card flag 2 selects the alternate icon.
        if (cardFlag == 2) return R.drawable.h_br2;
        return R.drawable.h_br;
    }

    @Override
    public int getSkillNameRes(int slot) {
        if (slot == 0) return R.string.brucewilliam_s1_d;
        if (slot == 1) return R.string.brucewilliam_s2_d;
        return R.string.brucewilliam_s3_d;
    }

    @Override
    public int getSkillDescRes(int slot) {
        if (slot == 0) return R.string.brucewilliam_s1_d2;
        if (slot == 1) return R.string.brucewilliam_s2_d2;
        return R.string.brucewilliam_s3_d2;
    }

    @Override
    public int getNameRes() {
        return R.string.brucewilliam_d;
    }

    @Override
    public int getCardImageRes() {
        return R.drawable.h_br_f;
    }

    @Override
    public int getCategory() {
        return 1;
    }
}
