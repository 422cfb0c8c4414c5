/*
 * Defines a hero unit whose rage rises with every point of damage it receives and falls by 90 on
 * each landed basic attack; reaching 250 moves it into state 7 and then into an enraged mode.
 * While enraged in state 7 it banks incoming damage in storedDamage, and updateSkill releases that
 * sum as an area strike that is graded by damageLevel and scaled by the number of enemies near it.
 * updateSkillTimers steps a timed special mode, which drains health each tick, and a short
 * channeled strike, each started through prepareSkill. renderSprite and renderEffect read the same
 * fields to pick sprite frames and overlays.
 */
package app.game.hero;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;
import android.widget.ImageView;

import app.game.core.GameHooks;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.ArrowTower;
import app.game.effect.Actor;
import app.game.effect.Buff;
import app.game.effect.SparkleEffect;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.GameActivity;

public class GoodmanHero extends Unit {
	/**
	 * Removed from Actor.actors on release, dispose and after the stored blast fires; updateSkill
	 * also sets it to null.
	 */
	Actor skillEffect;
	/**
	 * Set by prepareSkill(1) when health is below max and consumed on the next updateState.
	 */
	boolean pendingBurst = false;

	/**
	 * Raised by the raw damage taken in receiveDamage, lowered by 90 per landed hit in fireAttack,
	 * and clamped at 0 only when updateRage next runs.
	 */
	float rage = 0f;
	boolean enraged = false;
	boolean inSpecial = false;
	int specialTimer = 0;
	/**
	 * Set to 60 when rage triggers state 7; while it counts down, updateRage does nothing else.
	 */
	int triggerCooldown = 0;

	/**
	 * Only accumulates while enraged in state 7; storedTimer opens a 300-tick window, and the sum
	 * is reset if no new damage arrives before the window closes.
	 */
	float storedDamage = 0f;
	int storedTimer = 0;
	boolean channeling = false;
	boolean pendingFlash = false;
	RectF effectRect = new RectF();
	int effectTimer = 0;
	float effectX = 0f, effectY = 0f, effectSize = 0f;

	/**
	 * Computed from storedDamage against multiples of attackDamage: above 3x gives 1, above 6x
	 * gives 2, above 9x gives 3. It sizes the charge overlay and picks the status applied in
	 * applyHitEffect.
	 */
	int damageLevel = 0;
	/**
	 * Counts calls to checkSkillWindow(true); slot 2 opens the channel only while the count is
	 * between 1 and 60.
	 */
	int manualSkillCount = 0;

	/**
	 * Holds 60 vertical offsets in spacingX units, indexed by stateFrame during the channel, which
	 * resets at 60. The first 30 entries rise from 3 to 5 and the rest alternate in a shrinking
	 * ±0.3 shake.
	 */
	final float[] offsetTable = {
			3f, 3.1f, 3.2f, 3.3f, 3.4f, 3.5f, 3.6f, 3.7f, 3.8f, 3.9f, 4f, 4.1f,
			4.2f, 4.3f, 4.4f, 4.5f, 4.6f, 4.7f, 4.8f, 4.9f, 5f, 5f, 5f, 5f, 5f, 5f, 5f, 5f,
			5f, 5f, -0.3f, 0f, 0.3f, 0f, -0.3f, 0f, 0.3f, 0f, -0.2f, 0f, 0.2f, 0f,
			-0.2f, 0f, 0.2f, 0f, -0.1f, 0f, 0.1f, 0f, -0.1f, 0f, 0.1f, 0f,
			-0.1f, 0f, 0.1f, 0f, 0f, 0f
	};

	/**
	 * Counts enraged type-12 hits; the fourth hit applies status 8 and is reset in the second half
	 * of the attack or whenever the state is not 3.
	 */
	int hitCounter = 0;

	/**
	 * The name is read from the active session context, so a context must exist before this
	 * constructor runs.
	 */
	public GoodmanHero() {
		// Stats
		name = SessionManager.getActiveContext().getString(R.string.goodman);
		maxHealth = 6400;
		health = maxHealth;
		damageReduction = 0.4f;
		walkFrames = 30;
		attackFrames = 60;
		powerLevel = 1;
		attackBonusRate = 0f;
		attackDamage = 120;
		extraDamage = 0;
		hitboxWidth = 15;
		hitboxHeight = 15;
		skill1Cooldown = 720;
		skill2Cooldown = 1200;
		skill3Cooldown = 1600;
		spawnDelay = 120;
		reviveDelay = 300;
	}

