/*
 * Runs a slow, high-health melee hero with three skill phases, state 7, 8 and 9. Each phase has
 * its own counter (chargeFrame, summonFrame, rageFrame), and timed events fire when that counter
 * hits fixed offsets below the phase length set in the constructor. updateSkill fires those events
 * and returns control by setting state to 6. draw picks sprite frames from the same state and
 * counter, and update pushes the hero forward early in phase 9 through applyRecoil. tryGrabTarget
 * marks allies as pulled during phase 7, and draw later launches them. updateTargeting raises AI
 * wish flags.
 */
package app.game.hero;

import android.content.Context;
import android.graphics.RectF;
import android.widget.ImageView;

import app.game.core.GameHooks;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.ArrowTower;
import app.game.effect.Buff;
import app.game.effect.Actor;
import app.game.effect.SparkleEffect;
import app.game.core.GameRenderer;
import app.game.core.Renderable;
import app.game.render.QuadRenderer;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.GameActivity;

public class TankHero extends Unit {
	/**
	 * Scratch rectangle shared by draw and drawSkillEffect for overlay quads; each call overwrites
	 * it.
	 */
	RectF hitBox = new RectF();
	/**
	 * Strength rotation for pulled allies: updateSkill sets it to 3 when phase 7 starts, and each
	 * grab uses cycleIndex+1 as power and then decrements, wrapping to 3, so allies get power 4,
	 * 3, 2, 1, 4 and so on.
	 */
	public int cycleIndex;
	// Forward push per frame during the start of the rage strike
	final float[] offsets = {4.0f, 3.0f, 2.0f, 1.0f, 0.0f};
	/**
	 * The phase lengths are frame counts that every timed check subtracts from, so changing one
	 * shifts all events of that phase.
	 */
	public TankHero() {
		name = SessionManager.getActiveContext().getString(R.string.zhangfei);// 张飞
		maxHealth = 6400;
		health = maxHealth;

		speedScale = 0.3f;
		
		walkCycle = 45;
		attackInterval = 60;
		attackDelay = 30;
		knockback = 0;

		range = 200;

		rank = 0;
		cost = 15;
		level = 0;
		chargeLength = 540;
		summonLength = 1200;
		rageLength = 900;
	}

