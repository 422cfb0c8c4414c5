/*
 * Drives a melee hero whose attack is a chain of integer states: state 7 is a jump windup, state 8
 * a forward dash that strikes opposing units it passes, and state 9 a recovery, and updateAction
 * returns each to state 6. Each phase's tick field is read against its frame total, and the
 * elapsed count (total minus remaining tick) indexes the fixed curves below. update moves the
 * unit, updateAction applies hits, sounds and effects at set ticks, and draw picks sprite,
 * rotation and vertical offset for the same tick. isActionActive raises the flags that start the
 * next phase for computer-controlled units or finished sessions, and reports whether a phase is
 * running.
 */
package app.game.hero;

import android.content.Context;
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

import java.util.ArrayList;
import java.util.List;

public class TaekwonHero extends Unit
{
	/**
	 * Vertical offsets for elapsed windup ticks 0 to 19; draw subtracts 4 and scales by -spacingX,
	 * so with spacingX 10 the first entry 2.5 gives an offset of 15.
	 */
	final float[] jumpCurve = new float[] {2.5F, 2.1F, 1.7F, 1.3F, 0.9F, 0.5F, 0.1F, -0.3F, -0.6F, -0.8F, -0.9F, -1.0F, -1.0F, -1.0F, -1.0F, -0.9F, -0.8F, -0.6F, -0.3F, 0};
	/**
	 * Continues the jump for elapsed ticks 20 to 29, indexed by elapsed minus 20.
	 */
	final float[] jumpCurveShort = new float[] {-0.3F, -0.6F, -0.9F, -1.1F, -1.3F, -1.5F, -1.7F, -1.8F, -1.9F, -2.0F};
	/**
	 * Per-tick dash factor for the first 60 elapsed strike ticks, read by pushForward; the
	 * trailing zeros stop the advance before that window closes.
	 */
	final float[] dashCurve = new float[] {1.5F, 1.5F, 1.5F, 1.5F, 1.5F, 1.4F, 1.4F, 1.4F, 1.4F, 1.3F, 1.3F, 1.3F, 1.3F, 1.2F, 1.2F, 1.2F, 1.2F, 1.1F, 1.1F, 1.1F, 1.1F, 1.0F, 1.0F, 1.0F, 0.9F, 0.9F, 0.9F, 0.8F, 0.8F, 0.8F, 0.7F, 0.7F, 0.7F, 0.6F, 0.6F, 0.5F, 0.5F, 0.4F, 0.4F, 0.3F, 0.3F, 0.2F, 0.2F, 0.1F, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
	/**
	 * Vertical body offset for the first 120 elapsed strike ticks, drawn as -spacingX times the
	 * entry: it grows in magnitude, holds at -40.1, then returns to zero.
	 */
	final float[] slideCurve = new float[] {-0.1F, -0.2F, -0.3F, -0.4F, -0.5F, -0.6F, -0.7F, -0.8F, -0.9F, -1.0F, -1.1F, -1.5F, -1.9F, -2.3F, -2.7F, -3.1F, -3.5F, -3.9F, -4.3F, -4.7F, -5.1F, -5.8F, -6.5F, -7.2F, -7.9F, -8.6F, -9.3F, -10.0F, -10.7F, -11.4F, -12.1F, -13.2F, -14.3F, -15.4F, -16.5F, -17.6F, -18.7F, -19.8F, -20.9F, -22.0F, -23.1F, -24.8F, -26.5F, -28.2F, -29.9F, -31.6F, -33.3F, -35.0F, -36.7F, -38.4F, -40.1F, -40.1F, -40.1F, -40.1F, -40.1F, -40.1F, -40.1F, -40.1F, -40.1F, -40.1F, -40.1F, -39.9F, -39.7F, -39.5F, -39.3F, -39.1F, -38.9F, -38.7F, -38.5F, -38.3F, -38.1F, -37.5F, -36.9F, -36.3F, -35.7F, -35.1F, -34.5F, -33.9F, -33.3F, -32.7F, -32.1F, -31.1F, -30.1F, -29.1F, -28.1F, -27.1F, -26.1F, -25.1F, -24.1F, -23.1F, -22.1F, -21.1F, -20.1F, -19.1F, -18.1F, -17.1F, -16.1F, -15.1F, -14.1F, -13.1F, -12.1F, -11.1F, -10.1F, -9.1F, -8.1F, -7.1F, -6.1F, -5.1F, -4.1F, -3.1F, -2.1F, -1.1F, -0.1F, 0, 0, 0, 0, 0, 0, 0, 0};
	
	/**
	 * Counts enemies that are already gone after a dash strike lands; reset when the dash starts
	 * and passed to GameHooks after each such hit.
	 */
	int hitCount = 0;
	/**
	 * Emptied when the dash ends and when isActionActive starts a new swing, so each enemy is
	 * struck at most once per dash.
	 */
	List struckUnits = new ArrayList(); //이미 한번 처리한 units
	
	public TaekwonHero()
	{
		// The name is read from the active session context, so one must be set before
		// construction.
		name = SessionManager.getActiveContext().getString(R.string.taekwon);
		maxHealth = 5200;
		health = maxHealth;
		moveSpeed = 0.5F;
		idleMax = 45;
		detectRange = 60;
		reachFrames = 30;
		gravity = 0;
		rangeX = 150;
		spawnDelay = 0;
		attackPower = 10;
		defense = 10;
		windupFrames = 120;
		strikeFrames = 780;
		recoverFrames = 400;
		tier = 1;
	}
	
	@Override
	public String getName(Context context)
	{
		return context.getString(R.string.hero_type_melee);
	}
	
	@Override
	public int getHeroImage(int nLevel)
	{
		// Level 2 has its own portrait; any other level uses the base one.
		if(nLevel == 2) return R.drawable.h_tk2;
		else return R.drawable.h_tk;
	}
	
	@Override
	public int getTitleRes() { return R.string.taekwon_d; }
	
	@Override
	public int getFaceImage() { return R.drawable.h_tk_f; }
	
	@Override
	public int getSkillDescription(int nLevel)
	{
		// Levels other than 0 and 1 fall back to the third skill text.
		int res = R.string.taekwon_s3_d;
		if(nLevel == 0) res = R.string.taekwon_s1_d;
		if(nLevel == 1) res = R.string.taekwon_s2_d;
		return res;
	}
	
	@Override
	public void setSkillImage(int nLevel, Context context, ImageView image)
	{
		// Levels outside 0 to 2 leave the image unchanged.
		if(nLevel == 0)
			image.setImageResource(R.drawable.sk_tk1);
		if(nLevel == 1)
			image.setImageResource(R.drawable.sk_tk2);
		if(nLevel == 2)
			image.setImageResource(R.drawable.sk_tk3);
	}
	
	@Override
	public int getSkillDetail(int level)
	{
		// Same level mapping as getSkillDescription, using the detail strings.
		int res = R.string.taekwon_s3_d2;
		if(level == 0) res = R.string.taekwon_s1_d2;
		if(level == 1) res = R.string.taekwon_s2_d2;
		return res;
	}
	
	@Override	
	public int getKind() { return 7; }
	
	@Override
	public void onCollide(Unit unit) {}
	
	@Override
	public void update()
	{
		// Movement runs after the base update and is skipped while a special buff is active or
		// GameRenderer.isSettled is set; stepBack runs first, so a switch to state 8 it makes is
		// already seen by pushForward in the same tick.
		super.update();
		if(!Buff.hasSpecialActive(this))
		{ //특별기 사용시는 움직이지 않는다.
			if(!GameRenderer.isSettled)
			{
				stepBack();
				pushForward();
			}
		}
		
	}
	
	public void stepBack()
	{
		// In state 7 with elapsed windup between 20 and 80, moves back by twice moveSpeed against
		// the facing, clamps to the field bounds and calls setState(8) to begin the dash.
		if(state == 7 &&
				windupTick <= windupFrames - 20 &&
				windupTick >= windupFrames - 80)
		{
			if(facingRight)
				posX -= moveSpeed * 2;
			else
				posX += moveSpeed * 2;
			
			if(posX < GameRenderer.leftX) posX = GameRenderer.leftX;
			if(posX > GameRenderer.rightX) posX = GameRenderer.rightX;
			setState(8);
		}
	}
	
	public void pushForward()
	{
		// Only during the first 60 elapsed strike ticks and while currentTarget() is null does the
		// hero advance along its facing by dashCurve[elapsed] * spacingX * 0.6, truncated; with
		// spacingX 10 that is 9 per tick for the first five ticks, reaching 0 at elapsed 44.
		if(state == 8 &&
				strikeTick > strikeFrames - 60
				&& currentTarget() == null
				)
		{ //대쉬 초반에 타겟이 없으면 전진한다.
			// This local shadows the moveSpeed field, which stepBack uses.
			int moveSpeed = (int) (dashCurve[strikeFrames - strikeTick] * GameRenderer.spacingX * 0.6F);
			
			if(facingRight)
				posX += moveSpeed;
			else
				posX -= moveSpeed;
			
			if(posX < GameRenderer.leftX) posX = GameRenderer.leftX;
			if(posX > GameRenderer.rightX) posX = GameRenderer.rightX;
		}
	}
	
	@Override
	public void draw(float[] mvpMatrix, QuadRenderer quadRenderer)
	{
		// rot stays 0 unless a state sets it; animFrame starts at animTotal and several states add
		// one before drawSprite.
		float rot = 0;
		
		super.draw(mvpMatrix, quadRenderer);
		
		//프레임
		animFrame = animTotal;
		spriteIndex = 0;
		
		if(state == 1)
		{
			// Chooses the sprite by the idle fraction: with idleMax 45 and idleFrame 30 the
			// fraction is 0.67, giving sprite 2.
			if((float) idleFrame / idleMax >= 0.75F) spriteIndex = 1;
			else if((float) idleFrame / idleMax >= 0.5F) spriteIndex = 2;
			else if((float) idleFrame / idleMax >= 0.25F) spriteIndex = 1;
			else spriteIndex = 3;
		}
		else if(state == 3)
		{
			spriteIndex = getAnimationIndex();
		}
		
		else if(state == 10)
		{
			if(subState == 1)
				spriteIndex = 10;
			else if(subState == 11)
			
				spriteIndex = ArrowTower.frameFor(this);
			
			else
				spriteIndex = 9;
			rot = baseAngle;
		}
		else if(state == 5)
		{
			spriteIndex = 10;
			rot = rectOffset(bodyRect);
		}
		else if(state == 7)
		{
			int y;
			float angle;
			float x;
			float t;
			// Elapsed windup 0 to 19 follows jumpCurve and 20 to 29 jumpCurveShort, both shifted
			// by 4 before scaling.
			if(windupTick > windupFrames - 20)
			{
				y = (int)( - GameRenderer.spacingX * (jumpCurve[windupFrames-windupTick] - 4f) );
				bodyRect.offset(0, y);
			}
			else if(windupTick > windupFrames - 30)
			{
				y = (int)( - GameRenderer.spacingX * (jumpCurveShort[windupFrames-windupTick-20] - 4f) );
				bodyRect.offset(0, y);
			}
			// Sprite 12 for elapsed 0 to 19 and from 30 on, 13 for 20 to 29, and 0 once elapsed
			// passes 80.
			if(windupTick > windupFrames - 20)
				spriteIndex = 12;
			else
				spriteIndex = 13;
			if(windupTick <= windupFrames - 30)
				spriteIndex = 12;
			if(windupTick < windupFrames - 80)
				spriteIndex = 0;
			
			// Spin and arc for elapsed 30 to 79: t runs 0 to 49, rot grows by 7 per tick and is
			// mirrored when facing left, and the height (-(t-25)^2/75 + 12.333) * spacingX rises
			// from 4 spacing units at t 0 to 12.333 at t 25 and falls to about 4.65 at t 49.
			if( windupTick <= (windupFrames-30) && windupTick > (windupFrames-80) )
			{ //공격 회전
				t = (windupFrames-windupTick)-30;
				angle = (int) ( t*7);
				rot = angle;
				if( !facingRight ) rot = -rot;
				
				
				x = t-25f;
				
				y = (int) ((-x*x / 75f + 8.333F + 4f) * GameRenderer.spacingX);
				bodyRect.offset(0, y);
				// From elapsed 55 the spin shows sprite 0 with animFrame one higher.
				if( windupTick <= (windupFrames-55) )
				{
					spriteIndex = 0;
					animFrame++;
				}
				
			}
			
			// hideFront is set for elapsed windup up to 60 and hideBack for elapsed up to 30.
			if(windupTick >= windupFrames - 60)
			{
				hideFront = true;
			}
			if(windupTick >= windupFrames - 30)
			{
				hideBack = true;
			}
		}
		else if(state == 8)
		{
			int y;
			animFrame++;
			// For the first 120 elapsed strike ticks the body follows slideCurve; sprites 1, 2 and
			// 3 cover elapsed 0 to 19, 20 to 39 and 40 to 59, then 0.
			if(strikeTick > strikeFrames - 120)
			{
				y = (int) (-GameRenderer.spacingX * slideCurve[(strikeFrames - strikeTick)]);
				bodyRect.offset(0, y);
			}
			if(strikeTick > strikeFrames - 20)
				spriteIndex = 1;
			else if(strikeTick > strikeFrames - 40)
				spriteIndex = 2;
			else if(strikeTick > strikeFrames - (60))
				spriteIndex = 3;
			else
				spriteIndex = 0;
			hideFront = hideBack = true;
		}
		else if(state == 9)
		{
			animFrame++;
			// Sprite pairs alternate every 10 ticks: 4 and 5 for the first 90 elapsed recover
			// ticks, 6 and 7 after; recoverTick 395 gives 39, odd, so sprite 5.
			if(recoverTick > recoverFrames - 90)
			{
				if((recoverTick / 10) % 2 == 0)
					spriteIndex = 4;
				else
					spriteIndex = 5;
			}
			else
			{
				if((recoverTick / 10) % 2 == 0)
					spriteIndex = 6;
				else
					spriteIndex = 7;
			}
		}
		
		// Sprite 8 is replaced by 0 only when animFrame was left at animTotal.
		if(animFrame == animTotal && spriteIndex == 8) spriteIndex = 0;
		
		
		
		drawSprite(quadRenderer, bodyRect, 1, mvpMatrix, ShaderPrograms.textureProgram, animFrame, spriteIndex, rot);
		drawEffects(mvpMatrix, quadRenderer);
	}
	
	@Override
	public void drawEffect(Unit target)
	{
		// Places a hit effect by effectId 12, 11 or 10, moving from 3 spacing units against the
		// facing at vertical offset 1 to 1 unit along it at offset 3; only id 12 plays a sound and
		// other ids spawn nothing.
		int wx = (int) GameRenderer.spacingX;
		int wy = (int) GameRenderer.spacingX;
		if( !facingRight ){ wx = -wx; }
		int frameIndex = effectId;
		
		if(frameIndex == 12)
		{
			Actor.spawn(hitBox.right + wx * -3, hitBox.centerY() + wy * 1, 0, null);
			SoundManager.playSfxAtVolume(506, 0.5F);
		}
		else if(frameIndex == 11)
		{
			Actor.spawn(hitBox.right + wx * -1, hitBox.centerY() + wy * 2, 0, null);
		}
		else if(frameIndex == 10)
		{
			Actor.spawn(hitBox.right + wx * 1, hitBox.centerY() + wy * 3, 0, null);
		}
		
	}
	
	@Override
	public boolean isActionActive()
	{
		// Blocked units report inactive and skip the auto logic.
		if(isBlocked()) return false;
		
		// Auto control applies to units not owned by the player outside game modes 6 and 8, and to
		// every unit once the session is finished.
		if(
				(!isPlayerOwned &&
						SessionManager.gameMode != 6
						&& SessionManager.gameMode != 8
				)
						|| SessionManager.isFinished
				){ //적 스테이지에서는 자동
			// Only states 1, 6 and 3 raise flags; with a target, a ready swing takes priority over
			// a ready hit, and the recovery flag is raised regardless of the target.
			if(
					state == 1
							|| state == 6
							|| state == 3
					)
			{
				if(target != null)
				{
					if(strikeTick == 0 && canSwing)
					{ //공격에 중복적용되는것을 방지
						struckUnits.clear();
						swingEnded = true;
					}
					else if(windupTick == 0 && canHit)
					{
						hitEnded = true;
					}
				}
				if(recoverTick == 0 && canRecover)
				{ //후딜레이
					
					recoverEnded = true;
				}
			}
		}
		
		// Only the three attack phases report active.
		if(state == 7)
		{
			return true;
		}
		if(state == 8)
		{
			return true;
		}
		if(state == 9)
		{
			return true;
		}
		return false;
	}
	
	@Override
	public void reset()
	{
		super.reset();
		// Clears the dash flag that updateAction sets when state 8 begins.
		attacking = false;
	}
	
	@Override
	public void updateAction()
	{
		{
			if(state == 7)
			{ //점프
				// Sound plays on the first windup tick.
				if(windupTick == windupFrames)
				{
					SoundManager.playSfxWithMode(91, isPlayerOwned, 0.5F);
				}
				// At elapsed windup 20 the jump lands its hit: the range rangeX * 2.33333
				// truncates to 349 with rangeX 150, and three effects 6, 8 and 10 spacing units
				// ahead spawn only when tryStrike returns true.
				if(windupTick == windupFrames - 20)
				{
					if( target == null ) target = findTargetUnit();
					if(tryStrike(false, posX, 0, (int) (rangeX * 2.33333), 0, 3, this, 2, facingRight ? 1 : 0))
					{
						int x = (int) GameRenderer.spacingX;
						int y2 = (int) GameRenderer.spacingX;
						if(!facingRight) x = -x;
						Actor.spawn(hitBox.centerX() + x * 6, hitBox.centerY() + y2 * 1, 0, null);
						Actor.spawn(hitBox.centerX() + x * 8, hitBox.centerY() + y2 * 3, 0, null);
						Actor.spawn(hitBox.centerX() + x * 10, hitBox.centerY() + y2 * 1, 0, null);
						SoundManager.playSfxAtVolume(506, 1.0F);
					}
					// The card text effect is skipped while UnitActor.paused is set.
					if(!UnitActor.paused) GameActivity.instance.playCardEffectWithText(this,
							R.string.h_say_tk1);
				}
				// Ends the jump in state 6 and drops the target.
				if(windupTick == 0)
				{
					state = 6;
					target = null;
				}
			}
			
		}
		if(state == 8)
		{
			// Dash start arms attacking, plays its sound and restarts hitCount.
			if(strikeTick == strikeFrames)
			{
				attacking = true;
				SoundManager.playSfxWithMode(92, isPlayerOwned, 0.75F);
				hitCount=0;
			}
			// Hits are applied only in the first 60 elapsed strike ticks, the same window
			// pushForward moves in.
			if(strikeTick > strikeFrames - 60)
			{
				ArrayList<Unit> units;
				float range;
				
				// Scans the side opposite this unit's ownership.
				units = (
						isPlayerOwned ?
								SessionManager.opponentCards :
								SessionManager.playerCards);
				
				for(int i = 0; i < units.size(); i++)
				{
					Unit enemy = units.get(i);
					if(enemy.isPlayerOwned != isPlayerOwned &&
							!struckUnits.contains(enemy) &&
							!enemy.hideBack && !enemy.isDead() && !enemy.isGone)
					{ //죽은 적, 아군, 이미 처리된 enemy는 제외.
						// Vertical reference is the hitBox centre, or getBaseY when there is no
						// hitBox.
						float base = (enemy.hitBox == null) ? enemy.getBaseY() : enemy.hitBox.centerY();
						// Reaches this lane and the two numbered below it, plus any unit in
						// ignoreList.
						if(enemy.lane == lane ||
								enemy.lane == lane - 1 ||
								enemy.lane == lane - 2 ||
								ignoreList.contains(enemy))
						{
							// For subStates 3, 8 and 12 the reference adds yOffset.
							if(enemy.subState == 3 || enemy.subState == 8 || enemy.subState == 12)
								base = enemy.hitBox.centerY() + enemy.yOffset;
							
							// With heroWidth 100, swingX is 18, negated to -18 when facing right,
							// the reach window is 36 wide around posX + swingX, and the vertical
							// gap must be under 50.
							range = GameRenderer.heroWidth / 2.0F;
							
							float swingX = GameRenderer.heroWidth * 0.12F * 1.5F;
							if(facingRight) swingX = -swingX;
							if(isInReach(enemy,
									posX + swingX,
									Math.abs(swingX) * 2)
									&& Math.abs(bodyRect.centerY() - base) < range)
							{ //강제적으로 공격적용
								// tryStrike is aimed at this enemy by swapping target, and the
								// previous target is restored afterwards so the unit's own target
								// is unchanged by the scan.
								Unit backup = target;
								target = enemy;
								boolean attack;
								if(enemy.lane == lane)
									attack = tryStrike(false, 0, 0, rangeX * 5, 0, 3, this, 3, facingRight ? 1 : 0);
								else
									attack = tryStrike(false, 0, 0, rangeX * 5, 0, 3, this, 3, facingRight ? 1 : 0);
								
								if(attack)
								{
									struckUnits.add(enemy); //처리되면 기록해두고 중복 처리를 방지
									
									if(!enemy.isGone)
									{
										if(enemy.lane == lane)
										{ //강제 처리
											// Flying enemies get flyHeight 4 in the same lane and
											// 3 in the lower ones; grounded ones are turned by
											// faceLeft = facingRight and given setAction(0, 12,
											// 0).
											if(enemy.isFlying())
											{
												enemy.flyHeight = 4;
											}
											else
											{ //강제 적용
												enemy.faceLeft = facingRight;
												enemy.setAction(0, 12, 0);
											}
										}
										else
										{ //강제 적용
											if(enemy.isFlying())
											{
												enemy.flyHeight = 3;
											}
											else
											{
												enemy.faceLeft = facingRight;
												enemy.setAction(0, 12, 0);
											}
										}
									}
									else
									{
										// Enemies gone after the strike count toward hitCount.
										hitCount++;
										GameHooks.noopWithSkin(this,hitCount);
									}
									
									
									
									
									{
										int x = (int) GameRenderer.spacingX;
										int y2 = (int) GameRenderer.spacingX;
										if(!facingRight) x = -x;
										
										
										// Two effects land 7 to 9 spacing units ahead with a
										// random vertical step of 0 to 2 units.
										Actor.spawn(hitBox.centerX() + x * (7 + GameRenderer.getRandom().nextInt(3)),
												hitBox.centerY() + y2 * GameRenderer.getRandom().nextInt(3), 0, null);
										Actor.spawn(hitBox.centerX() + x * (7 + GameRenderer.getRandom().nextInt(3)),
												hitBox.centerY() + y2 * GameRenderer.getRandom().nextInt(3), 0, null);
										SoundManager.playSfxWithMode(506, isPlayerOwned, 1.0F);
									}
								}
								
								target = backup;
							}
						}
					}
				}
				
				
			}
			
			// At elapsed strike 120 the dash ends: state 6, struckUnits emptied, attacking off and
			// target dropped.
			if(strikeTick == strikeFrames - 120)
			{
				state = 6;
				struckUnits.clear();
				attacking = false;
				target = null; /*   타겟을 해제해라.   */
			}
		}
		
		if(state == 9)
		{
			if(recoverTick == recoverFrames)
				SoundManager.playSfxWithMode(93, isPlayerOwned, 0.75F);
			// At elapsed recover 90 calls Actor.spawnFrom with 13 and this unit; while paused it
			// appears 2 * spacingX * unitSize ahead, otherwise at the hitBox centre.
			if(recoverTick == recoverFrames-90)
			{
				int wx = (int) (GameRenderer.spacingX * GameRenderer.unitSize);
				if( !facingRight ) wx = -wx;
				if(UnitActor.paused)
					Actor.spawnFrom(hitBox.centerX() + wx*2, hitBox.centerY(), 13, null, this);
				else
					Actor.spawnFrom(hitBox.centerX(), hitBox.centerY(), 13, null, this);
				
			}
			// Recovery ends at elapsed 120 back in state 6.
			if(recoverTick == (recoverFrames - 120))
			{ //정지
				state = 6;
				target = null; /*   타겟을 해제해라.   */
			}
			
		}
		
		
		
	}
	

	
}