	@Override
	public boolean isSkillReady() {
		return state == 7;
	}

	@Override
	public void updateSkill() {
		super.updateSkill();
		// Runs once per stored blast, on the tick where skill1Timer equals skill1Cooldown - 90
		// (630 with the 720 cooldown). attackBonusRate stays at 0.5 only for this strike.
		if (state == 7 && skill1Timer == skill1Cooldown - 90) {
			attackBonusRate = 0.5f;
			if (attackTarget == null) {
				attackTarget = findTarget();
			}
			// The floor is 2x attackDamage (240), so the strike always carries some damage unless
			// no enemy is counted.
			if (storedDamage < attackDamage * 2) {
				storedDamage = attackDamage * 2;
			}

			// damageLevel comes from the value before the crowd scaling below. For example, 800
			// stored gives level 2 because 800 > 720, and one enemy then raises the damage to 960.
			if (storedDamage > attackDamage * 9) {
				damageLevel = 3;
			} else if (storedDamage > attackDamage * 6) {
				damageLevel = 2;
			} else if (storedDamage > attackDamage * 3) {
				damageLevel = 1;
			} else {
				damageLevel = 0;
			}

			// The argument 3 only excludes enemies that evade melee; distance is checked against
			// attackRange.
			int enemyCount = countTargetsInRange(3);
			if (enemyCount == 0) {
				storedDamage = 0;
			} else if (enemyCount == 1) {
				storedDamage *= 1.2f;
			} else if (enemyCount == 2) {
				storedDamage *= 1.0f;
			} else if (enemyCount == 3) {
				storedDamage *= 0.8f;
			} else if (enemyCount == 4) {
				storedDamage *= 0.7f;
			} else if (enemyCount >= 5) {
				storedDamage *= 0.6f;
			}
			// Caps the damage at 30x attackDamage, which is 3600 with the base stats.
			if (storedDamage > attackDamage * 30) {
				storedDamage = attackDamage * 30;
			}

			Log.d("kkk", "r_damage:" + storedDamage + ", countOfTarget:" + enemyCount + " r_lvl:" + damageLevel);

			if (performAttack(true, attackRange, 0, (int) storedDamage, 0, 3, this, 2, facingRight ? 1 : 0)) {
				if (damageLevel == 3) {
					GameHooks.noopWithSkin(this, 1);
				}
				// Both steps use spacingX. The five actors form a chevron at (5,-2), (7,-1),
				// (9,0), (7,1) and (5,2) steps ahead, mirrored when facing left.
				int dx = (int) GameRenderer.spacingX;
				int dy = (int) GameRenderer.spacingX;
				if (!facingRight) dx = -dx;

				Actor.spawn(bounds.centerX() + dx * 5, bounds.centerY() + -dy * 2, 0, null);
				Actor.spawn(bounds.centerX() + dx * 7, bounds.centerY() + -dy * 1, 0, null);
				Actor.spawn(bounds.centerX() + dx * 9, bounds.centerY() + dy * 0, 0, null);
				Actor.spawn(bounds.centerX() + dx * 7, bounds.centerY() + dy * 1, 0, null);
				Actor.spawn(bounds.centerX() + dx * 5, bounds.centerY() + dy * 2, 0, null);
				Log.d("kkk", "sk1 hit!");
			}

			// The bank, the window and the effect are cleared whether or not the strike hit.
			storedDamage = 0;
			storedTimer = 0;
			Actor.actors.remove(skillEffect);
			skillEffect = null;
			if (!BattleEngine.paused) {
				GameActivity.instance.playCardEffectWithText(this, R.string.h_say_gm1);
			}
			attackBonusRate = 0f;
		}
	}

	@Override
	public void updateSpecialTick() {
		super.updateSpecialTick();
		// The drain calls super.receiveDamage directly, so the 2 damage per tick adds neither rage
		// nor stored damage.
		if (GameRenderer.isSettled || !inSpecial || isLocked() || state == 4) return;

		// When the 1200-tick timer runs out, the special ends and powerLevel returns to 1.
		if (specialTimer > 0) {
			specialTimer--;
		} else {
			inSpecial = false;
			powerLevel = 1;
		}

		// Every 12th tick passes 0 instead of -1 as the fifth argument; the damage itself is the
		// same.
		if (specialTimer % 12 == 0) {
			super.receiveDamage(0, 2, 0, null, 0, -1);
		} else {
			super.receiveDamage(0, 2, 0, null, -1, -1);
		}
	}

