/*
 * Implements a ranged support hero whose stats and skill lengths are scaled by
 * SessionManager.speedLevel, with three skills run as states 7 (sweep), 8 (pulse) and 9 (slash).
 * prepareSkill and isSkillActive choose and trigger skills, updateSkill applies their timed
 * sounds, buffs and damage as each skill tick reaches set offsets below its limit, and render and
 * renderEffects draw the matching frames. State is shared across these calls: renderEffects
 * rebuilds the sweep trail in afterImage and may change skillMode, and updateSkill then hit-tests
 * enemies against that trail. leftY, rightY and skillMode are cleared when a sweep ends, and
 * resetState clears all per-battle fields.
 */
package app.game.hero;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;
import android.widget.ImageView;

import app.game.core.Config;
import app.game.core.GameHooks;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;
import app.game.effect.Actor;
import app.game.effect.ArrowTower;
import app.game.effect.Buff;
import app.game.effect.SpinEffect2;

import com.caldedor.vs4_2.R;

import java.util.ArrayList;

public class RangedSupportHero extends Unit {
	/**
	 * Sweep aim: -1 unset, 0 uses leftY, 2 uses rightY, and 1 keeps the hero's own height; 0 or 2
	 * falls back to 1 when that neighbour is missing.
	 */
	public int skillMode = -1;
	/**
	 * Aim picked while the sweep is armed; prepareSkill(0) copies it into skillMode.
	 */
	public int pendingSkillMode = -1;
	public int lastSkillMode = -1;
	RectF tmpRect = new RectF();
	/**
	 * Cached aim heights: 0 means not measured yet and -1 means no unit in that neighbouring slot.
	 */
	public float leftY = 0;
	public float rightY = 0;
	public int lightning_effect_order = 0;

	/**
	 * Trail rectangles built by renderEffects and read by updateSkill for hit tests.
	 */
	ArrayList<RectF> afterImage = new ArrayList();
	/**
	 * The five vertical slices the sprite is split into while the slash skill plays.
	 */
	RectF[] blocks = new RectF[]{new RectF(), new RectF(),new RectF(),new RectF(),new RectF()};
	boolean isBack = false;
	/**
	 * Frames left in which the hero stays hidden after a slash; set to 30 when the slash ends.
	 */
	int supportCooldown = 0;
	ArrayList<Particle> particles =new ArrayList<>();

	@Override
	public void tickCooldown() {
		super.tickCooldown();

		// The support cooldown pauses while the renderer reports the battle as settled.
		if (GameRenderer.isSettled) return;
		if (supportCooldown > 0) supportCooldown--;
	}
	
	public RangedSupportHero() {
		this.name=(SessionManager.getActiveContext().getString(R.string.mg));
		this.maxHealth= 2500;
		this.health=this.maxHealth;
		// Everything below scales with speedLevel; at speedLevel 2, cycleTicks is 30, animTicks
		// 45, windupTicks 22, sweepLimit 360, pulseLimit 600, slashLimit 210 and speedScale 0.4.
		this.speedScale = SessionManager.speedLevel * 0.2f;
		this.cycleTicks = 60 / SessionManager.speedLevel;
		this.animTicks = 90 / SessionManager.speedLevel;
		this.windupTicks = 45 / SessionManager.speedLevel;
		this.turnRate = 5;
		this.startFrame = 0;
	
		this.attackRange = 290;
		this.attackPower = 5;
		this.pierceCount = 15;
		this.sweepLimit = 720/SessionManager.speedLevel;
		this.pulseLimit=1200/SessionManager.speedLevel;
		this.slashLimit=420/SessionManager.speedLevel;
	}
	

