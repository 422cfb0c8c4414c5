package app.game.hero;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;
import android.widget.ImageView;

import app.game.core.GameHooks;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.Actor;
import app.game.effect.ArrowTower;
import app.game.effect.BouncingBall;
import app.game.effect.Buff;
import app.game.effect.ChargeEffect;
import app.game.effect.TrailEffect;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.GameActivity;
import com.caldedor.vs4_2.ui.tool.button.ButtonManager;

/**
 * A ranged / support hero that switches between an attack form and a support form.
 */
public class RangeSupportHero extends Unit {

    /** True while the hero is in its support form, false in its attack form. */
    public boolean supportMode = false;

    /** Scratch rectangle for the effect overlays drawn over and around the hero. */
    RectF attackRect = new RectF();

    /**
     * Enables the bonus hit in {@link #attackTarget(Unit)}. Cleared when an attack-form shot is
     * fired and in refreshTarget after a bonus hit has landed.
     */
    public boolean attackReady = false;

    /** Set when a bonus hit has landed; consumed in refreshTarget. */
    boolean attackDone = false;

    /** Number of bonus hits landed, passed to {@link GameHooks#noopWithSkin}. Reset by the skill 2 volley. */
    int hitCount = 0;

    /** Sprite columns of the form change played while leaving the attack form. */
    final int[] forwardFrames = {4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 0};

    /** Sprite columns of the form change played while leaving the support form. */
    final int[] reverseFrames = {14, 13, 12, 11, 10, 9, 8, 7, 6, 5, 4, 4};

    /** X of the skill target while its skill charges, used to draw the target marker. */
    float targetX;

    /** Y of the skill target while its skill charges, used to draw the target marker. */
    float targetY;

    /**
     * Constructs a RangeSupportHero with its base stats.
     */
    public RangeSupportHero() {
        name = SessionManager.getActiveContext().getString(R.string.pk);
        maxHealth = 1900;
        health = maxHealth;
        cooldown = 0;
        timer = 30;
        moveDelay = 150;
        threshold = 75;
        moveRange = 12;
        power = 360;
        attackIndex = 0;
        offsetX = 0;
        offsetY = 0;
        phaseDuration = 240;
        targetA = 620;
        targetB = 620;
    }

    @Override
    public boolean fireProjectile() {
        if (canAct()) {
            if (supportMode) {
                // Support form: spawn effect 21 above the hero
                Actor heal = Actor.spawnFrom(bounds.centerX(), bounds.centerY() - GameRenderer.spacingX * 2.0F, 21, source, this);
                heal.colorIndex = baseRow;
            } else {
                // Attack form: drop a projectile (effect 20) onto the current source unit
                Unit foeB = source;
                if (foeB != null) {
                    // Firing an attack-form shot cancels the bonus before the projectile can land.
                    attackReady = false;
                    // spacingX is truncated to int before it is tripled, while the support branch
                    // above keeps it as float.
                    Actor foeEffect = (TrailEffect) Actor.spawnFrom(foeB.bounds.centerX(), foeB.bounds.centerY() - (int) GameRenderer.spacingX * 3, 20, source, this);
                    foeEffect.power = power;
                    foeEffect.colorIndex = baseRow;
                }
            }
        }
        // Returns true whether or not canAct allowed a shot.
        return true;
    }

    @Override
    public void refreshTarget() {
        // A landed bonus hit uses up the bonus
        if (attackDone) { attackReady = false; attackDone = false; }
        super.refreshTarget();
        // In the basic attack, source is looked up again after the parent refresh. fireProjectile
        // then aims at the new value.
        if (state == 3) { source = findSource(); }
    }