	@Override
	public void updateState() {
		// Rage and the stored blast are only processed outside the special, or while locked or in
		// state 4.
		if (!inSpecial || isLocked() || state == 4) {
			updateRage();
			releaseStoredBlast();
		}

		if (pendingBurst) {
			// The cast relies on spawn type 6 returning a SparkleEffect. Its speed is half the
			// missing health: at 6400 max and 4000 health, it is 1200.
			SparkleEffect svfx = (SparkleEffect) Actor.spawn(bounds.centerX(), bounds.centerY(), 6, this);
			svfx.speed = (maxHealth - health) / 2f;
			svfx.mode = 1;
			pendingBurst = false;
			// The burst ends every mode and clears rage and the stored bank before the base update
			// runs.
			if (health > maxHealth) health = maxHealth;
			rage = 0;
			enraged = false;
			inSpecial = false;
			powerLevel = 1;
			storedTimer = 0;
			storedDamage = 0;
		}

		super.updateState();
	}

	public void updateRage() {
		if (rage < 0) rage = 0;

		if (triggerCooldown > 0) {
			triggerCooldown--;
			return;
		}

		// The move from state 7 to state 6 with enraged set happens only after triggerCooldown has
		// finished counting down from 60.
		if (state == 7 && !enraged) {
			state = 6;
			enraged = true;
		}

		// The trigger is allowed only in state 1, state 6 or on the first frame of state 3, so an
		// attack in progress is never cut off.
		if (rage >= 250 && !enraged && (state == 1 || state == 6 || (state == 3 && stateFrame == 0))) {
			triggerCooldown = 60;
			state = 7;
			if (!BattleEngine.paused) {
				GameActivity.instance.playCardEffectWithText(this, R.string.h_say_gm2);
			}
			SoundManager.playSfxWithMode(107, isPlayer, 0.5f);
		}

		// The clamp above runs first. For example, 250 rage minus three hits of 90 gives -20,
		// which becomes 0 and clears enraged on the same call.
		if (rage <= 0 && state != 7) enraged = false;
	}

	public void releaseStoredBlast() {
		if (storedTimer > 0) {
			storedTimer--;
			// With no damage banked for 300 ticks, the stored sum is discarded.
			if (storedTimer == 0) storedDamage = 0;
		}

		// This is the automatic release for computer-controlled units outside mode 6, or for any
		// unit once the session is finished. It also needs skill 1 off cooldown, enraged set, and
		// more than 499 banked with a target.
		if ((state == 1 || state == 6 || (state == 3 && stateFrame == 0)) && ((!isPlayer && SessionManager.gameMode != 6) || SessionManager.isFinished) && skill1Timer == 0 && enraged && skill1Unlocked) {
			Log.d("kkk", "r_damage:" + storedDamage + "," + storedTimer);
			if (storedDamage > 499 && attackTarget != null) {
				prepareSkill(0);
			}
		}
	}