	@Override
	public boolean emitPulse() {
		if (!canAttack()) return true;
		SoundManager.playSfxWithMode(514, isPlayerSide, 0.2f);
		// Forward shift of spacingX * unitSize, negated when facing left; it is used only on the
		// paused branch, which also raises the spawn point by spacingX.
		int shiftX = (int) (GameRenderer.spacingX *  GameRenderer.unitSize);
		if (!facingRight) shiftX = -shiftX;
		if(BattleEngine.paused) {
			Actor.spawnFrom(
					hitBox.centerX() + shiftX * 2,
					hitBox.centerY() + (int) GameRenderer.spacingX, 1, target, this);
		}else {
			Actor.spawnFrom(
					hitBox.centerX(),
					hitBox.centerY(), 1, target, this);
		}
		return true;

	}

	/**
	 * Fills leftY from the unit in slot slotIndex-1 and rightY from slot slotIndex+1, trying the
	 * player lookup before the enemy lookup. The value comes from the unit's getLeftX(), plus half
	 * the letterbox space when letterboxed; only leftY also adds heroWidth.
	 */
	void updateTargetY() {
		//a 번타겟 y 측정
		Unit target = BattleEngine.findPlayerUnit(slotIndex - 1);//좌
		if (target == null) {
			target = BattleEngine.findEnemyByType(slotIndex - 1);

		}
		if (target == null) {
			leftY = -1;
		} else {
			if (GameRenderer.isLetterboxY) {
				leftY = (int) target.getLeftX() + GameRenderer.letterboxSpace / 2.0f + GameRenderer.heroWidth;
			} else {
				leftY = (int) target.getLeftX() + GameRenderer.heroWidth;
			}
		}

		//b 번타겟 y 측정
		target = BattleEngine.findPlayerUnit(slotIndex + 1);//우
		if (target == null) {
			target = BattleEngine.findEnemyByType(slotIndex + 1);

		}
		if (target == null) {
			rightY = -1;
		} else {
			if (GameRenderer.isLetterboxY) {
				rightY = (int) target.getLeftX() + GameRenderer.letterboxSpace / 2.0f;
			} else {
				rightY = (int) target.getLeftX();
			}

		}

	}


	/**
	 * Drifting pulse particle: side 0 makes sp rise toward 1 and side 1 makes it fall toward -1,
	 * so x sways while y falls.
	 */
	class Particle {
		float x;
		float y;
		int age;
		int size;
		int side;
		float sp;
	}

