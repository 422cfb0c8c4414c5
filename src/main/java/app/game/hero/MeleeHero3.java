/*
 * A melee hero unit with three timed skills, each selected by a state code (7, 8 or 9) and keyed
 * to its own skill timer compared against offsets below tt3, tt4 or tt5. updateState triggers
 * strikes, grabs and summons when a timer reaches an exact offset. applyMovement moves the hero on
 * particular ticks of those skills. draw chooses sprite frames from the same timers. isActive
 * raises auto-cast flags and reports whether a skill is running. The methods share target, grabbed
 * and targetX, so they must agree on the same offsets.
 */
package app.game.hero;

import android.content.Context;
import android.util.Log;
import android.widget.ImageView;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.ArrowTower;
import app.game.effect.Actor;
import app.game.effect.Buff;
import game.enemies.RunnerUnit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;

import java.util.ArrayList;

public class MeleeHero3 extends Unit {
    public int spawnCount = 0;
    float targetX;
    /**
     * Read by applyMovement with index tt4 - skill2Timer, which stays in 0..9 while skill2Timer >
     * tt4 - 10. The hero moves 6, 5, 4, 3, 2 and then 1 unitSize on successive ticks, 21 unitSize
     * in all, then stops.
     */
    final float[] decelTable = {6, 5, 4, 3, 2, 1, 0, 0, 0, 0};

    @Override
    public boolean isWindingUp() {
        return state == 7;
    }

    public MeleeHero3() {
        name = SessionManager.getActiveContext().getString(R.string.rn);
        health = maxHealth = 5600;
        cri = 0.4f;
        tt = 45;
        tt2 = 60;
        lrd = 15;
        extraRate = 0;
        dam = 220;
        mdef = 0;
        derd = 10;
        savd = 10;
        // With tt3 = 360, skill 1 strikes at 328 and ends at 300. With tt4 = 1200, skill 2 grabs
        // at 1170, releases at 960 and ends at 900. With tt5 = 1200, skill 3 summons at 1155 and
        // ends at 1080.
        tt3 = 360;
        tt4 = 1200;
        tt5 = 1200;
        attackKind = 1;
    }