	@Override
	public void renderSprite(float[] vpMatrix, QuadRenderer particles) {
		super.renderSprite(vpMatrix, particles);

		sheetIndex = baseSheet;
		// target, expand and shrink all refer to drawRect, so every offset and edge change below
		// moves the same rectangle that is later drawn and used to place effects.
		RectF target = drawRect;
		float flip = 0f;
		frameIndex = 0;

		if (state != 3) {
			hitCounter = 0;
		}

		if (state == 6) {
			if (inSpecial) sheetIndex++;
			else if (enraged) frameIndex += 8;
		} else if (state == 1) {
			if (skin == 1) walkFrames = 45;
			// The walk cycle maps the quarters of walkFrames to frames 1, 2, 1 and 3. With 30
			// frames and stateFrame 20, the ratio is 0.67, which gives frame 1.
			if ((float) stateFrame / walkFrames >= 0.75f) frameIndex = 3;
			else if ((float) stateFrame / walkFrames >= 0.5f) frameIndex = 1;
			else if ((float) stateFrame / walkFrames >= 0.25f) frameIndex = 2;
			else frameIndex = 1;

			if (inSpecial) sheetIndex++;
			else if (enraged) frameIndex += 8;

		} else if (state == 3) {
			// The attack length is scaled by the buff factor so the frame fractions follow the
			// actual attack speed.
			int maxAttackTime = (int) (Buff.inverseMaxDamage(this) * attackFrames);

			if (inSpecial) {
				sheetIndex++;
				// Frame order across the attack: below 0.25 gives 4, to 0.375 gives 5, to 0.5
				// gives 13, to 0.75 gives 6, and after that 0.
				if (stateFrame / (float) maxAttackTime >= 0.75f) frameIndex = 0;
				else if (stateFrame / (float) maxAttackTime >= 0.5f) frameIndex = 6;
				else if (stateFrame / (float) maxAttackTime >= 0.25f) {
					if (stateFrame / (float) maxAttackTime >= 0.375f) frameIndex = 13;
					else frameIndex = 5;
				} else if (stateFrame / (float) maxAttackTime >= 0.25f) frameIndex = 5;
				else frameIndex = 4;

				int dx = (int) GameRenderer.spacingX;
				if (facingRight) dx = -dx;
				RectF expand = target;
				if (frameIndex == 6 || frameIndex == 5 || frameIndex == 13) expand.offset(-dx * 2, 0);

			} else if (enraged) {
				if (stateFrame < attackFrames / 2) {
					// The fourth hit shows frame 15, then frame 12 from the next sheet, instead of
					// the usual 13 and 5.
					if (hitCounter == 4) {
						if (stateFrame < attackFrames / 4) frameIndex = 15;
						else { frameIndex = 12; sheetIndex++; }
					} else {
						if (stateFrame < attackFrames / 4) frameIndex = 13;
						else frameIndex = 5;

						int dx = (int) GameRenderer.spacingX;
						if (facingRight) dx = -dx;
						RectF expand = target;
						expand.offset(-dx * 0.5f, 0);
					}
				} else {
					frameIndex = 12;
					if (hitCounter == 4) hitCounter = 0;
				}
			} else {
				if (stateFrame < attackFrames / 2) frameIndex = 4;
				else frameIndex = 0;
			}
		} else if (state == 9) {
			// The evade flags are set here on every channel frame. Frames run 4 until tick 30,
			// when the strike lands, then 5, 13 and 6.
			if (channeling) {
				evadesRanged = true;
				evadesMelee = true;
				sheetIndex++;
				if (stateFrame < 30) frameIndex = 4;
				else if (stateFrame < 38) frameIndex = 5;
				else if (stateFrame < 45) frameIndex = 13;
				else frameIndex = 6;

				int dx = (int) GameRenderer.spacingX;
				if (facingRight) dx = -dx;
				RectF expand = target;
				if (frameIndex == 6 || frameIndex == 5 || frameIndex == 13) expand.offset(-dx * 2, 0);

				target.offset(0, (int) (offsetTable[stateFrame] * GameRenderer.spacingX));

				if (frameIndex != 4) {
					int angle = stateFrame;
					int angle2 = stateFrame;
					int angle3 = stateFrame;
					// Selects texFly frame 14 before tick 54 and frame 15 from then on.
					int multiplier = (stateFrame < 54) ? 6 : 7;

					expand = target;
					expand.offset(-dx * 5, 0);
					float multFlip = 1f;
					if (!facingRight) multFlip = -1f;

					RectF shrink = expand;
					shrink.left -= (multFlip * GameRenderer.heroWidth) / 2f;
					shrink.right += (multFlip * GameRenderer.heroWidth) / 2f;
					shrink.top += GameRenderer.heroWidth / 2f;
					shrink.bottom -= GameRenderer.heroWidth / 2f;

					particles.drawTextured(shrink, 1, vpMatrix, ShaderPrograms.textureProgram, Actor.texFly, 8 + multiplier, 1, 0f);

					shrink = target;
					shrink.left += (multFlip * GameRenderer.heroWidth) / 2f;
					shrink.right -= (multFlip * GameRenderer.heroWidth) / 2f;
					shrink.top -= GameRenderer.heroWidth / 2f;
					shrink.bottom += GameRenderer.heroWidth / 2f;
					shrink.offset(dx * 5, 0);
				}

			} else {
				// Alternates every 6 ticks between frame 8 of the base sheet and frame 0 of the
				// next sheet.
				if (skill3Timer / 6 % 2 == 0) frameIndex = 8;
				else {
					sheetIndex++;
					frameIndex = 0;
				}
			}
		} else if (state == 7) {
			if (!enraged) {
				sheetIndex++;
				// Before enraged is set, frames 8 and 9 blink every 6 ticks of triggerCooldown.
				// Once enraged, frame 10 shows while charging and frame 11 after the release tick.
				if (triggerCooldown / 6 % 2 == 0) frameIndex = 8;
				else frameIndex = 9;
			} else {
				sheetIndex++;
				if (skill1Timer > skill1Cooldown - 90) frameIndex = 10;
				else frameIndex = 11;
			}
		} else if (state == 10) {
			flip = rotation;
			if (statusType == 11) {
				frameIndex = ArrowTower.frameFor(this);
			} else if (statusType == 1) {
				frameIndex = 7;
			} else {
				frameIndex = 6;
				if (enraged) frameIndex += 8;
				if (inSpecial) {
					sheetIndex++;
					frameIndex = 7;
				}
			}
		} else if (state == 5) {
			frameIndex = 7;
			flip = rotationFor(drawRect);
		}

		// State 4 overrides the frame and clears both modes.
		if (state == 4) { frameIndex = 0; enraged = false; inSpecial = false; }

		if (frameIndex == 7 && sheetIndex == baseSheet && !GameRenderer.isSettled) {
			target.offset(0, -GameRenderer.spacingX);
		}

		drawSprite(particles, target, 1, vpMatrix, ShaderPrograms.textureProgram, sheetIndex, frameIndex, flip);

		// The overlay grows with damageLevel: it is heroWidth/2 at level 0 and heroWidth at level
		// 3.
		if (state == 7 && enraged) {
			if (storedDamage > attackDamage * 9) damageLevel = 3;
			else if (storedDamage > attackDamage * 6) damageLevel = 2;
			else if (storedDamage > attackDamage * 3) damageLevel = 1;
			else damageLevel = 0;

			int dirMult = facingRight ? 1 : -1;
			float effectSizeX = GameRenderer.heroWidth / 2f * (damageLevel + 3) / 3f;
			float effectSizeY = GameRenderer.heroWidth / 2f * (damageLevel + 3) / 3f;

			if (skill1Timer > skill1Cooldown - 90) {
				int frame = skill1Timer / 6 % 2 == 0 ? 53 : 52;
				if (skin == 1) {
					effectRect.bottom = drawRect.centerY() - effectSizeY / 1.4f;
					effectRect.left = drawRect.centerX() - effectSizeX / 2f - dirMult * GameRenderer.unitSize * 7f;
				} else {
					effectRect.bottom = drawRect.centerY() - effectSizeY / 2f - GameRenderer.heroWidth / 6.3f;
					effectRect.left = drawRect.centerX() - effectSizeX / 2f - dirMult * GameRenderer.unitSize * 3f;
				}
				effectRect.right = effectRect.left + effectSizeX;
				effectRect.top = effectRect.bottom + effectSizeY;

				particles.drawTextured(effectRect, 1, vpMatrix, ShaderPrograms.textureProgram, baseSheet + 1, frame, 2, 0f);

			} else if (skill1Timer == skill1Cooldown - 90) {
				effectTimer = 60;
				effectX = drawRect.centerX() - effectSizeX / 2f + (dirMult * GameRenderer.heroWidth / 3f);
				effectY = drawRect.centerY() - effectSizeY / 2f - (GameRenderer.unitSize * 0f);
				effectSize = effectSizeX;
			}
		}

		renderOverlay(vpMatrix, particles);

		// pendingFlash is set by a level-3 hit or by the channel strike and is consumed once here.
		if (pendingFlash) {
			particles.setJitterLimits(1, 30);
			pendingFlash = false;
		}
	}