    @Override
    public void draw(float[] matrix, QuadRenderer renderer) {
        // The support form uses a longer attack wind-up than the attack form
        threshold = supportMode ? 75 : 45;
        super.draw(matrix, renderer);

        // Sprite sheet row/column; defaults are overridden per state below
        spriteRow = baseRow;
        spriteCol = 4; // default: idle column
        // The support form draws from the row below baseRow.
        if (supportMode) { spriteCol = 0; spriteRow = spriteRow + 1; }
        float verticalJump = 0;
        int overlayCol = -1;

        // States 3 (basic attack), 8 (skill 1), 9 (skill 2)
        if (state == 3 || state == 8 || state == 9) {
            int trackingGauge;

            // Pick the counter that matches the active state
            if (state == 8) {
                // This is the number of ticks since the skill began as progressA falls from
                // targetA. It equals threshold on the release tick, which is why the sound below
                // fires at 45 or 75.
                trackingGauge = targetA - progressA;
            } else if (state == 9) {
                trackingGauge = targetB - progressB;
            } else {
                trackingGauge = gauge;
            }

            if (supportMode) {
                if (trackingGauge == 75) {
                    SoundManager.playSfxWithMode(501, isPlayer, 0.5f);
                    hitFlash = 30;
                }

                if (trackingGauge < 75)               spriteCol = 0;
                else if (trackingGauge < 105)         spriteCol = 1;
                else if (trackingGauge < 120)         spriteCol = 2;
                else                                  spriteCol = 0;

                // Gauge 75 is the release tick. The overlay starts on the following tick and ends
                // at 140.
                if (trackingGauge <= 75) {
                    // Before the release: no overlay
                    overlayCol = -1;
                } else {
                    int facingMul = facingRight ? 1 : -1;
                    // Place the overlay rect in front of the hero
                    attackRect.left = bodyRect.right - GameRenderer.spacingX * facingMul;
                    // facingMul is -1 when facing left, which puts right before left. Rectangles
                    // here keep top greater than bottom.
                    attackRect.right = attackRect.left + GameRenderer.heroWidth * 3.0F / 4.0F * facingMul;
                    attackRect.bottom = bodyRect.centerY() - GameRenderer.heroWidth * 4.0F / 8.0F;
                    attackRect.top = attackRect.bottom + GameRenderer.heroWidth * 3.0F / 4.0F;

                    // Select the overlay frame by counter band
                    if (trackingGauge < 80)        overlayCol = 6;
                    else if (trackingGauge < 85)   overlayCol = 7;
                    else if (trackingGauge < 90)   overlayCol = 14;
                    else if (trackingGauge < 95)   overlayCol = 15;
                    else if (trackingGauge < 110)  overlayCol = 54;
                    else if (trackingGauge < 120)  overlayCol = 55;
                    else if (trackingGauge < 130)  overlayCol = 62;
                    else if (trackingGauge < 140)  overlayCol = 63;
                    else                           overlayCol = -1;
                }
            } else {
                if (trackingGauge == 45) {
                    SoundManager.playSfxWithMode(501, isPlayer, 0.5f);
                    hitFlash = 30;
                }
                if (trackingGauge < 15)               spriteCol = 8;
                else if (trackingGauge < 30)           spriteCol = 9;
                else if (trackingGauge < 45)           spriteCol = 10;
                else if (trackingGauge < 60)           spriteCol = 11;
                else                                   spriteCol = 4;

                // Gauge 45 is the release tick. The overlay starts on the following tick and ends
                // at 80.
                if (trackingGauge <= 45) {
                    // Before the release: no overlay
                    overlayCol = -1;
                } else {
                    int facingMul = facingRight ? 1 : -1;
                    // Place the overlay rect from the hero's center outwards
                    attackRect.left = bodyRect.centerX();
                    attackRect.right = attackRect.left + GameRenderer.heroWidth / 2.0F * facingMul;
                    attackRect.bottom = bodyRect.centerY();
                    attackRect.top = attackRect.bottom + GameRenderer.heroWidth / 2.0F;

                    // Select the overlay frame by counter band
                    if (trackingGauge < 50)        { overlayCol = 4; }
                    else if (trackingGauge < 55)   { overlayCol = 5; }
                    else if (trackingGauge < 65)   { overlayCol = 12; }
                    else if (trackingGauge < 70)   { overlayCol = 13; }
                    else if (trackingGauge < 75)   { overlayCol = 6; }
                    else if (trackingGauge < 80)   { overlayCol = 7; }
                    else                           { overlayCol = -1; }
                }
            }
            verticalJump = 0;
        }
        // States 7 (form change), 10, 5
        else if (state == 7 || state == 10 || state == 5) {
            // State 7: phaseTimer runs up from phaseDuration; the change takes 120 ticks
            if (state == 7) {
                spriteRow = baseRow + 1;
                // Maps the 120 ticks of the change onto the 12 frames. For example, at phaseTimer
                // = phaseDuration - 60 this gives 60 * 12 / 120 = 6, which is column 10 of
                // forwardFrames.
                int animProgress = (phaseDuration - phaseTimer) * forwardFrames.length / 120;
                // At 120 ticks the product would be 12, one past the last index. The clamp keeps
                // it at 11.
                if (animProgress > forwardFrames.length - 1) animProgress = forwardFrames.length - 1;
                // supportMode is toggled only when the change ends in updateState, so during state
                // 7 it still names the form being left.
                if (!supportMode) {
                    spriteCol = forwardFrames[animProgress];
                } else {
                    spriteCol = reverseFrames[animProgress];
                }
                // On its last frame the reverse change shows column 4 on baseRow, which is the
                // attack-form idle pose. The forward change ends on column 0 of baseRow + 1, which
                // is the support-form idle pose. Both sequences therefore end where the next
                // form's idle drawing starts.
                if (supportMode && animProgress == forwardFrames.length - 1) {
                    spriteRow = baseRow;
                }
                verticalJump = 0;
            }
            // State 10: pose chosen by actionCode
            else if (state == 10) {
                if (actionCode == 11) {
                    spriteCol = ArrowTower.frameFor(this);
                } else {
                    verticalJump = baseOffset;
                    if (!supportMode) {
                        if (actionCode == 1) { spriteCol = 6; } else { spriteCol = 5; }
                    } else {
                        // Cancels the +1 row offset so these poses use the attack-form row.
                        spriteRow = spriteRow - 1;
                        if (actionCode == 1) { spriteCol = 13; } else { spriteCol = 12; }
                    }
                }
            }
            // State 5
            else {
                if (!supportMode) {
                    spriteCol = 6;
                } else {
                    // Cancels the +1 row offset so this pose uses the attack-form row.
                    spriteRow = spriteRow - 1;
                    spriteCol = 13;
                }
                verticalJump = computeOffset(bodyRect);
            }
        }

        // Draw the hero body
        drawBody(renderer, bodyRect, 1, matrix, ShaderPrograms.textureProgram, spriteRow, spriteCol, verticalJump);
        // Draw the effect overlay, if any
        if (overlayCol != -1) {
            renderer.drawTextured(attackRect, 1, matrix, ShaderPrograms.textureProgram, spriteRow, overlayCol, 2, 0);
        }
        drawOverlay(matrix, renderer);
    }