    @Override
    public void updateState() {
        if (state == 7) {
            // The strike reuses the target chosen by applyMovement at tt3 - 30 when one is still
            // set. Otherwise it searches again. A target without superArmor is turned to face
            // opposite the hero.
            if (skill1Timer == tt3 - 32) {
                SoundManager.playSfxWithMode(201, isPlayer, 0.5f);
                if (target == null) target = findTarget();
                if (target != null) {
                    if (!target.superArmor)
                        target.facingRight = !facingRight;
                }
                // The area hit deals 1.5 times dam, truncated: 220 gives 330. The knockback and
                // effects below run only when attackArea returns true.
                if (attackArea(false, posX, 0, (int) (dam * 1.5f), 0, 3, this, 2, facingRight ? 1 : 0)) {
                    if (target != null) {
                        // A heavy target gets only a push force of 4. Any other target is pushed
                        // in the hero's facing direction with status 0 for 12.
                        if (target.isHeavy())
                            target.pushForce = 4;
                        else {
                            target.pushRight = facingRight;
                            target.applyStatus(0, 12, 0);
                        }
                        // Five effect actors are placed one spacingX apart around the target's
                        // centre, shifted two spacings on the y axis.
                        int adH = (int) GameRenderer.spacingX;
                        Actor.spawn(target.bounds.centerX(), target.bounds.centerY() + adH * 2, 0, null);
                        Actor.spawn(target.bounds.centerX() - adH, target.bounds.centerY() + adH * 2, 0, null);
                        Actor.spawn(target.bounds.centerX() + adH, target.bounds.centerY() + adH * 2, 0, null);
                        Actor.spawn(target.bounds.centerX() - adH * 2, target.bounds.centerY() + adH * 2, 0, null);
                        Actor.spawn(target.bounds.centerX() + adH * 2, target.bounds.centerY() + adH * 2, 0, null);
                    }
                }
            }
            if (skill1Timer == tt3 - 60) {
                state = 6;
                target = null;
            }
        }
        if (state == 8) {
            if (skill2Timer == tt4) {
                SoundManager.playSfxWithMode(202, isPlayer, 0.75f);
            }
            // The grab needs a target without superArmor and a successful status 210. If status
            // 210 fails, the skill returns to state 6 and drops target and grabbed. With no usable
            // target, only the state is reset.
            if (skill2Timer == tt4 - 30) {
                if (target == null) target = findTarget();
                if (target != null && !target.superArmor) {
                    grabbed = target;
                    if (target.tryApplyStatus(210, 0, 0, false) == false) {
                        state = 6;
                        target = null;
                        grabbed = null;
                    }
                } else state = 6;
            }
            // Seven hits fall 30 ticks apart, from tt4 - 40 to tt4 - 220 (1160, 1130, …, 980 with
            // tt4 = 1200). A hit that returns false stuns the target for 30 ticks and plays a
            // sound. A hit that returns true ends the skill and releases the grab.
            if (skill2Timer == tt4 - 30 - 10 || skill2Timer == tt4 - 60 - 10 || skill2Timer == tt4 - 90 - 10 || skill2Timer == tt4 - 120 - 10 || skill2Timer == tt4 - 150 - 10 || skill2Timer == tt4 - 180 - 10 || skill2Timer == tt4 - 210 - 10) {
                if (target != null) {
                    if (target.takeDamage(dam, 0, 3, this, 2, -1) == false) {
                        target.stunTimer = 30;
                        SoundManager.playSfxWithMode(507, isPlayer, 0.75f);
                    } else {
                        state = 6;
                        grabbed = null;
                    }
                }
            }
            // Releases the held unit with status 30, the same release that cancelPendingAttack
            // applies.
            if (skill2Timer == tt4 - 240) {
                grabbed.applyStatus(30, 1, 2);
                grabbed = null;
            }
            if (skill2Timer == tt4 - 300) {
                state = 6;
                target = null;
                grabbed = null;
            }
        }
        if (state == 9) {
            if (skill3Timer == tt5 - 10) {
                SoundManager.playSfxWithMode(203, isPlayer, 0.75f);
            }
            // Summons up to four runner units, one per live unit in the opposing four slots. The
            // loop visits slots repeatedly until four runners exist.
            if (skill3Timer == tt5 - 45) {
                spawnCount = 0;
                int spawned = 0;
                int index = 0;
                int groupCount = 1;
                int side = 1;
                // cycles the four slots, switching sides and widening the spread after each full pass
                while (spawned < 4) {
                    // A player hero scans the enemy slots, and an enemy hero scans the player
                    // slots.
                    Unit h = isPlayer ? BattleEngine.findEnemyByType(index) : BattleEngine.findPlayerUnit(index);
                    if (h != null) {
                        if (!h.isDead()) {
                            RunnerUnit rn = (RunnerUnit) BattleEngine.createUnit(502);
                            rn.variant = variant;
                            rn.isPlayer = isPlayer;
                            rn.owner = this;
                            rn.baseTexture = baseTexture;
                            rn.facingRight = facingRight;
                            rn.posX = drawRect.centerX();
                            rn.posY = drawRect.centerY();
                            rn.lane = h.lane;
                            rn.homeLane = h.lane;
                            rn.isHero = false;
                            // init runs before state, level upgrades and health are set. Health is
                            // copied from maxHealth after the upgrades, so the runner starts at
                            // its upgraded maximum.
                            rn.init();
                            rn.state = 7;
                            if (level > 1) {
                                rn.upgrade(false);
                            }
                            if (level > 2) {
                                rn.upgrade(false);
                            }
                            rn.health = rn.maxHealth;
                            rn.targetIndex = h.getSlotIndex();
                            // The runner's goal is half a hero width times groupCount from the
                            // slot unit. On side 1 it goes to the far side of that unit from the
                            // hero, and on side 0 to the near side. Example: side 1, hero at 300,
                            // unit centred at 500, heroWidth 100, groupCount 1 gives targetX 550.
                            if ((side == 0 && posX > h.getCenterX()) || (side == 1 && posX <= h.getCenterX()))
                                rn.targetX = h.getCenterX() + GameRenderer.heroWidth / 2.0f * groupCount;
                            else
                                rn.targetX = h.getCenterX() - GameRenderer.heroWidth / 2.0f * groupCount;
                            if (side == 0)
                                rn.targetFacingRight = h.facingRight == false;
                            else
                                rn.targetFacingRight = h.facingRight;
                            // The goal is clamped to the playfield edges.
                            if (rn.targetX > GameRenderer.rightX) rn.targetX = GameRenderer.rightX;
                            if (rn.targetX < GameRenderer.leftX) rn.targetX = GameRenderer.leftX;
                            Log.d("kkk", "rn bs" + spawned + ", h.x:" + h.posX + ", x:" + rn.posX + ", dir:" + rn.targetFacingRight);
                            // Runners are queued in pendingCards rather than inserted straight
                            // into play.
                            SessionManager.pendingCards.add(rn);
                            spawned++;
                        }
                    }
                    index++;
                    // After each pass over the four slots, a pass with no spawns ends the loop.
                    // Without this check the loop would never end when no live opponent exists.
                    // Otherwise the side flips, and groupCount grows each time side returns to 1.
                    // With one live slot, the runners come in the order side 1/g1, side 0/g1, side
                    // 1/g2, side 0/g2.
                    if (index == 4) {
                        if (spawned == 0) {
                            break;
                        }
                        index = 0;
                        side = side == 1 ? 0 : 1;
                        if (side == 1)
                            groupCount++;
                    }
                }
            }
            if (skill3Timer == tt5 - 120) {
                state = 6;
                target = null;
            }
        }
    }

