/*
 * Runs a hero unit through three timed skill states on top of the shared Unit cycle. State 7
 * dashes forward, fires a shot and signals allied 505 units; state 8 hops backward along a
 * per-frame table and spawns a 505 unit; state 9 raises a shield and draws a figure that trails a
 * locked target and shoots it. For heroes without isPlayer, acquireTarget sets the request flags;
 * performAction handles manual target choice and charging. updateState fires the timed events,
 * while render and renderEffects pick sprite frames from the same timers. The shield and charge
 * fields are shared by updateState, absorbDamage, both render methods and resetState, which
 * returns the hero to state 6 and clears them.
 */
package app.game.hero;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.Actor;
import app.game.effect.Buff;
import app.game.effect.Listener;
import app.game.effect.ScaleEffect;
import app.game.effect.StatusAnimator;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;
import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.ui.tool.button.ButtonManager;

import java.util.ArrayList;

/**
 * 遠程英雄：衝刺射擊、後跳並召喚單位 505、開啟護盾並追擊鎖定的目標。
 * **/
public class RangeHero2 extends Unit {

	/**
	 * Sets how long state 9 lasts. It is set to 640 when the cycle starts, and state 9 ends when
	 * cycleTimer reaches cycleFrames - bonusDelay; performAction can enlarge it while charging.
	 */
	int bonusDelay;
	/**
	 * Screen rectangle of the figure drawn beside the locked target. renderEffects refreshes it
	 * from target.hitRect, and the shield-end effect also uses it as its anchor.
	 */
	RectF targetRect = new RectF();
	/**
	 * While above zero, render shows these points against shieldMax in the health bar instead of
	 * real health.
	 */
	int shieldHp = 0;
	int shieldMax = 600;
	/**
	 * While true, absorbDamage puts all damage into shieldHp and canAct refuses condition 1.
	 */
	boolean shieldActive = false;
	int effectFrames = 0;	// 護盾結束特效剩餘幀數

	// 狀態 8 時每幀的後退位移
	final float[]bounceOffsets = new float[]
	{
		0,0,1,0,1,1,1,2,3,2,3,3,3,3,3,3,3,3,3,3,
		2,3,2,1,1,1,0,1,0,0
	};
	/**
	 * Set by action 0 in state 9. While true, chargeFrames counts up in renderEffects, and
	 * updateState fires a shot at 44 and signals allies at 54.
	 */
	boolean charging = false;
	/**
	 * Advanced only in renderEffects, when not settled, and cleared at 90, so the timed events in
	 * updateState depend on that drawing path running.
	 */
	int chargeFrames = 0;


	/**
	 * dashEnd, shootFrame and cycleFrames are the values updateState and render compare dashTimer,
	 * shootTimer and cycleTimer against; e.g. the dash shot fires at dashTimer 375 (420 - 45).
	 */
	public RangeHero2() {
		name = SessionManager.getActiveContext().getString(R.string.nj);
		maxHealth = 2500;
		health = maxHealth;
		damageScale = 0.5f;

		windupFrames = 60;
		recoverFrames = 60;
		dashFrames = 30;
		shotScale = 4.0f;
		range = 220;
		spawnDelay = 0;
		pauseFrames = 10;
		cooldownFrames = 10;
		dashEnd = 420;
		shootFrame = 480;
		cycleFrames = 900;
	}

	@Override
	public void update() {
		super.update();
		// The backward hop is skipped while a special buff is active or the game is settled.
		if(!Buff.hasSpecialActive(this) && !GameRenderer.isSettled)
			applyBounce();
	}

	/**
	 * Spawns effect 36 toward attackTarget, tinted with baseFrame. launchOffset is spacingX *
	 * unitSize mirrored by facing, and the spawn point is pushed two offsets ahead of the hit box
	 * centre only when BattleEngine.paused. Returns true whether or not the unit was ready.
	 */
	@Override public boolean triggerSkill() {
		if(isReady()) {
			int launchOffset = (int) (GameRenderer.spacingX * GameRenderer.unitSize);
			launchOffset = facingRight ? launchOffset : -launchOffset;

			if(BattleEngine.paused) {
				Actor ef = Actor.spawnFrom(hitRect.centerX() + launchOffset * 2, hitRect.centerY(), 36, attackTarget, this);
				ef.colorIndex = baseFrame;
			}
			else {
				Actor ef = Actor.spawnFrom(hitRect.centerX(), hitRect.centerY(), 36, attackTarget, this);
				ef.colorIndex = baseFrame;
			}
		}
		return true;
	}