	@Override
	public boolean canUseSkill(int slot) {
		// Slot 0 needs the special inactive, and slot 1 needs missing health outside states 7 and
		// 9. Slot 2 opens through the manual window or while enraged outside the special.
		if (!super.canUseSkill(slot)) return false;
		if (slot == 0 && !inSpecial) return true;
		if (slot == 1 && health < maxHealth && state != 7 && state != 9) return true;
		if (slot == 2 && manualSkillCount > 0 && manualSkillCount <= 60) {
			Log.d("kkk", "canManualSkill crash:" + manualSkillCount);
			return true;
		}
		if (slot == 2 && enraged && !inSpecial) return true;
		return false;
	}

	@Override
	public void onTargetHit(Unit target) {
		int dx = (int) GameRenderer.spacingX;
		int dy = (int) GameRenderer.spacingX;
		if (!facingRight) dx = -dx;

		// Only type-12 attacks spawn hit actors; enraged hits spawn two and count toward the
		// fourth-hit status.
		if (attackType == 12) {
			if (enraged) {
				Actor.spawn(bounds.right - dx * 2, bounds.centerY() + dy * 2, 0, null);
				Actor.spawn(bounds.right - dx * 4, bounds.centerY() + dy * 2, 0, null);
				SoundManager.playSfxWithMode(510, isPlayer, 0.5f);

				hitCounter++;
				if (attackTarget != null && hitCounter == 4) {
					attackTarget.applyStatus(0, 8, 0);
					attackTarget.pushedRight = facingRight;
				}
			} else {
				Actor.spawn(bounds.right - dx * 5, bounds.centerY() + -dy, 0, null);
				SoundManager.playSfxWithMode(506, isPlayer, 0.75f);
			}
		}
	}

