/*
 * A melee hero unit whose three skills run as states 7, 8 and 9, each timed against its skill
 * timer inside updateAi. The constructor divides frame counts and cooldowns by
 * SessionManager.speedLevel, so every duration shrinks as the speed level rises. getDamageScale
 * reads swingCurve by elapsed skill-1 ticks, update calls applyPushback to slide the unit during
 * the third skill, and attackTarget adds per-state effects to hits. draw picks a frame and layer
 * from the state and timers, moving spriteRect in paired offsets that are undone before it
 * returns. isAttacking raises skill requests automatically when the side is not player-led or the
 * session is finished.
 */
package app.game.hero;

import android.content.Context;
import android.widget.ImageView;

import app.game.effect.Actor;
import app.game.effect.ArrowTower;
import app.game.effect.Buff;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.GameActivity;

import java.util.ArrayList;
import java.util.List;

public class MeleeHero4 extends Unit {

    // damage multiplier over the first skill, indexed by elapsed ticks
    final float[] swingCurve = {
            4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f,
            4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f,
            4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f,
            4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f, 4.0f,
            4.0f, 3.9f, 3.8f, 3.7f, 3.6f, 3.5f, 3.4f, 3.3f, 3.2f, 3.1f,
            3.0f, 2.9f, 2.8f, 2.7f, 2.6f, 2.5f, 2.4f, 2.3f, 2.2f, 2.1f,
            2.0f, 1.9f, 1.8f, 1.7f, 1.6f, 1.5f, 1.4f, 1.3f, 1.2f, 1.1f,
            1.0f, 0.9f, 0.8f, 0.7f, 0.6f, 0.5f, 0.4f, 0.3f, 0.2f, 0.1f,
            0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f
    };
    /**
     * Slide per tick, in GameRenderer.unitSize units, for the five push ticks of the third skill:
     * index 0 gives 4, index 4 gives 0, so one push moves the unit 10 units in total.
     */
    final float[] pushOffsets = {4, 3, 2, 1, 0};
    public int hitCount = 0;

    /**
     * Units already struck in the current sweep of the first skill. It is cleared when the skill
     * starts and again at cooldown-46 and cooldown-23, so one enemy can take up to three hits per
     * cast.
     */
    List<Unit> hitTargets = new ArrayList<Unit>();

    /**
     * Durations use integer division, so speedLevel 2 gives castFrames 30, attackFrames 22 and
     * skill1Cooldown 240, while moveSpeed grows instead.
     */
    public MeleeHero4() {
        displayName = SessionManager.getActiveContext().getString(R.string.yp);
        maxHealth = 6400;
        health = maxHealth;
        moveSpeed = 0.3f * SessionManager.speedLevel;
        castFrames = 60 / SessionManager.speedLevel;
        recoverFrames = 30 / SessionManager.speedLevel;
        attackFrames = 45 / SessionManager.speedLevel;
        pierceRatio = 0f;
        attackDamage = 200;
        armor = 0;
        attackRange = 15;
        attackRangeBonus = 0;

        skill1Cooldown = 480 / SessionManager.speedLevel;
        skill2Cooldown = 600 / SessionManager.speedLevel;
        skill3Cooldown = 960 / SessionManager.speedLevel;
    }

    @Override
    public float getDamageScale() {
        // During state 7 the index is elapsed ticks minus one. With cooldown 480 and timer 430 the
        // index is 49, giving 3.1 * scale * 1.1. On the first tick the index is -1 and is clamped
        // to 0.
        float scale = super.getDamageScale();
        if (state == 7) {
            int index = (skill1Cooldown - skill1Timer) - 1;
            if (index < 0) index = 0;
            if (index > swingCurve.length - 1) index = swingCurve.length - 1;
            return swingCurve[index] * scale * 1.1f;
        } else {
            return scale * 1.0f;
        }
    }

    @Override
    public void update() {
        // The pushback is skipped while Buff.hasSpecialActive reports true or
        // GameRenderer.isSettled is set.
        super.update();
        if (!Buff.hasSpecialActive(this) && !GameRenderer.isSettled) {
            applyPushback();
        }
    }

