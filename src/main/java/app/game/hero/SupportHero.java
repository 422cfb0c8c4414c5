/*
 * Defines a ranged support hero whose targeted skills jump it onto a chosen foe, strike, and then
 * put it back where it stood. updateAI drives updatePhaseMove, which parks the unit at the 9999
 * value via setTargetPoint, unparks it with resetTarget, copies the target's position in states 7
 * and 9, and restores savedX, savedY and savedFacing once updateSkill raises returning and sets
 * state 6. draw and drawEffects choose sprite frames and effect tiles from the state and the skill
 * frame counters, treating the duration value as the first tick and smaller values as later ticks.
 * isSkilling queues skills for computer control, while useSkill makes a player pick a foe before a
 * targeted skill runs.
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
import app.game.effect.ArrowTower;
import app.game.effect.MovementLock;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;
import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.ui.tool.button.ButtonManager;

import java.util.ArrayList;

/**
 * Unit subclass with two stored spots: savedX, savedY and savedFacing hold where to return after a
 * jump, and targetX, targetY hold where a parked unit will land.
 */
public class SupportHero extends Unit
{
	/**
	 * Scratch rectangle shared by every effect in draw and drawEffects; each use sets all four
	 * edges before drawing.
	 */
	RectF effectRect = new RectF();
	/**
	 * Five copies of hitBox for the fanned sprites of states 7 and 9; their offsets build up
	 * across frames and are copied afresh from hitBox only when 1 or 2 ticks have elapsed.
	 */
	RectF[] hitRects = new RectF[]{new RectF(), new RectF(), new RectF(), new RectF(), new RectF()};
	/**
	 * Cycles 0 to 23, one step per draw call; divided by 6 or 12 it picks among four or two effect
	 * tiles.
	 */
	int animFrame;
	/**
	 * Landing point stored by setTargetPoint while posX and posY hold the 9999 parking value.
	 */
	float targetX, targetY;
	/**
	 * returning is set by updateSkill when a jump skill ends and consumed by updatePhaseMove,
	 * which then restores the saved spot.
	 */
	boolean savedFacing, returning = false;
	/**
	 * Return spot; draw keeps savedY current while the unit is unparked in state 1, 3 or 6.
	 */
	float savedX, savedY;

	/**
	 * durationA, durationB and durationC are the lengths of states 7, 8 and 9; the tick offsets
	 * used later (up to 110) must stay below them.
	 */
	public SupportHero()
	{
		// The name comes from the session's active Context, so that context has to be available
		// when a hero is built.
		this.name = SessionManager.getActiveContext().getString(R.string.dh);
		maxHealth = 1700;
		health = maxHealth;
		velocity = 0;
		stateDuration = 120;
		windupTime = 90;
		recoveryTime = 45;
		hitDelay = 5f;
		offsetX = 0;
		range = 400;
		attackSpeed = 10;
		skillSpeed = 15;
		durationA = 600;
		durationB = 900;
		durationC = 600;
		animFrame = 0;
	}



	@Override
	public float getTargetX()
	{
		// While parked, other code aiming at this unit gets the stored landing x instead of 9999.
		if(posX == 9999){
			return targetX;
		}
		return super.getTargetX();
	}

	@Override
	public float getTargetY()
	{
		// Parked y reports savedY, the row the unit left, which setTargetPoint filled just before
		// parking.
		if(posY == 9999){
			return savedY;
		}
		return super.getTargetY();
	}

	@Override
	public void updateAI()
	{
		super.updateAI();
		// Movement is skipped while MovementLock holds this unit or GameRenderer.isSettled is set,
		// so parking, jumping and returning wait with it.
		if(!MovementLock.isLocked(this) && !GameRenderer.isSettled)updatePhaseMove();
	}

	/**
	 * Undoes setTargetPoint by placing the unit at targetX, targetY.
	 */
	void resetTarget(){
		posX = targetX;
		posY = targetY;
	}

