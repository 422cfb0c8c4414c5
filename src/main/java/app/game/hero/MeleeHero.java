/*
 * A melee hero unit whose per-tick behaviour runs as a state machine: states 7, 8 and 9 are three
 * skills, each timed by its own counter (timer1, timer2 and timer3) against limit1, limit2 and
 * limit3. updateAi applies each skill's effects at fixed ticks of its counter. update moves the
 * hero during the dash and snaps it back afterwards. draw and drawEffects choose sprite frames and
 * overlays from the same state and timers. The enraged flag is set when the state-9 skill finishes
 * and is cleared at the end of a dash, on reset and on resetTarget. While it is set, hit reach,
 * dash damage reach, sprite size and an aura overlay all grow.
 */
package app.game.hero;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.game.core.GameHooks;
import app.game.core.GameRenderer;
import app.game.core.SceneRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.ArrowTower;
import app.game.effect.Actor;
import app.game.effect.Buff;
import app.game.effect.Puff;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.GameActivity;
import com.caldedor.vs4_2.ui.tool.button.ButtonManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 근접 영웅.
 * 스킬1: 돌진하며 경로의 적을 타격, 스킬2: 대상과 같은 그룹의 적 전체에 효과 적용,
 * 스킬3: 광폭화 (공격 범위 확대).
 */
public class MeleeHero extends Unit {

    /**
     * X position recorded by draw on the tick the dash starts (timer1 == limit1 - 80) and written
     * back to posX when the dash ends, so a dash always returns to where it began.
     */
    float savedX;