	@Override
	public void applyHitEffect(Unit target) {
		// Dead or locked targets, and null targets, get nothing.
		if (target == null || target.dead || target.isLocked()) return;
		// In the special, the channel applies status 12 and other hits launch the target in the
		// facing direction.
		if (inSpecial) {
			if (target != null) {
				if (state == 9) target.applyStatus(0, 12, 0);
				else {
					target.launchedRight = facingRight;
					target.launchType = 6;
				}
			}
		} else {
			// Targets that cannot be moved only get an impactForce of 2, 3, 4 or 4. Other targets
			// receive status 2, with duration and strength rising by level (60/3, 90/5, 110/6).
			if (damageLevel == 0) {
				if (target.isImmovable()) {
					target.impactForce = 2f;
				}
			} else if (damageLevel == 1) {
				if (target.isImmovable()) {
					target.impactForce = 3f;
				} else {
					target.applyStatus(60, 2, 3f);
				}
			} else if (damageLevel == 2) {
				if (target.isImmovable()) {
					target.impactForce = 4f;
				} else {
					target.applyStatus(90, 2, 5f);
				}
			} else if (damageLevel == 3) {
				if (target.isImmovable()) {
					target.impactForce = 4f;
				} else {
					target.applyStatus(110, 2, 6f);
				}
				pendingFlash = true;
			}
		}
	}

	@Override
	public boolean wantsRetreat() {
		// The early false covers most player cases and every session outside mode 9. The skill
		// choices below run only for computer-controlled units outside modes 6 and 8, or once the
		// session is finished.
		if ((enraged || isPlayer || SessionManager.gameMode != 9 || SessionManager.scoreBonus != 0) && canAct()) return false;
		if ((!isPlayer && SessionManager.gameMode != 6 && SessionManager.gameMode != 8) || SessionManager.isFinished) {
			if (state == 1 || state == 6 || state == 3) {
				if (checkSkillWindow(false) && SessionManager.botRoom && SessionManager.scoreBonus == 4) {
					wantsSkill3 = true;
				} else {
					// For example, at 6400 max, 3000 health with a target asks for skill 2, and
					// 500 health asks for it even without a target.
					if (skill2Unlocked && skill2Timer == 0 && ((health < maxHealth * 0.5 && attackTarget != null) || health < maxHealth * 0.1)) wantsSkill2 = true;
					else if (skill3Unlocked && skill3Timer == 0 && enraged && health > maxHealth * 0.1 && attackTarget != null) wantsSkill3 = true;
				}
			}
		}

		// Returns true only while in state 7, 8 or 9.
		return state == 7 || state == 8 || state == 9;
	}