	/**
	 * Each move below fires on one exact tick value, so a tick skipped by the check in updateAI
	 * skips that move.
	 */
	void updatePhaseMove()
	{
			// Ten ticks into state 1 the unit parks and records a landing point 45 unitSize ahead
			// in its facing direction (0.5 × 90), or in place while paused; the posY check
			// prevents parking twice.
			if(this.state == 1 && phaseTime == 10 && posY != 9999){
				float range = GameRenderer.unitSize * 0.5f * 90f;
				if(battle.paused)range = 0f;
				if( this.facingRight )setTargetPoint(posX + range, posY);
				else setTargetPoint(posX - range, posY);
				advanceCounter(-1);
			}
			// Ten ticks before state 1 ends the unit reappears at the landing point, so it is
			// hidden from tick 10 to 110 with the constructor's stateDuration of 120.
			if(this.state == 1 && phaseTime == stateDuration - 10)resetTarget();
			// A parked unit entering state 4 is unparked at once.
			if(this.state == 4 && posX == 9999)resetTarget();
			// On the first tick after each skill state starts, the unit is unparked if needed and
			// its spot becomes the return point.
			if((this.state == 7 && frameA == durationA - 1)
				|| (this.state == 8 && frameB == durationB - 1)
				|| (this.state == 9 && frameC == durationC - 1))
			{
				if(posX == 9999)resetTarget();
				savedX = this.posX;
				savedY = this.posY;
			}

			// 29 ticks into state 7 the unit moves onto its target, takes the target's facing and
			// steps a quarter hero width back from that facing; a target in state 4 is put in
			// state 6.
			if(this.state == 7 && frameA == durationA - 29 && this.target != null)
			{
				savedFacing = this.facingRight;
				this.posX = target.getTargetX();
				this.posY = target.getTargetY();
				this.facingRight = target.facingRight;
				if( this.facingRight )this.posX -= GameRenderer.heroWidth / 4f;
				else this.posX += GameRenderer.heroWidth / 4f;
				advanceCounter(-1);
				if(this.target.state == 4)this.target.state = 6;
			}
			// Same jump for state 9, timed against durationC.
			if(this.state == 9 && frameC == durationC - 29 && this.target != null)
			{
				savedFacing = this.facingRight;
				this.posX = target.getTargetX();
				this.posY = target.getTargetY();
				this.facingRight = target.facingRight;
				if( this.facingRight )this.posX -= GameRenderer.heroWidth / 4f;
				else this.posX += GameRenderer.heroWidth / 4f;
				advanceCounter(-1);
				if(this.target.state == 4)this.target.state = 6;
			}


			// updateSkill sets returning together with state 6, so on the next AI tick the unit
			// goes back to savedX, savedY with savedFacing and phaseTime restarts.
			if(returning && this.state == 6)
			{
				Log.d("kkk", "needBack, org_x2:" + savedX + ", org_y:" + savedY + ", x:" + this.posX + ", y:" + this.posY + " status:" + state );
				returning = false;
				this.posX = this.savedX;
				this.posY = this.savedY;
				this.facingRight = savedFacing;
				phaseTime = 0;
				partner = null;
			}
		
	}