	// 命令己方狀態 1 或 3 的 505 單位執行動作 1
	void activateAllies() {
		// The list follows isPlayer, so a hero on the opponent side only reaches opponent cards;
		// dead units and units in other states are skipped.
		ArrayList<Unit> list = SessionManager.playerCards;
		if(!isPlayer)
			list = SessionManager.opponentCards;

		for(int s = 0; s < list.size(); s++) {
			Unit c = list.get(s);
			if(!c.isDead() && c.unitId == 505) {
				if(c.state == 1 || c.state == 3) {
					c.performAction(1);
				}
			}
		}	
	}

	@Override public boolean canAct(int cond) {
		// Condition 1 is refused for as long as the shield is up; otherwise the base rule applies.
		if(shieldActive && cond == 1)
			return false;
		return super.canAct(cond);
	}

	public void applyBounce() {
		// 施放時依位移表後跳
		if(state == 8) {

			// The index runs from 0 at shootTimer = shootFrame - 1 to 29 at shootFrame - 30, the
			// frame on which updateState leaves state 8, matching the 30 table entries. For
			// example, an entry of 3 moves the hero 3 * unitSize away from its facing direction
			// this frame.
			float move = bounceOffsets[shootFrame - shootTimer - 1] * GameRenderer.unitSize;
			if(facingRight)
				posX += -move;	// 往後相當於減少
			else
				posX -= -move;		// 往後相當於加上

			// Clamping keeps the hop inside the arena bounds.
			if(posX < GameRenderer.leftX)
				posX = GameRenderer.leftX;
			if(posX > GameRenderer.rightX)
				posX = GameRenderer.rightX;
		}
	}

	/**
	 * Leaves the skill and clears all shield and charge state. effectFrames 60 starts the
	 * shield-end animation in renderEffects, and each type 7 buff, the kind Buff.apply adds when
	 * the shield opens, is expired by zeroing its remaining time.
	 */
	public void resetState() {
		target = null;
		state = 6;
		shieldActive = false;
		effectFrames = 60;
		shieldHp = 0;
		charging = false;
		chargeFrames = 0;
		// 設定buff remove
		for(int t = 0; t < buffs.size(); t ++) {
			Buff buff = buffs.get(t);
			if(buff.type == 7)
				buff.remaining = 0;
		}
	}