	@Override
	public void prepareSkill(int n) {
		// Slot 1 is handled entirely here without the base call: it sets the cooldown, applies
		// buff 5 for 90 ticks and heals through pendingBurst if damaged.
		if (n == 1) {
			skill2Timer = skill2Cooldown;
			Buff.apply(this, 5, 0, 90);
			SoundManager.playSfxWithMode(102, isPlayer, 0.5f);
			if (health < maxHealth) pendingBurst = true;
			return;
		}

		Log.d("kkk", "prepareSkill " + n + ", " + manualSkillCount);
		// A second call while already channeling falls through to the checks below instead of
		// restarting.
		if (n == 2 && manualSkillCount > 0 && manualSkillCount <= 60) {
			if (!channeling) {
				channeling = true;
				state = 9;
				stateFrame = 0;
				return;
			}
		}
		if (n == 2 && inSpecial) return;
		if (n == 0 && inSpecial) return;

		super.prepareSkill(n);
		if (n == 0) {
			// Using slot 0 while calm forces enraged on with 350 rage.
			if (!enraged) {
				enraged = true;
				rage = 350;
			}
			float spacing = GameRenderer.spacingX;
			boolean facing = facingRight;
			Buff.apply(this, 20, 0, 120);
		} else if (n == 2) {
			Buff.apply(this, 7, 0, 120);
		}
	}

	public int countTargetsInRange(int range) {
		int count = 0;
		// Counts live, unlocked enemies that can be targeted within attackRange and are not
		// excluded by the evade flag matching the range code.
		for (int i = 0; i < units.size(); i++) {
			Unit m = units.get(i);
			if (m.isPlayer == isPlayer || m.dead || m.isLocked()) continue;
			if ((m.evadesMelee && (range == 1 || range == 3)) || (m.evadesRanged && (range == 2 || range == 4))) continue;
			if (isInRange(m, attackRange, 0) && canTarget(m)) count++;
		}
		return count;
	}

	@Override
	public void releaseEffect() {
		if (skillEffect != null) Actor.actors.remove(skillEffect);
	}

	@Override
	public void updateSkillTimers() {
		// With skill1Cooldown 720, the sound plays at 690, the blast fires at 630 in updateSkill,
		// and the unit drops its target and returns to state 6 at 600.
		if (state == 7) {
			if (skill1Timer == skill1Cooldown - 30) SoundManager.playSfxWithMode(101, isPlayer, 0.5f);
			if (skill1Timer == skill1Cooldown - 120) { attackTarget = null; state = 6; }
		}

		if (state == 9) {
			if (channeling) {
				stateFrame++;
				// The channel strike lands at tick 30 for 40x attackDamage (4800), and the channel
				// ends at tick 60.
				if (stateFrame == 30) {
					float range = GameRenderer.heroWidth * 1.0f;
					performAttack(true, attackRange, range, (int) (attackDamage * 40f), 0, 3, this, 3, facingRight ? 1 : 0);
					pendingFlash = true;
					SoundManager.playSfxAtVolume(502, 1.0f);
				} else if (stateFrame == 60) {
					stateFrame = 0;
					state = 6;
					channeling = false;
				}
			} else {
				if (skill3Timer == skill3Cooldown) SoundManager.playSfxWithMode(103, isPlayer, 0.5f);
				// Forty ticks into skill 3, the special starts for 1200 ticks at powerLevel 20.
				if (skill3Timer == skill3Cooldown - 40) {
					state = 6;
					inSpecial = true;
					powerLevel = 20;
					specialTimer = 1200;
				}
			}
		}
	}

	@Override
	public void dispose() {
		if (skillEffect != null) Actor.actors.remove(skillEffect);
		super.dispose();
	}

	@Override
	public void reset() {
		// Clears every mode and counter before the base reset.
		rage = 0f;
		enraged = false;
		inSpecial = false;
		storedTimer = 0;
		storedDamage = 0;
		manualSkillCount = 0;
		channeling = false;
		super.reset();
	}

	@Override
	public void renderEffect(float[] vpMatrix, QuadRenderer particles) {
		if (effectTimer > 0) {
			// The effect timer pauses while the renderer is settled. Frames 54, 55, 60, 61 and 62
			// each show for 10 ticks, and the last 10 ticks draw nothing.
			if (!GameRenderer.isSettled) effectTimer--;

			effectRect.left = effectX;
			effectRect.bottom = effectY;
			effectRect.right = effectRect.left + effectSize;
			effectRect.top = effectRect.bottom + effectSize;

			int frame = 0;
			if (effectTimer > 50) frame = 54;
			else if (effectTimer > 40) frame = 55;
			else if (effectTimer > 30) frame = 60;
			else if (effectTimer > 20) frame = 61;
			else if (effectTimer > 10) frame = 62;

			if (frame != 0) {
				particles.drawTextured(effectRect, 1, vpMatrix, ShaderPrograms.textureProgram, baseSheet + 1, frame, 2, 0f);
			}
		}
	}