	@Override
	public void render(float[] viewProjMatrix, QuadRenderer quadRenderer) {
		super.render(viewProjMatrix, quadRenderer);

		// Frame choice resets every draw; each state branch below overrides frameIdx.
		this.animCounter=this.baseFrame;
		this.frameIdx=0;//default

		float offset=0f;
		if(this.state==1) {
			// Idle cycle by fraction of cycleTicks, e.g. stateTimer 50 of 60 gives 0.83 and frame
			// 3.
			if((float)this.stateTimer/ this.cycleTicks>=0.75f) {
				this.frameIdx=3;
			}else if((float)this.stateTimer/ this.cycleTicks>=0.5f) {
				this.frameIdx=1;
			}else if((float)this.stateTimer/ this.cycleTicks>=0.25f) {
				this.frameIdx=2;
			}else {
				this.frameIdx=1;
			}
		}else if (this.state == 3) {
			// With animTicks 90, ticks 0-21 show frame 8, ticks 22-67 alternate frames 10 and 9
			// every 10 ticks, and the rest show frame 8.
			if (this.stateTimer < this.animTicks / 4) {// warming(1/4)
				this.frameIdx = 8;
			} else if (this.stateTimer < this.animTicks * 3 / 4) {//hop
				if ((this.stateTimer / 10) % 2 == 0) this.frameIdx = 10;
				else this.frameIdx = 9;
			} else {//landing(1/4)
				this.frameIdx = 8;
			}
			float steppingSign = (facingRight) ? 1.f : -1.f;
			drawRect.offset(steppingSign * GameRenderer.spacingX * 2f, 0);
		}else if(this.state==10) {
			if(actionId==11) this.frameIdx=ArrowTower.frameFor(this);
			else if(actionId==1) frameIdx=6;
			
			else frameIdx=5;
			offset=this.animSpeed;
		}else if(this.state==5){
			this.frameIdx=6;
			offset= measureRect(this.drawRect);
		}else if(this.state==7) {//sweep skill
			animCounter++;
			// The first 20 sweep ticks below the limit show frame 8 and the next 20 show frame 9.
			// After that the base frame comes from skillMode (10, 12 or 14) and is bumped by one
			// on even tens of sweepTick.
			if(sweepTick>sweepLimit-20) {
				frameIdx=8;
			}else if(sweepTick>sweepLimit-40) {
				frameIdx=9;
			}else {
				if(skillMode==1) frameIdx=10;
				else if(skillMode==0) frameIdx=12;
				else if(skillMode==2) frameIdx=14;
				if((sweepTick/10)%2==0) frameIdx++;
			}
		}else if (this.state==8){//pulse skill
			animCounter++;
			frameIdx=4;
			if((pulseTick/10)%2==0) {frameIdx++;}
		}else if(this.state==9)	{//slash skill
			skipDraw=true;
			flipDraw=true;
		}
		// While the support cooldown runs, the hero is hidden and flipped just as during the
		// slash.
		if(supportCooldown > 0) {
			skipDraw = true;
			flipDraw = true;
		}
		if(this.state==8)
			quadRenderer.drawShifted(this.drawRect, 1, viewProjMatrix,
					ShaderPrograms.textureProgram, animCounter, frameIdx, offset);

		if(this.state==9){
			// skTab counts 0-29 over the first 30 slash ticks and then counts back down. With
			// slashLimit 420, tick 400 gives skTab 20 and progress of +1 unitSize, and tick 380
			// gives skTab 20 with progress of -1 unitSize, so the slices spread apart and then
			// close.
			int skTab;
			if(slashTick>slashLimit -30) skTab=slashLimit-slashTick;
			else skTab=30-(slashLimit-slashTick-30);
			float slashProgress= (float)(30-skTab)*GameRenderer.unitSize /10;
			slashProgress= slashTick > slashLimit -30
					? slashProgress
					: -slashProgress;

			// Distortion amount handed to drawPart, e.g. skTab 20 gives 20/3+3 = 9.
			int bend=(skTab/3)+1+2;
			 for(int i=0;i<5;i++) {
				// Offsets add up across frames, so each slice drifts by (i-2)*progress every
				// frame. At skTab 1 or 2 the slices snap back onto drawRect.
				if(skTab==1||skTab==2){//copy base position (deform ended)
					blocks[i].left = drawRect.left;
					blocks[i].right = drawRect.right;
					blocks[i].bottom = drawRect.bottom;
					blocks[i].top = drawRect.top;
				}
				blocks[i].offset((i-2) * slashProgress, 0);

				 drawPart(quadRenderer, blocks[i],
						 bend, viewProjMatrix, ShaderPrograms.textureProgram, animCounter, frameIdx, offset);
			}

		}else
			drawPart(quadRenderer, this.drawRect, 1, viewProjMatrix, ShaderPrograms.textureProgram, animCounter, frameIdx, offset);

		// Once per slash the hero jumps 1.5 heroWidth, toward its facing when isBack is set and
		// away from it otherwise. The jump is clamped to the renderer's leftX..rightX range.
		if(state==9&& this.slashTick== this.slashLimit - 30){
			float fx = posX;
			float dx = 1;
			if (!facingRight) dx *= -1;
			if(isBack) {
				posX += dx * GameRenderer.heroWidth * 1.5f;
			}
			else posX -= dx * GameRenderer.heroWidth * 1.5f;
			
			if (posX < GameRenderer.leftX) {
				posX = GameRenderer.leftX;
			}
			if (posX > GameRenderer.rightX) {
				posX = GameRenderer.rightX;
			}
			// Shifts the slices by the distance actually moved after clamping, so the split image
			// follows the hero.
			float _off= posX-fx;
			for(int i=0;i<5;i++) {
				blocks[i].offset(_off, 0);
			}
			setAnimation(-1);
		}
		this.drawBody(viewProjMatrix, quadRenderer);
		
	}
	