    public void applyPushback() {
        // slides along the facing direction for the five ticks after the third skill's timer reaches 88
        if (state == 9 && skill3Timer <= skill3Cooldown - 88 && skill3Timer > skill3Cooldown - 88 - 5 && getHolder() == null) {
            // The index counts from the tick where the timer equals cooldown-88. For example,
            // timer cooldown-90 gives index 2 and a slide of 2 * unitSize toward the facing side.
            float pushX = pushOffsets[skill3Cooldown - 88 - skill3Timer] * GameRenderer.unitSize;
            if (facingRight) posX += pushX;
            else posX -= pushX;
            // The slide is clamped to the field edges so the unit never ends past leftX or rightX.
            if (posX < GameRenderer.leftX)
                posX = GameRenderer.leftX;
            if (posX > GameRenderer.rightX)
                posX = GameRenderer.rightX;
        }
    }

    @Override
    public void draw(float[] buffer, QuadRenderer renderer) {
        // Angle passed to every drawSprite call; it stays zero except in states 10 and 5.
        float shift = 0.0f;

        super.draw(buffer, renderer);
        // Frame and layer are reset on each call, so values from the previous state never carry
        // over.
        frame = 4;
        layer = baseLayer;

        if (state == 1) {
            // The attack animation is split into quarters of attackFrames. With attackFrames 45
            // and stateTimer 30 the ratio is 0.67, which selects frame 5.
            if (((float)stateTimer / attackFrames) >= 0.75f)
                frame = 7;
            else if (((float)stateTimer / attackFrames) >= 0.5f)
                frame = 5;
            else if (((float)stateTimer / attackFrames) >= 0.25f)
                frame = 6;
            else
                frame = 5;
        } else if (state == 3) {
            // The same quarter split over castFrames, with frame 12 shown in both the first and
            // last quarter.
            if (((float)stateTimer / castFrames) >= 0.75f)
                frame = 12;
            else if (((float)stateTimer / castFrames) >= 0.5f)
                frame = 10;
            else if (((float)stateTimer / castFrames) >= 0.25f)
                frame = 8;
            else
                frame = 12;
        } else if (state == 7) {
            // The raised layer makes the later offset and highlight blocks treat this frame as a
            // skill frame.
            layer++;
            int offsetX = facingRight ? (int) GameRenderer.spacingX : -(int) GameRenderer.spacingX;
            // Moves the sprite four spacings forward. The -5 offset at 154 and the +5 offset at
            // 199 are then applied around the draw.
            spriteRect.offset(offsetX * 4, 0);
            // For the first 70 ticks the frame alternates between 6 and 8 every 10/speedLevel
            // ticks (timer/10 even gives 6 at speed 1); afterwards it holds frame 10.
            if (skill1Timer < skill1Cooldown - 70) frame = 10;
            else if ((skill1Timer / (10 / SessionManager.speedLevel)) % 2 == 0) frame = 6;
            else frame = 8;
        } else if (state == 8) {
            layer++;
            // Frame 5 on the raised layer is what triggers the extra overlay sprite drawn at 180.
            frame = 5;
        } else if (state == 9) {
            layer++;
            // Frame 4 lasts for the first 90/speedLevel ticks and triggers the overlay at 188.
            // Frame 12 follows for 15/speedLevel ticks, then frame 14.
            if (skill3Timer > skill3Cooldown - 90 / SessionManager.speedLevel) frame = 4;
            else if (skill3Timer > skill3Cooldown - 90 / SessionManager.speedLevel - 15 / SessionManager.speedLevel) frame = 12;
            else frame = 14;
        } else if (state == 10) {
            shift = hitAngle;
            // When hitType is 11, ArrowTower.frameFor chooses the frame.
            if (hitType == 11) frame = ArrowTower.frameFor(this);
            else if (hitType == 1) frame = 14;
            else frame = 13;
        } else if (state == 5) {
            frame = 14;
            // The frame is rotated by the angle spriteAngle derives from the current rect.
            shift = spriteAngle(spriteRect);
        }

        // One spacing toward the facing side; the sign flips when facing left.
        int offsetX = facingRight ? (int) GameRenderer.spacingX : -(int) GameRenderer.spacingX;

        if (frame == 12 && layer == baseLayer) {
            // Paired with the undo at 202, which comes after every draw that uses this shifted
            // rect.
            spriteRect.offset(offsetX * 1, 0);
        }

        if ((frame == 10 && layer == baseLayer + 1)
                || (frame == 6 && layer == baseLayer + 1)
                || (frame == 8 && layer == baseLayer + 1)) {
            // Paired with the +5 offset at 199; both test the same frame and layer before frame
            // can change.
            spriteRect.offset(-offsetX * 5, 0);
        }

        drawSprite(renderer, spriteRect, 1, buffer, ShaderPrograms.textureProgram, layer, frame, shift);

        // Plain highlight for low frames on the base layer; frames 8 and 10 get the facing-aware
        // version below.
        if (frame < 8 && layer == baseLayer) {
            renderer.drawHighlight(spriteRect, 1, buffer, ShaderPrograms.textureProgram, layer, frame, shift);
        }

        if ((frame == 8 && layer == baseLayer)
                || (frame == 10 && layer == baseLayer)) {
            renderer.drawHighlightFacing(spriteRect, 1, buffer, ShaderPrograms.textureProgram, layer, frame, shift, facingRight);
        }

        if ((frame == 6 && layer == baseLayer + 1)
                || (frame == 8 && layer == baseLayer + 1)
                || (frame == 10 && layer == baseLayer + 1)
                || (frame == 12 && layer == baseLayer + 1)
                || (frame == 14 && layer == baseLayer + 1)) {
            renderer.drawHighlightFacing(spriteRect, 1, buffer, ShaderPrograms.textureProgram, layer, frame, shift, facingRight);
        }

        // A trail is drawn only for frame 1 on the raised layer.
        if ((frame == 1 && layer == baseLayer + 1)) {
            renderer.drawTrail(spriteRect, 1, buffer, ShaderPrograms.textureProgram, layer, frame, shift, facingRight);
        }

        if (frame == 5 && layer == baseLayer + 1) {
            // Overwrites frame with 2 or 3, alternating every 10/speedLevel ticks of skill2Timer.
            // Because frame is overwritten, the blocks at 188 and 196 no longer match for this
            // call.
            if (skill2Timer / (10 / SessionManager.speedLevel) % 2 == 0) frame = 2;
            else frame = 3;
            // The overlay is drawn one spacing back and one spacing lower, then the rect is
            // shifted back on the next lines.
            spriteRect.offset(-offsetX, (int) (GameRenderer.spacingX) * 1);
            drawSprite(renderer, spriteRect, 1, buffer, ShaderPrograms.textureProgram, layer, frame, shift);
            spriteRect.offset(offsetX, -(int) (GameRenderer.spacingX) * 1);
        }

        if (frame == 4 && layer == baseLayer + 1) {
            // Overwrites frame with 0 or 1 from skill3Timer, so the block at 196 does not match
            // afterwards.
            if (skill3Timer / (10 / SessionManager.speedLevel) % 2 == 0) frame = 0;
            else frame = 1;
            // Four spacings back and one lower, restored right after the draw.
            spriteRect.offset(-offsetX * 4, (int) (GameRenderer.spacingX) * 1);
            drawSprite(renderer, spriteRect, 1, buffer, ShaderPrograms.textureProgram, layer, frame, shift);
            spriteRect.offset(offsetX * 4, -(int) (GameRenderer.spacingX) * 1);
        }

        if ((frame == 10 && layer == baseLayer + 1)
                || (frame == 6 && layer == baseLayer + 1)
                || (frame == 8 && layer == baseLayer + 1)) {
            spriteRect.offset(offsetX * 5, 0);
        }

        if (frame == 12 && layer == baseLayer) {
            spriteRect.offset(-offsetX * 1, 0);
        }
        // Effects are drawn after the offsets are reversed, so they use the restored rect.
        drawEffects(buffer, renderer);
    }