	public boolean checkSkillWindow(boolean off) {
		// The window opens only in the special at 600 health or less. Passing true uses one of its
		// 60 calls; wantsRetreat passes false and uses none.
		if (inSpecial && health <= 600) {
			if (off) manualSkillCount++;
			if (manualSkillCount <= 60) return true;
		}
		return false;
	}

	@Override
	public boolean fireAttack(boolean first, float x, float y, int speed, int homing) {
		boolean hit;
		if (inSpecial) {
			// The special strike deals 3.6x damage (432) with a 0.35 bonus rate that is reset
			// right after, and scatters actors 2 to 6 steps back and 0 to 2 steps up.
			attackBonusRate = 0.35f;
			hit = performAttack(true, x, y, (int) (attackDamage * 3.6), 0, 1, this, 2, homing);
			attackBonusRate = 0;
			if (hit) {
				int dx = (int) GameRenderer.spacingX;
				int dy = (int) GameRenderer.spacingX;
				if (!facingRight) dx = -dx;

				Actor.spawn(bounds.right - dx * 3, bounds.centerY() + -dy * 1, 0, null);
				Actor.spawn(bounds.right + dx * (GameRenderer.getRandom().nextInt(5) - 6), bounds.centerY() + dy * (GameRenderer.getRandom().nextInt(3) - 1 - 1), 0, null);
				Actor.spawn(bounds.right + dx * (GameRenderer.getRandom().nextInt(5) - 6), bounds.centerY() + dy * (GameRenderer.getRandom().nextInt(3) - 1 - 1), 0, null);
				SoundManager.playSfxWithMode(503, isPlayer, 1.0f);
			}

		} else if (enraged) {
			// The enraged attack deals 1.8x damage, which is 216 with the base stats.
			hit = performAttack(first, x, y, (int) (attackDamage * 1.8f), extraDamage, 1, this, 1, homing);
		} else {
			hit = performAttack(first, x, y, attackDamage, extraDamage, 1, this, -1, homing);
		}

		if (hit) {
			rage -= 90;
		}
		return hit;
	}

	@Override
	public boolean receiveDamage(int mainDmg, int subDmg, int color, Unit source, int nvwidth, int aid) {
		// Rage counts the raw incoming amount before the base class applies damageReduction.
		rage += (mainDmg + subDmg);

		if (state == 7 && enraged) {
			// Damage that arrives inside the open window is added to the bank; otherwise the bank
			// restarts from this hit, and the window is refreshed to 300 ticks.
			if (storedTimer > 0) storedDamage += (mainDmg + subDmg);
			else storedDamage = (float) (mainDmg + subDmg);
			Log.d("kkk", "recvDamage and r_damage:" + storedDamage);
			storedTimer = 300;
		}
		return super.receiveDamage(mainDmg, subDmg, color, source, nvwidth, aid);
	}

	@Override
	public String getTypeLabel(Context context) {
		return context.getString(R.string.hero_type_tank) + " / " + context.getString(R.string.hero_type_melee);
	}

	@Override
	public void setSkillIcon(int index, Context context, ImageView iv) {
		if (index == 0) iv.setImageResource(R.drawable.sk_gm1);
		if (index == 1) iv.setImageResource(R.drawable.sk_gm2);
		if (index == 2) iv.setImageResource(R.drawable.sk_gm3);
	}

	@Override
	public int getIconRes(int rank) {
		if (rank == 2) return R.drawable.h_gm2;
		return R.drawable.h_gm;
	}

	@Override
	public int getSkillNameRes(int slotIndex) {
		// Any slot other than 0 or 1 returns the third skill's text.
		if (slotIndex == 0) return R.string.goodman_s1_d;
		if (slotIndex == 1) return R.string.goodman_s2_d;
		return R.string.goodman_s3_d;
	}

	@Override
	public int getSkillDescRes(int slotIndex) {
		if (slotIndex == 0) return R.string.goodman_s1_d2;
		if (slotIndex == 1) return R.string.goodman_s2_d2;
		return R.string.goodman_s3_d2;
	}

	@Override
	public int getNameRes() {
		return R.string.goodman_d;
	}

	@Override
	public int getBigIconRes() {
		return R.drawable.h_gm_f;
	}

	@Override
	public int getTypeId() {
		return 2;
	}
}
