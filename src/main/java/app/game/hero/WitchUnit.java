/*
 * Implements a ranged hero whose three skills run as states 7, 8 and 9. Each skill has a counter:
 * the code marks its moments as offsets below phaseAEnd, phaseBEnd or phaseCEnd, and isSkillActive
 * treats a counter of zero as ready. For a unit not controlled by the player, isSkillActive queues
 * a move, a strike or a special. update acts at fixed counter values and returns the unit to state
 * 6. draw picks sprite frames from the same counters, and release removes the three units that
 * state 7 creates and stores in summons.
 */
package app.game.hero;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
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
import com.caldedor.vs4_2.ui.tool.button.ButtonManager;

import java.util.ArrayList;

public class WitchUnit extends Unit {

	/**
	 * Frame counts are divided by speedLevel and moveSpeed is multiplied by it; integer division
	 * truncates, so at speedLevel 4 recoilFrames is 90 / 4 = 22.
	 */
	public WitchUnit() {
		unitName = SessionManager.getActiveContext().getString(R.string.witch);

		maxHealth = 2500;
		health = maxHealth;

		moveSpeed = 0.2f * SessionManager.speedLevel;
		windupFrames = 60 / SessionManager.speedLevel; 
		recoilFrames = 90 / SessionManager.speedLevel; 		
		holdFrames = 54 / SessionManager.speedLevel;
		bounceScale = 5;

		defense = 0;
		attack = 290 ;
		cost = 5 ;
		cooldown = 15 ;
		
		// These are the starting values of the three skill counters; every timed check in update
		// and draw is measured as a scaled offset below them.
		phaseAEnd = 3200 / SessionManager.speedLevel;
		phaseBEnd = 480 / SessionManager.speedLevel;
		phaseCEnd = 1200 / SessionManager.speedLevel;


	}
	/**
	 * While true, canCast refuses index 0; release sets it back to false.
	 */
	boolean busy = false;

	@Override
	public boolean shoot() {
		// When BattleEngine.paused is set, kind-8 actor spawns five spacing units ahead in the
		// facing direction, offset three spacing units on y; otherwise it spawns from the sprite
		// centre.
		if (canAct()) {
			SoundManager.playSfxWithMode(514,
					isPlayer, 0.2f);
			int width = (int) (GameRenderer.spacingX * 5);
			if (!facingRight)
				width = -width;

			if (BattleEngine.paused)
				Actor.spawnFrom(bounds.centerX() + width, bounds.centerY()
						+ (int) GameRenderer.spacingX * 3, 8, attackTarget,
						this);
			else
				Actor.spawnFrom(bounds.centerX(), bounds.centerY(), 8,
						attackTarget, this);
		}
		// Returns true whether or not canAct allowed the shot.
		return true;
	}

	@Override
	public boolean canCast(int i) {
		// Index 0 is refused only while busy; indices 1 and 2 are always allowed, and any other
		// index is refused.
		if (i == 0 && !busy)
			return true;
		if (i == 1)
			return true;
		if (i == 2)
			return true;
		return false;
	}

	@Override
	public boolean isSkillActive() {
		if (isDisabled())
			return false;
		// The automatic choices run for a unit not controlled by the player outside modes 6 and 8,
		// or for any unit once the session is finished; otherwise only the state check at the end
		// applies.
		if ((!isPlayer && SessionManager.gameMode != 6 && SessionManager.gameMode != 8) || SessionManager.isFinished) {




			if (state == 1 || state == 6 || state == 3) {

				// When phase A is ready and the same slot on the side passed as true holds a unit,
				// a move toward it takes priority over a strike or a special.
				Unit enemy = BattleEngine.getUnitAt(true, slotIndex);

				if (phaseATime == 0 && !busy && autoTarget && enemy != null) {

					if (state != 7) {
						this.moveQueued = true;
						this.target = enemy;
					}

				} else if (attackTarget != null
						&& inRange(attackTarget, posX, 0)) {

					if (phaseBTime == 0 && canStrike) {
						// hold the strike while a summon is still healthy, unless own hp is low
						boolean b = true;
						// For example, with summons at 600, 300 and 100 health, the first one
						// blocks the strike unless the witch's own health is under 600. With no
						// summons, the strike is always queued.
						if (summons != null) {
							for (int i = 0; i < summons.length; i++) {
								if (summons[i].health > 500)
									b = false;
							}
							if (health < 600)
								b = true;
						}

						if (b)
							strikeQueued = true;
					}
					if (phaseCTime == 0 && canSpecial)
						specialQueued = true;
				}

			}

		}

		// Reports true while state 7, 8 or 9 is running, whether or not the automatic branch above
		// ran.
		if (state == 7)
			return true;
		if (state == 8)
			return true;
		if (state == 9)
			return true;
		return false;
	}

