/*
 * Implements a melee hero: the constructor fixes its stats, and its three skills run on timers
 * compared against offsets below their cooldown lengths. Skill one is a charge. updateSkill counts
 * the ticks it is held, dashForward moves the hero during a ten-tick window, the strike's damage
 * scales with the count, and render draws matching poses and a glow. Skill two applies a timed
 * buff, and render draws an overlay for each buff of type 2. Skill three spawns a slash and, in
 * render, marks the hero untargetable and collision-free. isSkillActive picks skills for
 * computer-controlled heroes, and the charge actor spawned by activateSkill is removed from
 * Actor.actors at fixed timer values and by clearEffect and releaseEffect.
 */
package app.game.hero;

import android.content.Context;
import android.graphics.RectF;
import android.widget.ImageView;

import app.game.core.GameHooks;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.Actor;
import app.game.effect.ArrowTower;
import app.game.effect.Buff;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.GameActivity;

/**
 * All skill-one logic in this class runs only while state is 7, and skill-three logic only while
 * state is 9. Both skills end by setting state to 6.
 */
public class GuanYuHero extends Unit {

	/**
	 * Effect spawned with type 3 when skill one starts. It is removed from Actor.actors at
	 * cooldown-180 in updateSkill, by render once the release pose begins, and by clearEffect and
	 * releaseEffect.
	 */
	Actor chargeActor;
	/**
	 * Copy of drawRect taken before the state-specific offsets, so buff overlays are drawn on the
	 * unshifted body.
	 */
	RectF baseRect = new RectF();

	/**
	 * Ticks the charge was held. It restarts at 1 when the charge begins and rises each
	 * updateSkill tick while skill1Timer is above cooldown-190, then feeds the damage multiplier
	 * at release.
	 */
	int chargeTicks = 0;
	// Dash distance per frame while the charge is released
	final float[] dashSteps = {
		6.0F, 5.0F, 4.0F, 3.0F, 2.0F, 1.0F, 0.0F, 0.0F, 0.0F, 0.0F
	};
	/**
	 * Counts skill-two activations since the last reset; the count is passed to
	 * GameHooks.noopWithSkin.
	 */
	int skill2Uses;

	/**
	 * Frame counts and cooldowns are in ticks. With skill1Cooldown 720, the charge lasts while the
	 * timer is above 530, the strike lands at 510, and the hero returns to state 6 at 480.
	 */
	public GuanYuHero() {
		this.name = SessionManager.getActiveContext().getString(R.string.guanyu);
		this.health = this.maxHealth = 6800;
		this.moveSpeed = 0.2F;
		this.attackFrames = 60;
		this.heavyAttackFrames = 90;
		this.heavyHitFrame = 25;
		this.damageBoost = 0.0F;
		this.attackDamage = 300;
		this.magicDamage = 0;
		this.armor = 15;
		this.attackRange = 10;
		this.skill1Cooldown = 720;
		this.skill2Cooldown = 480;
		this.skill3Cooldown = 420;
		this.extraCost = 0;
	}

	@Override
	public void updateAction() {
		// The base update runs first. The dash is applied only when no special buff is active and
		// GameRenderer.isSettled is false.
		super.updateAction();
		if(!Buff.hasSpecialActive(this)) {
			if(!GameRenderer.isSettled) {
				this.dashForward();
			}
		}
	}

	public boolean isCharging() {
		// True for the first 190 timer values of skill one: with cooldown 720, values from 720
		// down to 531.
		return this.state == 7 && this.skill1Timer > this.skill1Cooldown - 190;
	}