	/**
	 * Called once per render pass; renderPass 0 and 1 use different frame timings and extra
	 * pieces, and every call advances animFrame.
	 */
	@Override
	public void draw(float[] mvp, QuadRenderer renderer) {
		// remember the current vertical position before the base draw while not returning
		final int phaseForSave = state;
		// Skipped while parked, so savedY keeps the row the unit left.
		if((phaseForSave == 6 || phaseForSave == 1 || phaseForSave == 3) && posY != 9999 && returning == false){savedY = posY;}
		super.draw(mvp, renderer);
		// layer starts at the unit's lane on each call; some state 7 frames raise it by one.
		layer = lane;
		// drawFrame -1 means nothing is drawn, the status bar included.
		drawFrame = 0;

		boolean needInc = false;
		int scale = 1;
		float offAngle = 0f;

		switch (this.state)
		{
			// Frame 6, tilted by the angle computeOffset derives from hitBox.
			case 5:
				drawFrame = 6;
				offAngle = computeOffset(hitBox);
				break;
			// The sprite slides forward by spacingX × scale², with scale = phaseTime / 2 + 1 in
			// integer steps: phaseTime 4 gives scale 3 and a shift of 9 × unitSize / 4. The larger
			// scale is also passed to drawSprite.
			case 1:
				float spacingX = GameRenderer.unitSize / 4f;
				if(!this.facingRight)spacingX = -GameRenderer.unitSize / 4f;

				if(this.phaseTime < 5 ){
					scale = this.phaseTime / 2 + 1;
					drawFrame = 0;
					hitBox.offset(spacingX * scale * scale, 0);
				} else if(this.phaseTime < 10 )
				{
					scale = this.phaseTime / 2 + 1;
					drawFrame = 1;
					hitBox.offset(spacingX * scale * scale, 0);
				} else if(this.phaseTime > stateDuration - 10){
					drawFrame = 0;
				} else {
					// Mid-dash the unit is parked, so nothing is drawn.
					drawFrame = -1;
				}
				break;
			// With t = durationA - frameA, the first 30 ticks draw frame 4 as a five-sprite fan
			// (needInc); pass 0 then shows frames 12 to 15 in 15-tick bands, so t 50 gives 13.
			case 7:
				if(renderPass == 0){
					if(this.frameA <= durationA - 30){
						if(this.frameA > this.durationA - 45){
							drawFrame = 12;
						} else if(this.frameA > this.durationA - 60){
							drawFrame = 13;
						} else if(this.frameA > this.durationA - 75){
							drawFrame = 14;
						} else {
							drawFrame = 15;
						}
					} else {
						drawFrame = 4;
						needInc = true;
					}

				} else {
						// Pass 1 uses shorter bands of 8 or 9 ticks, and from t 55 draws frames 4,
						// 2, 6 and 10 one layer up, which the extra-piece code below checks for.
						if(this.frameA <= durationA - 30){
							if(this.frameA > this.durationA - 38){
								drawFrame = 12;
							} else if(this.frameA > this.durationA - 47){
								drawFrame = 13;
							} else if(this.frameA > this.durationA - 55){
								drawFrame = 14;
							} else if(this.frameA > this.durationA - 64){
								layer += 1;
								drawFrame = 4;
							} else if(this.frameA > this.durationA - 72){
								layer += 1;
								drawFrame = 2;
							} else if(this.frameA > this.durationA - 81){
								layer += 1;
								drawFrame = 6;
							} else {
								layer += 1;
								drawFrame = 10;
							}
						}else {
							drawFrame = 4;
							needInc = true;
						}
				}
				break;
			case 10:
				// actionType 11 takes its frame from ArrowTower.frameFor; otherwise actionType 1
				// draws 6 and any other value 5.
				if(this.actionType == 11){
					drawFrame = ArrowTower.frameFor(this);
				} else {
					if(this.actionType != 1){
						drawFrame = 5;
					} else {
						drawFrame = 6;
					}
				}
				offAngle = defaultAngle;
				break;
			case 8:

				// After the first 15 ticks, frames 9 and 8 alternate every 15 ticks, 9 while
				// frameB / 15 is even.
				if(this.frameB > durationB - 15)

				{
					drawFrame = 4;
				}
				else if(frameB / 15 %2 == 0){
					drawFrame = 9;
				}
				else {
					drawFrame = 8;
				}
				break;
			case 9:
				// Fan of frame 4 for the first 30 ticks, then frames 8 and 9 alternating every 15
				// ticks.
				if(this.frameC <= durationC - 30){

					if(frameC / 15 %2 == 0){
						drawFrame = 8;
					} else {
						drawFrame = 9;
					}
				} else {
					drawFrame = 4;
					needInc = true;
				}
				break;
			case 3:

				// Frame 4 before half of windupTime (45 ticks with the constructor's 90), then 8
				// and 9 alternate every 15 ticks, which also switches the effects drawn below.
				if(this.phaseTime < windupTime/2 )
				{
					drawFrame = 4;
				}
				else if(phaseTime / 15 %2 == 0){
					drawFrame = 8;
				}
				else {
					drawFrame = 9;
				}
				break;
		}


		// Between dash ticks 6 and stateDuration - 11 the unit is marked guarded and highlighted.
		if(this.state == 1 && this.phaseTime < this.stateDuration - 10 && this.phaseTime > 5){
			guarded = true;
			highlight = true;
		}


		// offT is ticks elapsed (0 to 29). Each frame copy ai moves by (ai - 2) × offV, offV =
		// unitSize × (30 - offT) / 10, so the outer copies drift outward in shrinking steps while
		// the middle one stays on hitBox; at offT 3 the step is 2.7 unitSize.
		if((state == 7 || state == 9) && needInc)
		{
			int offT = 0;
			if(state == 7){
				offT = this.durationA - this.frameA;
			}
			if(state == 9){
				offT = this.durationC - this.frameC;
			}



			float scaleV = 30 - offT;
			float offV = GameRenderer.unitSize * scaleV / 10f;

			// scale is 1 in states 7 and 9, so this makes it offT / 3 + 3; offT 7 gives 5.
			scale += offT / 3 + 2;
			for( int ai = 0; ai < 5; ai++)
			{
				// Copying hitBox on ticks 1 and 2 drops offsets left from an earlier fan; the
				// build-up effectively restarts at tick 2.
				if(offT == 1 || offT == 2){
					this.hitRects[ai].left = hitBox.left;
					this.hitRects[ai].right = hitBox.right;
					this.hitRects[ai].bottom = hitBox.bottom;
					this.hitRects[ai].top = hitBox.top;
				}
				this.hitRects[ai].offset((ai - 2) * offV, 0);
				drawSprite(renderer, this.hitRects[ai], scale, mvp, ShaderPrograms.textureProgram, layer, drawFrame, offAngle);
			}
		} else if(drawFrame != -1)
		{
			// Taken as an absolute value so the offsets below have the same size whichever way the
			// box runs.
			float hbW = Math.abs(hitBox.width() );
			// Pass 1 adds frame drawFrame + 1 one width ahead in the facing direction for frame 14
			// and the raised frames 2, 6 and 10.
			if(renderPass == 1 && (drawFrame == 14 ||
					(layer == lane + 1 && (drawFrame == 2 || drawFrame == 6 || drawFrame == 10))))
			{
				float offDir = 1;
				if(!this.facingRight)offDir = -1;
				// The raised frames first move 0.75 width back; the +hbW and -hbW pair around the
				// draw cancel, so the companion lands 0.25 width ahead and the 0.75 shift still
				// applies to the main sprite below.
				if(layer == lane + 1 && (drawFrame == 2 || drawFrame == 6 || drawFrame == 10)){
					hitBox.offset(-hbW * 0.75f * offDir, 0);
				}
				hitBox.offset(hbW * offDir, 0);
				renderer.drawByType(hitBox, 1, mvp, ShaderPrograms.textureProgram, layer, drawFrame + 1, offAngle);
				hitBox.offset(-hbW * offDir, 0);
			}

			// Raised frame 4 gets frame 0 drawn one width higher; the vertical step reuses the
			// width.
			if(renderPass == 1 && drawFrame == 4 && layer == lane + 1)
			{
				hitBox.offset(0, hbW);
				renderer.drawByType(hitBox, 1, mvp, ShaderPrograms.textureProgram, layer, drawFrame - 4, offAngle);
				hitBox.offset(0, -hbW);
			}
			// Main sprite; scale exceeds 1 here only during the dash.
			drawSprite(renderer, hitBox, scale, mvp, ShaderPrograms.textureProgram, layer, drawFrame, offAngle);
		}

		// Pass 0 effect for frames 7 and 0: a quarter-width tile from hitBox centre, pushed 2
		// unitSize forward, cycling tiles 12 to 15 as animFrame / 6 runs 0 to 3.
		if(renderPass == 0 && (drawFrame == 7 || drawFrame == 0))
		{
			int offDir = 1;
			if(!this.facingRight)offDir = -1;
			effectRect.left = hitBox.centerX();
			effectRect.right = effectRect.left + GameRenderer.heroWidth / 4f * offDir;
			effectRect.bottom = hitBox.centerY();
			effectRect.top = effectRect.bottom + GameRenderer.heroWidth / 4f;

			effectRect.offset(GameRenderer.unitSize * 2f * offDir, 0f);
			renderer.drawTextured(effectRect, 1, mvp, ShaderPrograms.textureProgram, layer, 12 + animFrame / 6, 1, 0);
		}
		// Frame 8 effect: a half-width tile centred horizontally on hitBox, then pushed 20
		// unitSize forward.
		if(renderPass == 0 && drawFrame == 8)
		{
			int offDir = 1;
			if(!this.facingRight)offDir = -1;

			effectRect.left = hitBox.centerX() - GameRenderer.heroWidth / 4f * offDir;
			effectRect.right = effectRect.left + GameRenderer.heroWidth / 2f * offDir;
			effectRect.bottom = hitBox.centerY();
			effectRect.top = effectRect.bottom + GameRenderer.heroWidth / 2f;

			effectRect.offset(GameRenderer.unitSize * 20f * offDir, 0f);
			renderer.drawTextured(effectRect, 1, mvp, ShaderPrograms.textureProgram, layer, 12 + animFrame / 6, 1, 0);
		}
		// Frame 9 effect: a quarter-width tile raised 6 unitSize, switching between tiles 28 and
		// 29 every 12 calls.
		if(renderPass == 0 && drawFrame == 9)
		{
			int offDir = 1;
			if(!this.facingRight)offDir = -1;
			effectRect.left = hitBox.centerX();
			effectRect.right = effectRect.left + GameRenderer.heroWidth / 4f * offDir;
			effectRect.bottom = hitBox.centerY();
			effectRect.top = effectRect.bottom + GameRenderer.heroWidth / 4f;

			effectRect.offset(0, GameRenderer.unitSize * 6f);
			renderer.drawTextured(effectRect, 1, mvp, ShaderPrograms.textureProgram, layer, 28 + animFrame / 12, 1, 0);
		}

		// Wraps every 24 calls, matching the / 6 and / 12 divisions above.
		animFrame++;
		if(animFrame == 24)animFrame = 0;



		// The status overlay is hidden whenever the sprite is.
		if(drawFrame != -1)
			drawStatus(mvp, renderer);

	}