    @Override
    public void onAttackEffect(Unit target) {
        // dy is also based on spacingX, so both axes use the same step.
        int dx = (int)GameRenderer.spacingX;
        int dy = (int)GameRenderer.spacingX;
        if(!facingRight){
            dx = -dx;
        }
        // Each variant spawns one Actor ahead of the unit at a different height. Only variant 12
        // also plays a sound, and any other variant spawns nothing.
        if (attackVariant == 12) {
            Actor.spawn(bounds.centerX() + dx * 11, bounds.centerY(), 0, null);
            SoundManager.playSfxWithMode(503, playerSide, 0.5f);
        } else if (attackVariant == 11) {
            Actor.spawn(bounds.centerX() + dx * 11, bounds.centerY() - dy * 2, 0, null);
        } else if (attackVariant == 10) {
            Actor.spawn(bounds.centerX() + dx * 13, bounds.centerY() - dy, 0, null);
        }
    }

    @Override
    public void attackTarget(Unit target) {
        if (target != null && !target.dead && !target.isUntargetable()) {
            // Skill 2 hits apply the effect and a stun of 30 only when the target is within range
            // of posX.
            if (state == 8) {
                if (isInRange(target, posX, 0f)) {
                    target.applyEffect(60, 0, 0f);
                    target.stunTimer = 30;
                }
            }

            if (state == 9) {
                // Skill 3 hits record the push direction from facingRight and mark this unit as
                // the attacker.
                target.applyEffect(0, 12, 0f);
                target.pushedRight = facingRight;
                target.lastAttacker = this;
            }
        }
    }