	@Override
	public void selectTarget(final int i) {

		// Only index 0 with no current target is handled here. The four slots of the other side
		// are gathered; exactly one unit is taken directly, and any other count, including none,
		// opens a choice list.
		if (i == 0 && target == null) {

			ArrayList<Unit> list = new ArrayList<Unit>();
			for (int s = 0; s < 4; s++) {
				Unit u = BattleEngine.getUnitAt(!isPlayer, s);
				if (u != null)
					list.add(u);
			}
			if (list.size() == 1) {

				Unit u = list.get(0);
				if (!u.untargetable && !u.isDead()) {
					target = u;

					// In mode 6 the move is deferred while the renderer is waiting. In other modes
					// the call repeats with target now set, so it reaches super.selectTarget(0).
					if(SessionManager.gameMode == 6){
						if (GameRenderer.isWaiting)
							deferredSpecial = true;
						else
							moveQueued = true;
					} else
						selectTarget(0);
				}
			} else
				ButtonManager.getInstance().showChoices(WitchUnit.this, list,
						new View.OnClickListener() {

							@Override
							public void onClick(View v) {

								// Follows the same checks as the single-unit path, except that
								// outside mode 6 it sets moveQueued directly instead of calling
								// the base selection.
								Unit u = ButtonManager.getInstance().selected;
								if (!u.untargetable && !u.isDead()) {
									target = u;

									if(SessionManager.gameMode == 6){
										if (GameRenderer.isWaiting)
											deferredSpecial = true;
										else
											moveQueued = true;
									} else
										moveQueued = true;
								}
							}
						}, 0);

		}else
			super.selectTarget(i);
	}

	/**
	 * hitCount feeds the SparkleEffect spawned when state 8 ends; summons keeps the three created
	 * units so that release can remove them.
	 */
	int hitCount = 0, killCount = 0;
	Unit summons[] = null;
	