	@Override
	public void renderEffects(float[] viewProjMatrix, QuadRenderer quadRenderer) {
		// While the pulse runs and the battle is not settled, one particle spawns per frame. It
		// starts somewhere across the field width minus 60 units and the field height plus 180
		// units, with size 11-20 and sp 0.0-0.9.
		if (!GameRenderer.isSettled && this.state == 8) {
			Particle p = new Particle();
			p.age = 0;
			p.x = GameRenderer.getRandom().nextInt(Math.abs((int) Config.fieldBounds.width())) - (GameRenderer.unitSize * 60);
			p.y = GameRenderer.getRandom().nextInt(Math.abs((int) Config.fieldBounds.height())) + (GameRenderer.unitSize * 180);
			p.size = GameRenderer.getRandom().nextInt(10) + 11;
			p.sp = GameRenderer.getRandom().nextInt(10) / 10.f;
			p.side = GameRenderer.getRandom().nextInt(2);
			particles.add(p);

			// Each particle falls 3 units per frame and moves right by (sp+1) units, between 0 and
			// 2. It is removed at age 120, and i-- keeps the next particle from being skipped.
			for (int i = 0; i < particles.size(); i++) {
				particles.get(i).age++;
				particles.get(i).y -= GameRenderer.unitSize * 3;
				if (particles.get(i).side == 0) {
					particles.get(i).sp += 0.1f;
					if (particles.get(i).sp > 1f) {
						particles.get(i).side = 1;
						particles.get(i).sp = 1f;
					}
				} else {
					particles.get(i).sp -= 0.1f;
					if (particles.get(i).sp < -1f) {
						particles.get(i).side = 0;
						particles.get(i).sp = -1f;
					}
				}
				particles.get(i).x += (particles.get(i).sp + 1f) * GameRenderer.unitSize;
				if (particles.get(i).age == 120) {
					particles.remove(i);
					i--;
				}
			}

		}

		if(state== 8){

			for (int i = 0; i < particles.size(); i++) {

				RectF aura = tmpRect;
				// Half-size heroWidth*size/160, so a size-20 particle gives a quad a quarter
				// heroWidth wide.
				float size = GameRenderer.heroWidth * particles.get(i).size / 20 /8;
				aura.left = particles.get(i).x - size;
				aura.right = particles.get(i).x + size;
				aura.top = particles.get(i).y + size;
				aura.bottom = particles.get(i).y - size;

				// Before pulseLimit-210 the fade grows by one every two ticks as the tick falls.
				// Later it depends on age: 15 down to 1 over ages 0-29, 0 for ages 30-90, and up
				// to 14 as age nears 120.
				int fade = 0;
				if( pulseTick < pulseLimit - 210 ){
					fade = (pulseLimit - 210 - pulseTick) /2;
				}else{
					if(particles.get(i).age<30){

						fade =  (15 - particles.get(i).age /2);//15~ 0
					}else{
						if(particles.get(i).age>90 ){
							fade =  (particles.get(i).age - 90) /2;//0 ~ 15
						}

					}
				}

				// The last argument rotates each particle 6 degrees per frame of age.
				quadRenderer.drawTextured(aura, 1 + fade,
						viewProjMatrix, ShaderPrograms.textureProgram, baseFrame + 1, 4, 2, particles.get(i).age * 6);
			}
		}
		// The sweep beam draws only from sweepLimit-38 onward; earlier sweep ticks show just the
		// windup frames from render.
		if(!(this.state==7&&sweepTick<=sweepLimit-38)) return;

		boolean flip = this.facingRight;
		int mark=(flip)?1:-1;

		float smy= this.hitBox.centerY();
		// The beam aims at the board edge the hero faces, at its own height unless a neighbour
		// height is chosen.
		float smx= Config.boardBounds.right;
		if(!this.facingRight)smx= Config.boardBounds.left;

		{
			// Neighbour heights are measured once per sweep, since updateSkill and resetState set
			// both back to 0.
			if (this.leftY == 0 && this.rightY == 0) {
				updateTargetY();
			}
			if (this.skillMode == 0) {
				if (leftY == -1) {
					skillMode = 1;
				} else {
					smy = leftY;
				}
			}
			if (this.skillMode == 2) {
				if (rightY == -1) {
					skillMode = 1;
				} else {
					smy = rightY;
				}
			}
		}

		// The angle runs from the hitbox centre toward (smx, smy); each trail step moves half a
		// heroWidth along it.
		double rad=Math.atan2(
				-(this.hitBox.centerY()-  smy),
				-(this.hitBox.centerX()-  smx));
		int deg=(int) Math.toDegrees(rad);

		float vx= (float)Math.cos(rad)* GameRenderer.heroWidth/2;
		float vy= (float)Math.sin(rad)* GameRenderer.heroWidth/2;


		int frame=1;
		boolean doGen=false;

		// A fresh trail is started every 30 ticks from sweepLimit-38 to -248. updateSkill
		// hit-tests 2 ticks later, at -40 to -250, against the trail built since the clear.
		if(sweepTick == sweepLimit - 38
				||sweepTick == sweepLimit -68
				||sweepTick == sweepLimit -98
				||sweepTick == sweepLimit -128
				||sweepTick == sweepLimit -158
				||sweepTick == sweepLimit -188
				||sweepTick == sweepLimit -218
				||sweepTick == sweepLimit -248){
			doGen=true;
		}
		if(doGen){ afterImage.clear(); }

		// Head segment: half a heroWidth wide and tall, starting heroWidth/8 ahead of posX. Left
		// and right are swapped when facing left so left stays the smaller value.
		tmpRect.left = posX + (GameRenderer.heroWidth/8 *mark);
		tmpRect.right = tmpRect.left + (GameRenderer.heroWidth/2 *mark);
		if(mark==-1) {
			float ox = tmpRect.left;
			tmpRect.left = tmpRect.right;
			tmpRect.right = ox;
		}

		tmpRect.top = this.hitBox.centerY() + (GameRenderer.heroWidth/4);
		tmpRect.bottom = this.hitBox.centerY() - (GameRenderer.heroWidth/4);

		tmpRect.offset(0,3 *  GameRenderer.unitSize);
		// Aim 0 lifts the head 13 units above the base 3-unit lift, and aim 2 lowers it by 7.
		if(this.skillMode==0)tmpRect.offset(0,13 *  GameRenderer.unitSize);
		else if(this.skillMode==2)tmpRect.offset(0,-7 *  GameRenderer.unitSize);

		// Frames cycle every 6 ticks through 6, 7, 14 and 15; the body segments use the same frame
		// plus 16.
		float fr=this.sweepTick/6%4;

		frame = (fr== 0 )?6:
						(fr == 1)?7:
						(fr==2)?14
							: 15;
		
		quadRenderer.drawTextured(this.tmpRect, 1, viewProjMatrix, 
				ShaderPrograms.textureProgram, 
				baseFrame+1, frame, 2, deg);

		RectF bt=new RectF(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.bottom);
		afterImage.add(bt); //tmpRect clone
		int unit_count=0;

		// extend the trail step by step until it leaves the field
		do{

			tmpRect.offset(vx,vy);

			 fr=this.sweepTick/6%4;
			 frame = (fr== 0 )?6:
						(fr == 1)?7:
								(fr==2)?14
										: 15;

 			 // The copy is taken before the top and bottom swap, so the hit tests always see the
 			 // unswapped orientation.
 			 bt=new RectF(tmpRect.left, tmpRect.top, tmpRect.right, tmpRect.bottom);
			 if(unit_count!=0) {// swaps top and bottom on every second step
				 float top = tmpRect.top;
				 tmpRect.top = tmpRect.bottom;
				 tmpRect.bottom = top;
			 }
			 unit_count ^= 1;
			 quadRenderer.drawTextured(this.tmpRect, 1, viewProjMatrix,
					 ShaderPrograms.textureProgram,
					 baseFrame+1, frame+16, 2, deg);

			afterImage.add(bt); //tmpRect clone

		}while(!(tmpRect.centerX()>Config.fieldBounds.right) && !(tmpRect.centerX()<Config.fieldBounds.left));
		Math.abs(this.posX-smx);

	}