    /**
     * Draws a marker on the skill target while skill 1 or 2 is charging in the attack form.
     * The marker cycles through columns 7, 14 and 15, one step every 20 ticks.
     *
     * @param matrix mvpMatrix
     * @param renderer shared quad renderer for the active batch
     */
    @Override
    public void drawAttackRange(float[] matrix, QuadRenderer renderer) {
        if (!supportMode && target != null) {
            if (state == 8 || state == 9) {
                // Build a heroWidth-sized rect around the recorded target position
                attackRect.left = targetX - GameRenderer.heroWidth / 2.0F;
                attackRect.right = targetX + GameRenderer.heroWidth / 2.0F;
                attackRect.bottom = targetY - GameRenderer.heroWidth / 2.0F;
                attackRect.top = targetY + GameRenderer.heroWidth / 2.0F;
                int glowCol = 7;
                // Ticks 0 to 19 show column 7, 20 to 39 column 14, and 40 to 59 column 15, then
                // the cycle repeats.
                if (GameRenderer.moveCount / 20 % 3 == 1) glowCol = 14;
                else if (GameRenderer.moveCount / 20 % 3 == 2) glowCol = 15;
                renderer.drawByType(attackRect, 1, matrix, ShaderPrograms.textureProgram, baseRow, glowCol, 0);
            }
        }
    }