	@Override
	public void render(float[] vp, QuadRenderer quadRenderer) {
		super.render(vp, quadRenderer);
		// Each frame starts from the base sheet and frame 0; the states below may move to the next
		// sheet through animIndex++.
		animIndex = baseFrame;
		frameType = 0;
		float rotation;
		if(state == 1) {
			// Windup frames are picked from the elapsed fraction; e.g. stateTimer 45 of 60 gives
			// 0.75, which selects frame 1.
			float progress = (float) stateTimer / windupFrames;
			if(progress >= 0.8333333f)
				frameType = 2;
			else if(progress >= 0.6666667f)
				frameType = 1;
			else if(progress >= 0.5f)
				frameType = 2;
			else if(progress >= 0.33333334f)
				frameType = 11;
			else if(progress >= 0.16666667f)
				frameType = 3;
			else
				frameType = 11;
			rotation = 0;
		}
		else if(state == 3) {
			// Same scheme over recoverFrames; e.g. 20 of 60 gives 0.333, which lies between 0.25
			// and 0.375 and selects frame 5.
			float progress = (float) stateTimer / recoverFrames;
			if(progress >= 0.875f)
				frameType = 0;
			else if(progress >= 0.5f)
				frameType = 7;
			else if(progress >= 0.375f)
				frameType = 6;
			else if(progress >= 0.25f)
				frameType = 5;
			else
				frameType = 4;
			rotation = 0;
		}
		else if(state == 7) {
			boolean moveForward = true;
			// With dashEnd 420, dashTimer 400 is above 398 and shows frame 12. The body stays put
			// until dashTimer drops to 375, the frame on which updateState fires the dash shot.
			if(dashTimer > dashEnd - 22) {
				frameType = 12;
				moveForward = false;
			}
			else if(dashTimer > dashEnd - 45) {
				frameType = 13;
				moveForward = false;
			}
			else if(dashTimer > dashEnd - 55)
				frameType = 14;
			else if(dashTimer > dashEnd - 65)
				frameType = 15;
			else if(dashTimer > dashEnd - 65) {
				animIndex++;
				frameType = 12;
			}
			else {
				animIndex++;
				frameType = 13;
			}
			// 衝刺時身體往前移
			if(moveForward) {
				// Shifts only the drawn bodyRect 5 * spacingX toward the facing side; posX is not
				// changed here.
				int offset = (int) GameRenderer.spacingX;
				offset = !facingRight ? -offset : offset;
				bodyRect.offset(offset * 5, 0);
			}
			rotation = 0;
		}
		else if(state == 8) {
			animIndex++;
			frameType = 0;
			castingPose = true;
			castingEffect = true;
			rotation = 0;
		}
		else if(state == 9) {
			animIndex++;
			// The first 20 frames of state 9 use frame 0; elapsed frames 20 to 39 also switch on
			// the casting pose and effect.
			if(cycleTimer > cycleFrames - 20)
				frameType = 0;
			else {
				if(cycleTimer > cycleFrames - 40) {
					castingPose = true;
					castingEffect = true;
				}
				frameType = 7;
			}
			rotation = 0;
		}
		else if(state == 10) {
			// Status type 11 is handed to StatusAnimator; type 1 uses frame 8 and any other type
			// uses frame 9, rotated by statusAngle.
			if(statusType == 11)
				frameType = StatusAnimator.frameFor(this);
			else if(statusType != 1)
				frameType = 9;
			else
				frameType = 8;
			rotation = statusAngle;
		}
		else if(state == 5) {
			frameType = 8;
			rotation = getTiltAngle(bodyRect);
		}
		else
			rotation = 0;

		// Frame 8 on the base sheet is drawn 3 * spacingX higher unless the game is settled.
		if(frameType == 8 && animIndex == baseFrame && !GameRenderer.isSettled)
			bodyRect.offset(0, -GameRenderer.spacingX * 3.0f);
		drawSprite(quadRenderer, bodyRect, 1, vp, ShaderPrograms.textureProgram, animIndex, frameType, rotation);

		// 護盾存在時以護盾值顯示血條
		if(shieldHp > 0) {
			// Swaps the shield values into health and maxHealth so the shared health bar draws the
			// shield, then restores them; the restore must follow the draw directly or real health
			// would be lost.
			float savedHealth = health;
			float savedMaxHealth = maxHealth;
			health = shieldHp;
			maxHealth = shieldMax;
			renderHealthBar(vp, quadRenderer);
			health = savedHealth;
			maxHealth = savedMaxHealth;
		}
		else
			renderHealthBar(vp, quadRenderer);
	}