    /**
     * Releases a held unit when an attack is cancelled, so an interrupted grab does not leave its
     * victim held.
     */
    @Override
    public void cancelPendingAttack() {
        if (grabbed != null)
            grabbed.applyStatus(30, 1, 2);
        grabbed = null;
    }

    @Override
    public void onUpdate() {
        super.onUpdate();
        // No movement is applied while a special buff is active or once the renderer is settled.
        if (!Buff.hasSpecialActive(this) && GameRenderer.isSettled == false) applyMovement();
    }

    public void applyMovement() {
        // Drives the skill 2 lunge from decelTable during its first ten ticks, but only while no
        // other unit is holding the hero.
        if (state == 8 && skill2Timer > (tt4 - 10) && getHolder() == null) {
            float movX = decelTable[tt4 - skill2Timer] * GameRenderer.unitSize;
            if (facingRight) posX += movX;
            else posX -= movX;
            if (posX < GameRenderer.leftX) posX = GameRenderer.leftX;
            if (posX > GameRenderer.rightX) posX = GameRenderer.rightX;
        }
        if (state == 7) {
            // At tt3 - 30 the hero dashes. It searches opposing live units within two hero widths:
            // half a width plus the 1.5-width dash.
            if (skill1Timer == tt3 - 30) {
                float dashDist = GameRenderer.heroWidth * 1.5f;
                float sign = facingRight ? 1.0f : -1.0f;
                ArrayList<Unit> list = new ArrayList<Unit>();
                for (int j = 0; j < nearbyUnits.size(); j++) {
                    Unit h = nearbyUnits.get(j);
                    if (!h.isDead() && h.isPlayer != isPlayer && Math.abs(h.posX - posX) <= GameRenderer.heroWidth / 2.0f + dashDist) list.add(h);
                }
                if (list.size() > 0) {
                    Unit rh = null;
                    // The first hero in the list wins at once. Without a hero, the loop keeps the
                    // non-hero whose distance from posX is largest.
                    for (int j = 0; j < list.size(); j++) {
                        Unit ch = list.get(j);
                        if (ch.isHero) {
                            rh = ch;
                            break;
                        } else {
                            if (rh == null || Math.abs(rh.posX - posX) < Math.abs(ch.posX - posX)) rh = ch;
                        }
                    }
                    // The hero lands half a width behind the chosen target and takes the target's
                    // facing. With no candidate, it simply moves 1.5 hero widths forward.
                    target = rh;
                    facingRight = target.facingRight;
                    if (target.facingRight) posX = target.posX - GameRenderer.heroWidth / 2.0f;
                    else
                        posX = target.posX + GameRenderer.heroWidth / 2.0f;
                } else {
                    posX += dashDist * sign;
                }
                if (posX < GameRenderer.leftX) posX = GameRenderer.leftX;
                if (posX > GameRenderer.rightX) posX = GameRenderer.rightX;
                startAction(-1);
            }
        }
    }

    @Override
    public boolean isActive() {
        if (isDisabled()) return false;
        // Auto-cast flags are raised only for non-player units outside game modes 6 and 8, or for
        // any unit once the session is finished. This happens only in states 1, 3 or 6 and only
        // when the skill timer is 0.
        if ((!isPlayer && SessionManager.gameMode != 6 && SessionManager.gameMode != 8) || SessionManager.isFinished) {
            if (state == 1 || state == 6 || state == 3) {
                if (skill1Timer == 0 && autoSkill1) castSkill1 = true;
                // Skill 2 is auto-cast only against a hero or a target with more than 1400 health.
                if (skill2Timer == 0 && autoSkill2 && target != null && (target.isHero || target.health > 1400.0f)) castSkill2 = true;
                if (skill3Timer == 0 && autoSkill3) castSkill3 = true;
            }
        }
        if (state == 7) {
            return true;
        } else if (state == 8) {
            return true;
        } else if (state == 9) {
            return true;
        }
        return false;
    }