	@Override
	public void update() {

		if (state == 7) {
			if (phaseATime == phaseAEnd)
				SoundManager.playSfxWithMode(71, this.isPlayer, 0.75f);
			// 케릭터 3마리 생성..
			if (phaseATime == phaseAEnd - 30 / SessionManager.speedLevel) {
				// The spread defaults to 1.5 cells and shrinks to the gap between this.target and
				// the local target when that gap is under one cell. For example, a gap of 0.4
				// cells gives offsets of 0.4, 0.28 and 0.08 cells.
				float max_d = GameRenderer.cellWidth * 1.5f;
				if (this.target != null) {
					// The local target shadows the field: it is the own-side unit in this.target's
					// slot, or the witch itself when that slot is empty.
					Unit target = BattleEngine.getUnitAt(
							isPlayer, this.target.slotIndex);
					if(target == null)
						target = this;
					
					
					float dstT = Math.abs(
							target.getPosition() - this.target.getPosition());
					
					Log.d("kkk" ,"max_d:" +  max_d+"," + dstT   );
					if (this.target != null
							&& this.target.isPlayer != isPlayer) {
						
						if (dstT < GameRenderer.cellWidth && max_d > dstT)
							max_d = dstT;
					}

					summons = new Unit[3];
					for (int i = 0; i < 3; i++) {

						float d = 0;
						if (i == 0)
							d = max_d * 1;
						if (i == 1)
							d = max_d * 0.7f;
						if (i == 2)
							d = max_d * 0.2f;

						Unit du = BattleEngine.createUnit(223);

						du.lane = target.lane;
						du.slotIndex = target.slotIndex;
						du.rowIndex = target.rowIndex;
						
						du.owner = this;
						int ff = facingRight ? 1 : -1;

						// Each summon is placed half of both widths plus d in front of the witch,
						// signed by facing, then clamped between leftX and rightX.
						du.posX = posX + (sizeFactor * GameRenderer.cellWidth / 2
								+ du.sizeFactor * GameRenderer.cellWidth / 2) * ff
								+ d * ff;

						float leftBorder = GameRenderer.leftX;
						if (du.posX < leftBorder)
							du.posX = leftBorder;
						float rightBorder = GameRenderer.rightX;
						if (du.posX > rightBorder)
							du.posX = rightBorder;

						du.isPlayer = isPlayer;

						du.facingRight = target.facingRight;

						du.state = 7;
						du.resetStats();
						du.spawnMode = 8;
						du.placeOnBoard();

						if(SessionManager.gameMode == 2){
							du.maxHealth *= 0.8f ;
						}

						// Health is filled from maxHealth only after the mode 2 reduction to 80%,
						// so a summon starts at full reduced health.
						du.health = du.maxHealth;
						du.power = this.power;
						// Summons are queued in pendingCards and also kept in summons.
						SessionManager.pendingCards.add(du);
						summons[i] = du;

					}
					if (!BattleEngine.paused)
						GameActivity.instance.playCardEffectWithText(
								this,
								R.string.h_say_sl1);
					this.target = null;
				}
			}
			// The witch leaves state 7 at 120 scaled frames, while phaseATime keeps running toward
			// the zero that isSkillActive waits for.
			if (phaseATime == phaseAEnd - 120
					/ SessionManager.speedLevel)
				state = 6;

		} else if (state == 8) {
			// 광역 스킬.
			if (phaseBTime == phaseBEnd) {
				// Resetting both counts at the first frame of state 8 makes the closing sparkle
				// reflect only this cast.
				hitCount = 0;
				killCount = 0;
			}

			if (phaseBTime == phaseBEnd - 30 / SessionManager.speedLevel) {

				if (!BattleEngine.paused)
					GameActivity.instance.playCardEffectWithText(
							this,
							R.string.h_say_sl2);
				// Alive, visible, in-range, hittable enemies are gathered for trySetupLink. The
				// loop below checks the same conditions again before dealing the damage.
				ArrayList<Unit> targets = new ArrayList<Unit>();
				for (int i = 0; i < allUnits.size(); i++) {
					Unit u = allUnits.get(i);
					if (!u.isDead() && u.isPlayer != isPlayer
							&& !u.isHidden)
						if (inRange(u, posX, 0))
							if (canBeHitBy(u))
								targets.add(u);
				}
				BattleEngine.trySetupLink(isPlayer,
						30, this,
						targets);

				for (int i = 0; i < allUnits.size(); i++) {
					Unit u = allUnits.get(i);
					if (u.isDead())
						continue;
					if (u.isHidden)
						continue;
					if (u.isPlayer != isPlayer)
						if (inRange(u, posX, 0))
							if (canBeHitBy(u)) {

								// b is counted as a kill below. Only units for which b is false
								// and which are airborne get knockbackTimer 3.
								boolean b = u.receiveDamage(0,
										attack * 4, 4, this, 4,
										facingRight ? 1 : 0);

								// Three kind-0 actors scatter around the hit unit, each offset a
								// random whole number of spacing units from -2 to 2 on each axis.
								for (int j = 0; j < 3; j++) {
									int pX = (int) GameRenderer.spacingX
											* (GameRenderer
													.getRandom()
													.nextInt(5) - 2);
									int pY = (int) GameRenderer.spacingX
											* (GameRenderer
													.getRandom()
													.nextInt(5) - 2);
									Actor.spawn(u.bounds
											.centerX()
											+ pX, u.bounds
											.centerY()
											+ pY, 0, null);
								}

								hitCount++;
								if (u.isPlayer == isPlayer && b) {
									killCount++;

									GameHooks.noopWithSkin(this, killCount);
								}

								if (u.lane != lane)
									Log.d("kkk", "hit other line!!!");

								if (!b)
									if (u.isAirborne())
										u.knockbackTimer = 3;

							}
				}

				SoundManager.playSfxWithMode(72, this.isPlayer, 0.2f);
				SoundManager.playSfxWithMode(78, this.isPlayer, 0.5f);

			}
			if (phaseBTime == phaseBEnd - 90
					/ SessionManager.speedLevel) {
				state = 6;

				// The sparkle's speed is hitCount * attack * 4 / 5. With attack 290 and three
				// hits, that is 3 * 290 * 4 / 5 = 696.
				if (hitCount > 0) {
					SparkleEffect c = (SparkleEffect) Actor.spawn(
							bounds.centerX(), bounds.centerY(), 6,
							this);

					c.mode = 1;
					c.speed = hitCount * attack * 4 / 5;
					hitCount = 0;
				}
			}

		} else if (state == 9) {

			// At this moment, every non-null, targetable, living, visible unit on the opposing
			// card list takes half attack (145 at attack 290), with no range check. Survivors
			// whose statusTimer is zero get applyStatus(0, 8, 0).
			if (phaseCTime == phaseCEnd - 120
					/ SessionManager.speedLevel) {

				SoundManager.playSfxWithMode(73, this.isPlayer, 0.5f);

				if (!BattleEngine.paused)
					GameActivity.instance.playCardEffectWithText(
							this,
							R.string.h_say_sl3);

				ArrayList<Unit> targets = new ArrayList<Unit>();
				for (int i = 0; i < allUnits.size(); i++) {
					Unit u = allUnits.get(i);
					if (!u.isDead() && u.isPlayer != isPlayer
							&& !u.isHidden)
						if (inRange(u, posX, 0))
							if (canBeHitBy(u))
								targets.add(u);
				}
				BattleEngine.trySetupLink(isPlayer,
						30, this, null);

				ArrayList<Unit> cards = SessionManager.playerCards;
				if (isPlayer)
					cards = SessionManager.opponentCards;
				for (int i = 0; i < cards.size(); i++) {
					Unit u = cards.get(i);
					if (u == null)
						continue;
					if (!u.untargetable && !u.isDead()
							&& !u.isHidden) {
						boolean b = u.receiveDamage(0,
								(int) (attack * 0.5f), 4, this, 2,
								facingRight ? 1 : 0);
						if (!b)
							if (u.statusTimer == 0) {
								u.applyStatus(0, 8, 0);
							}
					}
				}
			}
			// State 9 ends 180 scaled frames after it starts.
			if (phaseCTime == phaseCEnd - 180
					/ SessionManager.speedLevel)
				state = 6;

		}

	}