	@Override
	public boolean isSkillActive() {

		if(this.isRemoved()) return false;

		// Non-player heroes outside game modes 6 and 8, and every hero once the session is
		// finished, trigger skills on their own. From states 1, 6 or 3 they set at most one flag,
		// with priority pulse, then sweep, then slash, and only when that skill is armed and its
		// tick is 0.
		if ((!isPlayerSide &&
				!(SessionManager.gameMode == 6 || SessionManager.gameMode == 8)
		) || SessionManager.isFinished) {
			if (state == 1 || state == 6 || state == 3) {
				if(this.pulseArmed && pulseTick ==0) pulseFlag =true;
				else if(this.sweepArmed && sweepTick ==0) sweepFlag =true;
				else if(this.slashArmed && slashTick ==0) slashFlag =true;
			}
		}


		// States 7, 8 and 9 are the three skill states.
		if(this.state==7) return true;
		if(this.state==8) return true;
		if(this.state==9) return true;
		
		return false;
	}
	

	@Override
	public void prepareSkill(int skillNo) {


		if(skillNo==0) {
			
			Log.d("kkk","MG prepareSkill:"
					+skillNo
					+", "+this.skillMode
					+", "+this.pendingSkillMode
			);

			// On the first call the aim defaults to 1, is published to Config.skillLevel, and the
			// call falls through to super.prepareSkill. Later calls only adopt pendingSkillMode,
			// publish it and record the touch origin when it changed, and return without calling
			// super.
			if(this.skillMode==-1) {
				this.skillMode=1;
				this.pendingSkillMode=skillMode;
				Config.skillLevel = skillMode;
			}else {
				if(this.skillMode!=this.pendingSkillMode ) {
					Config.skillLevel = this.pendingSkillMode;
					Config.touchOriginY = Config.lastTouchY;
				}
				this.skillMode = this.pendingSkillMode;
				return;
			}
		}
		
		
		if(skillNo==2) {

			// The jump direction for the slash is set here. With no target, or when facing right
			// within 0.75 heroWidth of leftX, or facing left within 0.75 heroWidth of rightX,
			// isBack is true; otherwise it is false.
			Unit target = findTarget();
			if(target==null)  {
				isBack=true;

			}else{

					if (facingRight) {
						if (posX < (GameRenderer.leftX + (GameRenderer.heroWidth) * 0.75)) {
							isBack = true;
							super.prepareSkill(skillNo);
							return;
						}
					}
					if (!facingRight) {
						if (posX > (GameRenderer.rightX - (GameRenderer.heroWidth) * 0.75)) {
							isBack = true;
						}else{
							isBack=false;
						}

					}else isBack=false;


			}
			
		}
		super.prepareSkill(skillNo);
	}
	