	@Override
	public void renderEffects(float[] vp, QuadRenderer quadRenderer) {
		if(state == 9) {

			// Everything below runs only after the first 20 frames of state 9, when the shield
			// opens.
			if(cycleTimer <= cycleFrames - 20) {
				// 特效
				if(cycleTimer > cycleFrames - 30) {
					quadRenderer.drawTextured(hitRect, 3, vp, ShaderPrograms.textureProgram,
							baseFrame + 1, 2, 2, 0);
				}
				else if(cycleTimer > cycleFrames - 40) {
					quadRenderer.drawTextured(hitRect, 3, vp, ShaderPrograms.textureProgram,
							baseFrame + 1, 3, 2, 0);
				}
				else if(cycleTimer > cycleFrames - 50) {
					quadRenderer.drawTextured(hitRect, 3, vp, ShaderPrograms.textureProgram,
							baseFrame + 1, 10, 2, 0);
				}
				else if(cycleTimer > cycleFrames - 60) {
					quadRenderer.drawTextured(hitRect, 3, vp, ShaderPrograms.textureProgram,
							baseFrame + 1, 11, 2, 0);
				}

				// The trailing figure is drawn only while a target is locked and the shield holds.
				if(target != null && shieldActive) {
					frameType = 0;
					animIndex = baseFrame;

					if(cycleTimer > cycleFrames - 40) {
						animIndex++;
						frameType = 3;
					}
					else if(cycleTimer > cycleFrames - 60) {
						animIndex++;
						frameType = 14;
					}
					else if(cycleTimer > cycleFrames - 80) {
						animIndex++;
						frameType = 15;
					}
					else  {
						// After 80 elapsed frames the figure loops a 60-frame cycle: t 0-14 gives
						// frame 4, 15-29 frame 5, 30-44 frame 6 and 45-59 frame 4; e.g. elapsed
						// 215 gives t 15.
						int t = (cycleFrames - cycleTimer - 80) % 60;

						if(charging) {
							// chargeFrames advances here; at 90, charging ends and the counter is
							// cleared on the same frame.
							if(!GameRenderer.isSettled)
								chargeFrames ++;
							if(chargeFrames == 90) {
								charging = false;
								chargeFrames = 0;
							}
							if(chargeFrames < 22)
								frameType = 12;
							else if(chargeFrames < 45)
								frameType = 13;
							else if(chargeFrames < 67)
								frameType = 14;
							else 
								frameType = 15;
						}
						else {
							if(t < 15)
								frameType = 4;
							else if(t < 30)
								frameType = 5;
							else if(t < 45)
								frameType = 6;
							else 
								frameType = 4;

							// Once per loop, at t 30, spawns effect 36 aimed at the target from
							// targetRect, which at this point still holds the rectangle set on the
							// previous frame. A target coordinate of 9999 skips the spawn.
							if(t == 30 && !GameRenderer.isSettled) {
								if(target.groundY != 9999.0f && target.posX != 9999.0f) {
									Actor ef = Actor.spawnFrom(targetRect.centerX(), targetRect.centerY(), 36, target, this);	// effect
									ef.colorIndex = baseFrame;
									ef.facingLeft = target.facingRight;
								}
							}
						}
					}

					// 以目標的位置為基準繪製
					targetRect.left = target.hitRect.left;
					targetRect.right = target.hitRect.right;
					targetRect.top = target.hitRect.top;
					targetRect.bottom = target.hitRect.bottom;
					// While charging, the figure sits a quarter hero width behind the target on
					// layer 1; otherwise it sits a full hero width behind on layer 12. Behind
					// means opposite the target's facing.
					float scale = 1;
					int layer;
					if(charging) {
						scale = 0.25f;
						layer = 1;
					}
					else
						layer = 12;
					if(target.facingRight)
						targetRect.offset(-GameRenderer.heroWidth * scale, 0);
					else
						targetRect.offset(GameRenderer.heroWidth * scale, 0);
					quadRenderer.drawAtDefaultRotation(targetRect, layer, vp, ShaderPrograms.textureProgram,
							animIndex, frameType);
				}
			}
		}

		// 護盾結束特效
		if(effectFrames > 0) {
			// The shield-end effect lasts 60 frames in four 15-frame steps (frames 2, 3, 10 and
			// 11), drawn both at targetRect and over the hero.
			if(effectFrames > 45) {
				quadRenderer.drawTextured(targetRect, 12, vp, ShaderPrograms.textureProgram,
						baseFrame + 1, 2, 2, 0);
				quadRenderer.drawTextured(bodyRect, 8, vp, ShaderPrograms.textureProgram,
						baseFrame + 1, 2, 2, 0);
			}
			else if(effectFrames > 30) {
				quadRenderer.drawTextured(targetRect, 12, vp, ShaderPrograms.textureProgram,
						baseFrame + 1, 3, 2, 0);
				quadRenderer.drawTextured(bodyRect, 8, vp, ShaderPrograms.textureProgram,
						baseFrame + 1, 3, 2, 0);
			}
			else if(effectFrames > 15) {
				quadRenderer.drawTextured(targetRect, 12, vp, ShaderPrograms.textureProgram,
						baseFrame + 1, 10, 2, 0);
				quadRenderer.drawTextured(bodyRect, 8, vp, ShaderPrograms.textureProgram,
						baseFrame + 1, 10, 2, 0);
			}
			else if(effectFrames <= 15) {
				quadRenderer.drawTextured(targetRect, 12, vp, ShaderPrograms.textureProgram,
						baseFrame + 1, 11, 2, 0);
				quadRenderer.drawTextured(bodyRect, 8, vp, ShaderPrograms.textureProgram,
						baseFrame + 1, 11, 2, 0);
			}

			// Counting stops while settled, so the effect freezes rather than ends.
			if(!GameRenderer.isSettled)
				effectFrames --;
		}
	}