	@Override
	public void onAttackTarget(Unit desu)
	{
		// Acts only on attack frame 12 of state 3: a foe already dead is flagged deathPending, and
		// sound 515 plays for this unit's team.
		if(desu != null && this.state == 3 && this.attackFrame == 12)
		{
			if(desu.isDead())desu.deathPending = true;
			SoundManager.playSfxWithMode(515, this.team, 1f);
			Log.d("kkk", "dh attack makeEffect");
		}
	}



	@Override
	public void onHitTarget(Unit target) {
		// A live foe with cooldown 0 is stunned: a ready one only gets stunTime 3, any other gets
		// applyStun(60, 1, 3f, true). A dead foe, or one with nonzero cooldown, is flagged
		// deathPending instead.
		if(target == null)return;
		if( !target.isDead() && target.cooldown == 0 )
		{
			if(target.isReady())
			{
				target.stunTime =  3f;
			} else target.applyStun(60,1,3f,true);
		} else target.deathPending = true;
	}



	/**
	 * Reports whether state 7, 8 or 9 is running and on the way lets the computer queue a skill; a
	 * busy unit returns false before either.
	 */
	@Override
	public boolean isSkilling()
	{
		if(isBusy())return false;
		//computer decide skill
		if((this.team == false && SessionManager.gameMode != 6 && SessionManager.gameMode != 8) || SessionManager.isFinished){
			if(this.state == 1 || this.state == 6 || this.state == 3){
				// Skill A target: the last unitType 26 in true-side slots 0 to 3; else a random
				// slot 0 to 9 holding an unparked unit; else the lowest-health unparked unit in
				// slots 0 to 3. An earlier target is kept unless a unitType 26 is found.
				if(this.skillReady && this.frameA == 0){
					for(int a = 0; a < 4; a++)
					{
						Unit unit = battle.getUnitAt(true, a);
						if(unit == null)continue;
						if(unit.unitType == 26){
							this.target = unit;
						}
					}
					if(this.target == null){
						Unit targetT = battle.getUnitAt(true, GameRenderer.getRandom().nextInt(10));
						if(targetT != null && targetT.posY != 9999){
							this.target = targetT;
						} else {
							// Starting at 9999 lets any lower health win; equal health keeps the
							// earlier slot.
							float targetHp = 9999f;
							for(int a = 0; a < 4; a++)
							{
								Unit unit = battle.getUnitAt(true, a);
								if(unit == null)continue;
								
								if(unit.health < targetHp && unit.posY != 9999)
								{
									targetHp = unit.health;
									this.target = unit;
								}
							}
						}
					}
					if(this.target != null){
						Log.d("kkk", "com do dh sk1:" + this.target);
						queuedSkillA = true;
					}
				} else if(this.canBasicAttack && this.frameB == 0 && this.partner != null){
					queuedSkillB = true;
				} else if(this.canSpecial && this.frameC == 0){
					// Chosen like skill A, except the random pick is taken even if parked, and the
					// health scan runs only when the random slot is empty.
					for(int a = 0; a < 4; a++)
					{
						Unit unit = battle.getUnitAt(true, a);
						if(unit == null)continue;
						if(unit.unitType == 26){
							this.target = unit;
						}
					}
					if(this.target == null){
						Unit targetT = battle.getUnitAt(true, GameRenderer.getRandom().nextInt(10));
						if(targetT == null){
							float targetHp = 9999f;
							for(int a = 0; a < 4; a++)
							{
								Unit unit = battle.getUnitAt(true, a);
								if(unit == null)continue;
								if(unit.health < targetHp && unit.posY != 9999)
								{
									targetHp = unit.health;
									targetT = unit;
								}
							}
						}
						this.target = targetT;
					}
					if(this.target != null){
						Log.d("kkk", "com do dh sk3:" + this.target);
						queuedSkillC = true;
					}
				}
			}
		}
		if(this.state == 7)return true;
		if(this.state == 8)return true;
		return this.state == 9;
	}