    /**
     * Flashes the hit unit and, while {@link #attackReady} is set, applies the bonus hit.
     *
     * @param victim the unit that was hit; ignored if null or dead
     */
    @Override
    public void attackTarget(Unit victim) {
        if (victim == null || victim.isDead()) return;
        victim.hitFlash = 30;
        if (!attackReady) return;
        // The bonus applies to every hit while attackReady is set. Only the next refreshTarget
        // clears it.
        victim.applyHit(0, 12, 0f);
        attackDone = true;
        hitCount++;
        GameHooks.noopWithSkin(this, hitCount);
    }

    /**
     * Lets the AI request skills for this hero.
     *
     * <p>The requests are only made for computer-controlled units outside game modes 6 and 8,
     * or for every unit when {@link SessionManager#isFinished} is set:
     * <ol>
     *   <li>requestA: an enemy is within 3 hero widths and the hero is in the attack form.</li>
     *   <li>requestB: in the attack form a target was picked among the first 4 units; always in the support form.</li>
     *   <li>requestC: same as requestB.</li>
     * </ol>
     *
     * @return true if state is 7, 8, or 9, false otherwise
     */
    @Override
    public boolean updateTargeting() {
        if (isBlocked()) return false;

        // Computer-controlled units act outside modes 6 and 8. When isFinished is set, every unit
        // acts, including the player's.
        if ((!isPlayer && SessionManager.gameMode != 6 && SessionManager.gameMode != 8) || SessionManager.isFinished) {
            if (state == 1 || state == 6 || state == 3) {

                // The else-if chain makes at most one request per call. B is only considered when
                // A's precondition fails, even if A then finds no nearby enemy.
                if (phaseTimer == 0 && canFireA) {
                    Unit front = findFront();
                    if (front != null) {
                        float dist = Math.abs(posX - front.posX);
                        // Only an enemy within 3 hero widths, and only in the attack form
                        if (front.isPlayer != isPlayer && dist < GameRenderer.heroWidth * 3.0F && !supportMode) {
                            requestA = true;
                        }
                    }
                }
                else if (progressA == 0 && canFireB) {
                    if (!supportMode) {
                        // Pick the unit with the lowest health among the first 4 slots
                        float lowestHp = 9999f;
                        // A non-null slot is always checked before the 1-in-3 roll, and empty
                        // slots do not roll. Slot 0 is therefore checked whenever it is occupied,
                        // and later slots only with decreasing chance.
                        for (int slot = 0; slot < 4; slot++) {
                            Unit enemy = BattleEngine.getUnitAt(true, slot);
                            if (enemy != null) {
                                // Units with posY 9999 are skipped. Units with health of 9999 or
                                // more can never be picked.
                                if (enemy.health < lowestHp && enemy.posY != 9999f) {
                                    target = enemy;
                                    lowestHp = enemy.health;
                                }
                                // 1-in-3 chance to stop scanning
                                if (GameRenderer.getRandom().nextInt(3) == 0) break;
                            }
                        }
                        // target is not cleared before the scan, so a target kept from earlier
                        // also passes this check.
                        if (target != null) {
                            Log.d("kkk", "com do dh sk1:" + target);
                            requestB = true;
                        }
                    } else {
                        requestB = true;
                    }
                }
                else if (progressB == 0 && canFireC) {
                    if (!supportMode) {
                        // Same target selection as for requestB
                        float lowestHp = 9999f;
                        for (int slot = 0; slot < 4; slot++) {
                            Unit enemy = BattleEngine.getUnitAt(true, slot);
                            if (enemy != null) {
                                if (enemy.health < lowestHp && enemy.posY != 9999f) {
                                    target = enemy;
                                    lowestHp = enemy.health;
                                }
                                if (GameRenderer.getRandom().nextInt(3) == 0) break;
                            }
                        }
                        if (target != null) {
                            Log.d("kkk", "com do dh sk1:" + target);
                            requestC = true;
                        }
                    } else {
                        requestC = true;
                    }
                }
            }
        }

        if (state == 7) return true;  // form change
        if (state == 8) return true;  // skill 1
        if (state == 9) return true;  // skill 2
        return false;
    }