	/**
	 * Moves the hero while skill1Timer is between cooldown-214 and cooldown-205. The index
	 * cooldown-205-timer runs 0 to 9: with cooldown 720, timer 515 gives step 6 and timer 506
	 * gives step 0. That totals 21 unitSize if nothing blocks. A tick is skipped when getBlocker
	 * returns a unit, and posX is clamped to leftX..rightX.
	 */
	public void dashForward() {
		if(this.state == 7) {
			if(this.skill1Timer <= this.skill1Cooldown - 205 && this.skill1Timer > this.skill1Cooldown - 215) {
				if(this.getBlocker() == null) {
					float step = this.dashSteps[this.skill1Cooldown - 205 - this.skill1Timer];
					if(this.facingRight) {
						this.posX += step * GameRenderer.unitSize;
					} else {
						this.posX -= step * GameRenderer.unitSize;
					}

					if(this.posX < GameRenderer.leftX) {
						this.posX = GameRenderer.leftX;
					}

					if(this.posX > GameRenderer.rightX) {
						this.posX = GameRenderer.rightX;
					}
				}
			}
		}
	}

	@Override
	public void render(float[] matrix, QuadRenderer renderer) {
		super.render(matrix, renderer);
		// Each frame starts from the first sheet and frame 4, which is the pose for any state not
		// handled below.
		this.textureIndex = this.textureBase;
		this.frameIndex = 4;
		this.baseRect.left = this.drawRect.left;
		this.baseRect.top = this.drawRect.top;
		this.baseRect.right = this.drawRect.right;
		this.baseRect.bottom = this.drawRect.bottom;
		float angle;
		// Frames follow stateTimer in bands: 0-9 shows 5, 10-24 shows 12, 25-39 shows 9, 40-54
		// shows 2, 55-74 shows 13, and later ticks show 4.
		if(this.state == 3) {
			if(this.stateTimer < 10) {
				this.frameIndex = 5;
			} else if(this.stateTimer < 25) {
				this.frameIndex = 12;
			} else if(this.stateTimer < 40) {
				this.frameIndex = 9;
			} else if(this.stateTimer < 55) {
				this.frameIndex = 2;
			} else if(this.stateTimer < 75) {
				this.frameIndex = 13;
			} else {
				this.frameIndex = 4;
			}

			int frame = this.frameIndex;
			// Frames 9, 13 and 2 are drawn six spacings toward the facing side. Skin 1 uses three
			// spacings, because integer division halves the step.
			if(frame == 9 || frame == 13 || frame == 2) {
				int step = (int)GameRenderer.spacingX;
				int shift = step;
				if(this.skin == 1) {
					shift = step / 2;
				}

				float direction = 1.0F;
				RectF rect = this.drawRect;
				float offset = 6.0F * (float)shift;
				if(!this.facingRight) {
					direction = -1.0F;
				}

				rect.offset(offset * direction, 0.0F);
			}

			angle = 0.0F;
		} else if(this.state == 1) {
			int timer = this.stateTimer;
			// Frames are chosen by the fraction of attackFrames. With 60 frames, ticks 0-14 show
			// 5, 15-29 show 6, 30-44 show 5, and 45 onward show 7.
			if((float)timer / (float)this.attackFrames >= 0.75F) {
				this.frameIndex = 7;
			} else if((float)timer / (float)this.attackFrames >= 0.5F) {
				this.frameIndex = 5;
			} else if((float)timer / (float)this.attackFrames >= 0.25F) {
				this.frameIndex = 6;
			} else {
				this.frameIndex = 5;
			}

			angle = 0.0F;
		} else if(this.state == 7) {
			// Skill-one poses use the second sheet. step points backward, since it is negative
			// when facing right, and the three charge bands keep frame 1 with no offset.
			++this.textureIndex;
			int step = (int)GameRenderer.spacingX;
			if(this.facingRight) {
				step = -step;
			}

			int timer = this.skill1Timer;
			if(timer >= this.skill1Cooldown - 45) {
				this.frameIndex = 1;
				this.drawRect.offset((float)(step * 0), 0.0F);
			} else if(timer >= this.skill1Cooldown - 90) {
				this.frameIndex = 1;
				this.drawRect.offset((float)(step * 0), 0.0F);
			} else if(timer >= this.skill1Cooldown - 190) {
				this.frameIndex = 1;
				this.drawRect.offset((float)(step * 0), 0.0F);
			} else if(timer >= this.skill1Cooldown - 210) {
				// From cooldown-190 the release frame 7 shows. The charge actor is also removed
				// here, but the field keeps its reference.
				if(this.chargeActor != null) {
					Actor.actors.remove(this.chargeActor);
				}

				this.frameIndex = 7;
				// One spacing backward; the next band moves two spacings forward.
				this.drawRect.offset((float)step, 0.0F);
			} else if(timer >= this.skill1Cooldown - 230) {
				this.frameIndex = 4;
				this.drawRect.offset((float)(-step * 2), 0.0F);
			} else {
				// Below cooldown-230 the pose returns to the first sheet at frame 13, four
				// spacings forward.
				--this.textureIndex;
				this.frameIndex = 13;
				this.drawRect.offset((float)(-step * 4), 0.0F);
			}

			angle = 0.0F;
		} else if(this.state == 9) {
			// Here step points forward, unlike in state 7, so -step*5 draws the body five spacings
			// behind.
			int step = (int)GameRenderer.spacingX;
			if(!this.facingRight) {
				step = -step;
			}

			++this.textureIndex;
			int timer = this.skill3Timer;
			int cooldown = this.skill3Cooldown;
			if(timer > cooldown - 60) {
				this.frameIndex = 8;
				// The body is offset on y by spacingX*((cooldown-60-timer)/30+3): 1 spacing at
				// timer==cooldown and nearly 3 at cooldown-59. The hero meanwhile ignores
				// collision and can't be targeted.
				this.drawRect.offset((float)(-step * 5), (float)((int)(GameRenderer.spacingX * ((float)(cooldown - 60 - timer) / 30.0F + 3.0F))));
				if(this.skill3Timer > this.skill3Cooldown - 60) {
					this.ignoresCollision = true;
					this.untargetable = true;
				}
			} else if(timer > cooldown - 90) {
				this.frameIndex = 10;
				this.drawRect.offset((float)(-step * 1), 0.0F);
			} else {
				this.frameIndex = 14;
				this.drawRect.offset((float)(-step * 1), 0.0F);
			}

			angle = 0.0F;
		} else {
			int current = this.state;
			// In state 10, controlType picks the frame: 11 asks ArrowTower.frameFor, 1 uses 15,
			// and others use 11. The rotation is controlAngle.
			if(current == 10) {
				int control = this.controlType;
				if(control == 11) {
					this.frameIndex = ArrowTower.frameFor(this);
				} else if(control == 1) {
					this.frameIndex = 15;
				} else {
					this.frameIndex = 11;
				}

				angle = this.controlAngle;
			} else if(current == 5) {
				// In state 5, frame 15 is rotated by getRotation of drawRect.
				this.frameIndex = 15;
				angle = this.getRotation(this.drawRect);
			} else {
				angle = 0.0F;
			}
		}

		// Overlays for active buffs of kind 2
		if(this.state != 5) {
			// Each type-2 buff loops frames 56-58 of the second sheet, advancing every 6 remaining
			// ticks. For example, remaining 20 gives 20/6%3 = 0, so frame 56.
			for(int i = 0; i < this.buffs.size(); ++i) {
				if(this.buffs.get(i).type == 2) {
					int frame = this.buffs.get(i).remaining / 6 % 3;
					renderer.drawTextured(this.baseRect, 1, matrix, ShaderPrograms.textureProgram, this.textureBase + 1, frame + 56, 2, 0.0F);
				}
			}
		}

		float sign = 1.0F;
		if(!this.facingRight) {
			sign = -1.0F;
		}

		// Skin 1 widens drawRect by heroOffsetX per side and moves its top by twice that. The
		// reversal near the end must stay paired with this, because drawRect is a field reused
		// next frame.
		if(this.skin == 1) {
			this.drawRect.left -= GameRenderer.heroOffsetX * sign;
			this.drawRect.right += GameRenderer.heroOffsetX * sign;
			this.drawRect.top += GameRenderer.heroOffsetX * 2.0F;
		}

		if(this.state == 7 && this.skill1Timer >= this.skill1Cooldown - 190) {
			// The glow quad is 8 spacings square, centred 13 spacings behind the body and 5
			// spacings lower on y. dir mirrors its left and right edges when facing changes.
			int offsetX = (int)(GameRenderer.spacingX * 13.0F);
			int offsetY = (int)(GameRenderer.spacingX * 5.0F);
			int dir = -1;
			if(this.facingRight) {
				dir = 1;
				offsetX = -offsetX;
			}

			RectF rect = this.effectRect;
			float centerX = this.drawRect.centerX();
			float shiftX = (float)offsetX;
			float spacing = GameRenderer.spacingX;
			float dirF = (float)dir;
			rect.left = centerX + shiftX - spacing * 4.0F * dirF;
			this.effectRect.right = this.drawRect.centerX() + shiftX + GameRenderer.spacingX * 4.0F * dirF;
			rect = this.effectRect;
			float centerY = this.drawRect.centerY();
			float shiftY = (float)offsetY;
			rect.top = centerY - shiftY + GameRenderer.spacingX * 4.0F;
			this.effectRect.bottom = this.drawRect.centerY() - shiftY - GameRenderer.spacingX * 4.0F;
			int timer = this.skill1Timer;
			int cooldown = this.skill1Cooldown;
			int blinkFrame;
			if(timer >= cooldown - 40) {
				blinkFrame = timer / 3 % 2;
			} else if(timer >= cooldown - 90) {
				blinkFrame = timer / 3 % 2;
			} else if(timer >= cooldown - 140) {
				blinkFrame = timer / 3 % 2;
			} else if(timer >= cooldown - 190) {
				blinkFrame = timer / 3 % 2;
			}

			timer = this.skill1Timer;
			int frame;
			// Glow frames cycle every 5 ticks through 4, 5, 12, 13, 12, 5. For example, timer 17
			// gives 17/5%6 = 3, so frame 13.
			if(timer / 5 % 6 == 0) {
				frame = 4;
			} else if(timer / 5 % 6 == 1) {
				frame = 5;
			} else if(timer / 5 % 6 == 2) {
				frame = 12;
			} else if(timer / 5 % 6 == 3) {
				frame = 13;
			} else if(timer / 5 % 6 == 4) {
				frame = 12;
			} else {
				frame = 5;
			}

			// Charge glow grows with the time spent charging
			float size = (float)(this.skill1Timer - (this.skill1Cooldown - 190)) / 190.0F * 15.0F + 1.0F;
			// Size is 16 at timer==cooldown and 1 at cooldown-190, cast to int. With timer 625,
			// (625-530)/190*15+1 = 8.5 is passed as 8.
			if(frame != 0) {
				renderer.drawTextured(this.effectRect, (int)size, matrix, ShaderPrograms.textureProgram, this.textureBase + 1, frame, 2, 0.0F);
			}
		}

		// The calls after drawBody add layers keyed on exact sheet-and-frame pairs, so a new pose
		// needs matching entries below.
		this.drawBody(renderer, this.drawRect, 1, matrix, ShaderPrograms.textureProgram, this.textureIndex, this.frameIndex, angle);
		if(this.frameIndex < 8 && this.textureIndex == this.textureBase) {
			int dir = -1;
			if(this.facingRight) {
				dir = 1;
			}

			// A quad half a heroWidth wide starts at the body centre and extends toward the facing
			// side, with its top one heroWidth above centerY. Frames 4, 5, 6 and 7 add sheet
			// frames 0, 1, 8 and 9. Frame 4's quad first moves half a width backward.
			this.effectRect.left = this.drawRect.centerX();
			RectF rect = this.effectRect;
			rect.right = rect.left + (float)dir * GameRenderer.heroWidth / 2.0F;
			this.effectRect.top = this.drawRect.centerY() + GameRenderer.heroWidth / 2.0F * 2.0F;
			rect = this.effectRect;
			rect.bottom = rect.top - GameRenderer.heroWidth / 2.0F;
			int frame = this.frameIndex;
			if(frame == 4) {
				rect = this.effectRect;
				rect.offset((float)(-dir) * GameRenderer.heroWidth / 2.0F, 0.0F);
				renderer.drawTextured(this.effectRect, 1, matrix, ShaderPrograms.textureProgram, this.textureIndex, 0, 2, angle);
			} else if(frame == 5) {
				renderer.drawTextured(this.effectRect, 1, matrix, ShaderPrograms.textureProgram, this.textureIndex, 1, 2, angle);
			} else if(frame == 6) {
				renderer.drawTextured(this.effectRect, 1, matrix, ShaderPrograms.textureProgram, this.textureIndex, 8, 2, angle);
			} else if(frame == 7) {
				renderer.drawTextured(this.effectRect, 1, matrix, ShaderPrograms.textureProgram, this.textureIndex, 9, 2, angle);
			}
		}

		if(this.frameIndex == 12 && this.textureIndex == this.textureBase || this.frameIndex == 7 && this.textureIndex == this.textureBase + 1) {
			renderer.drawShifted(this.drawRect, 1, matrix, ShaderPrograms.textureProgram, this.textureIndex, this.frameIndex, angle);
		}

		if(this.frameIndex == 2 && this.textureIndex == this.textureBase || this.frameIndex == 9 && this.textureIndex == this.textureBase || this.frameIndex == 13 && this.textureIndex == this.textureBase || this.frameIndex == 4 && this.textureIndex == this.textureBase + 1 || this.frameIndex == 8 && this.textureIndex == this.textureBase + 1 || this.frameIndex == 10 && this.textureIndex == this.textureBase + 1 || this.frameIndex == 14 && this.textureIndex == this.textureBase + 1) {
			renderer.drawShiftedFlipped(this.drawRect, 1, matrix, ShaderPrograms.textureProgram, this.textureIndex, this.frameIndex, angle, this.facingRight);
		}

		int frame = this.frameIndex;
		if(frame == 1 && this.textureIndex == this.textureBase + 1) {
			renderer.drawFlipped(this.drawRect, 1, matrix, ShaderPrograms.textureProgram, this.textureIndex, frame, angle, this.facingRight);
		}

		// Skin 1 on the second sheet draws frame+1 one rect width ahead for frames 0 and 2. For
		// frame 11 it draws frame 7 offset on y by the width. Each offset is undone after its
		// draw.
		if(this.skin == 1 && this.textureIndex == this.textureBase + 1) {
			frame = this.frameIndex;
			if(frame != 0 && frame != 2) {
				if(frame == 11) {
					float height = Math.abs(this.drawRect.width());
					this.drawRect.offset(0.0F, height);
					renderer.drawByType(this.drawRect, 1, matrix, ShaderPrograms.textureProgram, this.textureIndex, this.frameIndex - 4, angle);
					this.drawRect.offset(0.0F, -height);
				}
			} else {
				float width = Math.abs(this.drawRect.width());
				frame = this.frameIndex;
				float shift = width;
				if(!this.facingRight) {
					shift = -width;
				}

				this.drawRect.offset(shift, 0.0F);
				renderer.drawByType(this.drawRect, 1, matrix, ShaderPrograms.textureProgram, this.textureIndex, frame + 1, angle);
				this.drawRect.offset(-shift, 0.0F);
			}
		}

		// Undoes the skin-1 widening before drawOverlay, restoring drawRect for the next frame.
		if(this.skin == 1) {
			this.drawRect.left += GameRenderer.heroOffsetX * sign;
			this.drawRect.right -= GameRenderer.heroOffsetX * sign;
			this.drawRect.top -= GameRenderer.heroOffsetX * 2.0F;
		}

		this.drawOverlay(matrix, renderer);
	}