	/**
	 * Targeted skills 0 and 2 with no target only choose one and return; the queued flag or the
	 * recursive call then casts with the target set.
	 */
	@Override
	public void useSkill(int index)
	{

		if(index == 0 && this.target == null )
		{
			// Gathers the non-null opposing units in slots 0 to 3. With exactly one, it is taken
			// directly if visible and alive; with none or several, ButtonManager shows a choice
			// and the listener repeats those checks on the selection.
			ArrayList units = new ArrayList();
			for(int a = 0; a < 4; a ++)
			{
				Unit cand = battle.getUnitAt(!team, a);
				if(cand != null)units.add(cand);
			}
			if(units.size() == 1){
				Unit cand = (Unit)units.get(0);
				if(!cand.hidden && !cand.isDead())
				{
					this.target = cand;
					// Mode 6 queues instead of casting: skill D while GameRenderer.isWaiting, else
					// A; other modes recurse, and the now set target sends that call on to
					// super.useSkill.
					if(SessionManager.gameMode == 6)
					{
						if(GameRenderer.isWaiting)queuedSkillD = true;
						else queuedSkillA = true;	
					}
					else this.useSkill(0);
				}
			} else {
				ButtonManager.getInstance().showChoices(this, units, new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						// Runs later, on the player's click, so outside a waiting mode 6 it always
						// queues skill A rather than casting.
						Unit cand = ButtonManager.getInstance().selected;
						if(!cand.hidden && !cand.isDead())
						{
							target = cand;
							if(SessionManager.gameMode == 6)
							{
								if(GameRenderer.isWaiting)queuedSkillD = true;
								else queuedSkillA = true;	
							}
							else queuedSkillA = true;
						}
					
					}
				},0);
			}
			return;
		}

		// Mirrors skill 0, with E in place of D and C in place of A.
		if(index == 2 && this.target == null )
		{
			ArrayList units = new ArrayList();
			for(int a = 0; a < 4; a ++)
			{
				Unit cand = battle.getUnitAt(!team, a);
				if(cand != null)units.add(cand);
			}
			if(units.size() == 1){
				Unit cand = (Unit)units.get(0);
				if(!cand.hidden && !cand.isDead())
				{
					this.target = cand;
					if(SessionManager.gameMode == 6)
					{
						if(GameRenderer.isWaiting)queuedSkillE = true;
						else queuedSkillC = true;	
					}
					else this.useSkill(2);
				}
			} else {
				ButtonManager.getInstance().showChoices(this, units, new View.OnClickListener() {
					@Override
					public void onClick(View view)
					{
						Unit cand = ButtonManager.getInstance().selected;
						if(!cand.hidden && !cand.isDead())
						{
							target = cand;
							
							if(SessionManager.gameMode == 6)
							{
								if(GameRenderer.isWaiting)queuedSkillE = true;
								else queuedSkillC = true;	
							}
							else queuedSkillC = true;
						}
						
						
					}
				},0);
			}
			return;
		}
		// Unparks first so the base skill starts from the landing point.
		if(posY == 9999)resetTarget();
		super.useSkill(index);
	}

	@Override
	public void resetState()
	{
		this.stalled = false;
		
		// Off the saved row, except with actionType 5, the unit goes back to the saved spot and
		// facing; then the current spot becomes the new return point.
		if(this.posY != this.savedY && this.actionType != 5)
		{
			this.posX = this.savedX;
			this.posY = this.savedY;
			this.facingRight = this.savedFacing;
		}
		returning = false;
		this.savedFacing = this.facingRight;
		this.savedX = this.posX;
		this.savedY = this.posY;

		phaseTime = 0;
		
	}

	@Override
	public void updateSkill()
	{
		// With t = durationA - frameA: sound at t 0, strike at t 60, and at t 90 returning and
		// state 6, which updatePhaseMove turns into the trip back. With durationA 600 the strike
		// falls on frameA 540.
		if(state == 7)
		{
			if(this.frameA == durationA)
				SoundManager.playSfxAtVolume(131, 0.75f);
			
			
			// Strikes only a living, unguarded, unparked target on exactly this unit's y, as the
			// jump at t 29 copied the target's y.
			if(target != null && target.posY != 9999 && target.posY == this.posY && frameA == durationA - 60 && !target.guarded && !target.isDead())
			{
				// Turns the target to face this unit and passes range × 2 (800 from the
				// constructor); when getDamaged returns false the target gets a hit state and is
				// knocked in this unit's facing direction.
				target.facingRight = !this.facingRight;

				boolean hit = target.getDamaged(0, this.range * 2, 3, this, 3, -1);
				
				SoundManager.playSfxAtVolume(504, 1f);
				if(!hit)
				{
					target.applyHitState(0, 8, 0f);
					target.knockbackRight = this.facingRight;
				}
				// Three Actors at random offsets of -2 to 2 spacingX around the target's centre.
				for(int a = 0; a < 3; a++)
				{
					int seedX = (int)GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(5) - 2);
					int seedY = (int)GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(5) - 2);
					Actor.spawn(target.bounds.centerX()+seedX, target.bounds.centerY()+seedY, 0, null);
				}
			}
			// stalled is true below durationA - 60 and cleared again from durationA - 80, a
			// 19-tick window.
			this.stalled = frameA < this.durationA - 60;
			if(frameA <= durationA - 60 - 20)this.stalled = false;
			if(this.frameA == durationA - 60 - 30){
				returning = true;
				this.state = 6;
				this.target = null;
				this.partner = null;
			}
		}
		// Sound at t 0, a projectile at t 70 passing range × 3 and the facing as 1 or 0, and state
		// 6 at t 110 with no return trip, since this state never jumps.
		if(state == 8)
		{
			if(frameB == durationB)
				SoundManager.playSfxAtVolume(132, 0.1f);
			if(frameB == durationB - 70){
				SoundManager.playSfxAtVolume(515, 1f);
				launchProjectile(true, this.posX, 0f, 0, this.range * 3, 4, this, -1, this.facingRight? 1:0);
			}
			if(frameB == durationB - 110){
				this.state = 6;
			}
		}
		if(state == 9)
		{
			if(this.frameC == durationC)
				SoundManager.playSfxAtVolume(131, 0.75f);
			// Same strike rules as state 7, but a unitType 25 target first triggers
			// battle.trySetupLink, the call passes range × 3, and a miss stuns only a target with
			// cooldown 0.
			if(this.frameC == durationC - 60 && target != null && target.posY != 9999 && target.posY == this.posY && !target.guarded && !target.isDead())
			{
				target.facingRight = !this.facingRight;
				if(target.unitType == 25)
				{
					battle.trySetupLink(team,30,this,null);
				}
				boolean hit = target.getDamaged(0, this.range * 3, 3, this, 3, -1);
				SoundManager.playSfxAtVolume(515, 1f);
				if(!hit && target.cooldown == 0)
				{
					target.applyStun(60,1,3f,true);
				}
				for(int a = 0; a < 3; a++)
				{
					int seedX = (int)GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(5) - 2);
					int seedY = (int)GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(5) - 2);
					Actor.spawn(target.bounds.centerX()+seedX, target.bounds.centerY()+seedY, 0, null);
				}
			}
			this.stalled = frameC < this.durationC - 60;
			if(frameC <= durationC - 60 - 20)this.stalled = false;
			// Same return at t 90 as state 7.
			if(this.frameC == durationC - 60 - 30){
				returning = true;
				this.state = 6;
				this.target = null;
				this.partner = null;
			}
		}
	}



	@Override
	public void reset()
	{
		// Clears both stored spots, the target and the flags so no landing or return carries into
		// the next run.
		super.reset();
		this.savedX = 0;
		this.savedY = 0;
		this.targetX = 0;
		this.targetY = 0;
		target = null;
		this.stalled = false;
		returning = false;
	}

	/**
	 * Returns null while parked or when units is null; otherwise the living in-range foe lying
	 * first along the facing: smallest posX facing right, largest facing left, equal positions
	 * keeping the earlier entry.
	 */
	@Override
	public Unit findTarget()
	{
		Unit foeNear = null;
		if(this.posX == 9999 && this.posY == 9999 )
		{
			return foeNear;
		}
		if(units == null){
			return foeNear;
		}
		for( int i = 0; i < units.size(); i++ )
		{
			Unit u = units.get( i );
			if(u.team == team || u.isDead() )continue;
			if( isInRange( u, posX, 0f ) )
			{
				if (foeNear == null || (foeNear.posX > u.posX && facingRight) || (foeNear.posX < u.posX && !facingRight))
				{
					foeNear = u;
				}
			}
		}
		return foeNear;
	}

	/**
	 * Reads animFrame without advancing it, so tiles follow the value left by the latest draw
	 * call.
	 */
	@Override
	public void drawEffects(float[] scratch, QuadRenderer renderer2) {

		int offDir;
		int animType = 0;
		// In the second half of the state 3 windup, a half-width tile centred on the partner's
		// hitBox, skipped with no partner or while paused.
		if(state == 3 && phaseTime >= windupTime/2)
		{
			if(partner != null && !battle.paused)
			{
				effectRect.left = partner.hitBox.centerX() - GameRenderer.heroWidth / 4f;
				effectRect.right = partner.hitBox.centerX() + GameRenderer.heroWidth / 4f;
				effectRect.bottom = partner.hitBox.centerY() - GameRenderer.heroWidth / 4f;
				effectRect.top = partner.hitBox.centerY() + GameRenderer.heroWidth / 4f;
				renderer2.drawTextured(effectRect, 4, scratch, ShaderPrograms.textureProgram,  layer, 12 + animFrame / 6, 1, 0);
			}
		}

		// From t 30 a hero-width tile ahead steps through tiles 48 to 51 in 5-tick bands, becomes
		// two tiles from t 50, and from t 65 three adjacent tiles 56 to 58, or 59 to 61 while
		// animFrame is under 12.
		if(state == 8 && this.frameB <= durationB - 30)
		{
			offDir = 1;
			if(!this.facingRight)offDir = -1;
			effectRect.left = hitBox.centerX() + GameRenderer.spacingX * offDir * 1.5f;
			effectRect.right = effectRect.left + GameRenderer.heroWidth * offDir;
			effectRect.bottom = hitBox.centerY() - GameRenderer.spacingX * 2;
			effectRect.top = effectRect.bottom + GameRenderer.heroWidth;
			effectRect.offset( GameRenderer.heroWidth * offDir / 4f, -GameRenderer.heroWidth / 2f + GameRenderer.heroWidth / 4f - GameRenderer.unitSize * 4f);
			animType = 5;
			if(this.frameB > this.durationB - 35)
			{
				renderer2.drawTextured(effectRect, 1, scratch, ShaderPrograms.textureProgram,  lane + 1, 48, 2, 0);
			} else if(this.frameB > this.durationB - 40)
			{
				renderer2.drawTextured(effectRect, 1, scratch, ShaderPrograms.textureProgram,  lane + 1, 49, 2, 0);
			} else if(this.frameB > this.durationB - 45)
			{
				renderer2.drawTextured(effectRect, 1, scratch, ShaderPrograms.textureProgram,  lane + 1, 50, 2, 0);
			} else if(this.frameB > this.durationB - 50)
			{
				renderer2.drawTextured(effectRect, 1, scratch, ShaderPrograms.textureProgram,  lane + 1, 51, 2, 0);
			} else if(this.frameB > this.durationB - 55)
			{
				renderer2.drawTextured(effectRect, 1, scratch, ShaderPrograms.textureProgram,  lane + 1, 52, 2, 0);
				effectRect.offset(offDir * GameRenderer.heroWidth, 0);
				renderer2.drawTextured(effectRect, 1, scratch, ShaderPrograms.textureProgram,  lane + 1, 53, 2, 0);
			} else if(this.frameB > this.durationB - 60)
			{
				renderer2.drawTextured(effectRect, 1, scratch, ShaderPrograms.textureProgram,  lane + 1, 54, 2, 0);
				effectRect.offset(offDir * GameRenderer.heroWidth, 0);
				renderer2.drawTextured(effectRect, 1, scratch, ShaderPrograms.textureProgram,  lane + 1, 54, 2, 0);
			} else if(this.frameB > this.durationB - 65)
			{
				renderer2.drawTextured(effectRect, 1, scratch, ShaderPrograms.textureProgram,  lane + 1, 54, 2, 0);
				effectRect.offset(offDir * GameRenderer.heroWidth, 0);
				renderer2.drawTextured(effectRect, 1, scratch, ShaderPrograms.textureProgram,  lane + 1, 55, 2, 0);
			} else {
				// animType starts at 5 and past t 90 grows by one every 4 ticks; t 98 gives 7.
				int offT = this.durationB - 90;
				if(this.frameB < this.durationB - 90){
					animType = animType + (offT - this.frameB) / 4;
				}
				int offS = 3;
				if(animFrame / 12 != 0){
					offS = 0;
				}
				renderer2.drawTextured(effectRect, animType, scratch, ShaderPrograms.textureProgram,  lane + 1, offS + 56, 2, 0);
				effectRect.offset(GameRenderer.heroWidth * offDir, 0);
				renderer2.drawTextured(effectRect, animType, scratch, ShaderPrograms.textureProgram,  lane + 1, offS + 57, 2, 0);
				effectRect.offset(offDir * GameRenderer.heroWidth, 0);
				renderer2.drawTextured(effectRect, animType, scratch, ShaderPrograms.textureProgram,  lane + 1, offS + 58, 2, 0);
			}

		}
		// After t 30 a half-width tile ahead, lowered by 2 spacingX facing right and raised facing
		// left, showing 38, 39, 46 then 47 in 15-tick bands on the unit's lane.
		if(state == 9 && this.frameC < this.durationC - 30)
		{
			offDir = -1;
			if(this.facingRight)offDir = 1;
			effectRect.left = hitBox.centerX() + GameRenderer.spacingX * offDir * 2;
			effectRect.right = effectRect.left + GameRenderer.heroWidth / 2f * offDir;
			effectRect.bottom = hitBox.centerY() - GameRenderer.spacingX * offDir * 2;
			effectRect.top = effectRect.bottom + GameRenderer.heroWidth / 2f;
			if(this.frameC > this.durationC - 45)
			{
				renderer2.drawTextured(effectRect, 1, scratch, ShaderPrograms.textureProgram,  lane, 38, 2, 0);
			} else if(this.frameC > this.durationC - 60)
			{
				renderer2.drawTextured(effectRect, 1, scratch, ShaderPrograms.textureProgram,  lane, 39, 2, 0);
			} else if(this.frameC > this.durationC - 75)
			{
				renderer2.drawTextured(effectRect, 1, scratch, ShaderPrograms.textureProgram,  lane, 46, 2, 0);
			} else {
				renderer2.drawTextured(effectRect, 1, scratch, ShaderPrograms.textureProgram,  lane, 47, 2, 0);
			}

		}
	}

	// parks the unit at 9999 until resetTarget() moves it to the stored point
	void setTargetPoint(float x, float y)
	{
		// savedY takes the row being left, which getTargetY reports while parked.
		savedY = this.posY;
		targetX = x;
		targetY = y;
		this.posX = 9999;
		this.posY = 9999;
	}

	@Override
	public String getTypeLabel(Context context) {
		// Joins the range and support type strings with " / ".
		return context.getString(R.string.hero_type_range) + " / " +
				context.getString(R.string.hero_type_support);
	}

	@Override
	public void setSkillIcon(int skillIndex, Context context, ImageView imageView) {
		// Indexes outside 0 to 2 leave the ImageView unchanged.
		if(skillIndex == 0) {
			imageView.setImageResource(R.drawable.sk_dh1);
		}
		if(skillIndex == 1) {
			imageView.setImageResource(R.drawable.sk_dh2);
		}
		if(skillIndex == 2) {
			imageView.setImageResource(R.drawable.sk_dh3);
		}
	}
	
@Override
public int getIconRes(int skin)
{
	// Skin 2 has its own icon; any other value gets the default.
	if(skin == 2)return R.drawable.h_dk2;
	return R.drawable.h_dk;

}

	@Override
public int getSkillNameRes(int slot)
{
	// Any slot other than 0 or 1 gets the third skill's string.
	if(slot == 0)return R.string.dh_s1_d;
	if(slot == 1)return R.string.dh_s2_d;
	return R.string.dh_s3_d;

}

	@Override
public int getSkillDescRes(int slot)
{
	// Same slot rule as getSkillNameRes, for the second string set.
	if(slot == 0)return R.string.dh_s1_d2;
	if(slot == 1)return R.string.dh_s2_d2;
	return R.string.dh_s3_d2;

}

	@Override
	public int getHeroNameRes() {
		return R.string.dh_d;
	}

	@Override
	public int getCardImageRes() {
		return R.drawable.h_dk_f;
	}

	@Override
	public int getHeroType() {
		return 12;
	}
}