    /**
     * Asks the player to pick a target for skill 1 or 2 when none is set in the attack form;
     * otherwise passes the selection to the parent.
     *
     * @param skillIndex index of the selected skill
     */
    @Override
    public void onSkillSelected(int skillIndex) {
        // While paused, the parent handles the selection directly and no touch targeting is
        // started.
        if (!BattleEngine.paused) {
            // Skill 1 without a target: start touch targeting
            if (skillIndex == 1 && target == null && !supportMode) {
                GameActivity.instance.showToast(GameActivity.instance.getString(R.string.touch_target), false);
                ButtonManager.getInstance().startTargeting(this, 1);
                return;
            }
            // Skill 2 without a target: start touch targeting
            if (skillIndex == 2 && target == null && !supportMode) {
                GameActivity.instance.showToast(GameActivity.instance.getString(R.string.touch_target), false);
                ButtonManager.getInstance().startTargeting(this, 2);
                return;
            }
            super.onSkillSelected(skillIndex);
            return;
        }
        super.onSkillSelected(skillIndex);
    }

    /**
     * Clears the current target, including the ButtonManager's touch target if it is this hero.
     */
    @Override
    public void clearTarget() {
        super.clearTarget();
        // Only clears the touch target when it is this hero, so another hero's pending touch
        // target is left alone.
        if (ButtonManager.getInstance().target == this) ButtonManager.getInstance().target = null;
        target = null;
    }

    /**
     * Per-tick skill logic.
     *
     * <p><b>State 7 (form change):</b> plays a sound at the start; 120 ticks later returns to
     * state 6, toggles {@link #supportMode} and applies buff 7 (support form) or zeroes the
     * range of the type 7 effects (attack form).</p>
     *
     * <p><b>States 8 and 9 (skills 1 and 2):</b> track the target position; at the release tick
     * spawn effect 21 on the hero (support form) or 4 projectiles on the target (attack form);
     * 150 ticks in, return to state 6, clear the target and, in the support form, lower
     * progressB by 90.</p>
     */
    @Override
    public void updateState() {
        // State 7: form change
        if (state == 7) {
            if (phaseTimer == phaseDuration) SoundManager.playSfxWithMode(151, isPlayer, 0.75f);
            // With phaseDuration 240 the change ends at phaseTimer 120.
            if (phaseTimer == phaseDuration - 120) {
                state = 6;
                supportMode = !supportMode;
                if (supportMode) {
                    Buff.apply(this, 7, 1, 9999);
                } else {
                    // Zero the range of the type 7 effects
                    for (int idx = 0; idx < effects.size(); idx++) {
                        if (effects.get(idx).power == 7) effects.get(idx).range = 0;
                    }
                }
            }
        }

        // State 8: skill 1
        if (state == 8) {
            // Track the target's position for the marker
            if (progressA >= targetA - threshold && !supportMode) {
                if (target != null) {
                    targetX = target.bounds.centerX();
                    targetY = target.bounds.centerY();
                }
            }
            // Release tick
            if (progressA == targetA - threshold) {
                if (supportMode) {
                    // The cast requires that type 21 yields a ChargeEffect here.
                    ChargeEffect healBurst = (ChargeEffect) Actor.spawnFrom(bounds.centerX(), bounds.centerY() - GameRenderer.spacingX * 2.0F, 21, source, this);
                    healBurst.kind = 2;
                    healBurst.colorIndex = baseRow;
                } else {
                    // Attack form: 4 projectiles spread around the target
                    if (target != null) {
                        for (int ball = 0; ball < 4; ball++) {
                            // Offsets are -1.5, -0.5, 0.5 and 1.5 hero widths, which centres the
                            // four projectiles on the target.
                            float ballOffset = ((float) ball - 1.5f) * GameRenderer.heroWidth;
                            // The cast requires that type 20 yields a TrailEffect; any other class
                            // throws ClassCastException.
                            TrailEffect trailBall = (TrailEffect) Actor.spawnFrom(target.bounds.centerX() + ballOffset, target.bounds.centerY() - (int) GameRenderer.spacingX * 3, 20, target, this);
                            // 75% of power. With power 360 each projectile gets 270.
                            trailBall.power = (int) (power * 0.75f);
                            trailBall.kind = 2;
                            trailBall.colorIndex = baseRow;
                            // Timers are lowered by 18, 12, 6 and 0 ticks for balls 0 to 3.
                            trailBall.timer -= (3 - ball) * 6;         // Stagger the projectiles
                        }
                    }
                }
            }
            // End of the skill
            if (progressA == targetA - 150) {
                state = 6;
                target = null;
                if (supportMode) {
                    // Both skills lower progressB, the skill 2 counter, and never progressA.
                    progressB -= 90;
                }
            }
        }

        // State 9: skill 2
        if (state == 9) {
            // Track the target's position for the marker
            if (progressB >= targetB - threshold && !supportMode) {
                if (target != null) {
                    targetX = target.bounds.centerX();
                    targetY = target.bounds.centerY();
                }
            }
            // Release tick
            if (progressB == targetB - threshold) {
                if (supportMode) {
                    ChargeEffect healBurst = (ChargeEffect) Actor.spawnFrom(bounds.centerX(), bounds.centerY() - GameRenderer.spacingX * 2.0F, 21, source, this);
                    healBurst.kind = 3;
                    healBurst.colorIndex = baseRow;
                } else {
                    // Attack form: 4 projectiles spread around the target
                    if (target != null) {
                        for (int ball = 0; ball < 4; ball++) {
                            hitCount = 0;
                            float ballOffset = ((float) ball - 1.5f) * GameRenderer.heroWidth;
                            TrailEffect trailBall = (TrailEffect) Actor.spawnFrom(target.bounds.centerX() + ballOffset, target.bounds.centerY() - (int) GameRenderer.spacingX * 3, 20, target, this);
                            // 125% of power. With power 360 each projectile gets 450.
                            trailBall.power = (int) (power * 1.25);
                            trailBall.kind = 3;
                            trailBall.colorIndex = baseRow;
                            trailBall.timer -= (3 - ball) * 6;         // Stagger the projectiles
                        }
                    }
                }
            }
            // End of the skill
            if (progressB == targetB - 150) {
                state = 6;
                target = null;
                if (supportMode) {
                    progressB -= 90;
                }
            }
        }
    }