    @Override
    public boolean canMove() {
        // The first skill (state 7) allows movement, but states 8 and 9 do not.
        return state == 6
                || state == 1
                || state == 4
                || state == 7;
    }

    @Override
    public boolean isAttacking() {
        if (isDisabled())
            return false;
        // Automatic skill requests run only for the side that is not player-led, where game modes
        // 6 and 8 count as player-led. Once SessionManager.isFinished is set, they run for both
        // sides.
        boolean isLeader = playerSide || SessionManager.gameMode == 6 || SessionManager.gameMode == 8;
        if (!isLeader || SessionManager.isFinished) {
            if (state == 1 || state == 6 || state == 3) {
                Unit search = findNearestEnemy();
                if (search != null) {
                    float dist = Math.abs(posX - search.posX);
                    if (search.playerSide != playerSide) {
                        // Skill 1 is requested when the nearest enemy is closer than one hero
                        // width on the x axis.
                        if (dist < GameRenderer.heroWidth) {
                            if (skill1Timer == 0 && skill1Unlocked) {
                                skill1Requested = true;
                            }
                        }
                    }

                    // In mode 11, skill 1 is also requested when the nearest unit has any
                    // pierceRatio, without the side check.
                    if (SessionManager.gameMode == 11 && search.pierceRatio > 0) {
                        if (skill1Timer == 0 && skill1Unlocked) {
                            skill1Requested = true;
                        }
                    }
                }


                // Skills 2 and 3 are requested as soon as they are off cooldown and unlocked,
                // provided some target exists.
                if (skill2Timer == 0 && skill2Unlocked && target != null) {
                    skill2Requested = true;
                }

                if (skill3Timer == 0 && skill3Unlocked && target != null) {
                    skill3Requested = true;
                }

                if (SessionManager.gameMode == 11) {
                    if (search != null) {
                        // In mode 11, skill 2 is requested when the nearest unit of heroKind 3 has
                        // been in its state 9 for more than 50 ticks of its third-skill timer.
                        if (search.heroKind == 3 && search.state == 9 && search.skill3Timer < search.skill3Cooldown - 50) {
                            if (skill2Timer == 0 && skill2Unlocked) {
                                skill2Requested = true;
                            }
                        }
                    }
                }
            }
        }

        // Only the three skill states report as attacking; requests alone return false.
        if (state == 7)
            return true;
        if (state == 8)
            return true;
        if (state == 9)
            return true;

        return false;
    }

    @Override
    public void onStateChange(int state) {
        super.onStateChange(state);
        // Speech lines play only when BattleEngine is not paused. The buff at 316 is applied on
        // entering state 1 whether paused or not.
        if (state == 0) {
            if (!BattleEngine.paused)
                GameActivity.instance.playCardEffectWithText(this, R.string.h_say_yp1);
        } else if (state == 1) {
            if (!BattleEngine.paused)
                GameActivity.instance.playCardEffectWithText(this, R.string.h_say_yp2);
            Buff.apply(this, 7, 0, 190);
        }
    }

