/*
 * Defines a heavy support hero whose three skills each run on timelines measured as elapsed ticks
 * (cooldown minus timer) in updateState, with setAnimationFrame drawing the matching rows. Skill 1
 * picks an allied card, through the computer, a single candidate or a picker dialog, and later
 * spawns a copy of it (unit type 503) into SessionManager.pendingCards. Skill 2 releases a sparkle
 * effect, and the computer uses it only under 70% health. Skill 3 spawns a Spinner aura kept in
 * auraEffect, which releaseAura and onRemove send into retreat. The target and auraEffect fields
 * carry this state between selectTarget, updateState and the cleanup hooks.
 */
package app.game.hero;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.Actor;
import app.game.effect.ArrowTower;
import app.game.effect.SparkleEffect;
import app.game.effect.Spinner;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.ui.tool.button.ButtonManager;

import java.util.ArrayList;

public class TankSupportHero extends Unit {
    /**
     * Card chosen for skill 1; the computer sets it to this unit, and it is cleared after the copy
     * spawns, in releaseAura and in resetState.
     */
    Unit target = null;
    /**
     * Aura spawned at 60 elapsed ticks of skill 3; kept so it can be told to retreat when the aura
     * is released or the unit is removed.
     */
    Spinner auraEffect = null;

    public TankSupportHero() {
        name = SessionManager.getActiveContext().getString(R.string.gp);
        maxHealth = 5600;
        health = maxHealth;
        moveSpeed = 0.2f;
        walkCycle = 45;
        attackCycle = 90;
        attackHitFrame = 56;
        attackRange = 0;
        attackPower = 270;
        bonusPower = 0;
        armor = 10;
        resistance = 10;

        // Skill timers start at these values. The skill 3 state ends after 360 ticks, but its
        // timer runs the full 6000.
        skill1Cooldown = 480;
        skill2Cooldown = 720;
        skill3Cooldown = 6000;

        extraCooldown = 720;
    }

    @Override
    public void setAnimationFrame(float[] matrix, QuadRenderer renderer) {
        super.setAnimationFrame(matrix, renderer);

        spriteColumn = teamColor;
        spriteRow = 0;
        float drawValue = 0;

        if (state == 1) {
            // Integer quarters of 45 are 11, 22 and 33, giving rows 1, 2, 1 and 3.
            if (stateFrame < walkCycle / 4) spriteRow = 1;
            else if (stateFrame < walkCycle * 2 / 4) spriteRow = 2;
            else if (stateFrame < walkCycle * 3 / 4) spriteRow = 1;
            else spriteRow = 3;
        } else if (state == 3) {
            int c = (int) GameRenderer.spacingX;
            if (!facingRight) c = -c;
            // With attackCycle 90, the wind-up row 0 lasts until frame 22 and row 8 until frame
            // 56, matching attackHitFrame. Rows 9 and 10 are then drawn three spacings forward.
            if (stateFrame < attackCycle / 4) {
                spriteRow = 0;
            } else if (stateFrame < attackCycle * 5 / 8) {
                spriteRow = 8;
            } else if (stateFrame < attackCycle * 6 / 8) {
                spriteRow = 9;
                drawRect.offset(c * 3, 0);
            } else {
                spriteRow = 10;
                drawRect.offset(c * 3, 0);
            }
        } else if (state == 7) {
            spriteColumn++;
            // Skill 1 is drawn in the next column with rows 5, 6 and 7 at 20-tick steps; row 7
            // covers 40 ticks until the skill ends at 120.
            if (skill1Timer > skill1Cooldown - 20) {
                spriteRow = 5;
            } else if (skill1Timer > skill1Cooldown - 40) {
                spriteRow = 6;
            } else {
                spriteRow = 7;
            }
        } else if (state == 8) {
            if (skill2Timer > skill2Cooldown - 20) {
                spriteRow = 12;
            } else if (skill2Timer > skill2Cooldown - 40) {
                spriteRow = 13;
            } else {
                // After 40 elapsed ticks, rows 14 and 15 alternate on 15-tick blocks of the raw
                // timer until the skill ends at 180.
                if ((skill2Timer / 15) % 2 == 0) spriteRow = 14;
                else spriteRow = 15;
            }
        } else if (state == 9) {
            spriteColumn++;
            // Rows run 0, 1, 2, 11, 3 in 20-tick steps, then row 4 until the state ends at 360.
            if (skill3Timer > skill3Cooldown - 20) {
                spriteRow = 0;
            } else if (skill3Timer > skill3Cooldown - 40) {
                spriteRow = 1;
            } else if (skill3Timer > skill3Cooldown - 60) {
                spriteRow = 2;
            } else if (skill3Timer > skill3Cooldown - 80) {
                spriteRow = 11;
            } else if (skill3Timer > skill3Cooldown - 100) {
                spriteRow = 3;
            } else {
                spriteRow = 4;
            }
        } else if (state == 10) {
            if (towerMode == 11) spriteRow = ArrowTower.frameFor(this);
            else if (towerMode != 1) spriteRow = 4;
            else spriteRow = 5;
            drawValue = buildProgress;
        } else if (state == 5) {
            spriteRow = 5;
            drawValue = shakeOffset(drawRect);
        }

        // Row 5 in the base column, used by tower mode 1 and state 5 but not skill 1, is lifted
        // one spacing unless the renderer is settled.
        if (spriteRow == 5 && spriteColumn == teamColor) {
            if (!GameRenderer.isSettled) {
                drawRect.offset(0, -GameRenderer.spacingX);
            }
        }

        drawSprite(renderer, drawRect, 1, matrix, ShaderPrograms.textureProgram, spriteColumn, spriteRow, drawValue);

        drawOverlay(matrix, renderer);
    }