	@Override
	public void applyHitEffect(Unit target) {
		if(target == null || target.isDead())
			return;
		target.applyStatus(60, 2, 6.0f);
		for(int i = 0; i < 3; i ++) {
			// The int cast binds to spacingX before the multiply, so offsets are the truncated
			// spacingX times -2..2; e.g. spacingX 3.7 gives offsets in steps of 3 from -6 to 6.
			int offsetX = (int) GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(5) - 2);
			int offsetY = (int) GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(5) - 2);
			ScaleEffect ef = (ScaleEffect)Actor.spawn(target.bodyRect.centerX() + offsetX, target.bodyRect.centerY() + offsetY,
					0, null);	// effect
		}
	}

	@Override
	public boolean acquireTarget() {
		// A stunned hero never acquires a target.
		if(isStunned())
			return false;				// 暈眩中無法攻擊

		// Heroes with isPlayer, and modes 6 and 8 until the session finishes, skip the automatic
		// skill choice; their requests come through performAction.
		if((isPlayer || SessionManager.gameMode == 6 || SessionManager.gameMode == 8)
				&& !SessionManager.isFinished)
			{}
		else if(state == 1 || state == 6 || state == 3) {

			// At most one request is raised per call, in priority A, B, then C. Each needs its
			// timer at 0 and its trigger flag, and A also needs attackTarget.
			if(dashTimer == 0 && triggerA && attackTarget != null)
				requestA = true;
			else if(shootTimer == 0 && triggerB)
				requestB = true;
			else if(cycleTimer == 0 && triggerC) {

				if(target == null)
				{
					// 隨機挑選目標
					Unit t = BattleEngine.getUnitAt(true,
							(GameRenderer.getRandom().nextInt(10)));
					if(t != null)
						target = t;
					else {
						// 找出HP最少目標個體
						float minhp = 9999;
						for(int i = 0; i < 4; i ++)
						{
							Unit hero = BattleEngine.getUnitAt(true, i);
							if(hero == null)
								continue;
							if(hero.health < minhp && hero.groundY != 9999.0f) {
								minhp = hero.health;
								target = hero;
							}
						}
					}
				}

				if(target != null) {
					Log.d("kkk", "com do dh sk3:" + target);
					requestC = true;
				}
			}

		}

		// 施放技能中都視作acquired
		if(state == 7)
			return true;

		if(state == 8)
			return true;

		if(state == 9)
			return true;

		return false;
	}

	@Override
	public void performAction(int action) {
		// 動作 2 且尚無目標時，由玩家指定攻擊對象
		if(action == 2 && target == null) {
			// Candidates are indexes 0-3 of the side given by !isPlayer.
			ArrayList<Unit> list = new ArrayList<Unit>();
			for(int i = 0; i < 4; i ++) {
				Unit u = BattleEngine.getUnitAt(!isPlayer, i);
				if(u != null)
					list.add(u);
			}

			// 只有單一對象時直接鎖定
			if(list.size() == 1) {
				// A single candidate is locked at once. In mode 6 this raises requestD while
				// GameRenderer.isWaiting and requestC otherwise; any other mode calls
				// performAction(2) again, which now passes the null-target check and reaches the
				// base class. No candidates or several open the choice menu.
				Unit unit = list.get(0);
				if(!unit.untargetable && !unit.isDead()) {
					target = unit;
					if(SessionManager.gameMode == 6) {
						if(GameRenderer.isWaiting)
							requestD = true;
						else
							requestC = true;
					}
					else
						performAction(2);
				}
			}
			else
			{
				// 顯示選單
				ButtonManager.getInstance().showChoices(this, list, new View.OnClickListener() {

					// The choice is applied only if the selected unit is still targetable and
					// alive; outside mode 6 this raises requestC.
					@Override
					public void onClick(View v) {
						Unit unit = ButtonManager.getInstance().selected;
						if(!unit.untargetable && !unit.isDead()) {
							target = unit;
							if(SessionManager.gameMode == 6) {
								if(GameRenderer.isWaiting)
									requestD = true;
								else
									requestC = true;
							}
							else
								requestC = true;
						}
					}
				}, 0);
			}
			return;
		}

		// Starting a charge in state 9 resets the counter and plays sound 301.
		if(action == 0 && state == 9) {
			charging = true;
			chargeFrames = 0;
			SoundManager.playSfxWithMode(301, isPlayer, 0.75f);
		}

		super.performAction(action);

		// The base action may change state, so a charging hero is put back into state 9.
		if(charging) {
			state = 9;
			// CD < 90
			int cd = - (cycleFrames - cycleTimer) + 400;
			if(cd < 90)
				bonusDelay += (90 - cd); 
		}
	}

	@Override
	public void updateState() {
		// Dash events by dashTimer: sound at dashEnd, shot at -45, ally signal at -55 and return
		// to state 6 at -90.
		if(state == 7) {
			if(dashTimer == dashEnd) {
				SoundManager.playSfxWithMode(301, isPlayer, 0.5f);
			}

			if(dashTimer == dashEnd - 45) {
				// shotScale is lowered to 0.5 only for this shot and set back to 4.0 right after.
				shotScale = 0.5f;
				boolean created = shoot(true, posX, 0, (int)(range * 2.5f),
						0, 3, this, 1, facingRight ? 1 : 0);
				shotScale = 4.0f;
				if(created)
					SoundManager.playSfxWithMode(504, isPlayer, 1.0f);
			}

			if(dashTimer == dashEnd - 55) {
				activateAllies();
			}

			if(dashTimer == dashEnd - 90) {
				state = 6;
			}
		}
		if(state == 8) {
			// 召喚單位 505
			if(shootTimer == shootFrame) {
				SoundManager.playSfxWithMode(303, isPlayer, 0.5f);
				Unit unit = BattleEngine.createUnit(505);
				unit.groundY = groundY;
				unit.startX = startX;
				unit.startY = startY;
				boolean spawnFacing = facingRight;
				unit.posX = posX;
				// If findBlocker returns a unit, the spawn position is pulled back so it does not
				// pass that unit in the facing direction.
				Unit other = findBlocker();
				if(other != null) {
					if(facingRight) {
						if(unit.posX > other.posX)
							unit.posX = other.posX;
					}
					if(!facingRight) {
						if(unit.posX < other.posX)
							unit.posX = other.posX;
					}
				}

				unit.isPlayer = isPlayer;
				unit.facingRight = facingRight;
				unit.state = 7;
				unit.initialize();
				unit.frozen = false;
				unit.owner = this;
				unit.spawnMode = 1;
				unit.activate();
				// Level 2 applies one upgrade and level 3 and above apply two; health is refilled
				// afterwards so it matches the upgraded maxHealth.
				if(level > 1)
					unit.applyUpgrade(false);
				if(level > 2)
					unit.applyUpgrade(false);

				unit.health = unit.maxHealth;
				unit.power = power;		// 父單位power一起下傳
				unit.baseFrame = baseFrame;
				// The new unit is queued in pendingCards rather than added to a side list here.
				SessionManager.pendingCards.add(unit);


			}
			// The hop ends 30 frames after the spawn, matching the length of bounceOffsets.
			if(shootTimer == shootFrame - 30) {
				state = 6;
			}
		}

		if(state == 9) {
			if(cycleTimer == cycleFrames) {
				// Start of state 9: sets the default 640-frame duration.
				bonusDelay = 640;
				SoundManager.playSfxWithMode(304, isPlayer, 0.5f);
			}

			// 開啟護盾
			if(cycleTimer == cycleFrames - 20 && !suppressed &&
					!isDead()) {
				// The type 7 buff with duration 9999 stays until resetState expires it.
				Buff.apply(this, 7, 0, 9999);

				// 等級越高護盾值越高
				shieldMax = 600;
				if(level > 1)
					shieldMax *= 1.10f;
				if(level > 2)
					shieldMax *= 1.10f;

				shieldHp = shieldMax;
				shieldActive = true;
			}

			// 護盾生效時, 目標消失或死亡即結束
			if(shieldActive) {
				if(target == null || target.isDead())
					resetState();
			}

			// 如果護盾未生效, 
			if(cycleTimer < cycleFrames - 20 && !shieldActive)
				resetState();

			// 結束
			if(cycleTimer == cycleFrames - bonusDelay)
				resetState();

			// Fires when the charge counter from renderEffects reaches 44. The shot aims at the
			// target's posX and groundY, and its listener applies status (180, 0, 0) to the unit
			// it hits.
			if(charging && chargeFrames == 44) {
				if(target != null && !target.isDead()) {
					Unit tg = target;
					if(shoot(tg.posX, tg.groundY, GameRenderer.heroWidth / 2, (int)(range * 2.5f),
							0, 3, this, 3, facingRight ? 1 : 0,
							new Listener() {
						@Override public void onHit(Unit target) {
							target.applyStatus(180, 0, 0);
						}
					}))
						SoundManager.playSfxWithMode(504, isPlayer, 1.0f);
				}
			}
			if(charging && chargeFrames == 54) {
				activateAllies();
			}
		}
	}

	@Override
	public void reset() {
		// effectFrames is zeroed after resetState so a full reset does not play the shield-end
		// animation.
		super.reset();
		resetState();
		effectFrames = 0;
	}

	@Override
	public boolean absorbDamage(int value, int sourceAtkRate,
			int sourceHitRate, Unit attacker, int factor, int specialFactor) {
		if(shieldActive) {
			// The shield loses value + sourceAtkRate; e.g. 100 + 20 against 660 leaves 540. At
			// zero or below, the shield drops and the end effect starts, and the amount below zero
			// is not passed on; updateState in state 9 then ends the skill because the shield is
			// no longer active.
			shieldHp -= (value + sourceAtkRate);
			if(shieldHp <= 0) {
				shieldActive = false;
				effectFrames = 60;
			}
			return false;
		}
		else
			return super.absorbDamage(value, sourceAtkRate,
					sourceHitRate, attacker, factor, specialFactor);
	}

	@Override
	public String getTypeName(Context context) {
		return context.getString(R.string.hero_type_range);
	}

	@Override
	public int getTypeId() {
		return 29;
	}

	@Override
	public void setSkillIcon(int index, Context context, ImageView skillIcon) {
		// Indexes other than 0-2 leave the icon unchanged.
		if(index == 0)
			skillIcon.setImageResource(R.drawable.sk_nj1);
		if(index == 1)
			skillIcon.setImageResource(R.drawable.sk_nj2);
		if(index == 2)
			skillIcon.setImageResource(R.drawable.sk_nj3);
	}

	@Override
	public int getIconRes(int resIndex) {
		if(resIndex == 2)
			return R.drawable.h_nj2;
		return R.drawable.h_nj;
	}

	@Override
	public int getDescRes(int level) {
		// Levels 0 and 1 have their own text; any other level, negatives included, gets the third.
		if(level == 0)
			return R.string.nj_s1_d;
		if(level == 1)
			return R.string.nj_s2_d;
		return R.string.nj_s3_d;
	}

	@Override
	public int getDetailRes(int level) {
		if(level == 0)
			return R.string.nj_s1_d2;
		if(level == 1)
			return R.string.nj_s2_d2;
		return R.string.nj_s3_d2;
	}

	@Override
	public int getTitleRes() {
		return R.string.nj_d;
	}

	@Override
	public int getFrameIconRes() {
		return R.drawable.h_nj_f;
	}
}