	@Override
	public boolean isCharging() {
		// Only state 9 counts here; states 7 and 8 return false.
		if (state == 9) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void update() {
		super.update();
		// No recoil while a special buff is active or while GameRenderer.isSettled is set.
		if (!Buff.hasSpecialActive(this)) {
			if (!GameRenderer.isSettled) {
				applyRecoil();
			}
		}
	}

	/** Moves the hero forward in the first frames of the rage strike, kept inside the field. */
	public void applyRecoil() {
		if (state == 9) {
			// The two bounds limit this to rageFrame 896..900 when rageLength is 900, which gives
			// indexes 0..4 into offsets and pushes of 4, 3, 2, 1 and 0 unit sizes.
			if (rageFrame <= rageLength) {
				if (rageFrame > rageLength - 5) {
					// No push is applied when findBlocker returns a unit.
					if (findBlocker() == null) {
						float delta = offsets[rageLength - rageFrame]
								* GameRenderer.unitSize;
						if (facingRight) {
							posX += delta;
						} else {
							posX -= delta;
						}
						// Clamping after the move keeps the push from carrying posX past leftX or
						// rightX.
						if (posX < GameRenderer.leftX) {
							posX = GameRenderer.leftX;
						}
						if (posX > GameRenderer.rightX) {
							posX = GameRenderer.rightX;
						}
					}
				}
			}
		}
		
	}

	@Override
	public void draw(float[] viewMtx, QuadRenderer texProg) {
		super.draw(viewMtx, texProg);

		float animShade;
		// Each frame starts at animStart, and phases 7, 8 and 9 raise it by one; the raised value
		// skips the overlay pieces below and selects the mirrored draw for frames 12 and 14.
		animCounter = animStart;
		frameIndex = 4;
		if (state == 1) {
			// Walk progress in quarters maps to frames 5, 6, 5, 7; with walkCycle 45, actionFrame
			// 12 gives 0.27, so frame 6.
			if ((float) actionFrame / walkCycle >= 0.75f) {
				frameIndex = 7;
			} else if ((float) actionFrame / walkCycle >= 0.5f) {
				frameIndex = 5;
			} else if ((float) actionFrame / walkCycle >= 0.25f) {
				frameIndex = 6;
			} else {
				frameIndex = 5;
			}
			animShade = 0.0f;
		} else if (state == 3) {
			// While the type-3 buff that phase 8 applies is active, the attack frames switch at
			// 10/15/20 instead of 20/30/40, so the swing plays twice as fast.
			if (Buff.hasType3Active(this)) {
				if (actionFrame < 10) {
					frameIndex = 12;
				} else if (actionFrame < 15) {
					frameIndex = 9;
				} else if (actionFrame < 20) {
					frameIndex = 13;
				} else {
					frameIndex = 2;
				}
			} else {
				if (actionFrame < 20) {
					frameIndex = 12;
				} else if (actionFrame < 30) {
					frameIndex = 9;
				} else if (actionFrame < 40) {
					frameIndex = 13;
				} else {
					frameIndex = 2;
				}
			}
			animShade = 0.0f;
		} else if (state == 7) {
			animCounter++;
			// Frames alternate in 15-step bands over the 165 steps below chargeLength; with 540,
			// chargeFrame 500 is 40 below, inside the -45 band, so frame 0.
			if (chargeFrame > chargeLength - 15) {
				frameIndex = 0;
			} else if (chargeFrame > chargeLength - 30) {
				frameIndex = 1;
			} else if (chargeFrame > chargeLength - 45) {
				frameIndex = 0;
			} else if (chargeFrame > chargeLength - 60) {
				frameIndex = 2;
			} else if (chargeFrame > chargeLength - 75) {
				frameIndex = 0;
			} else if (chargeFrame > chargeLength - 90) {
				frameIndex = 1;
			} else if (chargeFrame > chargeLength - 105) {
				frameIndex = 0;
			} else if (chargeFrame > chargeLength - 120) {
				frameIndex = 2;
			} else if (chargeFrame > chargeLength - 135) {
				frameIndex = 0;
			} else if (chargeFrame > chargeLength - 150) {
				frameIndex = 1;
			} else if (chargeFrame > chargeLength - 165) {
				frameIndex = 0;
			} else {
				frameIndex = 2;
			}

			animShade = 0.0f;

		} else if (state == 8) {

			animCounter++;
			if (summonFrame > summonLength - 15) {
				frameIndex = 4;
			} else if (summonFrame > summonLength - 30) {
				frameIndex = 5;
			} else if (summonFrame > summonLength - 45) {
				frameIndex = 7;
			} else if (summonFrame > summonLength - 60) {
				frameIndex = 8;
			} else if (summonFrame > summonLength - 70) {
				// Below summonLength-70 both remaining branches give frame 10.
				frameIndex = 9;
			} else if (summonFrame > summonLength - 80) {
				frameIndex = 10;
			} else {
				frameIndex = 10;
			}
			animShade = 0.0f;

		} else if (state == 9) {
			// The sprite rect is shifted by spacingX multiples, first -6 and then +10 times
			// direction, whose sign flips when facing right.
			int direction = (int) GameRenderer.spacingX;
			if (facingRight) {
				direction = -direction;
			}
			animCounter++;
			if (rageFrame > rageLength - 10) {
				rect.offset(-direction * 6, 0);
				frameIndex = 11;
			} else if (rageFrame > rageLength - 20) {
				rect.offset(direction * 10, 0);
				frameIndex = 12;
			} else {
				rect.offset(direction * 10, 0);
				frameIndex = 14;
			}
			animShade = 0.0f;
		} else if (state == 10) {
			// Stance 11 takes its frame from ArrowTower.frameFor; stance 1 uses 15, and every
			// other stance uses 11.
			switch (stance) {
			case 11:
				frameIndex = ArrowTower.frameFor(this);
				break;
			case 1:
				frameIndex = 15;
				break;
			default:
				frameIndex = 11;
				break;
			}
			animShade = baseOffset;
		} else if (state == 5) {
			frameIndex = 15;
			animShade = measureOffset(rect);
		} else {
			animShade = 0.0f;
		}
		if (state == 7) {
			
			// Each ally this hero marked as pulled gets a velocity from its angle and power: 10
			// unit sizes per power horizontally and a third of that vertically. The ally is drawn,
			// then its rect is moved back by that velocity.
			for (int i = 0; i < units.size(); i++) {
				Unit u = units.get(i);
				if (u.pulled && u.puller == this) {
					u.pulled = false;
					float veloX = ((float) Math.cos(Math.toRadians(u.angle))
							* GameRenderer.unitSize * 10 * u.power);
					float veloY = ((float) Math.sin(Math.toRadians(u.angle))
							* GameRenderer.unitSize * 10 * u.power / 3);
					u.velX = veloX;
					u.velY = veloY;
					u.draw(viewMtx, texProg);
					u.rect.offset(-veloX, -veloY);

					// The pulled flag, cleared above, is restored only while the ally's
					// actionFrame is more than 60 below its deadline; otherwise its velocity is
					// zeroed and the pull ends.
					if (u.actionFrame < (u.deadline - 60)) {
						u.pulled = true;
					} else {
						u.pulled = false;
						u.velX=0;
						u.velY=0;
					}
				}
			}
		}
		// Overlay pieces are drawn for frames below 8 only when animCounter was not raised. The
		// quad spans half a heroWidth ahead of centre and from one heroWidth above centre down
		// half a width; frame 4 moves it back so it ends at the centre.
		if (frameIndex < 8 && animCounter == animStart) {
			int direction = -1;
			if (facingRight) {
				direction = 1;
			}
			hitBox.left = rect.centerX();
			hitBox.right = hitBox.left + direction
					* (GameRenderer.heroWidth / 2);
			hitBox.top = rect.centerY() + (GameRenderer.heroWidth / 2) * 2;
			hitBox.bottom = hitBox.top - GameRenderer.heroWidth / 2;
			if (frameIndex == 4) {
				hitBox.offset(-direction * GameRenderer.heroWidth / 2, 0);
				texProg.drawTextured(hitBox, 1, viewMtx, Renderable.ShaderPrograms.textureProgram,
					animCounter, 0, 2, animShade);
			} else if (frameIndex == 5) {
				texProg.drawTextured(hitBox, 1, viewMtx, Renderable.ShaderPrograms.textureProgram,
					animCounter, 1, 2, animShade);
			} else if (frameIndex == 6) {
				texProg.drawTextured(hitBox, 1, viewMtx, Renderable.ShaderPrograms.textureProgram,
					animCounter, 8, 2, animShade);
			} else if (frameIndex == 7) {
				texProg.drawTextured(hitBox, 1, viewMtx, Renderable.ShaderPrograms.textureProgram,
					animCounter, 9, 2, animShade);
			}
		}

		// Frame 12 at the base counter is drawn shifted without mirroring; the frames in the next
		// check are mirrored by facing.
		if (animCounter == animStart && frameIndex == 12) {
			texProg.drawShifted(rect, 1, viewMtx, Renderable.ShaderPrograms.textureProgram,
					animCounter, frameIndex, animShade);
		}
		if ((animCounter == animStart && frameIndex == 2)
				|| (animCounter == animStart && frameIndex == 9)
				|| (animCounter == animStart && frameIndex == 13)
				|| (animCounter == animStart + 1 && frameIndex == 12)
				|| (animCounter == animStart + 1 && frameIndex == 14)) {
			texProg.drawShiftedFlipped(rect, 1, viewMtx, Renderable.ShaderPrograms.textureProgram,
					animCounter, frameIndex, animShade, facingRight);
		}

		drawBody(texProg, rect, 1, viewMtx, Renderable.ShaderPrograms.textureProgram,
				animCounter, frameIndex, animShade);
		drawOverlay(viewMtx, texProg);

	}

	@Override
	public void onHitTarget(Unit target) {
		// direction carries the facing sign while direction2 stays positive, so the effects step
		// forward but spread vertically the same way on either side.
		int direction = (int) GameRenderer.spacingX;
		int direction2 = (int) GameRenderer.spacingX;
		if (!facingRight) {
			direction = -direction;
		}
		// Only hit type 12 spawns the three effects and the sound at the front edge of bounds.
		if (hitType == 12) {
			Actor.spawn(bounds.right, bounds.centerY() + direction2 * 4,
					0, null);
			SoundManager.playSfxWithMode(504,isPlayer,0.5f);
			Actor.spawn(bounds.right + direction * 2, bounds.centerY() + direction2 * 1,
					0, null);
			Actor.spawn(bounds.right + direction * 3, bounds.centerY() - direction2 * 2,
					0, null);
		}
	}

	@Override
	public void tryGrabTarget(Unit t) {
		// Null, removed or dead targets are ignored.
		if (t == null) {
			return;
		} else {
			if (t.removed || t.isDead()) {
				return;
			}
		}
		// Allies are pulled along with the charge
		if (t.team == this.team) {
			// Allies other than typeId 300 that are not being knocked back and pass the stack test
			// are dragged. The offset is chargeFrame-(chargeLength-165)+60: at chargeFrame 375 it
			// is exactly 60, so the ally gets a puller but no pulled flag, and at 420 it is 105.
			// Allies failing the test fall through to the enemy handling below.
			if (t.typeId != 300
					&& t.knockbackSpeed == 0
					&& (!t.stackable || t.isStackable())) {
				int offset = (chargeFrame - (this.chargeLength - 165)) + 60;
				if (t.tryAction(offset, 4,0)) {
					if (offset != 60) {
						t.pulled = true;
					}
					t.puller = this;
					t.power = cycleIndex + 1;
					cycleIndex -= 1;
					if (cycleIndex < 0) {
						cycleIndex = 3;
					}
				}
				return;
			}
		}
		// A stunned target has stunTime set to 3.0; otherwise tryAction(240,0,0) runs only when
		// the target is behind the hero's facing. In both cases three effects spawn 12 unit sizes
		// above it, at -12, 0 and +12.
		if (t.isStunned()) {
			t.stunTime = 3.0f;
		} else {
			if ((facingRight && this.posX > t.posX)
					|| (!facingRight && this.posX < t.posX)) {
				t.tryAction(240, 0,0);
			}
		}
		Actor.spawn(t.bounds.centerX() + GameRenderer.unitSize * -12,
				t.bounds.centerY() + GameRenderer.unitSize * 12, 0, null);
		Actor.spawn(t.bounds.centerX() + GameRenderer.unitSize * 0,
				t.bounds.centerY() + GameRenderer.unitSize * 12, 0, null);
		Actor.spawn(t.bounds.centerX() + GameRenderer.unitSize * 12,
				t.bounds.centerY() + GameRenderer.unitSize * 12, 0, null);

	}

	@Override
	public boolean isAttacking() {
		return state == 6 || state == 1 || state == 4 || state == 7;
		
	}

	@Override
	public boolean updateTargeting() {
		if (isBlocked()) {
			return false;
		}
		// && binds tighter than ||, so this block runs for a non-player hero outside modes 6 and
		// 8, or for any hero once isFinished is set.
		if (!isPlayer && SessionManager.gameMode != 6 && SessionManager.gameMode != 8
				|| SessionManager.isFinished) {
			if (state == 1 || state == 6 || state == 3) {
				Unit t = findEnemy();
				if (t != null) {
					float dist = Math.abs(posX - t.posX);
					if (t != null && t.isPlayer != this.isPlayer
							&& dist < GameRenderer.heroWidth && chargeFrame == 0
							&& canIntercept) {
						wantsAttack = true;
					}
				}

				// Same precedence: the skill is wanted below half health, or below 90% while a
				// target exists.
				if (health < maxHealth * 0.5 || health < maxHealth * 0.9
						&& target != null) {
					if (canStrike && summonFrame == 0) {
						wantsSkill = true;
					}
				}
				if (target != null) {
					// The target must have more than 400 health and also be under 1000, under half
					// its max, or this hero must be under 500.
					if (target.health > 400
							&& (target.health < 1000
									|| target.health < target.maxHealth * 0.5f || health < 500)
							&& canCounter && rageFrame == 0) {
						wantsRetreat = true;
					}
				}
			}
		}
		// The result is true in states 7, 8 and 9 regardless of the wish flags.
		if (state == 7) {
			return true;
		}
		if (state == 8) {
			return true;
		}
		if (state == 9) {
			return true;
		}
		
		return false;
	}

	@Override
	public void onPhaseChanged(int action) {
		super.onPhaseChanged(action);
		if (action == 0) {
			if(!BattleEngine.paused){
				GameActivity.instance.playCardEffectWithText(this,R.string.h_say_zf1);
			}
		}
	}

	@Override
	public void reset() {
		super.reset();
		// Clearing busy after the base reset undoes the flag that phase 7 sets while it runs.
		busy=false;
	}
	
	@Override
	public void updateSkill() {
		// Phase 7 timeline: sound at chargeLength, shots at -45, -105 and -165, and a return to
		// state 6 with a fresh target at -180.
		if (state == 7) {
			busy = true;
			
			if (chargeFrame ==chargeLength) {
				SoundManager.playSfxWithMode(41, isPlayer,0.2f);
			}
			hasHit = true;
			if (chargeFrame == this.chargeLength - 45
					|| chargeFrame == this.chargeLength - 105
					|| chargeFrame == this.chargeLength - 165) {
				
				// projX becomes ±0.6 heroWidth after doubling, with a negative sign when facing
				// right, and projY is 1.2 heroWidth; the shot reach is range*1.5, which is 300 at
				// range 200.
				float projX = GameRenderer.heroWidth*0.3f;
				if (facingRight) {
					projX = -projX;
				}
				projX+=projX;
				float projY = Math.abs(projX*2f);
				if (launchShot(true, posX+projX, projY,  (int) (range*1.5), 0, 3,
						this, 2, facingRight ? 1 : 0)) {
					SoundManager.playSfxWithMode(504, isPlayer,0.75f);
				}
			}
			if (chargeFrame == chargeLength) {
				cycleIndex = 3;
			}
			if (chargeFrame == chargeLength - 180) {
				state = 6;
				target = findTarget();
				busy = false;
			}
			advanceFrame(-1);
		}
		if (state == 8) {
			// When health is below max, a type-6 actor is spawned and treated as a SparkleEffect
			// with speed at 20% of maxHealth (1280 at 6400); health is then clamped to max.
			if (summonFrame == summonLength - 30) {
				if (health < maxHealth) {
					SparkleEffect spark = (SparkleEffect) Actor.spawn(
							bounds.centerX(), bounds.centerY(), 6, this);
					spark.mode = 1;
					spark.speed = this.maxHealth * 0.2f;
				}
				if (health > maxHealth) {
					health = maxHealth;
				}

			}
			if (summonFrame == summonLength - 60) {
				if(!BattleEngine.paused){
					GameActivity.instance.playCardEffectWithText(this,R.string.h_say_zf2);
				}
				SoundManager.playSfxWithMode(42,isPlayer,0.75f);
			}
			// The buff lasts 480 and speeds the attack frames in draw; the phase ends here.
			if (summonFrame == summonLength - 90) {
				Buff.apply(this, 3,0,480);
				state = 6;
			}
		}

		if (state == 9) {
			// The strike fires once, at rageLength-5, the last frame of the forward push.
			if (rageFrame == rageLength - 5) {
				if (target != null && !target.immune) {
					// Scales from 1.5 at full target health up to 4.0 at none
					float hpMult = (1 - target.health / target.maxHealth) * 2.5f + 1.5f;

					// With hpMult 1.5 and range 200 the threshold is 300: a target above 300
					// health yields a bonus of 150, otherwise 0, and the shot reaches 600.
					int bonusDmg = 0;
					bonusDmg = target.health > (int) (range * hpMult) ? (int) (hpMult * 100)
							: 0;
					if (launchShot(false, posX, 0,  (int) ((float)range* hpMult * 2), 0, 3, this, 3,
							facingRight ? 1 : 0)) {
						GameHooks.noopWithSkin(this,bonusDmg);
						int direction = (int) GameRenderer.spacingX;
						int direction2 = (int) GameRenderer.spacingX;
						if (!facingRight) {
							direction = -direction;
						}
						Actor.spawn(bounds.centerX()
								+ direction * 8,
									bounds.centerY() + direction2 *2, 0,
								null);					
						Actor.spawn(bounds.centerX()
								+ direction * 10,
									bounds.centerY() + direction2 * 3, 0,
								null);	
						Actor.spawn(bounds.centerX()
								+ direction * 12,
									bounds.centerY() + direction2 * 4, 0,
								null);	
						Actor.spawn(bounds.centerX()
								+ direction * 14,
									bounds.centerY() + direction2 * 5, 0,
								null);	
						Actor.spawn(bounds.centerX()
								+ direction * 16,
									bounds.centerY() + direction2 * 6, 0,
								null);	
						SoundManager.playSfxWithMode(503,isPlayer,1);
						// An already stunned target has its stun extended to 4.0 instead of being
						// forced to face and take action 12.
						if(target!=null) {
							if(target.isStunned()) {
								target.stunTime=4.0f;
							} else {
								target.forceFacing = facingRight;
								target.tryAction(0, 12,0);
							}
						}
					}
				}
				
				// This sound plays at the strike frame even when there is no target or the target
				// is immune.
				SoundManager.playSfxWithMode(43,isPlayer,0.5f);
			}
			// The phase returns to state 6 at rageLength-30.
			if (rageFrame == rageLength - 30) {
				state = 6;
			}
		}
	
	}
	
	@Override
	public void drawSkillEffect(float[] mtx, QuadRenderer sh) {
		if (state == 7) {
			int direction = facingRight ? 1 : -1;
			int animFrame = 0;
			// chargeFrame/4%4 cycles frames 15, 14, 7, 6 every 4 steps; chargeFrame 537 gives
			// 134%4 = 2, so frame 7.
			if (this.chargeFrame / 4 % 4 == 0) {
				animFrame = 15;
			}
			if (this.chargeFrame / 4 % 4 == 1) {
				animFrame = 14;
			}
			if (this.chargeFrame / 4 % 4 == 2) {
				animFrame = 7;
			}
			if (this.chargeFrame / 4 % 4 == 3) {
				animFrame = 6;
			}
			// The quad is 24 spacings wide and 24 tall, centred 8 spacings above the rect centre;
			// left and right swap when facing left.
			hitBox.left = rect.centerX() - direction
					* GameRenderer.spacingX * 12;
			hitBox.bottom = rect.centerY() - GameRenderer.spacingX * 12
					+ GameRenderer.spacingX * 8;
			hitBox.right = rect.centerX() + direction
					* GameRenderer.spacingX * 12;
			hitBox.top = rect.centerY() + GameRenderer.spacingX * 12
					+ GameRenderer.spacingX * 8;

			sh.drawTextured(hitBox, 1, mtx, Renderable.ShaderPrograms.textureProgram,
					animStart+1, animFrame, 2, 0);
		}
	}
	
	@Override
	public String getDescription(Context context) {
		return context.getString(R.string.hero_type_melee) + " / "
				+ context.getString(R.string.hero_type_tank);
	}
	
	@Override
	public void loadIcon(int slot, Context context, ImageView target) {
		// Slots other than 0, 1 and 2 leave the view unchanged.
		if (slot == 0) {
			target.setImageResource(R.drawable.sk_zf1);
		}
		if (slot == 1) {
			target.setImageResource(R.drawable.sk_zf2);
		}
		if (slot == 2) {
			target.setImageResource(R.drawable.sk_zf3);
		}
	}
	
	@Override
	public int getSpriteRes(int variant) {
		// Only variant 2 has its own sprite; any other value uses the default.
		if (variant == 2) {
			return R.drawable.h_zf2;
		}
		return R.drawable.h_zf;
	}
	
	@Override
	public int getSkillNameRes(int skill) {
		// Any skill index other than 0 or 1 maps to the third entry, as in getSkillDescRes.
		if (skill == 0) {
			return R.string.zhangfei_s1_d;
		}
		if (skill == 1) {
			return R.string.zhangfei_s2_d;
		}
		return R.string.zhangfei_s3_d;
	}
	
	@Override
	public int getSkillDescRes(int skill) {
		if (skill == 0) {
			return R.string.zhangfei_s1_d2;
		}
		if (skill == 1) {
			return R.string.zhangfei_s2_d2;
		}
		return R.string.zhangfei_s3_d2;
	}
	
	@Override
	public int getMaxLevel() {
		return 10;
	}

	@Override
	public int getNameRes() {
		return R.string.zhangfei_d;
	}

	@Override
	public int getPortraitRes(){
		return R.drawable.h_zf_f;
	}
}