    @Override
    public void draw(float[] viewM, QuadRenderer qr) {
        super.draw(viewM, qr);
        texIndex = baseTexture;
        frame = 8;
        float eo = 0;
        if (variant == 1) frame = 0;
        if (state == 1) {
            if (variant == 1) {
                // Variant 1 cycles its idle frames by quarter fractions of tt.
                if ((float) actionTimer / tt >= 0.75f) frame = 2;
                else if ((float) actionTimer / tt >= 0.5f) frame = 3;
                else if ((float) actionTimer / tt >= 0.25f) frame = 1;
                else frame = 3;
            } else
                frame = idleFrame();
        } else if (state == 3) {
            // Attack frames follow fractions of tt2. With tt2 = 60, the thresholds are 15, 22
            // (integer 180/8), 30 and 45.
            if (actionTimer < tt2 / 4) frame = 4;
            else if (actionTimer < tt2 * 3 / 8) frame = 5;
            else if (actionTimer < tt2 * 2 / 4) frame = 6;
            else if (actionTimer < tt2 * 3 / 4) frame = 7;
            else frame = 0;
            int adX = (int) GameRenderer.spacingX * (facingRight ? 1 : -1);
            // During frames 5 to 7, the sprite is drawn five spacings forward.
            if (frame == 5 || frame == 6 || frame == 7)
                drawRect.offset(adX * 5, 0);
        } else if (state == 7) {
            if (skill1Timer > tt3 - 10) frame = 11;
            else if (skill1Timer > tt3 - 20) frame = 12;
            else if (skill1Timer > tt3 - 32) frame = 13;
            else if (skill1Timer > tt3 - 39) frame = 14;
            else if (skill1Timer > tt3 - 45) frame = 8;
            else frame = 15;
            // Frames 11 to 13 set invulnerable and superArmor here in draw, so the drawing code
            // affects combat state.
            if (frame < 14) {
                invulnerable = superArmor = true;
            }
        } else if (state == 8) {
            if (skill2Timer > tt4 - 15) {
                frame = 15;
            } else if (skill2Timer > tt4 - 30) {
                // Skill 2 and skill 3 draw from the next texture, texIndex + 1.
                texIndex++;
                frame = 0;
                int adV = (int) GameRenderer.spacingX * (facingRight ? 1 : -1);
                drawRect.offset(-adV * 2, 0);
            } else {
                texIndex++;
                if (skill2Timer > tt4 - 240) {
                    // While the grab holds, the frames loop over a 30-tick cycle counted from tt4
                    // - 30. Example: skill2Timer = tt4 - 47 gives 17 % 30 = 17, which is frame 2.
                    int index10 = (tt4 - 30);
                    int mod = 30;
                    mod = (index10 - skill2Timer) % mod;
                    if (mod < 10)
                        frame = 0;
                    else if (mod < 15)
                        frame = 1;
                    else if (mod < 20)
                        frame = 2;
                    else if (mod < 25)
                        frame = 3;
                    else
                        frame = 4;
                } else if (skill2Timer > tt4 - 255) frame = 5;
                else if (skill2Timer > tt4 - 266) frame = 6;
                else if (skill2Timer > tt4 - 277) frame = 7;
                else if (skill2Timer > tt4 - 288) frame = 6;
                else frame = 7;
            }
            // Apart from frames 6, 7 and 15, the sprite is pinned to the held unit, then shifted a
            // quarter width back. When facing left the sign is negative, so left exceeds right and
            // the rectangle is mirrored.
            if (frame != 6 && frame != 7 && frame != 15 && grabbed != null) {
                float sign = facingRight ? 1.0f : -1.0f;
                drawRect.left = grabbed.bounds.centerX() - GameRenderer.heroWidth / 2.0f * sign;
                drawRect.right = grabbed.bounds.centerX() + GameRenderer.heroWidth / 2.0f * sign;
                drawRect.offset(-1.0f * sign * GameRenderer.heroWidth / 4.0f, 0);
            }
        } else if (state == 9) {
            texIndex++;
            if (skill3Timer > tt5 - 45) {
                // targetX serves here as a lift factor: 1.0 at skill3Timer = tt5, about 2.47 at
                // tt5 - 44. The next phase reuses the last value.
                targetX = (tt5 + 30 - skill3Timer) / 30.0f;
                frame = 8;
                int adH = (int) (GameRenderer.spacingX * targetX);
                drawRect.offset(0, adH * 2);
            } else if (skill3Timer > tt5 - 90) {
                frame = 9;
                int adH = (int) (GameRenderer.spacingX * targetX);
                drawRect.offset(0, adH * 2);
            } else if (skill3Timer > tt5 - 105) {
                frame = 7;
                // Across these 15 ticks the raise drops linearly from four spacings to zero.
                drawRect.offset(0, GameRenderer.spacingX * 4 * (skill3Timer - (tt5 - 105)) / 15.0f);
            } else {
                frame = 7;
            }
        } else if (state == 10) {
            if (statusType == 11) {
                frame = ArrowTower.frameFor(this);
            } else if (statusType == 1) {
                frame = 10;
            } else {
                frame = 9;
            }
            eo = statusValue;
        } else if (state == 5) {
            frame = 10;
            eo = fadeValue(drawRect);
        }
        // Frame 10 on the base texture is raised by two spacings unless the renderer is settled.
        if (frame == 10 && this.texIndex == baseTexture) {
            if (!GameRenderer.isSettled)
                drawRect.offset(0, -GameRenderer.spacingX * 2);
        }
        float sign = facingRight ? 1.0f : -1.0f;
        // Variant 1 is drawn enlarged by heroOffsetX on every side. The change is undone after
        // drawing, so drawRect keeps its normal size for later use.
        if (variant == 1) {
            drawRect.left -= GameRenderer.heroOffsetX * sign;
            drawRect.right += GameRenderer.heroOffsetX * sign;
            drawRect.top += GameRenderer.heroOffsetX;
            drawRect.bottom -= GameRenderer.heroOffsetX;
        }
        drawSprite(qr, drawRect, 1, viewM, ShaderPrograms.textureProgram, texIndex, frame, eo);
        if (variant == 1) {
            drawRect.left += GameRenderer.heroOffsetX * sign;
            drawRect.right -= GameRenderer.heroOffsetX * sign;
            drawRect.top -= GameRenderer.heroOffsetX;
            drawRect.bottom += GameRenderer.heroOffsetX;
        }
        drawEffects(viewM, qr);
    }