    /**
     * Scratch rectangle reused by each overlay draw in drawEffects; every branch rewrites all four
     * edges before using it.
     */
    RectF hitBox = new RectF();
    /**
     * Set when the state-9 skill ends; while true, hitTest reach is multiplied by 1.8, the dash
     * multiplier is 5.5 instead of 3.5, and drawEffects adds the aura.
     */
    boolean enraged = false;
    /**
     * Set by updateAi when the dash finishes; update then restores savedX, calls setPhase(-1) and
     * clears the flag once the hero is in state 6.
     */
    boolean returning = false;
    /**
     * Horizontal drift of the attack overlay, accumulated frame by frame from swingSpeed while
     * frameCounter < swingFrames.
     */
    int swingOffset = 0;
    /**
     * Starts at -10 on the first attack frame and rises by 1 per frame to a cap of 25, so the
     * overlay first drifts back and then forward.
     */
    int swingSpeed = 0;
    // 광폭화 연출 중 프레임별 흔들림 각도
    public int[] swingTable = {20, 18, 16, 14, 12, 10, 8, 6, 4, 2, 2, 4, 6, 8, 10, 12, 14, 16, 18, 20, 20, 18, 16, 14, 12, 10,
            8, 6, 4, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 20, 18, 16, 14, 12, 10, 8, 6, 4, 2, 2, 4, 6, 8, 10, 12, 14, 16,
            18, 20, 20, 18, 16, 14, 12, 10, 8, 6, 4, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    /**
     * Enemies already struck during the current dash, so each is hit at most once per dash;
     * cleared when the dash ends.
     */
    List<Unit> hitUnits = new ArrayList<>();

    /**
     * The limits set the skill timelines: the dash (limit1 = 820) moves from 740 down to 420,
     * skill 2 acts at 1000 and the rage skill ends at 480.
     */
    public MeleeHero() {
        name = SessionManager.getContext().getString(R.string.bw);
        maxHealth = 5200;
        health = maxHealth;
        moveSpeed = 0.5f;
        animLength = 45;
        maxAngle = 90;
        swingFrames = 30;
        attackScale = 0.0f;

        range = 160;
        rangeY = 0;
        hitStun = 10;
        hitStunMax = 10;

        limit1 = 820;
        limit2 = 1020;
        limit3 = 600;
        restTimer = 0;
        cooldown = 60;
    }

    /**
     * Dash movement and the return snap are skipped while a buff blocks action or the renderer
     * reports isSettled.
     */
    @Override
    public void update() {
        super.update();
        if (!Buff.blocksAction(this) && !GameRenderer.isSettled) {
            dash();
            if (returning && state == 6) {
                returning = false;
                posX = savedX;
                setPhase(-1);
                attackTarget = null;
            }
        }
    }

    void dash() {
        // Moves only in state 7, and only once timer1 has fallen to limit1 - 80 or below; the
        // earlier ticks are the wind-up animation.
        if (state != 7 || timer1 > limit1 - 80) return;
        float facing = facingRight ? 1 : -1;
        if (!Battle.paused) {
            // Each tick advances 2 * unitSize in the facing direction; leaving the [leftX, rightX]
            // span sets timer1 to limit1 - 400, the tick at which updateAi ends the dash.
            posX += facing * 2 * GameRenderer.unitSize;
            if (posX > GameRenderer.rightX || posX < GameRenderer.leftX) timer1 = limit1 - 400;
        } else if (timer1 <= limit1 - 200) timer1 = limit1 - 400;
    }

    /**
     * The passed range is ignored; reach comes from this.range. When enraged, attackScale is
     * raised only for the duration of the sweep, giving a reach of 160 * 1.8 = 288.
     */
    @Override
    public boolean hitTest(boolean e, float x, float y, int range, int thick) {
        boolean sweep;
        if (enraged) {
            attackScale = 0.35f;
            sweep = sweepHit(e, x, y, (int) (this.range * 1.8F), (int) (this.rangeY * 1.8F), 1, this, 2, thick);
            attackScale = 0.0f;
        } else sweep = sweepHit(e, x, y, this.range, this.rangeY, 1, this, 2, thick);
        return sweep;
    }

    @Override
    public void onHitEffect(Unit u) {
        // Hit effects apply only when kind is 12 and a unit was hit.
        if (kind != 12) return;
        if (u == null) return;
        for (int i = 0; i < 3; i++) {
            // Each of the three spawns is offset by spacingX times a random integer from -2 to 2
            // on each axis, scattering them around the hit unit's centre.
            int rx = (int) GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(5) - 2);
            int ry = (int) GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(5) - 2);
            Actor.spawn(u.bounds.centerX() + rx, u.bounds.centerY() + ry, 0, null);
        }
        if (enraged) {
            SoundManager.playSfxWithMode(505, isPlayer, 0.75f);
            // While enraged, the hit unit is given knockState 6 in this hero's facing direction,
            // and the sound plays at 0.75 volume instead of 0.5.
            u.knockRight = facingRight;
            u.knockState = 6;
        } else SoundManager.playSfxWithMode(505, isPlayer, 0.5f);
    }
    @Override
    public void onHitEffectAlt(Unit u) { onHitEffect(u); }

    /**
     * Also the AI entry point: for non-player units outside game modes 6 and 8, or for any unit
     * once the session is finished, it queues at most one skill per call. Skills are tried in the
     * order 1, 2, 3, only in states 1, 3 or 6, and only when that skill's timer is 0 and its flag
     * allows it. It returns true while a skill state (7, 8 or 9) is running.
     */
    @Override
    public boolean isBusy() {
        if (isDisabled()) return false;
        if ((!isPlayer && SessionManager.gameMode != 6 && SessionManager.gameMode != 8) || SessionManager.isFinished) {
            if (state == 1 || state == 6 || state == 3) {
                if (timer1 == 0 && canSkill1) {
                    Log.d("kkk", "bw will skill1");
                    useSkill1 = true;
                } else if (timer2 == 0 && canSkill2) {
                    Log.d("kkk", "bw will skill2");
                    // Skill 2 needs a target; when randomUnit returns null, no skill is queued on
                    // this call.
                    target = Battle.randomUnit(true);
                    if (target != null) useSkill2 = true;
                } else if (timer3 == 0 && canSkill3) {
                    Log.d("kkk", "bw will skill3");
                    useSkill3 = true;
                }
            }
        }
        if (state == 7) return true;
        if (state == 8) return true;
        return state == 9;
    }

    @Override
    public void chooseTarget(int state) {
        // Manual targeting for state 1 without a target: collect the up to four living opposing
        // units that are not in state 4.
        if (state == 1 && target == null) {
            ArrayList<Unit> opps = new ArrayList<>();
            for (int i = 0; i < 4; i++) {
                Unit u = Battle.getUnitAt(!isPlayer, i);
                if (u != null && !u.isDead() && u.state != 4) opps.add(u);
            }
            // With exactly one candidate it is chosen without a prompt. In mode 6 the alternate
            // skill is used while the renderer is waiting and skill 2 otherwise. In other modes
            // the recursive call, now with a target set, falls through to super.chooseTarget(1).
            if (opps.size() == 1) {
                Unit u = opps.get(0);
                if (u.isHidden || u.isDead()) return;
                this.target = u;
                if (SessionManager.gameMode == 6) {
                    if (GameRenderer.isWaiting) useAltSkill = true;
                    else useSkill2 = true;
                } else chooseTarget(1);
            } else {
                // Otherwise a picker is shown and the choice is applied in the click handler; a
                // hidden or dead pick is ignored and leaves target unchanged.
                ButtonManager.getInstance().showOptions(this, opps, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Unit picked = ButtonManager.getInstance().selected;
                        if (picked.isHidden || picked.isDead()) return;
                        target = picked;
                        if (SessionManager.gameMode == 6) {
                            if (GameRenderer.isWaiting) useAltSkill = true;
                            else useSkill2 = true;
                        } else useSkill2 = true;
                    }
                }, 0);
            }
        } else super.chooseTarget(state);
    }

    /**
     * Clears only the rage flag, target and finished; hitUnits and savedX keep their values.
     */
    @Override
    public void reset() {
        enraged = false;
        target = null;
        finished = false;
    }

    @Override
    public void updateAi() {
        // Dash skill: the sound plays on the first tick (timer1 == limit1), then every tick from
        // limit1 - 80 checks enemies reachable from the current posX.
        if (state == 7) {
            if (timer1 == limit1) {
                finished = true;
                SoundManager.playSfxWithMode(171, isPlayer, 0.5f);
            }
            if (timer1 <= limit1 - 80) { // 돌진 구간 - 경로 위의 적 타격
                boolean hit = false;
                boolean hit2 = false;
                for (int i = 0; i < allUnits.size(); i++) {
                    Unit du = allUnits.get(i);
                    // Candidates must be on the other side, not yet hit this dash, not animLocked,
                    // alive, visible, reachable and targetable.
                    boolean inRange = du.isPlayer != isPlayer && !hitUnits.contains(du) && !du.animLocked && !du.isDead() && !du.isHidden && canReach(du, posX, 0.0f) && canTarget(du);
                    if (inRange) {
                        // attackTarget is swapped to the candidate only for the sweep and restored
                        // afterwards, so the hero's normal target survives the dash.
                        Unit prevTarget = this.attackTarget;
                        this.attackTarget = du;
                        // Sweep reach is range times a multiplier, for example 160 * 3.5 = 560, or
                        // 880 when enraged. A target in state 10 with subKind 6 adds 3.5, so only
                        // an enraged dash against such a target reaches 9.
                        float multiply = 3.5f;
                        if (enraged) multiply = 5.5f;
                        if (du.state == 10 && du.subKind == 6) multiply += 3.5f;
                        if (multiply >= 9f) {
                            GameHooks.noopWithSkin(this, 1);
                        }
                        hit = sweepHit(false, posX, 0.0f, (int) (range * multiply), 0, 3, this, 2, facingRight ? 1 : 0);
                        if (hit) {
                            if (du.state == 10 && du.subKind == 6) {
                                Puff p = (Puff) Actor.spawn(du.bounds.centerX(), du.bounds.centerY(), 23, null);
                                p.texture = lane + 1;
                                hit2 = true;
                            }
                            hitUnits.add(du);
                            if (du.isHidden || du.delay != 0) {
                                i--;
                            } else {
                                // Struck units react by type: those in state 10 with subKind 6
                                // play animation 7, units that can go airborne get knockY 3, and
                                // all others get the flagged animation 1.
                                if (du.state == 10 && du.subKind == 6) {
                                    du.playAnim(90, 7, 2.0f);
                                } else if (du.canAirborne()) {
                                    du.knockY = 3.0f;
                                } else du.playAnimFlag(90, 1, 2.0f, true);
                            }
                        }
                        attackTarget = prevTarget;
                    }
                }
                // One sound per tick, chosen by whether any state-10 subKind-6 unit was hit.
                if (hit) {
                    if (!hit2) {
                        SoundManager.playSfxWithMode(505, isPlayer, 1f);
                    } else SoundManager.playSfxWithMode(177, isPlayer, 1f);
                }
            }
            // End of the dash: the hero returns to state 6 at savedX, the hit list is emptied and
            // rage ends.
            if (timer1 == limit1 - 400) { // 원점복귀
                state = 6;
                attackTarget = null;
                hitUnits.clear();
                posX = savedX;
                returning = true;
                finished = false;
                enraged = false;
            }
        }
        if (state == 8) {
            // Skill 2 opens with a sound, plus a text card effect unless the battle is paused.
            if (timer2 == limit2) {
                SoundManager.playSfxWithMode(172, isPlayer, 0.75f);
                if (!Battle.paused) GameActivity.instance.playCardEffectWithText(this, R.string.h_say_bw1);
            }
            // Twenty ticks later the skill resolves once and always drops back to state 6 with no
            // target, even when target was null.
            if (timer2 == limit2 - 20) {
                if (target != null) {
                    boolean hit = false;
                    boolean hit2 = false;
                    // 적 목록 — 기본 playerCards, isPlayer 일 때만 opponentCards.
                    ArrayList<Unit> targets = SessionManager.playerCards;
                    if (isPlayer) targets = SessionManager.opponentCards;
                    ArrayList<Unit> targets2 = new ArrayList<>();
                    for (int i = 0; i < targets.size(); i++) {
                        Unit card = targets.get(i);
                        // Enemies sharing the target's group qualify unless they are dead, on this
                        // side, animLocked, or in state 10 with subKind 3, 4 or 5.
                        if (!card.isDead() && card.isPlayer != isPlayer && (card.state != 10 || (card.subKind != 3 && card.subKind != 4 && card.subKind != 5)) && !card.animLocked && card.group == target.group) {
                            targets2.add(card);
                            if (card.unitId == 25) hit2 = true;
                        }
                    }
                    Battle.applyToGroup(isPlayer, 30, this, targets2);
                    // If any qualifying unit has unitId 25, the per-card animation and buff 19 are
                    // skipped. Otherwise every qualifying card with delay 0 gets a 300-tick
                    // animation, buff 19 for 300 ticks and laneTag lane + 1.
                    if (!hit2) {
                        for (int i = 0; i < targets.size(); i++) {
                            Unit card = targets.get(i);
                            if (card.isDead() || card.isPlayer == isPlayer || (card.state == 10 && (card.subKind == 3 || card.subKind == 4 || card.subKind == 5)) || card.animLocked || card.group != target.group || card.delay != 0)
                                continue;
                            hit = true;
                            card.playAnim(300, 6, 0.0f);
                            card.addBuff(19, 1, 300);
                            card.laneTag = lane + 1;
                        }
                    }
                    if (hit) SoundManager.playSfxWithMode(178, isPlayer, 1);
                }
                state = 6;
                target = null;
            }
        }
        if (state == 9) {
            // Rage skill: the sound plays on entry, and at limit3 - 120 (480) the hero returns to
            // state 6 enraged.
            if (timer3 == limit3) SoundManager.playSfxWithMode(173, isPlayer, 0.2f);
            if (timer3 == limit3 - 120) {
                state = 6;
                enraged = true;
                attackTarget = null;
            }
        }
    }

    /**
     * Clears the rage flag and target before the parent's reset, so losing the target also ends
     * rage.
     */
    @Override
    public void resetTarget() {
        enraged = false;
        target = null;
        super.resetTarget();
    }

    @Override
    public void draw(float[] viewProjection, QuadRenderer batch) {
        super.draw(viewProjection, batch);
        // Defaults to sprite row lane, frame 4 and angle 0; each state branch below overrides
        // them.
        animRow = lane;
        frame = 4;
        float zr = 0;
        if (state == 1) {
            // Walk cycle uses integer quarters of animLength 45: frames 0 to 3 switch at 11, 22
            // and 33.
            if (frameCounter < animLength / 4) frame = 0;
            else if (frameCounter < animLength * 2 / 4) frame = 1;
            else if (frameCounter < animLength * 3 / 4) frame = 2;
            else frame = 3;
        } else if (state == 3) { // 공격
            // Attack pose: frame 8 for the first 10 counts and after 60; in between, variant 1
            // alternates with frame 11 every 10 counts.
            if (frameCounter < 10) frame = 8; // ready to attack
            else if (frameCounter < 60) {
                if (variant == 1 && frameCounter / 10 % 2 == 0) frame = 11;
                else frame = 9;
            } else frame = 8; // post attack
        } else if (state == 7) { // 특수스킬 - 돌진
            // Dash wind-up by timer1: frame 12 for the first 15 ticks. Over the next 30 ticks the
            // angle rises as 90 * (1 - it * it): at 805 it = 1 so the angle is 0, and at 776 it is
            // about 90.
            if (timer1 > limit1 - 15) {
                frame = 12;
            } else if (timer1 > limit1 - 45) {
                float it = (30 - (limit1 - timer1 - 15)) / (float) 30;
                zr = 90 * (1 - it * it);
                frame = 13;
            } else if (timer1 > limit1 - 70) {
                frame = 14;
                if (timer1 / (10 / SessionManager.speedLevel) % 2 == 0) frame = 15;
                float it = (limit1 - timer1 - 45) / (float) 30;
                zr = 90 * (1 - it * it);
            } else if (timer1 > limit1 - 80) {
                frame = 0;
                animRow = animRow + 1;
            } else if (timer1 > limit1 - 400) {
                frame = 3;
                animRow = animRow + 1;
                if (timer1 / (10 / SessionManager.speedLevel) % 3 == 0) frame = 2;
                if (timer1 / (10 / SessionManager.speedLevel) % 3 == 1) frame = 1;
                if (timer1 == limit1 - 80) savedX = posX;
            }
            // The angle is negated when facing right to mirror the rotation.
            if (facingRight) zr = -zr;
            // animLocked is set for the whole dash; the dash and skill-2 target filters skip any
            // unit with this flag.
            animActive = true;
            animLocked = true;
            // While enraged, running frames 1 to 3 become 5 to 7 and the sprite grows by spacingX
            // * 2 on every edge. Rectangles in this class are mirrored when facing left (left >
            // right), so the horizontal signs swap.
            if ((frame == 1 || frame == 2 || frame == 3) && enraged) {
                if (facingRight) {
                    spriteRect.left = spriteRect.left - GameRenderer.spacingX * 2;
                    spriteRect.right = spriteRect.right + GameRenderer.spacingX * 2;
                } else {
                    spriteRect.left = spriteRect.left + GameRenderer.spacingX * 2;
                    spriteRect.right = spriteRect.right - GameRenderer.spacingX * 2;
                }
                spriteRect.bottom = spriteRect.bottom - GameRenderer.spacingX * 2;
                spriteRect.top = spriteRect.top + GameRenderer.spacingX * 2;
                frame = frame + 4;
            }
        } else if (state == 8) {
            if (variant == 1 && timer2 / 10 % 2 == 0) frame = 11;
            else frame = 9;
        } else if (state == 9) { // 광폭화
            animRow = animRow + 1;
            if (timer3 > limit3 - 15) frame = 8;
            else frame = 9;
            animLocked = true;
        } else if (state == 10) {
            // In state 10, subKind 11 takes its frame from ArrowTower.frameFor, and the angle
            // comes from restAngle.
            if (subKind == 11) frame = ArrowTower.frameFor(this);
            else if (subKind == 1) frame = 6;
            else frame = 5;
            zr = restAngle;
        } else if (state == 5) {
            frame = 6;
            zr = footOffset(spriteRect);
        }
        drawSprite(batch, spriteRect, 1, viewProjection, ShaderPrograms.textureProgram, animRow, frame, zr);
        drawOverlay(viewProjection, batch);
    }

    @Override
    public void drawEffects(float[] viewProjection, QuadRenderer batch) {
        // Image 37 is the default overlay; 36 is swapped in for certain phases.
        int img = 37;
        if (state == 3) { // 공격 이펙트
            // Attack overlay: the first frame resets the swing. Image 36 shows while swingSpeed is
            // still negative (about the first 10 frames) and again after swingFrames. With the
            // speed starting at -10 and incremented before use, the offset reaches -45 at frame 10
            // and about 145 at frame 29.
            if (frameCounter == 0) {
                swingSpeed = -10;
                swingOffset = 0;
            } else if (!GameRenderer.isSettled) {
                if (swingSpeed < 0) img = 36;
                if (swingSpeed < 25) swingSpeed = swingSpeed + 1;
            }
            if (!GameRenderer.isSettled) {
                if (frameCounter < swingFrames) swingOffset += swingSpeed;
                else img = 36;
            }
            float facing = facingRight ? 1f : -1f;
            // The overlay is a square of side 2 * range around the sprite centre: heroWidth / 4
            // per side, or heroWidth / 3 when enraged. It is shifted by the swing drift and pulled
            // back and down by 3 * spacingX.
            float range = GameRenderer.heroWidth / 4f;
            if (enraged) range = GameRenderer.heroWidth / 3f;
            hitBox.left = spriteRect.centerX() - (facing * range);
            hitBox.right = spriteRect.centerX() + (facing * range);
            hitBox.bottom = spriteRect.centerY() - range;
            hitBox.top = hitBox.bottom + (range * 2);
            hitBox.offset((swingOffset * facing * GameRenderer.unitSize / 2f) - (facing * GameRenderer.spacingX * 3f), -GameRenderer.spacingX * 3f);
            batch.drawTextured(hitBox, 1, viewProjection, ShaderPrograms.textureProgram, animRow, img, 2, 0);
        } else if (state == 9 && frame == 9) {
            // Rage overlay index counts ticks since frame 9 began (timer3 <= limit3 - 15), so it
            // starts at 0. swingTable has 80 entries, so indices 0 to 79 are read, with the sign
            // flipped from 40 on. Past 79 the offset stays 0.
            int sTimer3 = limit3 - timer3 - 15;
            int addX = 0;
            if (sTimer3 < 80) addX = swingTable[sTimer3];
            if (sTimer3 >= 40) addX = -addX;
            img = 37;
            // Image 36 marks a nonzero offset, which is doubled and passed as the overlay's last
            // draw argument.
            if (addX != 0) img = 36;
            float facing = facingRight ? 1f : -1f;
            hitBox.left = spriteRect.centerX() - (facing * GameRenderer.heroWidth / 4f);
            hitBox.right = spriteRect.centerX() + (facing * GameRenderer.heroWidth / 4f);
            hitBox.bottom = spriteRect.centerY();
            hitBox.top = hitBox.bottom + (GameRenderer.heroWidth / 2f);
            hitBox.offset(0, -GameRenderer.spacingX);
            batch.drawTextured(hitBox, 1, viewProjection, ShaderPrograms.textureProgram, lane + 1, img, 2, addX * 2);
        }
        // Aura for an enraged hero in states 1, 3 or 6, switching between images 44 and 45 every
        // 12 ticks. It uses the scene tick while paused and the move counter otherwise, so it
        // keeps flashing during a pause.
        if ((state == 3 || state == 6 || state == 1) && enraged) {
            float facing = facingRight ? 1f : -1f;
            hitBox.left = spriteRect.centerX() - (facing * GameRenderer.heroWidth / 4f);
            hitBox.right = spriteRect.centerX() + (facing * GameRenderer.heroWidth / 4f);
            hitBox.bottom = spriteRect.centerY();
            hitBox.top = hitBox.bottom + (GameRenderer.heroWidth / 2f);
            img = 44;
            if ((Battle.paused && SceneRenderer.tick / 12 % 2 == 0) || (!Battle.paused && GameRenderer.moveCount / 12 % 2 == 0))
                img = 45;
            batch.drawTextured(hitBox, 1, viewProjection, ShaderPrograms.textureProgram, lane + 1, img, 2, 0);
        }
    }

    @Override
    public String getTypeName(Context c) {
        return c.getString(R.string.hero_type_melee);
    }

    /**
     * Only skill indices 0 to 2 set an icon; any other value leaves the view unchanged.
     */
    @Override
    public void setSkillIcon(int skill, Context context, ImageView i) {
        if (skill == 0) i.setImageResource(R.drawable.sk_bw1);
        if (skill == 1) i.setImageResource(R.drawable.sk_bw2);
        if (skill == 2) i.setImageResource(R.drawable.sk_bw3);
    }

    @Override
    public int getIconRes(int i) {
        // Index 2 picks the alternate icon; every other index gets the default.
        if (i == 2) return R.drawable.h_bw2;
        return R.drawable.h_bw;
    }

    @Override
    public int getSkillDescRes(int i) {
        // Any index other than 0 or 1 falls through to the third skill's text; getSkillDetailRes
        // follows the same rule.
        if (i == 0) return R.string.bw_s1_d;
        if (i == 1) return R.string.bw_s2_d;
        return R.string.bw_s3_d;
    }

    @Override
    public int getSkillDetailRes(int i) {
        if (i == 0) return R.string.bw_s1_d2;
        if (i == 1) return R.string.bw_s2_d2;
        return R.string.bw_s3_d2;
    }

    @Override
    public int getNameRes() {
        return R.string.bw_d;
    }

    @Override
    public int getPortraitRes() {
        return R.drawable.h_bw_f;
    }

    /**
     * Fixed value, separate from the range field that hitTest and the dash sweep use.
     */
    @Override
    public int getRange() {
        return 15;
    }
}