    @Override
    public void updateAi() {
        // states 7, 8 and 9 run the three skills, each counting its timer down from its cooldown
        boolean attacked = false;
        if (state == 7) {
            // The first tick of the skill plays the start sound and empties the hit list.
            if (skill1Timer == skill1Cooldown) {
                SoundManager.playSfxWithMode(51, playerSide, 0.5f);
                hitTargets.clear();
            }
            if (skill1Timer > skill1Cooldown - 70) {
                if (skill1Timer == skill1Cooldown - 46) {
                    hitTargets.clear();
                } else if (skill1Timer == skill1Cooldown - 23) {
                    hitTargets.clear();
                }

                // Each enemy that is visible, alive, targetable, in range, hittable and not yet in
                // hitTargets is struck once per sweep window.
                for (int i = 0; i < units.size(); i++) {
                    Unit u = units.get(i);
                    if (u.playerSide != playerSide
                            && !hitTargets.contains(u)
                            && !u.hidden
                            && !u.isUntargetable()
                            && !u.dead
                            && isInRange(u, posX, 0.0f)
                            && canHit(u)) {
                        // dealDamage is called with u as the current target, and the previous
                        // target is put back at 364 so the unit's own target choice is unchanged.
                        Unit onTarget = target;
                        target = u;
                        float multiple = 1.0f;
                        // Buildings take triple damage: with attackDamage 200, that is 660 instead
                        // of 220.
                        if (target.isBuilding()) {
                            multiple = 3.0f;
                        }
                        attacked = dealDamage(false, posX, 0.0f, (int) (attackDamage * 1.1f * multiple), 0,
                                3, this, 2, facingRight ? 1 : 0);
                        if (attacked) {
                            hitTargets.add(u);
                            if (!u.dead) {
                                // Buildings only get hitScale raised, while other units get the
                                // effect and record this attacker.
                                if (multiple == 3.0f) {
                                    u.hitScale = 4.0f;
                                } else {
                                    u.applyEffect(30, 2, 3.0f);
                                    u.lastAttacker = this;
                                }
                            }
                        }
                        target = onTarget;
                    }
                }

                if (attacked) {
                    int dx = (int) GameRenderer.spacingX;
                    int dy = (int) GameRenderer.spacingX;
                    if (!facingRight) {
                        dx = -dx;
                    }
                    // Three actors form an arc six, eight and six spacings forward.
                    Actor.spawn(bounds.centerX() + dx * 6,
                            bounds.centerY() - dy,0, null);
                    Actor.spawn(bounds.centerX() + dx * 8,
                            bounds.centerY(),0, null);
                    Actor.spawn(bounds.centerX() + dx * 6,
                            bounds.centerY() + dy,0, null);
                    SoundManager.playSfxWithMode(504, playerSide, 0.75f);
                }
            }
            // The skill ends 90 ticks after it starts, matching the length of swingCurve, and a
            // fresh target is picked.
            if (skill1Timer == skill1Cooldown - 90) {
                state = 6;
                target = findTarget();
            }
        } else if (state == 8) {
            if (skill2Timer == skill2Cooldown) {
                SoundManager.playSfxWithMode(52, playerSide, 0.5f);
                // Three pulses at 0, 30 and 60 scaled ticks each deal 0.75 of attackDamage (150 at
                // 200). The skill ends at 90 ticks.
                attacked = dealDamage(true, posX, 0.0f, (int) (attackDamage * 0.75f), 0,
                        3, this, 2, facingRight ? 1 : 0);
            }
            if (skill2Timer == skill2Cooldown - 30 / SessionManager.speedLevel) {
                attacked = dealDamage(true, posX, 0.0f, (int) (attackDamage * 0.75f), 0,
                        3, this, 2, facingRight ? 1 : 0);
            }
            if (skill2Timer == skill2Cooldown - 60 / SessionManager.speedLevel) {
                attacked = dealDamage(true, posX, 0.0f, (int) (attackDamage * 0.75f), 0,
                        3, this, 2, facingRight ? 1 : 0);
            }
            if (attacked) {
                SoundManager.playSfxWithMode(504, playerSide, 0.5f);
            }
            if (skill2Timer == skill2Cooldown - 90 / SessionManager.speedLevel) {
                state = 6;
            }
        } else if (state == 9) {
            if (skill3Timer == skill3Cooldown) {
                SoundManager.playSfxWithMode(53, playerSide, 0.5f);
            }
            if (skill3Timer == skill3Cooldown - 90 / SessionManager.speedLevel) {
                // pierceRatio is raised only around this single 5x hit (1000 at 200) and reset to
                // 0.0 right after, so other attacks keep zero pierce.
                pierceRatio = 0.5f;
                // A target is picked before the hit if none is set.
                if (target == null)
                    target = findTarget();
                if (dealDamage(true, posX, 0.0f, attackDamage * 5, 0,
                        3, this, 2, facingRight ? 1 : 0)) {
                    int dx = (int) GameRenderer.spacingX;
                    int dy = (int) GameRenderer.spacingX;
                    if(!facingRight){
                        dx = -dx;
                    }
                    // Seven actors form a diagonal from three to nine spacings forward, running
                    // from 1.5 spacings above the centre to 1.5 below it.
                    Actor.spawn(bounds.centerX() + dx * 3,
                            bounds.centerY() - (int) (dy * 1.5), 0, null);
                    Actor.spawn(bounds.centerX() + dx * 4,
                            bounds.centerY() - dy * 1, 0, null);
                    Actor.spawn(bounds.centerX() + dx * 5,
                            bounds.centerY() - (int) (dy * 0.5), 0, null);
                    Actor.spawn(bounds.centerX() + dx * 6,
                            bounds.centerY(), 0, null);
                    Actor.spawn(bounds.centerX() + dx * 7,
                            bounds.centerY() + (int) (dy * 0.5), 0, null);
                    Actor.spawn(bounds.centerX() + dx * 8,
                            bounds.centerY() + dy * 1, 0, null);
                    Actor.spawn(bounds.centerX() + dx * 9,
                            bounds.centerY() + (int) (dy * 1.5), 0, null);
                    SoundManager.playSfxWithMode(504, playerSide, 1.0f);
                }
                pierceRatio = 0.0f;
                SoundManager.playSfxWithMode(57, playerSide, 0.5f);
            }
            // The skill ends at 120 scaled ticks and retargets.
            if (skill3Timer == skill3Cooldown - 120 / SessionManager.speedLevel) {
                state = 6;
                target = findTarget();
            }
        }
    }