	@Override
	public void draw(float[] mvp, QuadRenderer renderer) {
		super.draw(mvp, renderer);

		// The default is frame 8 on baseRow with no pixel offset; each state branch below
		// overrides these.
		float pixelOffset = 0;
		animRow = baseRow;
		animFrame = 8;
		if (this.state == 1) {
			// The windup frame follows stateTime / windupFrames in sixths. For example, at
			// speedLevel 1 a stateTime of 45 gives 0.75 and frame 1.
			if ((float) stateTime / windupFrames >= 0.8333333f)
				animFrame = 0;
			else if ((float) stateTime / windupFrames >= 0.6666667f)
				animFrame = 1;
			else if ((float) stateTime / windupFrames >= 0.5f)
				animFrame = 0;
			else if ((float) stateTime / windupFrames >= 0.33333334f)
				animFrame = 2;
			else if ((float) stateTime / windupFrames >= 0.16666667f)
				animFrame = 3;
			else
				animFrame = 2;
			pixelOffset = 0;
		} else if (this.state == 3) {
			// During the middle half of recoilFrames, frames 5 and 6 alternate every 10 stateTime
			// ticks; both ends show frame 4.
			if ((float) stateTime / recoilFrames >= 0.75f)
				animFrame = 4;
			else if ((float) stateTime / recoilFrames >= 0.25f)
				if (stateTime / 10 % 2 == 0)
					animFrame = 5;
				else
					animFrame = 6;
			else
				animFrame = 4;

			pixelOffset = 0;
		} else if (this.state == 10) {
			pixelOffset = baseOffset;

			if (attackPhase == 1)
				animFrame = 10;
			else if (attackPhase == 11)
				animFrame = ArrowTower.frameFor(this);
			else
				animFrame = 9;
		} else if (this.state == 7) {
			// Frame 7 shows for the first 30 scaled frames, frame 11 for the next 30, then frame
			// 8.
			if (phaseATime > phaseAEnd - 30 / SessionManager.speedLevel)
				animFrame = 7;
			else if (phaseATime > phaseAEnd - 60 / SessionManager.speedLevel)
				animFrame = 11;
			else
				animFrame = 8;

			pixelOffset = 0;

		} else if (this.state == 8) {
			if (phaseBTime > phaseBEnd - 30 / SessionManager.speedLevel)
				if (phaseBTime / (10 / SessionManager.speedLevel) % 2 == 0)
					animFrame = 12;
				else
					animFrame = 13;
			else {

				int r_d = 15 / SessionManager.speedLevel;
				int r_t = 75 / SessionManager.speedLevel;
				if (phaseBTime < phaseBEnd - r_t)
					animFrame = 8;
				else if (phaseBTime / (10 / SessionManager.speedLevel) % 2 == 0)
					animFrame = 14;
				else
					animFrame = 15;

				// row of wave sprites in front of the witch
				if (animFrame != 8 && !Buff.hasSpecialActive(this)) {

					// At speedLevel 1, when phaseBTime is phaseBEnd - 30 the term is 45 * 15 / 75
					// = 9, so r_d is 6. r_d climbs to 15 as phaseBTime falls to phaseBEnd - 75,
					// and r_d + 1 is what the renderer receives.
					r_d -= (phaseBTime - (phaseBEnd - r_t)) * r_d / r_t;

					int dis_x = (int) GameRenderer.spacingX * 6;
					int v = facingRight ? 1 : -1;
					// effectRect is a six-spacing square on the sprite centre, mirrored when
					// facing left and shifted one spacing on y. Nine copies step six spacings
					// ahead, using texFly frame 69 first, 71 last and 70 in between.
					RectF effectRect = new RectF(spriteRect.centerX() - (int) (GameRenderer.spacingX * 3) * v,
							spriteRect.centerY() - (int) (GameRenderer.spacingX * 3), spriteRect.centerX()
									+ (int) (GameRenderer.spacingX * 3) * v, spriteRect.centerY()
									+ (int) (GameRenderer.spacingX * 3));
					effectRect.offset(0, (int) GameRenderer.spacingX);

					for (int i = 0; i < 9; i++) {
						effectRect.offset(dis_x * v, 0);
						int f = 70;
						if (i == 0)
							f = 69;
						if (i == 8)
							f = 71;
						renderer.drawAtDefaultRotation(
								effectRect, r_d + 1, mvp,
								ShaderPrograms.textureProgram,
								Actor.texFly, f);

					}
				}
			}
			pixelOffset = 0;

		} else if (this.state == 9) {
			// State 9 draws from the row below baseRow.
			animRow++;
			if (phaseCTime > phaseCEnd - 60
					/ SessionManager.speedLevel) {
				if (phaseCTime / (10 / SessionManager.speedLevel) % 2 == 0)
					animFrame = 4;
				else
					animFrame = 5;

				// At the first frame t is -180, so the sprite shifts by -3 spacing units on y and
				// eases back to 0 as the 60-frame offset is reached.
				int t = (phaseCTime - (phaseCEnd - 60)) * -3;
				spriteRect.offset(0, t / 60f * GameRenderer.spacingX);
			} else if (phaseCTime > phaseCEnd - 120
					/ SessionManager.speedLevel) {
				if (phaseCTime / (10 / SessionManager.speedLevel) % 2 == 0)
					animFrame = 0;
				else
					animFrame = 1;
			} else {
				if (phaseCTime / (10 / SessionManager.speedLevel) % 2 == 0)
					animFrame = 2;
				else
					animFrame = 3;

			}
			pixelOffset = 0;

		} else if (this.state == 5) {
			animFrame = 10;

			pixelOffset = getRectBottom(spriteRect);
		}

		// Frame 10 on the base row is shifted by minus one spacing on y until
		// GameRenderer.isSettled is set.
		if (animFrame == 10 && animRow == baseRow)
			if (!GameRenderer.isSettled) {
				spriteRect.offset(0, -GameRenderer.spacingX);
			}

		drawUnitSprite(renderer, spriteRect, 1, mvp, ShaderPrograms.textureProgram, animRow, animFrame,
				pixelOffset);

		drawOverlay(mvp, renderer);
	}