	@Override
	public void resetSkillState() {
		super.resetSkillState();
		this.skillMode=-1;
		this.pendingSkillMode=-1;
	}
	
	@Override
	public void updateSkill() {
		if(this.state==7) {
			if(this.sweepTick==sweepLimit) {
				SoundManager.playSfxWithMode(141, isPlayerSide, 0.75f);
			}
			// The sweep ends at sweepLimit-280/speedLevel. Clearing the aim and the cached heights
			// makes the next sweep measure its neighbours again.
			if(this.sweepTick==this.sweepLimit -280/SessionManager.speedLevel) {
				this.state=6;
				skillMode=-1;
				pendingSkillMode=-1;
				leftY = 0;
				rightY = 0;
				Log.d("kkk","sk1_dir=-1");

			}
			if( sweepTick==sweepLimit -40
					|| sweepTick==sweepLimit -70
					|| sweepTick==sweepLimit -100
					|| sweepTick==sweepLimit -130
					|| sweepTick==sweepLimit -160
					|| sweepTick==sweepLimit -190
					|| sweepTick==sweepLimit -220
					|| sweepTick==sweepLimit -250) {

			}else return;//no active time
			{

				// The enemy list is chosen by side, and the side check below also skips any unit
				// from the hero's own side.
				ArrayList<Unit> targetList = SessionManager.playerCards;
				if (isPlayerSide)
					targetList = SessionManager.opponentCards;

				for (int i = 0; i < targetList.size(); i++) {
					Unit target = targetList.get(i);
					if (isPlayerSide != target.isPlayerSide && !target.isDead() && !target.skipDraw) {
						// Only units in front of the hero are tested.
						if (target.posX < this.posX && this.facingRight)
							continue;//좌우 체크
						if (target.posX > this.posX && !this.facingRight)
							continue;

						boolean hit = false;

						float vx = 0;
						float vy = 0;

						for (int k = 0; k < afterImage.size(); k++) {
							RectF trail = afterImage.get(k);

							// A segment hits when it overlaps the target's box shrunk by
							// heroWidth/3 top and bottom. Its centre must also lie within the
							// segment width plus a quarter of the target width horizontally, and
							// the first matching segment is used.
							if (trail.top < (target.hitBox.bottom + GameRenderer.heroWidth / 3)) continue;
							if (trail.bottom > (target.hitBox.top - GameRenderer.heroWidth / 3)) continue;
							if (Math.abs(trail.centerX() - target.hitBox.centerX())
									> Math.abs(trail.width()) + Math.abs(target.hitBox.width()) / 4)
								continue;

							hit = true;

							vx = trail.centerX();
							vy = trail.centerY();
							break;
						}


						if (hit) {

							Actor.spawnFrom(target.hitBox.centerX(), target.hitBox.centerY(),
									27, null, this);

							Actor.spawnFrom(vx, vy,
									27, null, this);
							// The beam effect sits midway between the target and the segment,
							// rotated toward the target and with half the distance as its
							// halfSize.
							SpinEffect2 eff1 = (SpinEffect2) Actor.spawnFrom((target.hitBox.centerX() + vx) / 2,
									(target.hitBox.centerY() + vy) / 2,
									26, null, this);
							eff1.rotation = (int) Math.toDegrees(Math.atan2(
									(target.hitBox.centerY() - vy)
									, (target.hitBox.centerX() - vx)));
							eff1.halfSize = (float) Math.sqrt(
									(target.hitBox.centerX() - vx) * (target.hitBox.centerX() - vx)
											+ (target.hitBox.centerY() - vy) * (target.hitBox.centerY() - vy)) / 2;



							if(target.unitId== 25) BattleEngine.trySetupLink(isPlayerSide,30,this, null);

							// Damage is 0.75 of attackRange, so 217 at range 290; a false result
							// from receiveDamage adds a 30-tick stun.
							if (!target.receiveDamage(0, (int) (this.attackRange * 0.75f), 4, this, 1, facingRight?1:0)) {
								target.stunTicks = 30;
							}

							SoundManager.playSfxWithMode(510, isPlayerSide, 0.1f);

						}

					}
				}

			}


			
		}else if(this.state==8) {
			if(this.pulseTick == this.pulseLimit){
				SoundManager.playSfxWithMode(142,isPlayerSide,0.75f);
			}

			// At pulseLimit-90/speedLevel every live, visible enemy gets buff 9999 for 210 ticks,
			// and units in lane 0 are also stunned for 30 ticks.
			if (this.pulseTick == this.pulseLimit - 90 / SessionManager.speedLevel) {
				BattleEngine.trySetupLink(isPlayerSide,70, this, null);

				ArrayList<Unit> targetList = SessionManager.playerCards;
				if (isPlayerSide)
					targetList = SessionManager.opponentCards;

				for (int i = 0; i < targetList.size(); i++) {
					Unit target = targetList.get(i);
					if (isPlayerSide == target.isPlayerSide || target.isDead() || target.skipDraw) continue;

					Buff.apply(target, 9999, 0, 210, this);
					 if (target.lane == 0) target.stunTicks = 30;
				}
			}

			// Three hits of half attackRange (145) land 60 ticks apart at speed 1. The last hit
			// shares its tick with the end check below, so it lands before the state changes.
			if (this.pulseTick == this.pulseLimit - 120 / SessionManager.speedLevel
					|| this.pulseTick == this.pulseLimit - 180 / SessionManager.speedLevel
					|| this.pulseTick == this.pulseLimit - 240 / SessionManager.speedLevel) {

				BattleEngine.trySetupLink(isPlayerSide,70, this, null);
				ArrayList<Unit> targetList = SessionManager.playerCards;
				if (isPlayerSide)
					targetList = SessionManager.opponentCards;
				for (int i = 0; i < targetList.size(); i++) {
					Unit target = targetList.get(i);
					if (target.isPlayerSide == isPlayerSide) continue;
					if (target.isDead()) continue;
					if (target.skipDraw) continue;

					target.receiveDamage(0, (int) (this.attackRange * 0.5f)
							, 4, this, 1, -1);
				}
			}
			
			if (this.pulseTick == this.pulseLimit - 240 / SessionManager.speedLevel) {
				this.state=6;
				this.target=null;
				particles.clear();
			}



		}else if(this.state==9) {

			if(this.slashTick==this.slashLimit){
				SoundManager.playSfxWithMode(143,isPlayerSide,0.75f);
			}

			if(this.slashTick==this.slashLimit-30/SessionManager.speedLevel) {
				// Each slash applies the next of buffs 8, 9 and 10 to the hero itself. The counter
				// keeps rising, so casts after the third apply none until resetState.
				if(lightning_effect_order ==0)
				Buff.apply(this,8, 0, 9999, null);
				if(lightning_effect_order == 1)Buff.apply(this,9, 0, 9999, null);
				if(lightning_effect_order == 2) {
					Buff.apply(this,10, 0, 9999, null);
					GameHooks.noopWithSkin(this,1);
				}
				lightning_effect_order++;

			}
			// Ending the slash starts the 30-frame support cooldown, during which render keeps the
			// hero hidden.
			if(this.slashTick==this.slashLimit-60/SessionManager.speedLevel){
				state = 6;
				supportCooldown = 30;
				super.target=null;
			}

		}

	}