    @Override
    public void reset() {
        super.reset();
        hitCount = 0;
    }

    @Override
    public boolean checkHit(int startA, int startB, int amount, Unit u, int team, int collision) {
        // During state 8, calls with amount 4 or 2 have both start values zeroed and team set to
        // -1 before the base check.
        if (state == 8) {
            if (amount == 4 || amount == 2) {
                startA = 0;
                startB = 0;
                team = -1;
            }
        }
        return super.checkHit(startA, startB, amount, u, team, collision);
    }

    @Override
    public String getDescription(Context c) {
        // Two type labels joined by " / ".
        return c.getString(R.string.hero_type_melee)
                + " / "
                + c.getString(R.string.hero_type_attack);
    }

    @Override
    public void setSkillIcon(int index, Context c, ImageView iv) {
        // Indices outside 0..2 leave the ImageView unchanged.
        if (index == 0) iv.setImageResource(R.drawable.sk_yp1);
        if (index == 1) iv.setImageResource(R.drawable.sk_yp2);
        if (index == 2) iv.setImageResource(R.drawable.sk_yp3);
    }

    @Override
    public int getHeroIcon(int heroLevel) {
        // Only level 2 uses the alternate icon; every other level gets the default.
        if (heroLevel == 2) {
            return R.drawable.h_yp2;
        } else {
            return R.drawable.h_yp;
        }
    }

    @Override
    public int getSkillName(int index) {
        // Any index other than 0 or 1 falls through to the third skill's string;
        // getSkillDescription does the same.
        if (index == 0) return R.string.yp_s1_d;
        if (index == 1) return R.string.yp_s2_d;
        return R.string.yp_s3_d;
    }

    @Override
    public int getSkillDescription(int index) {
        if (index == 0) return R.string.yp_s1_d2;
        if (index == 1) return R.string.yp_s2_d2;
        return R.string.yp_s3_d2;
    }

    @Override
    public int getNameResId() {
        return R.string.yp_d;
    }

    @Override
    public int getFaceIconResId() {
        return R.drawable.h_yp_f;
    }

    @Override
    public int getHeroType() {
        return 9;
    }
}