    @Override
    public void drawHitEffect(Unit h) {
        // Only a hit of type 12 from the normal attack (state 3) plays a sound and spawns three
        // effect actors around the target.
        if (hitType == 12 && target != null) {
            if (state == 3) {
                SoundManager.playSfxWithMode(504, isPlayer, 0.5f);
                int adH = (int) GameRenderer.spacingX;
                Actor.spawn(target.bounds.centerX(), target.bounds.centerY() + adH * 2, 0, null);
                Actor.spawn(target.bounds.centerX() - adH, target.bounds.centerY() + adH * 2, 0, null);
                Actor.spawn(target.bounds.centerX() + adH, target.bounds.centerY() + adH * 2, 0, null);
            }
        }
    }

    @Override
    public String getTypeName(Context c) {
        return c.getString(R.string.hero_type_melee);
    }

    @Override
    public void setSkillIcon(int i, Context c, ImageView img) {
        if (i == 0) {
            img.setImageResource(R.drawable.sk_rn1);
        }
        if (i == 1) {
            img.setImageResource(R.drawable.sk_rn2);
        }
        if (i == 2) {
            img.setImageResource(R.drawable.sk_rn3);
        }
    }

    @Override
    public int getIconRes(int skin) {
        if (skin == 2) {
            return R.drawable.h_rn2;
        }
        return R.drawable.h_rn;
    }

    @Override
    public int getSkillNameRes(int i) {
        if (i == 0) return R.string.rn_s1_d;
        if (i == 1) return R.string.rn_s2_d;
        return R.string.rn_s3_d;
    }

    @Override
    public int getSkillDescRes(int i) {
        if (i == 0) return R.string.rn_s1_d2;
        if (i == 1) return R.string.rn_s2_d2;
        return R.string.rn_s3_d2;
    }

    @Override
    public int getNameRes() {
        return R.string.rn_d;
    }

    @Override
    public int getPortraitRes() {
        return R.drawable.h_rn_f;
    }

    @Override
    public int getTypeId() {
        return 19;
    }
}
