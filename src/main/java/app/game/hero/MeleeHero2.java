/*
 * Implements a melee unit with three timed moves layered on Unit's tick counters: a multi-target
 * strike sequence in state 7 (approachTick), a five-hit kick combo in state 8 (kickTick) and a
 * forward charge in state 9 (chargeTick). The checks treat each counter as starting at its move's
 * length and falling, so every threshold is an offset below approachLen, kickLen or chargeLen.
 * updateState applies damage, status and state changes at those ticks. applyDrift moves the unit
 * on the same ticks, and draw picks sprite frames and overlay layers from the same counters. The
 * kick finisher arms cooldown, and skill 2 is ready only while cooldown is above zero.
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
import app.game.core.Renderable;
import app.game.render.QuadRenderer;

import com.caldedor.vs4_2.R;

import java.util.ArrayList;
import java.util.HashMap;

public class MeleeHero2 extends Unit
{
	/**
	 * Screen rectangle for the state 7 strike sprites over the locked target; it is rebuilt only
	 * on phase 0 of each 20-tick strike, so it keeps its position between strikes.
	 */
	RectF hitBox = new RectF();
	/**
	 * Units reported by onHitTarget during the charge other than at chargeLen-30; cleared at
	 * chargeLen-75 just before that tick's tryAttack so it holds only that attack's victims.
	 */
	ArrayList<Unit> hitList = new ArrayList<Unit>();
	int cooldown = 0;
	/**
	 * Index in the enemy list of the last unit locked in state 7; reset to -1 at the start of the
	 * move so the first search begins at index 0.
	 */
	int targetIndex = 0;
	boolean attack = false;
	/**
	 * Number of times each unit was locked during the current state 7 run; cleared when the move
	 * starts and used to scale its damage.
	 */
	HashMap<Unit, Number> hitCounts = new HashMap<Unit, Number>();
	// speed multipliers for the first ticks of the charge dash
	final float[] scaleTable = new float[]{2,2,1.8f,1.8f,1.6f,1.6f,1.4f,1.4f,1.2f,1.2f,1f,1f,0.9f,0.9f,0.8f,0.8f,0.7f,0.7f,0.6f,0.6f,0.5f,0.5f,0.4f,0.4f,0.3f,0.3f,0.2f,0.2f,0.1f,0.1f};

	
	public MeleeHero2()
	{
		super();
		
		// Needs an active context from SessionManager, so the unit can only be built once one is
		// set.
		name= SessionManager.getActiveContext().getString(R.string.ms);
		
		maxHealth=5600;
		health=maxHealth;
		moveSpeed=0.4f;
		
		actionLen=45;
		restLen=90;
		
		stepLimit=30;
		
		restY=0;

		baseDamage=110;
		bonusDamage=0;
		spanX=10;
		spanY=10;

		// Move lengths in ticks; every tick threshold in applyDrift, draw and updateState is
		// measured down from these.
		approachLen=180;
		kickLen=760;
		chargeLen=760;
	}

	@Override
	public void onUpdate()
	{
		// Drift is skipped while a special buff is active or the renderer is settled, so position
		// changes only in live play.
		super.onUpdate();
		if(!Buff.hasSpecialActive(this) && !GameRenderer.isSettled)
			applyDrift();

	}

	public void applyDrift()
	{
	// On the five kick ticks, kickLen-110 down to kickLen-190 in steps of 20, the unit steps 3
	// unitSize toward its facing and is then clamped into [leftX, rightX].
	if(state==8&&(kickTick==kickLen-110
			||kickTick==kickLen-130
			||kickTick==kickLen-150
			||kickTick==kickLen-170
			||kickTick==kickLen-190))
	{
		float pace=3;

		if(facingRight) posX+=pace* GameRenderer.unitSize;
		else posX-=pace* GameRenderer.unitSize;

		if(posX< GameRenderer.leftX)
			posX= GameRenderer.leftX;
		if(posX> GameRenderer.rightX)
			posX= GameRenderer.rightX;
	}
	if(state==9)
	{
		// For the first 29 charge ticks, with no current target, the unit dashes by
		// scaleTable[chargeLen-chargeTick]*1.5 unitSize; the index runs 0 to 29, matching the 30
		// entries. Example: chargeTick = chargeLen-4 gives index 4, factor 1.6, so 2.4 unitSize
		// that tick.
		if(chargeTick>chargeLen-30)
		{
			if(getCurrentTarget()==null)
			{
				float pace=scaleTable[chargeLen-chargeTick]*GameRenderer.unitSize*1.5f;

				if (facingRight) posX += pace;
				else posX -= pace;

				if (posX < GameRenderer.leftX)
					posX = GameRenderer.leftX;
				if (posX > GameRenderer.rightX)
					posX = GameRenderer.rightX;
			}
		}
	}
	}

	@Override
	public void draw(float[] vPMatrix, QuadRenderer qr)
	{
		super.draw(vPMatrix, qr);
		// Resets to baseFrame and frame 0 each draw; prevFrameIndex keeps baseFrame for the
		// overlay layer unless a case overwrites it.
		frameIndex = baseFrame;
		frameType = 0;
		int prevFrameIndex = frameIndex;
		float xOffset2 = 0;
		int layerMode2 = 0;
		float layerAlpha = 1;
		switch (state)
		{
			case 1:
			{
				// Frame follows quarters of actionTick/actionLen: a ratio of 0.6 gives frame 1,
				// 0.3 gives 2 and 0.1 gives 3.
				if (actionTick / (float) actionLen >= 0.75f) frameType = 2;
				else if (actionTick / (float) actionLen >= 0.5f) frameType = 1;
				else if (actionTick / (float) actionLen >= 0.25f) frameType = 2;
				else frameType = 3;

				float pace = facingRight? 1 : -1;
				drawRect.offset(24F * pace * GameRenderer.unitSize, 0);

				// Forces actionLen to 60 on every draw in this state, replacing the constructor's
				// 45.
				actionLen = 60;
				break;
			}
			case 3:
			{
				// From actionTick 30 a layer fades across three 20-tick windows with modes 10, 9
				// and 11, e.g. actionTick 40 gives alpha (50-40)/20 = 0.5. At ticks 30 and 50
				// stepLimit rises to 50 and 70 and attackTarget is cleared; below 30 stepLimit
				// returns to 30.
				frameType = 8;
				if (actionTick >= 30)
				{
					if (actionTick < 30 + 20)
					{
						layerAlpha = (50 - actionTick) / 20f;
						layerMode2 = 10;
						if (actionTick == 30 + 0)
						{
							stepLimit = 50;
							attackTarget = null;
						}
					}
					else if (actionTick >= 30 + 40)
					{
						layerAlpha = (90 - actionTick) / 20f;
						layerMode2 = 11;
					}
					else
					{
						layerAlpha = (70 - actionTick) / 20f;
						layerMode2 = 9;
						if (actionTick == 30 + 20)
						{
							stepLimit = 70;
							attackTarget = null;
						}
					}
				}
				else stepLimit = 30;
				break;
			}
			case 5:
			{
				frameType = 6;
				xOffset2 = calcOffset(drawRect);
				break;
			}
			case 6:break;
			case 7:
			{
				attack = true;
				guarding=true;
				// With a locked target and approachTick in (approachLen-100, approachLen-20],
				// frameType -1 passes drawing to the strike branch below. Otherwise frames 12 and
				// 13 show wind-up and recovery, and frame 13 is shifted 35 unitSize back and 10
				// up.
				if(approachTick<=approachLen-20 && target!=null && approachTick>approachLen-100)
				{
					frameType = -1;
					layerAlpha = 1;
					layerMode2 = 0;
					xOffset2 = 0;
				}
				else
				{
					if (approachTick > approachLen - 20)
					{
						if (approachTick > approachLen - 10)
						{
							frameType = 13;
						} else frameType = 12;
					} else if (approachTick <= approachLen - 100)
					{
						if (approachTick <= approachLen - 110) frameType = 13;
						else frameType = 12;
					} else frameType = 12;

					int pace = !facingRight ? -1 : 1;
					if (frameType == 13)
					{
						drawRect.offset(-35 * pace * GameRenderer.unitSize, -10 * GameRenderer.unitSize);
					}


					layerAlpha = 1;
					layerMode2 = 0;
					xOffset2 = 0;
				}
				break;
			}
			case 8:
			{
				// Kick frames come from 20-tick windows below kickLen. Frames 0 and 1 blink every
				// 10 ticks for the first 89 ticks. Each kick window then gets its own frame and a
				// layer whose alpha is (kickTick - window end)/20, e.g. kickTick = kickLen-140
				// gives 10/20 = 0.5.
				frameIndex = prevFrameIndex + 1;
				if (kickTick > kickLen - 90)
				{
					frameType = 0;
					if(kickTick/10%2==0) frameType = 1;

					layerAlpha = 1;
					layerMode2 = 0;
				}
				else if (kickTick > kickLen - 110)
				{
					frameType = 6;
					layerAlpha = 1;
					layerMode2 = 0;
				}
				else if (kickTick > kickLen - 130)
				{
					frameType = 8;
					frameIndex = prevFrameIndex;
					layerAlpha = (kickTick - (kickLen - 130)) / 20f;
					layerMode2 = 10;

				}
				else if (kickTick > kickLen - 150)
				{
					frameType = 4;
					layerAlpha = (kickTick - (kickLen - 150)) / 20f;
					layerMode2 = 9;
				}
				else if (kickTick > kickLen - 170)
				{
					frameType = 5;
					layerAlpha = (kickTick - (kickLen - 170)) / 20f;
					layerMode2 = 10;
				}
				else if (kickTick > kickLen - 190)
				{
					frameType =13;
					layerAlpha = (kickTick - (kickLen - 190)) / 20f;
					layerMode2 = 11;
				}
				else if (kickTick > kickLen - 210)
				{
					frameType = 8;
					layerAlpha = 1;
					layerMode2 = 0;
				}
				else
				{
					frameType = 7;
					layerAlpha = 1;
					layerMode2 = 0;
				}
				break;
			}
			case 9:
			{
				// Charge frames: 9 and 4 blink every 6 ticks during the dash, then a 30-tick mode
				// 15 fade with the sprite 20 unitSize forward, a 15-tick frame 12 pulled back 10,
				// and a 30-tick mode 3 fade. Setting prevFrameIndex to frameIndex makes these
				// layers use baseFrame+1.
				frameIndex = prevFrameIndex + 1;
				if (chargeTick > chargeLen - 30)
				{
					frameType = 9;
					if(chargeTick/6%2==0)
					{
						frameType = 4;
						frameIndex = prevFrameIndex;
					}

					layerAlpha = 1;
					layerMode2 = 0;
				}
				else if (chargeTick > chargeLen - 60)
				{
					frameType = 11;
					int pace = !facingRight ? -1 : 1;
					drawRect.offset(20 * pace * GameRenderer.unitSize, 0);

					prevFrameIndex=frameIndex;
					layerAlpha = (chargeTick - (chargeLen - 60)) / 30f;
					layerMode2 = 15;
				}
				else if (chargeTick > chargeLen - 75)
				{
					frameType = 12;
					int pace = !facingRight ? -1 : 1;
					drawRect.offset(-10 * pace * GameRenderer.unitSize, 0);

					layerAlpha = 1;
					layerMode2 = 0;
				}
				else if (chargeTick > chargeLen - 105)
				{
					frameType = 13;
					prevFrameIndex=frameIndex;
					layerAlpha = (chargeTick - (chargeLen - 105)) / 30f;
					layerMode2 = 3;
				}
				else
				{
					frameType = 13;
					layerAlpha = 1;
					layerMode2 = 0;
				}
				break;
			}
			case 10:
			{
				if(kind==11) frameType = ArrowTower.frameFor(this);
				else frameType=(kind!=1) ? 5 : 6;

				xOffset2 = startOffset;

				layerAlpha = 1;
				layerMode2 = 0;
				break;
			}
		}

		// The layer's integer argument is 1-(layerAlpha-1)*15, so alpha 1 gives 1 and alpha 0.5
		// gives 8 (8.5 truncated).
		if (frameType != -1)
		{
			drawPart(qr, drawRect, 1, vPMatrix, Renderable.ShaderPrograms.textureProgram,
					frameIndex, frameType, xOffset2);

			if (layerMode == 1 && frameIndex == baseFrame + 1 && frameType == 6)
			{
				drawRect.offset(0, GameRenderer.heroWidth);
				qr.drawByType(drawRect, 1, vPMatrix, Renderable.ShaderPrograms.textureProgram,
						frameIndex, frameType - 4, xOffset2);
				drawRect.offset(0, -GameRenderer.heroWidth);
			}
			if (frameIndex == baseFrame + 1 && frameType == 11)
			{
				qr.drawFlipped(drawRect, 1, vPMatrix, Renderable.ShaderPrograms.textureProgram,
						frameIndex, frameType, xOffset2, facingRight);
			}

			if (layerMode2 != 0)
			{
				drawPart(qr, drawRect,
						(int) (1-(layerAlpha-1)*15), vPMatrix, Renderable.ShaderPrograms.textureProgram,
						prevFrameIndex, layerMode2, xOffset2);

				if(prevFrameIndex == baseFrame + 1 && layerMode2 == 15)
				{
					qr.drawFlipped(drawRect, 1, vPMatrix, Renderable.ShaderPrograms.textureProgram, prevFrameIndex, layerMode2, xOffset2, facingRight);
				}
			}
		}
		else
		{
			// strikes drawn on the locked target, alternating sides every 20 ticks
			int phase = (approachLen-approachTick-20-1)%20;
			// Phase is (approachLen-approachTick-21) mod 20, so approachTick = approachLen-21 is
			// phase 0. Phases 0-6 draw frame 13, 7-13 frame 14 with a mode 7 layer fading from 1
			// toward 1/7, and 14-19 frame 15.
			if (phase < 7)
			{
				frameType = 13;
			}
			else if (phase < 14)
			{
				frameType = 14;
				layerAlpha = (14 - phase)/7f;
				layerMode2 = 7;
			}
			else
			{
				frameType = 15;
			}
			// This branch runs only when case 7 saw a non-null target. The sign of pace alternates
			// each 20-tick strike; -1 swaps hitBox's left and right edges around the target's
			// centre. The box then shifts a quarter heroWidth against pace.
			if(phase==0)
			{
				int pace=(approachLen-approachTick-20)/20%2==0 ? -1 : 1;
				hitBox.left=target.drawRect.centerX()-pace*GameRenderer.heroWidth/2;
				hitBox.right=target.drawRect.centerX()+pace*GameRenderer.heroWidth/2;
				hitBox.bottom=target.drawRect.bottom;
				hitBox.top=target.drawRect.top;
				hitBox.offset(-pace*GameRenderer.heroWidth/4, 0);
			}

			qr.drawByType(hitBox, 1, vPMatrix, Renderable.ShaderPrograms.textureProgram,
					frameIndex, frameType, xOffset2);

			if (layerMode2 != 0)
			{
				qr.drawByType(hitBox,
						(int) (1-(layerAlpha-1)*15), vPMatrix, Renderable.ShaderPrograms.textureProgram,
						prevFrameIndex, layerMode2, xOffset2);
			}
		}

		drawOverlay(vPMatrix, qr);

		// Counts down once per drawn frame, not per updateState call.
		if(!GameRenderer.isSettled && cooldown >0)cooldown--;
	}
	
	@Override
	public boolean isSkillReady(int i)
	{
		// Skill 0 needs at least one enemy that passes isValidTarget; enemies are playerCards
		// unless this unit isPlayer. Skill 2 is ready only while cooldown is above zero. Other
		// indices pass once super agrees.
		if(!super.isSkillReady(i)) return false;
		if(i==0)
		{
			ArrayList<Unit> list = SessionManager.playerCards;
			if (isPlayer) list = SessionManager.opponentCards;
			
			for (int j=0;j<list.size();j++)
			{
				Unit k1 = (Unit) list.get(j);
				if(isValidTarget(k1)) return true;
			}
			return false;
		}
		else if(i==2)
		{
			return cooldown >0;
		}
		
		return true;
	}

	@Override
	public void onHitStart(Unit target)
	{
		// For hitKind 12 an Actor spawns at the target's centre, jittered by -2 to 2 spacingX on
		// each axis. The sound plays even when target is null.
		if(hitKind==12)
		{
			int delta1 = (int) GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(5) - 2);
			int delta2 = (int) GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(5) - 2);

			if(target!=null)
			{
				Actor.spawn(target.bounds.centerX() + delta1, target.bounds.centerY() + delta2, 0, null);
			}
			SoundManager.playSfxWithMode(504, isPlayer, 0.2f);
		}
	}

	@Override
	public void onHitTarget(Unit target)
	{
		// The kick finisher at kickLen-190 applies status (90,2,3) and other kick hits apply
		// (24,2,1). The charge hit at chargeLen-30 applies (60,0,0) to armored units and (60,1,3)
		// to others; any other charge hit is queued in hitList for processing at chargeLen-75.
		switch (state)
		{
			case 8:
			{
				if (target != null && !target.isDead)
				{
					if(kickTick==kickLen-190)
					{
						target.applyStatus(90, 2, 3);
						Log.d("kkk", "ms kick");
					}
					else
					{
						target.applyStatus(24, 2, 1);
					}
				}
				break;
			}
			case 9:
			{
				if (target != null && !target.isDead)
				{
					if(chargeTick==chargeLen-30)
					{
						if (target.isArmored)
						{
							target.applyStatus(60, 0, 0);
						}
						else target.applyStatus(60, 1, 3);
					}
					else hitList.add(target);
				}
				break;
			}
		}
	}

	@Override
	public boolean canActivate()
	{
		// Stunned units never act. An AI unit outside game modes 6 and 8, or any unit once the
		// session is finished, sets at most one trigger per call while in state 1, 6 or 3, in the
		// order melee, skill 0, skill 2. Returns true while move 7, 8 or 9 runs.
		if (isStunned()) return false;

		if ((!isPlayer && SessionManager.gameMode!=6 && SessionManager.gameMode!=8) || SessionManager.isFinished)
		{
			if(state== 1 || state==6 || state==3)
			{
				if(kickTick == 0 && attackTarget !=null && meleeReady)
				{
					meleeTrigger =true;
				}
				else if(approachTick ==0 && skillReady0 && isSkillReady(0))
				{
					skillTrigger0 =true;
				}
				else if(chargeTick ==0 && skillReady2 && isSkillReady(2))
				{
					skillTrigger2 =true;
				}
			}

		}


		if(state==7) return true;
		if(state==8) return true;

		return state==9;
	}

	@Override
	public void updateState()
	{
		if(state== 7)
		{
			// At the move's start, cycling restarts at index 0 and lock counts are cleared.
			if(approachTick==approachLen)
			{
				targetIndex =-1;
				hitCounts.clear();
			}
			// Locks a target four times, 20 ticks apart; target is cleared first so a failed
			// search leaves it null.
			if(approachTick==approachLen-20
			 ||approachTick==approachLen-40
			 ||approachTick==approachLen-60
			 ||approachTick==approachLen-80)
			{

				target=null;
				ArrayList<Unit> list = SessionManager.playerCards;
				if (isPlayer) list = SessionManager.opponentCards;

				// cycle through the list, starting after the previously locked target
				int start= targetIndex +1;
				for (int i=0;i<list.size();i++)
				{
					// j wraps by subtracting the list size: with 5 units and targetIndex 3, j
					// visits 4, 0, 1, 2, 3, so the last locked unit is tried last.
					int j = i+start;
					while (j>list.size()-1) j -= list.size();
					Unit k1 = (Unit) list.get(j);
					// Uses the state and kind filter of isValidTarget, but also needs width above
					// a quarter heroWidth and a targetable unit.
					if((k1.state== 10)&&(k1.kind==3||k1.kind==8||k1.kind==12)
							&&k1.width>GameRenderer.heroWidth/4 && !k1.isUntargetable() )
					{
						target=k1;
						Number i1 = hitCounts.get(k1);
						if(i1==null) hitCounts.put(k1, 1);
						else hitCounts.put(k1, i1.intValue()+1);
						targetIndex =j;
						break;
					}
				}

				if(target==null)
				{
					// With no target, the counter jumps to approachLen-100, past every remaining
					// lock and damage tick.
					approachTick=approachLen-100;
				}
			}

			if(approachTick==approachLen-30
			 ||approachTick==approachLen-50
			 ||approachTick==approachLen-70
			 ||approachTick==approachLen-90)
			{
				Number i1 = hitCounts.get(target);
				// Damage lands 10 ticks after each lock and shrinks with repeat locks of one unit:
				// 1st lock x7, 2nd x4, 3rd x3, 4th x2, times baseDamage*0.75. A single unit locked
				// four times takes 577, 330, 247 and 165.
				int multiplier = i1!=null && i1.intValue()==2 ? 4 : i1!=null && i1.intValue()==3 ? 3 : i1!=null && i1.intValue()==4 ? 2 : 7;
				target.receiveDamage((int) (multiplier * baseDamage * 0.75f), bonusDamage, 3, this, 2, facingRight ? 1 : 0);
				SoundManager.playSfxWithMode(504, isPlayer, 1);
				GameHooks.noopWithSkin(this, 1);
			}


			// The move ends 20 ticks after the strike window and returns to state 6 with both
			// targets cleared.
			if(approachTick ==approachLen-120)
			{
				state=6;
				attackTarget=null;
				target=null;
			}
		}

		if(state==8)
		{
			if(kickTick==kickLen)
			{
				SoundManager.playSfxWithMode(162, isPlayer, 0.5f);
				Buff.apply(this, 7, 0, 230);
			}

			// A target is picked only if none is set, before the first of the four kicks.
			if(kickTick==kickLen-110)
			{
				if(attackTarget==null)
					pickTarget();
			}
			if(kickTick==kickLen-110
			 ||kickTick==kickLen-130
			 ||kickTick==kickLen-150
			 ||kickTick==kickLen-170)
			{
				// Each of the four kicks deals 3x baseDamage with a jittered hit Actor; the
				// finisher at kickLen-190 deals 4x.
				if (tryAttack(true, posX, 0, baseDamage * 3, 0, 3, this, 2, facingRight ? 1 : 0))
				{

					if (attackTarget != null)
					{
						int delta1 = (int) GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(5) - 2);
						int delta2 = (int) GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(5) - 2);

						Actor.spawn(attackTarget.bounds.centerX() + delta1, attackTarget.bounds.centerY() + delta2, 0, null);

						SoundManager.playSfxWithMode(504, isPlayer, 0.75f);

						if(kickTick==kickLen-50)
						{
							if(attackTarget!=null)
								attackTarget.applyStatus(100, 0, 0);
						}
					}
				}

			}
			if(kickTick==kickLen-190)
			{
				if (tryAttack(true, posX, 0, baseDamage*4, 0, 3, this, 2, facingRight ? 1 : 0))
				{
					if (attackTarget != null)
					{
						int delta1 = (int) GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(5) - 2);
						int delta2 = (int) GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(5) - 2);

						Actor.spawn(attackTarget.bounds.centerX() + delta1, attackTarget.bounds.centerY() + delta2, 0, null);
						SoundManager.playSfxWithMode(505, isPlayer, 0.75f);
					}
				}
			}

			// The kick ends at kickLen-230; the finisher tick also arms cooldown to 100, which
			// enables skill 2.
			if(kickTick ==kickLen-230)
			{
				state=6;
				attackTarget=null;
			}
			if(kickTick ==kickLen-190)
			{
				cooldown=100;
			}
		}

		if(state==9)
		{
			if(chargeTick==chargeLen)
				SoundManager.playSfxWithMode(163, isPlayer, 0.5f);
			if(chargeTick==chargeLen-30)
			{
				if(attackTarget==null)
					attackTarget = (pickTarget());

				// Main charge hit at 6x baseDamage spawns three Actors in a forward arc at 6, 8
				// and 6 spacingX, mirrored when facing left.
				if (tryAttack(true, posX, 0, baseDamage * 6, 0, 3, this, 2, facingRight ? 1 : 0))
				{
					int spacingX = (int) GameRenderer.spacingX;
					int spacingY = (int) GameRenderer.spacingX;
					if(!facingRight) spacingX=-spacingX;
					Actor.spawn(bounds.centerX()+spacingX*6, bounds.centerY()-spacingY, 0, null);
					Actor.spawn(bounds.centerX()+spacingX*8, bounds.centerY(), 0, null);
					Actor.spawn(bounds.centerX()+spacingX*6, bounds.centerY()+spacingY, 0, null);
					SoundManager.playSfxWithMode(504, isPlayer, 1);
				}

			}
			if(chargeTick==chargeLen-75)
			{
				if(attackTarget==null)
					attackTarget = (pickTarget());
				hitList.clear();
				// Second hit at 4x baseDamage; onHitTarget fills hitList during this call, and the
				// loop below reads it.
				if (tryAttack(true, posX, 0, baseDamage * 4, 0, 3, this, 2, facingRight ? 1 : 0))
				{
					int spacingX = (int) GameRenderer.spacingX;
					int spacingY = (int) GameRenderer.spacingX;
					if(!facingRight) spacingX=-spacingX;
					Actor.spawn(bounds.centerX()+spacingX*4, bounds.centerY(), 0, null);
					Actor.spawn(bounds.centerX()+spacingX*6, bounds.centerY()+spacingY*2, 0, null);
					Actor.spawn(bounds.centerX()+spacingX*8, bounds.centerY()+spacingY*4, 0, null);
					SoundManager.playSfxWithMode(504, isPlayer, 0.75f);
				}
				Unit obj = null;

				// prefer the last armored unit hit, else the first one
				for(int i = 0 ; i<hitList.size() ; i++)
				{
					if(hitList.get(i).isArmored) obj = hitList.get(i);
				}
				Log.d("kkk", "" + hitList);
				if(obj!=null)
				{
					// Only one unit gets status (0,8,0), and knockRight is set to the facing only
					// when an armored unit is chosen.
					obj.applyStatus(0, 8, 0);
					obj.knockRight = facingRight;
				}
				else if(hitList.size()>0)
				{
					Unit target = hitList.get(0);
					target.applyStatus(0, 8, 0);
				}
			}


			if(chargeTick ==chargeLen-120)
			{
				// The charge ends at chargeLen-120, returning to state 6.
				state=6;
				attackTarget=null;
			}
		}
	}
	
	public boolean isValidTarget(Unit k1)
	{
		// Accepts state 10 units of kind 3, 8 or 12 whose actionTick is below 120 or whose width
		// exceeds heroWidth.
		if((k1.state== 10)&&(k1.kind==3||k1.kind==8||k1.kind==12)
				&&(k1.actionTick<120 || k1.width>GameRenderer.heroWidth))
		{
			return true;
		}
		return false;
	}
	
	@Override
	public String getHeroType(Context context)
	{
		return context.getString(R.string.hero_type_melee);
	}
	
	@Override
	public void setSkillIcon(int i, Context context, ImageView v)
	{
		// Indices outside 0 to 2 leave the view unchanged.
		if (i == 0) v.setImageResource(R.drawable.sk_ms1);
		if (i == 1) v.setImageResource(R.drawable.sk_ms2);
		if (i == 2) v.setImageResource(R.drawable.sk_ms3);
		
	}
	
	@Override
	public int getIconRes(int i)
	{
		// Index 2 gets an alternate icon; every other index gets the default.
		if(i==2) return R.drawable.h_ms2;
		return R.drawable.h_ms;
	}

	@Override
	public int getSkillNameRes(int i)
	{
		// Any index other than 0 or 1 maps to the third skill's resources, here and in
		// getSkillDescRes.
		return i==0 ? R.string.ms_s1_d : i==1 ? R.string.ms_s2_d : R.string.ms_s3_d;
	}

	@Override
	public int getSkillDescRes(int i)
	{
		return i==0 ? R.string.ms_s1_d2 : i==1 ? R.string.ms_s2_d2 : R.string.ms_s3_d2;
	}

	@Override
	public int getNameRes()
	{
		return R.string.ms_d;
	}

	@Override
	public int getBigIconRes()
	{
		return R.drawable.h_ms_f;
	}

	@Override
	public int getSlot()
	{
		return 14;
	}
}