	@Override
	public void resetState() {
		// Clears every per-battle field before the base reset runs.
		particles.clear();
		lightning_effect_order = 0;
		leftY = 0;
		rightY = 0;
		skillMode = -1;
		pendingSkillMode = -1;
		lastSkillMode = -1;
		supportCooldown = 0;
		super.resetState();
	}
	
	@Override
	public String getDescription(Context ctx) {
		return ctx.getString(R.string.hero_type_range)
				+" / "
				+ctx.getString(R.string.hero_type_support);
	}


	@Override
	public void setSkillIcon(int skillNo, Context context, ImageView view) {
		if(skillNo==0) view.setImageResource(R.drawable.sk_mg1);
		if(skillNo==1) view.setImageResource(R.drawable.sk_mg2);
		if(skillNo==2) view.setImageResource(R.drawable.sk_mg3);
	}

	@Override public int getHeroIcon(int skillNo){
		// Skill 2 gets its own hero icon; every other skill number uses the default icon.
		if(skillNo==2) return R.drawable.h_mg2;
		return R.drawable.h_mg;
	}

	
	@Override
	public int getSkillDescRes(int skillNo) {
		// Any skill number other than 0 or 1 falls through to the third skill's strings.
		if(skillNo==0) return R.string.mg_s1_d;
		if(skillNo==1) return R.string.mg_s2_d;

		return R.string.mg_s3_d;

	}

	@Override
	public int getSkillDetailRes(int skillNo) {
		if(skillNo==0) return R.string.mg_s1_d2;
		if(skillNo==1) return R.string.mg_s2_d2;
		return R.string.mg_s3_d2;

	}

	@Override
	public int getNameRes() {
		return R.string.mg_d;
	}

	@Override
	public int getFrameRes() {
		return R.drawable.h_mg_f;
	}

	@Override
	public int getCardIndex() {
		return 17;
	}
	
	
}