	@Override
	public void release() {

		// Each non-null summon is removed from BattleEngine before the base release runs.
		if (summons != null)
			for (int i = 0; i < 3; i++) {

				if (summons[i] != null) {
					BattleEngine.removeUnit(summons[i]);
				}
			}
		super.release();

		busy = false;
	}

	@Override
	public String getRangeDescription(Context context) {

		return context.getString(R.string.hero_type_range);
	}

	@Override
	public void setSkillIcon(int skillIndex, Context context, ImageView img) {

		// Indices outside 0 to 2 leave the image unchanged.
		if (skillIndex == 0)
			img.setImageResource(R.drawable.sk_sl1);
		if (skillIndex == 1)
			img.setImageResource(R.drawable.sk_sl2);
		if (skillIndex == 2)
			img.setImageResource(R.drawable.sk_sl3);
	}

	@Override
	public int getIconRes(int i) {
		// Index 2 has its own icon; every other index shares h_sl.
		if(i == 2) return R.drawable.h_sl2;
		return R.drawable.h_sl;
	}

	@Override
	public int getSkillName(int i) {
		// Any index other than 0 or 1 falls through to the third skill's strings; getSkillDesc
		// follows the same rule.
		if(i == 0)
			return R.string.witch_s1_d;
		
		if(i == 1)
			return R.string.witch_s2_d;
		
		return R.string.witch_s3_d;
		
	}

	@Override
	public int getSkillDesc(int i) {
		if(i == 0)
			return R.string.witch_s1_d2;
		
		if(i == 1)
			return R.string.witch_s2_d2;
		
		return R.string.witch_s3_d2;
	}

	@Override
	public int getDescription() {
		return R.string.witch_d;
	}
	@Override
	public int getPortrait() {
		return R.drawable.h_sl_f;
	}

	@Override
	public int getCost() {
		return 4;
	}
}