    /**
     * Returns to the attack form and clears the target, then calls the parent reset.
     */
    @Override
    public void reset() {
        // These fields are cleared before super.reset runs, so the parent's reset already sees the
        // attack form.
        supportMode = false;
        target = null;
        super.reset();
    }

    /**
     * Returns a descriptive string combining the Range and Support hero-type labels.
     */
    @Override
    public String getDescription(Context ctx) {
        return ctx.getString(R.string.hero_type_range) + " / " + ctx.getString(R.string.hero_type_support);
    }

    /**
     * Applies incoming damage.
     *
     * <p>Differences from a plain hit:
     * <ul>
     *   <li>If {@code dmgB > 0} and {@link BattleEngine#isLinked} holds for the source, a hit
     *       without {@code dmgA} is blocked (blockCode 2), otherwise {@code dmgB} is dropped.</li>
     *   <li>In the support form both reductions get 65 more; each is capped at 100.</li>
     *   <li>Spawns {@link BouncingBall}s: 1 for {@code poisonTier} 0 or 1, none below 0, 2 above 1.</li>
     * </ul></p>
     *
     * @return true if the hero is (or already was) dead, false otherwise
     */
    @Override
    public boolean applyDamage(int dmgA, int dmgB, int extraCharges, Unit src, int poisonTier, int hitModel) {
        // A dead hero returns at once. It spawns no effects and onDeath is not called again.
        if (health <= 0) return true;

        int renderCode = 2;
        if (dmgB > 0 && BattleEngine.isLinked(isPlayer, src)) {
            Log.d("kkk", src.name + ", " + dmgA + ", " + dmgB);
            // The hit is refused outright with no damage. Returning false tells the caller the
            // hero is alive.
            if (dmgA == 0) { blockCode = 2; return false; }
            else { dmgB = 0; }   // keep dmgA only
        }

        // If the hit cannot be afforded, no damage is applied and no effects are spawned.
        if (!canAfford(dmgA, dmgB, extraCharges)) return false;

        // Multipliers from the attacker's buffs; 1.0 if no source
        float speedMul = 1f;
        if (src != null) speedMul = Buff.maxSpeedProduct(src);
        int damageA = (int) (dmgA * speedMul);
        // With no source, speedMul is still 1, so dmgB passes through unscaled.
        int healB = (int) (dmgB * (src != null ? Buff.maxRateProduct(src) : speedMul));

        int reduceA = offsetX;
        int reduceB = offsetY;
        // The support form adds 65 to both reductions
        if (supportMode) { reduceA += 65; reduceB += 65; }

        int reduceHp = Buff.totalGroupValue(this);
        int reduceCharge = Buff.totalGroupValueNoCap(this);

        // reduceA takes the uncapped group total and reduceB takes the capped one.
        reduceA += reduceCharge;
        reduceB += reduceHp;
        // The cap keeps (100 - reduction) from going below zero, so a large reduction can only
        // stop damage and never add health. For example, 0 + 65 + a buff total of 50 gives 115,
        // which is capped to 100, so no damage is taken.
        if (reduceA > 100) reduceA = 100;   // cap total reduction at 100
        if (reduceB > 100) reduceB = 100;

        // Applies only for hitModel 1 while facing right, or hitModel 0 while facing left.
        if ((hitModel == 1 && facingRight) || (hitModel == 0 && !facingRight)) {
            damageA = (int) (damageA * SessionManager.animationScale);
            healB = (int) (healB * SessionManager.animationScale);
        }

        // final = raw * (100 - reduction) / 100
        health -= damageA * (100 - reduceA) / 100f;
        health -= healB * (100 - reduceB) / 100f;

        wasHit = true;

        // During actionCode 3 or 8, past 20 gauge ticks, a hit starts the hit effect
        if ((actionCode == 3 || actionCode == 8) && gauge > 20) {
            if (hitModel == 1) { hitFacing = true; effectFrames = 24; effectScale = 1f; }
            else if (hitModel == 0) { hitFacing = false; effectFrames = 24; effectScale = 1f; }
        }

        // Number of BouncingBalls: 1 for tier 0-1, 0 below, 2 above
        if (poisonTier >= 0 && poisonTier <= 1) renderCode = 1;
        else if (poisonTier <= 1) renderCode = 0;

        for (int ball = 0; ball < renderCode; ball++) {
            BouncingBall hit = (BouncingBall) Actor.spawn(posX, posY, 18, this);
            hit.groundY = bounds.bottom + GameRenderer.spacingX;
            // With 2 balls, the first launches with true and the second with false. With 1 ball, 1
            // / 2 is 0, so it launches with false.
            if (ball < renderCode / 2) hit.launch(true);
            else hit.launch(false);
        }

        if (health <= 0) {
            onDeath(src);
            return true;   // dead
        }
        return false;   // damage applied, hero still alive
    }