	@Override
	public void onAttackTarget(Unit victim) {
		// stepX flips with facing but stepY doesn't; both are whole spacings.
		int stepX = (int)GameRenderer.spacingX;
		int stepY = (int)GameRenderer.spacingX;
		if(!this.facingRight) {
			stepX = -stepX;
		}

		// On heavyHitFrame (25), a living target is stunned for 30.
		if(this.stateTimer == this.heavyHitFrame) {
			Unit current = this.target;
			if(current != null && !current.isDead()) {
				this.target.stunTimer = 30;
			}
		}

		// hitSteps 12 down to 8 spawn type-0 effects along an arc. It runs from one spacing behind
		// hitRect.right at y+6 spacings to five spacings ahead at y-3.5 spacings, truncated to
		// int. Only step 12 plays a sound.
		int step = this.hitStep;
		if(step == 12) {
			SoundManager.playSfxWithMode(511, this.playerControlled, 0.75F);
			RectF rect = this.hitRect;
			Actor.spawn(rect.right - stepX * 1, rect.centerY() + stepY * 6, 0, null);
		} else if(step == 11) {
			RectF rect = this.hitRect;
			Actor.spawn(rect.right + stepX * 1, rect.centerY() + stepY * 3, 0, null);
		} else if(step == 10) {
			RectF rect = this.hitRect;
			Actor.spawn(rect.right + stepX * 3, rect.centerY(), 0, null);
		} else if(step == 9) {
			RectF rect = this.hitRect;
			Actor.spawn(rect.right + stepX * 5, rect.centerY() - stepY * 2, 0, null);
		} else if(step == 8) {
			RectF rect = this.hitRect;
			double offsetY = stepY;
			Actor.spawn(rect.right + stepX * 5, rect.centerY() - (int)(offsetY * 3.5), 0, null);
		}
	}