    @Override
    public void applyHitEffect(Unit victim) {
        // Only hit 12 produces the sound, two scattered effects and a launch of the victim in the
        // facing direction.
        if (hitCounter == 12) {
            SoundManager.playSfxWithMode(505, playerSide, 0.75f);
            for(int i=0;i<2;i++) {
                int offsetX = (int) GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(5) - 2);
                int offsetY = (int) GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(5) - 2);
                if (victim != null) Actor.spawn(victim.drawRect.centerX() + offsetX, victim.drawRect.centerY() + offsetY, 0, null);
            }
            if (victim != null) {
                // Removed or immune victims are not launched.
                if (!victim.removed && !victim.isImmune()) {
                    victim.launchRight = facingRight;
                    victim.applyHit(0, 12, 0);
                }
            }

        }
    }

    @Override
    public boolean checkTargetState() {

        if (isDisabled()) return false;

        if ((!playerSide && SessionManager.gameMode != 6 && SessionManager.gameMode != 8) || SessionManager.isFinished) {
            if (state == 1 || state == 6 || state == 3) {
                // The computer targets this unit itself for skill 1, so selectTarget skips the
                // picker and goes straight to the base selection.
                if (skill1Timer == 0 && skill1Enabled) {
                    castSkill1 = true;
                    target = this;
                } else if (health < maxHealth * 0.7f && skill2Timer == 0 && skill2Enabled) {
                    castSkill2 = true;
                } else if (skill3Timer == 0 && skill3Enabled) castSkill3 = true;
            }
        }

        if (state == 7) return true;
        if (state == 8) return true;
        if (state == 9) return true;

        return false;
    }

    @Override
    public void selectTarget(int skillSlot) {

        // Candidates are own-team cards that are on the field, not immune and not in state 4. idx
        // ends on the last match.
        if (skillSlot == 0 && target == null) {
            ArrayList<Unit> v = SessionManager.playerCards;
            if (!playerSide) v = SessionManager.opponentCards;
            int idx = 0;
            int count = 0;
            for (int i = 0; i < v.size(); i++) {
                Unit cc = v.get(i);
                if (cc.onField && !cc.isImmune()) {
                    if (cc.state == 4) continue;
                    idx = i;
                    count++;
                }
            }
            // With one candidate no picker is needed. In mode 6 the cast is queued while
            // GameRenderer is waiting; otherwise the recursive call sees a set target and falls
            // through to the base selection.
            if (count == 1) {
                target = v.get(idx);
                if (SessionManager.gameMode == 6) {
                    if (GameRenderer.isWaiting) queuedSkill1 = true;
                    else castSkill1 = true;
                    return;
                }
                this.selectTarget(0);
                return;
            }
            if (count > 0) {
                ArrayList<Unit> v2 = new ArrayList<Unit>();
                for (int i = 0; i < v.size(); i++) {
                    Unit cc = v.get(i);
                    if (cc.onField && !cc.isImmune() && cc.state != 4) v2.add(cc);
                }
                // The listener checks removed and immune again because the chosen card may have
                // changed while the picker was open.
                ButtonManager.getInstance().showUnitPicker(this, v2, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Unit cc = ButtonManager.getInstance().selected;
                        if (!cc.removed && !cc.isImmune()) {
                            target = cc;
                            if (SessionManager.gameMode == 6) {
                                if (GameRenderer.isWaiting) queuedSkill1 = true;
                                else castSkill1 = true;
                            } else {
                                castSkill1 = true;
                            }
                        }
                    }
                }, 0);
                return;
            }
        }
        // Reached for slots 1 and 2, for a preset target or when no candidate was found.
        super.selectTarget(skillSlot);
    }

    @Override
    public void releaseAura() {
        super.releaseAura();
        target = null;

        // The aura retreats only when released during skill 3; the reference is dropped so it is
        // not retreated twice.
        if(state == 9) {
            if (auraEffect != null) {
                auraEffect.retreating = true;
                auraEffect = null;
            }
        }
    }

    @Override
    public void updateState() {

        if (state == 7) {
            if (skill1Timer == skill1Cooldown) {
                SoundManager.playSfxWithMode(241, playerSide, 0.2f);
            }
            if (skill1Timer == skill1Cooldown - 120) {
                state = 6;
            }
            // At 90 elapsed ticks the copy is built. It keeps the target's base type, rank and
            // facing and is placed half a hero width behind the target's centre, clamped to the
            // field.
            if (skill1Timer == skill1Cooldown - 90) {
                if (target != null) {
                    Unit v = BattleEngine.createUnit(503);
                    v.teamColor = teamColor;
                    v.baseType = target.getBaseType();
                    v.rank = target.rank;
                    v.baseRank = target.rank;
                    v.facingRight = target.facingRight;
                    if (target.facingRight) {
                        v.posX = target.getCenterX() - GameRenderer.heroWidth / 2f;
                    } else {
                        v.posX = target.getCenterX() + GameRenderer.heroWidth / 2f;
                    }
                    if (v.posX > GameRenderer.rightX) v.posX = GameRenderer.rightX;
                    if (v.posX < GameRenderer.leftX) v.posX = GameRenderer.leftX;
                    v.playerSide = playerSide;
                    // init runs before onField and owner are set so that these values are not
                    // overwritten by it.
                    v.init();
                    v.onField = false;
                    v.owner = this;
                    // Level ups come before health is refilled, so the copy starts at its raised
                    // maximum; for example, level 3 applies two level ups.
                    if (level > 1) v.levelUp(false);
                    if (level > 2) v.levelUp(false);
                    v.health = v.maxHealth;
                    SessionManager.pendingCards.add(v);
                }
                // Cleared even when no target was set, so the next skill 1 selects anew.
                target = null;
            }
        }

        if (state == 8) {
            if (skill2Timer == skill2Cooldown) {
                SoundManager.playSfxWithMode(242, playerSide, 0.5f);
            }
            if (skill2Timer == skill2Cooldown - 180) {
                // At 180 elapsed ticks the sparkle is released in mode 1 with speed 270*6=1620,
                // and the skill ends.
                SparkleEffect sparkle = (SparkleEffect) Actor.spawn(bounds.centerX(), bounds.centerY(), 6, this);
                sparkle.mode = 1;
                sparkle.speed = attackPower * 6;
                state = 6;
            }
        }

        if (state == 9) {

            if (skill3Timer == skill3Cooldown - 60) {
                // The aura is placed a tenth of a hero width ahead, with its colour index one
                // above teamColor.
                float addX = GameRenderer.heroWidth / 10;
                if (!facingRight) addX = -addX;
                auraEffect = (Spinner) Actor.spawnFrom(bounds.centerX() + addX, bounds.centerY(), 29, null, this);
                auraEffect.colorIndex = teamColor + 1;
            }

            if (skill3Timer == skill3Cooldown - 360) {
                state = 6;
                SoundManager.playSfxWithMode(243, playerSide, 1f);
            }
        }

    }

    @Override
    public void onRemove() {
        // The aura retreats before the base removal runs.
        if (auraEffect != null) {
            auraEffect.retreating = true;
            auraEffect = null;
        }
        super.onRemove();
    }

    @Override
    public void resetState() {
        super.resetState();
        // Only the references are dropped here; the aura is not told to retreat.
        auraEffect = null;
        target = null;
    }

    @Override
    public String describeType(Context context) {
        return context.getString(R.string.hero_type_tank) + " / " + context.getString(R.string.hero_type_support);
    }

    @Override
    public void setSkillIcon(int skillSlot, Context context, ImageView imageView) {
        if (skillSlot == 0) imageView.setImageResource(R.drawable.sk_gp1);
        if (skillSlot == 1) imageView.setImageResource(R.drawable.sk_gp2);
        if (skillSlot == 2) imageView.setImageResource(R.drawable.sk_gp3);
    }

    @Override
    public int getIconRes(int cardFlag) {
        if (cardFlag == 2) return R.drawable.h_gp2;
        return R.drawable.h_gp;
    }

    @Override
    public int getSkillNameRes(int slot) {
        if (slot == 0) return R.string.gp_s1_d;
        if (slot == 1) return R.string.gp_s2_d;
        return R.string.gp_s3_d;
    }

    @Override
    public int getSkillDescRes(int slot) {
        if (slot == 0) return R.string.gp_s1_d2;
        if (slot == 1) return R.string.gp_s2_d2;
        return R.string.gp_s3_d2;
    }

    @Override
    public int getNameRes() {
        return R.string.gp_d;
    }

    @Override
    public int getCardImageRes() {
        return R.drawable.h_gp_f;
    }

    @Override
    public int getCategory() {
        return 23;
    }

}