    /** Sets the skill icon for skill index 0, 1 or 2. */
    @Override
    public void setSkillIcon(int type, Context context, ImageView out) {
        if (type == 0) out.setImageResource(R.drawable.sk_pk1);
        if (type == 1) out.setImageResource(R.drawable.sk_pk2);
        if (type == 2) out.setImageResource(R.drawable.sk_pk3);
    }

    /** Hero icon resource; index 2 uses h_pk2. */
    @Override
    public int getIconRes(int skillIdx) {
        if (skillIdx == 2) return R.drawable.h_pk2;
        return R.drawable.h_pk;
    }

    /** Per-skill title string resource id. */
    @Override
    public int getSkillNameRes(int skillIdx) {
        if (skillIdx == 0) return R.string.pk_s1_d;
        if (skillIdx == 1) return R.string.pk_s2_d;
        return R.string.pk_s3_d;
    }

    /** Per-skill description string resource id. */
    @Override
    public int getSkillDescRes(int skillIdx) {
        if (skillIdx == 0) return R.string.pk_s1_d2;
        if (skillIdx == 1) return R.string.pk_s2_d2;
        return R.string.pk_s3_d2;
    }

    /** Returns this hero's description string resource id. */
    @Override
    public int getNameRes() {
        return R.string.pk_d;
    }

    /**
     * Returns the hero's large artwork resource.
     */
    @Override
    public int getBigIconRes() {
        return R.drawable.h_pk_f;
    }

    /** Returns 13, the type id of RangeSupportHero. */
    @Override
    public int getTypeId() {
        return 13;
    }
}