	@Override
	public void onAttached(Unit other) {
		// Dead or null units are skipped. knockedRight copies this hero's facing.
		if(other != null && !other.isDead()) {
			other.applyHitState(0, 3, 0.0F);
			other.knockedRight = this.facingRight;
		}
	}

	@Override
	public boolean isSkillActive() {
		// A disabled hero reports false before any auto-cast choice.
		if(this.isDisabled()) {
			return false;
		}

		int mode;
		// Auto-cast choice applies to computer-controlled heroes outside modes 6 and 8, or to any
		// hero once the session is finished, and only in states 1, 3 and 6.
		if(!this.playerControlled && (mode = SessionManager.gameMode) != 6 && mode != 8 || SessionManager.isFinished) {
			int current = this.state;
			if(current == 1 || current == 6 || current == 3) {
				Unit foe = this.target;
				// Priority goes first to skill one, if the target has at least 1000 health and the
				// skill is ready and auto-cast. Next comes skill two, if ready and auto-cast, and
				// either a target exists or botRoom holds with scoreBonus 4 and the lane leader
				// has a positive damageBoost. Otherwise skill three is chosen if ready.
				if(foe != null && foe.health >= 1000.0F && this.skill1Timer == 0 && this.skill1AutoCast) {
					this.wantsSkill1 = true;
				} else if(this.target == null && (!SessionManager.botRoom || SessionManager.scoreBonus != 4 || Flags.leaderOf(this.lane) == null || !(Flags.leaderOf(this.lane).damageBoost > 0.0F)) || this.skill2Timer != 0 || !this.skill2AutoCast) {
					if(this.skill3Timer == 0 && this.skill3AutoCast) {
						this.wantsSkill3 = true;
					}
				} else {
					this.wantsSkill2 = true;
				}
			}
		}

		// States 7, 8 and 9 report true whatever was chosen above.
		if(this.state == 7) {
			return true;
		} else if(this.state != 8 && this.state != 9) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public void activateSkill(int skill) {
		// Pressing skill one mid-charge jumps the timer to cooldown-190, ending the charge at
		// once. chargeTicks keeps its count, so an early release deals less damage.
		if(skill == 0 && this.isCharging()) {
			this.skill1Timer = this.skill1Cooldown - 190;
		} else if(skill == 1) {
			// Skill two is handled fully here without the base class. It starts the cooldown,
			// applies Buff.apply(this, 2, 0, 300), plays a sound, counts the use, and shows the
			// quote unless BattleEngine.paused.
			this.skill2Timer = this.skill2Cooldown;
			Buff.apply(this, 2, 0, 300);
			SoundManager.playSfxWithMode(32, this.playerControlled, 0.2F);
			++this.skill2Uses;
			GameHooks.noopWithSkin(this, this.skill2Uses);
			if(!BattleEngine.paused) {
				GameActivity.instance.playCardEffectWithText(this, R.string.h_say_gy2);
			}
		} else {
			// Starting skill one outside the charge restarts chargeTicks. It also spawns the
			// charge actor 14 spacings behind hitRect's centre and 4.5 spacings lower on y.
			super.activateSkill(skill);
			if(skill == 0) {
				this.chargeTicks = 1;
				int offsetX = (int)(GameRenderer.spacingX * 14.0F);
				int offsetY = (int)(GameRenderer.spacingX * 4.5F);
				int shift = offsetX;
				if(this.facingRight) {
					shift = -offsetX;
				}

				this.chargeActor = Actor.spawn(this.hitRect.centerX() + shift, this.hitRect.centerY() - offsetY, 3, null);
			}
		}
	}

	@Override
	public void clearEffect() {
		// After the base cleanup, the charge actor is taken off the shared list.
		super.clearEffect();
		if(this.chargeActor != null) {
			Actor.actors.remove(this.chargeActor);
		}
	}

	@Override
	public void updateSkill() {
		if(this.state == 7) {
			if(this.skill1Timer > this.skill1Cooldown - 190) {
				++this.chargeTicks;
			}

			// At the first tick the charge sound plays and chargeTicks restarts at 1. After 189
			// more increments it reaches 190 at cooldown-190.
			if(this.skill1Timer == this.skill1Cooldown) {
				SoundManager.playSfxWithMode(31, this.playerControlled, 0.5F);
				this.chargeTicks = 1;
			}

			// At cooldown-180 the charge actor is removed and the field is cleared.
			if(this.skill1Timer == this.skill1Cooldown - 180 && this.chargeActor != null) {
				Actor.actors.remove(this.chargeActor);
				this.chargeActor = null;
			}

			// damageBoost is 0.5 only for this dealDamage call. Damage is
			// attackDamage*(chargeTicks/190*3+1)*2, so a full charge gives 300*4*2 = 2400, and
			// chargeTicks 1 gives about 609.
			if(this.skill1Timer == this.skill1Cooldown - 210) {
				this.damageBoost = 0.5F;
				// Damage scales with how long the charge was held
				float damage = this.attackDamage * (this.chargeTicks / 190.0F * 3.0F + 1.0F) * 2.0F;
				// A true result adds five hit effects and sound 507. The quote and sound 33 play
				// either way.
				boolean hit = this.dealDamage(true, this.posX, 0.0F, (int)damage, 0, 3, this, 3, this.facingRight ? 1 : 0);
				this.damageBoost = 0.0F;
				if(hit) {
					int stepX = (int)GameRenderer.spacingX;
					int stepY = (int)GameRenderer.spacingX;
					if(!this.facingRight) {
						stepX = -stepX;
					}

					Actor.spawn(this.hitRect.right - stepX * 2, this.hitRect.centerY() + stepY * 6, 0, null);
					Actor.spawn(this.hitRect.right, this.hitRect.centerY() + (int)(3.5 * stepY), 0, null);
					Actor.spawn(this.hitRect.right + stepX * 2, this.hitRect.centerY() + (int)(stepY * 1.5), 0, null);
					Actor.spawn(this.hitRect.right + stepX * 4, this.hitRect.centerY(), 0, null);
					Actor.spawn(this.hitRect.right + stepX * 4, this.hitRect.centerY() - stepY, 0, null);
					SoundManager.playSfxWithMode(507, this.playerControlled, 1.0F);
				}

				if(!BattleEngine.paused) {
					GameActivity.instance.playCardEffectWithText(this, R.string.h_say_gy1);
				}

				SoundManager.playSfxWithMode(33, this.playerControlled, 0.5F);
			}

			// At cooldown-240 skill one ends: state 6 and a fresh target.
			if(this.skill1Timer == this.skill1Cooldown - 240) {
				this.state = 6;
				this.target = this.findTarget();
			}
		}

		if(this.state == 9) {
			// At cooldown-60, skill three spawns a type-12 slash from this hero, coloured with the
			// second sheet index. At cooldown-120 the state returns to 6.
			if(this.skill3Timer == this.skill3Cooldown - 60) {
				SoundManager.playSfxWithMode(33, this.playerControlled, 0.5F);
				Actor slash = Actor.spawnFrom(this.hitRect.centerX(), this.hitRect.centerY(), 12, null, this);
				slash.colorIndex = this.textureBase + 1;
			}

			if(this.skill3Timer == this.skill3Cooldown - 120) {
				this.state = 6;
			}
		}
	}

	@Override
	public void releaseEffect() {
		// The charge actor is removed before the base release runs.
		if(this.chargeActor != null) {
			Actor.actors.remove(this.chargeActor);
		}

		super.releaseEffect();
	}

	@Override
	public void reset() {
		super.reset();
		// The use counter restarts after the base reset.
		this.skill2Uses = 0;
	}

	@Override
	public boolean canTarget(int targetType, int rangeX, int rangeY, Unit source, int team, int mode) {
		return super.canTarget(targetType, rangeX, rangeY, source, team, mode);
	}

	@Override
	public String getDescription(Context context) {
		// Joins the tank and melee labels with " / ".
		return context.getString(R.string.hero_type_tank) + " / " + context.getString(R.string.hero_type_melee);
	}

	@Override
	public void loadIcon(int skill, Context context, ImageView view) {
		// Skills 0 to 2 set icons; other values leave the view unchanged.
		if(skill == 0) {
			view.setImageResource(R.drawable.sk_gy1);
		}

		if(skill == 1) {
			view.setImageResource(R.drawable.sk_gy2);
		}

		if(skill == 2) {
			view.setImageResource(R.drawable.sk_gy3);
		}

	}

	@Override
	public int getSpriteRes(int variant) {
		// Variant 2 uses the alternate sprite; every other value uses the default.
		return variant == 2 ? R.drawable.h_gy2 : R.drawable.h_gy;
	}

	@Override
	public int getSkillDescRes(int skill) {
		// Skills 0 and 1 have their own texts; any other value gets the third skill's.
		return skill == 0 ? R.string.guanyu_s1_d : (skill == 1 ? R.string.guanyu_s2_d : R.string.guanyu_s3_d);
	}

	@Override
	public int getSkillDetailRes(int skill) {
		return skill == 0 ? R.string.guanyu_s1_d2 : (skill == 1 ? R.string.guanyu_s2_d2 : R.string.guanyu_s3_d2);
	}

	@Override
	public int getNameRes() {
		return R.string.guanyu_d;
	}

	@Override
	public int getFaceRes() {
		return R.drawable.h_gy_f;
	}

	@Override
	public int getHeroType() {
		return 3;
	}

}
