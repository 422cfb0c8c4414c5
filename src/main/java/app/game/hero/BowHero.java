/*
 * A ranged support hero: a basic area attack with a backward hop, and three timed skills (a blast,
 * a strike on one row's farthest foe, and a close-range burst that throws bouncing balls). Unit's
 * frame loop drives it: checkState calls checkSkills to set the skill requests, act turns a
 * request into useSkill and a skill state 7 to 9, frameHooks calls update (the hop) and
 * updateSkills (each skill's events at fixed timer values), and render calls draw and drawEffects.
 * Each skill's timer counts down from its duration, so every event is keyed to "duration minus n"
 * frames. targetSlot, chosenTarget and chargeStarted carry state between these calls.
 */
package app.game.hero;

import android.content.Context;
import android.graphics.RectF;
import android.view.View;
import android.widget.ImageView;

import app.game.core.GameHooks;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.Actor;
import app.game.effect.ArrowTower;
import app.game.effect.BlastEffect;
import app.game.effect.BouncingBall;
import app.game.effect.Buff;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.GameActivity;
import com.caldedor.vs4_2.ui.tool.button.ButtonManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class BowHero extends Unit {
	public BowHero() {
		name = SessionManager.getActiveContext().getString(R.string.bb);
		health = maxHealth = 3300;		
		attackInterval = 0.4f;
		attackDuration = 45;
		chargeDuration = 150;
		chargeImpactTime = 60; 
		rangeFactor = 3.0f;
		damage = 450;
		bonusDamage = 0;
		
        armor = 10;
        resist = 10;
        
        // Durations are in frames, but the skills end earlier than their timers: skill 1 at 440
        // left, skill 2 at 480, skill 3 at 2120.
        skill1Duration = 600;
        skill2Duration = 720;
        skill3Duration = 2400;
	}
				
	/**
	 * Requests come only while the computer plays this unit (not in modes 6 and 8) or once the
	 * session is finished, and never in standby (state 4).
	 */
	@Override public boolean checkSkills() {if(isBusy()) return false;
		if(((!isPlayer && SessionManager.gameMode != 6 && SessionManager.gameMode != 8) || SessionManager.isFinished) && state != 4) {
			if(skill1Timer==0 && skill1Enabled && target!=null) skill1Requested = true;
			if(skill2Timer==0 && skill2Enabled) {
				// Skill 2 aims at the first of slots 0 to 3 whose unit has a nonzero rangeFactor;
				// that slot becomes targetSlot for updateSkills.
				for(int i=0; i<4; i++) {Unit u_ = Flags.playerSlot(i);
					if(u_!=null && u_.rangeFactor!=0) {
						targetSlot = i;
						skill2Requested = true;
						break;
					}
				}
			}
			// Skill 3 is a last resort: own health under 300, the target healthier and less than
			// one cell away.
			if(skill3Timer==0 && skill3Enabled && target!=null) if(target.targetable && target.health>health && health<300 && Math.abs(target.posX-posX)<GameRenderer.cellWidth) skill3Requested = true;
		}
		
		if(state==7) return true;
		if(state==8) return true;
		if(state==9) return true;
		return false;
	}
	
	@Override public void useSkill(int s) {
		// Index 1 is skill 2 (state 8). With no slot chosen yet it builds the candidates first;
		// otherwise Unit's useSkill chain runs.
		if(s==1 && targetSlot==-1) {ArrayList<Unit> al = new ArrayList<Unit>();
			for(int i=0; i<4; i++) {Unit u__;if(isPlayer) u__ = Flags.enemySlot(i); else u__ = Flags.playerSlot(i);
				// A candidate is alive, not down, and not controlled in subState 3.
				if(u__!=null) if(!u__.dead && !u__.isDown()) if(u__.state!=10 || u__.subState!=3) al.add(u__);
			}
			
			if(al.size()==1) {
				targetSlot = al.get(0).slotIndex;
				// With one candidate its slot is taken at once. Outside mode 6 the recursive call
				// now finds targetSlot set and goes on to super.useSkill; online the request waits
				// while the game waits.
				if(SessionManager.gameMode==6) {if(GameRenderer.isWaiting) skill2Pending = true; else skill2Requested = true;} else useSkill(1);
			} else {
				// let the player pick the target slot
		    	ButtonManager.getInstance().showTargetPicker(this, al, new View.OnClickListener() {@Override public void onClick(View v) {Unit butTar = ButtonManager.getInstance().selected;
	            	// With none or several candidates the picker shows them, and the chosen unit
	            	// is taken only if it is still up when tapped.
	            	if(!butTar.dead && !butTar.isDown()) {
	            		targetSlot = butTar.slotIndex;
	            		if(SessionManager.gameMode==6) {if(GameRenderer.isWaiting) skill2Pending = true; else skill2Requested = true;} else skill2Requested = true;
	            	}
		    	}}, 1);
			}
		} else super.useSkill(s);
	}
	
	/**
	 * Clearing targetSlot makes the next skill-2 use pick a slot again; Unit.applyStatus calls
	 * cancelSkill when a skill is cut short.
	 */
	@Override public void cancelSkill() {targetSlot = -1; super.cancelSkill();}
	@Override public void resetSkills() {targetSlot = -1; super.resetSkills();}
	
	/**
	 * Reached from Unit.strike through hitTest: an area hit with this hero's damage and
	 * bonusDamage, hit sound 5 and hit kind 2, via performAttack.
	 */
	@Override public boolean attack(boolean aid, float iOffset_, float yOffset_, int ts, int tf) {
		return launchAttack(aid, iOffset_, yOffset_, damage, bonusDamage, 5, this, 2, tf);
	}
	
	/**
	 * frameHooks skips this call in a skill's first frame, so the skill-1 hop starts one frame
	 * after entering state 7.
	 */
	@Override public void update() {super.update();
		if(!Buff.isControlled(this) && !GameRenderer.isSettled) updateCharge();
	}
	
	/**
	 * Called by Unit.areaHooks after a skill's hit (not the basic attack): the hit unit is knocked
	 * down (status 1) for 60 frames with power 2.
	 */
	@Override public void onAllyHit(Unit target) {
		if(target!=null && !target.isDown()) {target.applyEffect(60, 1, 2);
			hitCounter ++;
			
	        GameHooks.noopWithSkin(this, hitCounter);
		}
	}
	
	/**
	 * Unit.render calls this instead of renderEffects because the class declares it; the health
	 * bar comes from draw. With skill2Duration 720, the beam shows while the timer is between 510
	 * and 630.
	 */
	@Override public void drawEffects(float[] vPMatrix, QuadRenderer sr) {
		if(state==8) if(chosenTarget!=null && skill2Timer>skill2Duration-210 && skill2Timer<skill2Duration-90) {
			// Between 570 and 600 a full-cell beam rect is set at the target, otherwise a
			// half-cell one; once the target is down both rects keep their last place.
			if(!chosenTarget.isDown() && skill2Timer > skill2Duration-150 && skill2Timer <= skill2Duration-120) {// draw big one
				wideBeam.left = chosenTarget.drawRect.centerX() - GameRenderer.cellWidth/2;
				wideBeam.right = chosenTarget.drawRect.centerX() + GameRenderer.cellWidth/2;
				wideBeam.bottom = wideBeam.top = chosenTarget.groundY;
				wideBeam.top += GameRenderer.cellWidth/1f;
			} else if(!chosenTarget.isDown()) {// draw smaller one
				narrowBeam.left = chosenTarget.drawRect.centerX() - GameRenderer.cellWidth/4;
				narrowBeam.right = chosenTarget.drawRect.centerX() + GameRenderer.cellWidth/4;
				narrowBeam.bottom = narrowBeam.top = chosenTarget.groundY;
				narrowBeam.top += GameRenderer.cellWidth/2f;
			}
			
			if(skill2Timer>skill2Duration-90) {
				sr.drawFrame(narrowBeam, 1, vPMatrix, ShaderPrograms.textureProgram, spriteSheet+1, 20, 2, 0); 
			} else if(skill2Timer>skill2Duration-120) {
				sr.drawFrame(narrowBeam, 1, vPMatrix, ShaderPrograms.textureProgram, spriteSheet+1, 21, 2, 0);
			} else if(skill2Timer>skill2Duration-150) {
				// In the big-beam window frame 30 is drawn in a narrow rect centred on the wide
				// one, from its bottom up to its middle. Example: timer 580 is above 570, so frame
				// 30.
				narrowBeam.left = wideBeam.centerX() - GameRenderer.cellWidth/4;
				narrowBeam.right = wideBeam.centerX() + GameRenderer.cellWidth/4;
				narrowBeam.bottom = wideBeam.bottom;
				narrowBeam.top = wideBeam.centerY();
				sr.drawFrame(narrowBeam, 1, vPMatrix, ShaderPrograms.textureProgram, spriteSheet+1, 30, 2, 0); 
			} else if(skill2Timer>skill2Duration-180) {
				sr.drawFrame(narrowBeam, 1, vPMatrix, ShaderPrograms.textureProgram, spriteSheet+1, 28, 2, 0);
			} else {
				sr.drawFrame(narrowBeam, 1, vPMatrix, ShaderPrograms.textureProgram, spriteSheet+1, 29, 2, 0);
			}
		}
	}
	
	@Override public void updateSkills() {
		if(state==7) {
			// At 540 of 600 the blast spawns, the same frame the hop in updateCharge starts.
			if(skill1Timer == skill1Duration-60) {
				hitCounter = 0;
				if(target==null) target = findTarget();
				
				float blastI;
				// Without a target the blast lands half of rangeFactor cells ahead (1.5 cells with
				// rangeFactor 3); the blast deals 2.5 × 450 = 1125.
				if(facingRight) blastI = posX+GameRenderer.cellWidth*0.5f*rangeFactor; else blastI = posX-GameRenderer.cellWidth*0.5f*rangeFactor;
				if(target!=null) blastI = target.posX;
	
				BlastEffect be = (BlastEffect)Actor.spawnFrom(blastI, bounds.centerY(), 9, null, this);
				be.hitType = 4;
				be.originX = blastI;
				be.originY = groundY;
				be.damage = (int)(damage*2.5);
			}
			
			// Clearing target makes the next skill 1 look up a fresh one.
			if(skill1Timer == skill1Duration-160) {state = 6;target = null;}
		}
		
		if(state==8) {
			// In the skill's first frame (timer 720) only the line and sound play.
			if(skill2Timer == skill2Duration) {
				if(!BattleEngine.paused) GameActivity.instance.playCardEffectWithText(this, R.string.h_say_bb2);
				SoundManager.playSfxWithMode(122, isPlayer, 1);
			}
			
			if(skill2Timer == skill2Duration-60) {
				// At 660 the foes of the chosen row are gathered from the other side's unit list.
				ArrayList<Unit> eAl = new ArrayList<Unit>();
				ArrayList<Unit> eal = SessionManager.playerUnits; if(isPlayer) eal = SessionManager.enemyUnits;
				for(int i=0; i<eal.size(); i++) {Unit u = eal.get(i);
					if(u.slotIndex == targetSlot && !u.isDown()) {
						// Controlled foes in subState 4 or 9, or in 3, 8 or 12 and more than one
						// cell in the air, are passed over.
						if(u.state==10 && (u.subState==4 || u.subState==9 || ((u.subState==3 || u.subState==8 || u.subState==12) && u.airHeight > GameRenderer.cellWidth)) ) continue;
						if(u.targetable) eAl.add(u);
					}
				}
				
                final boolean reverse = facingRight;
                // Facing right the list sorts by ascending posX, facing left by descending, so its
                // last entry is the foe farthest along the facing: posX 100, 300, 200 facing right
                // picks 300.
                Collections.sort(eAl, new Comparator() {public int compare(Object o1, Object o2) {
                    if(((Unit) o1).posX > ((Unit) o2).posX) {if (!reverse) return -1; return 1;}
                    else {if (!reverse) return 1; return -1;}
                }});
                
				if(eAl.size()>0) chosenTarget = eAl.get(eAl.size()-1); else chosenTarget = null;
			}
			
			if(skill2Timer == skill2Duration-120) {
				// At 600 the strike lands for twice damage and bonus (900 physical); a survivor
				// gets status 5 for 120 frames.
				if(chosenTarget!=null && !chosenTarget.isDown() && !chosenTarget.invulnerable) {
					if(chosenTarget.state==10 && (chosenTarget.subState==4 || chosenTarget.subState==3)) {
					}else {
						chosenTarget.takeDamage(damage*2, bonusDamage*2, 4, this, 2, -1);
						if(!chosenTarget.dead) {
							chosenTarget.applyEffect(120, 5, 0);
							chosenTarget.lastAttacker = this;
						}
					}
				}
			}
			
			// At 480 the skill ends and the slot choice is cleared for its next use.
			if(skill2Timer == skill2Duration-240) {
				state = 6;
				targetSlot = -1;
			}
		}
		
		if(state==9) {
			// The buff of type 7 applied here lasts 280 frames, the skill's whole run.
			if(skill3Timer == skill3Duration) {
				if(!BattleEngine.paused) GameActivity.instance.playCardEffectWithText(this, R.string.h_say_bb3);
				Buff.apply(this, 7, 0, 280);
				SoundManager.playSfxWithMode(123, isPlayer, 1);
			}
			
			if(skill3Timer == skill3Duration-180) {
				// At 2220 the burst deals 15 × 450 = 6750 physical damage; the screen shakes in
				// draw at the same frame.
				areaAttack(posX, groundY, GameRenderer.cellWidth*2, damage*15, 0, 4, this, 3, facingRight?1:0);
				float toCastle = Flags.distanceFrom(groundY) + GameRenderer.pixelUnit;
				// Five balls launch with true and five with false, all given the same groundY.
				if(toCastle != 0) for(int i=0; i<10; i++) {
					BouncingBall bb = (BouncingBall)Actor.spawn(posX, bounds.centerY(), 18, this);
					bb.groundY = toCastle;
					if(i < 5) bb.launch(true); else bb.launch(false);
				}
				SoundManager.playSfxAtVolume(502, 1);
			}
			
			// Blasts with zero damage and zero origin, in pairs half a cell further out every 5
			// frames, to two cells by 2200.
			if(skill3Timer == skill3Duration-185) {
				BlastEffect be = (BlastEffect)Actor.spawnFrom(posX+(int)(GameRenderer.cellWidth*-1f/2f), bounds.centerY(), 9, null, this);
				be.originX = 0;
				be.originY = 0;
				be.damage = 0;
				be.bonus = 0;
				be = (BlastEffect)Actor.spawnFrom(posX+(int)(GameRenderer.cellWidth*1f/2f), bounds.centerY(), 9, null, this);
				be.originX = 0;
				be.originY = 0;
				be.damage = 0;
				be.bonus = 0;
			}	
			
			if(skill3Timer == skill3Duration-190) {
				BlastEffect be = (BlastEffect)Actor.spawnFrom(posX+(int)(GameRenderer.cellWidth*-2f/2f), bounds.centerY(), 9, null, this);
				be.originX = 0;
				be.originY = 0;
				be.damage = 0;
				be.bonus = 0;
				be = (BlastEffect)Actor.spawnFrom(posX+(int)(GameRenderer.cellWidth*2f/2f), bounds.centerY(), 9, null, this);
				be.originX = 0;
				be.originY = 0;
				be.damage = 0;
				be.bonus = 0;
			}	
			
			if(skill3Timer == skill3Duration-195) {
				BlastEffect be = (BlastEffect)Actor.spawnFrom(posX+(int)(GameRenderer.cellWidth*-3f/2f), bounds.centerY(), 9, null, this);
				be.originX = 0;
				be.originY = 0;
				be.damage = 0;
				be.bonus = 0;
				be = (BlastEffect)Actor.spawnFrom(posX+(int)(GameRenderer.cellWidth*3f/2f), bounds.centerY(), 9, null, this);
				be.originX = 0;
				be.originY = 0;
				be.damage = 0;
				be.bonus = 0;
			}	
			
			if(skill3Timer == skill3Duration-200) {
				BlastEffect be = (BlastEffect)Actor.spawnFrom(posX+(int)(GameRenderer.cellWidth*-4f/2f), bounds.centerY(), 9, null, this);
				be.originX = 0;
				be.originY = 0;
				be.damage = 0;
				be.bonus = 0;
				be = (BlastEffect)Actor.spawnFrom(posX+(int)(GameRenderer.cellWidth*4f/2f), bounds.centerY(), 9, null, this);
				be.originX = 0;
				be.originY = 0;
				be.damage = 0;
				be.bonus = 0;
			}	
			
			// done makes frameHooks return the unit to state 6 after updateSkills.
			if(skill3Timer == skill3Duration-280) {
				done = true;
			}
		}
	}
	
	/**
	 * Frames left in the current hop.
	 */
	float chargeTimer = 0;
	/**
	 * The row skill 2 aims at, -1 while none is chosen.
	 */
	int targetSlot = -1;
	/**
	 * The foe skill 2 strikes and its beam follows.
	 */
	Unit chosenTarget = null;
	RectF wideBeam = new RectF();
	RectF narrowBeam = new RectF();
	/**
	 * Lets a hop start only once per attack or skill 1; draw clears it in any other state.
	 */
	boolean chargeStarted = false;
	
	/**
	 * Moves the unit against its facing, so it hops back away from its foe, and clamps it to the
	 * field.
	 */
	public void updateCharge() {
		if(state==3) {
			if(stateTimer < 60) {
				if(!GameRenderer.isSettled && !chargeStarted) {
		        	// Near its back edge (within 5 moveUnits) the hop is skipped; otherwise it
		        	// lasts 20 frames.
		        	if(facingRight && posX<GameRenderer.fieldLeft+GameRenderer.moveUnit*5) chargeTimer = 0;
		        	else if(!facingRight && posX>GameRenderer.fieldRight-GameRenderer.moveUnit*5) chargeTimer = 0;
		        	else chargeTimer = 20;
		     		chargeStarted = true;
				}
			} else {
				if(chargeTimer > 0) {float ti;
					// The step shrinks as the timer runs down: 2 moveUnits above 15, 1 above 10,
					// 0.5 above 5, then 0.2.
					if(chargeTimer > 20) ti = GameRenderer.moveUnit*3.2f;
					else if(chargeTimer > 15) ti = GameRenderer.moveUnit*2;
					else if(chargeTimer > 10) ti = GameRenderer.moveUnit*1;
					else if(chargeTimer > 5) ti = GameRenderer.moveUnit*0.5f;
					else ti = GameRenderer.moveUnit*0.2f;
	
					chargeTimer --; if(chargeTimer > 0) {
						// Facing right the step goes left.
						if(facingRight) ti *= -1;
						posX += ti;
						// stay within field
						if(posX>GameRenderer.fieldRight) posX = GameRenderer.fieldRight;
						if(posX<GameRenderer.fieldLeft) posX = GameRenderer.fieldLeft;
						updatePosition(-1);
					}
				}
			}
		} else if(state==7) {
			 // The skill-1 hop starts between 540 and 521 of 600 and lasts 30 frames unless at the
			 // back edge.
			 if(skill1Timer <= skill1Duration-60 && skill1Timer > skill1Duration-80 && !chargeStarted) {
				 if(!GameRenderer.isSettled) {
					if(facingRight && posX < GameRenderer.fieldLeft+GameRenderer.moveUnit*5) chargeTimer = 0;
		        	else if(!facingRight && posX > GameRenderer.fieldRight-GameRenderer.moveUnit*5) chargeTimer = 0;
		        	else chargeTimer = 30;
				 }
				 
				 chargeStarted = true;
			 }
			 
			 if(skill1Timer <= skill1Duration-60  && skill1Timer > skill1Duration-120) {
				// The step is timer/24 moveUnits, so a timer of 30 moves 1.25 moveUnits and each
				// later frame less.
				float delta = GameRenderer.moveUnit * chargeTimer / 24;
				if(chargeTimer > 0) chargeTimer -= 1;
				if(chargeTimer > 0) {
					if(facingRight) delta *= -1;
					posX += delta;
					if(posX>GameRenderer.fieldRight) posX = GameRenderer.fieldRight;
					if(posX<GameRenderer.fieldLeft) posX = GameRenderer.fieldLeft;
					if(chargeTimer==1) updatePosition(-1);
				}
			 }
		}
	}

	/**
	 * Picks sheet and frame from the state and its timer, draws the body, and then the health bar
	 * through drawOverlay.
	 */
	@Override public void draw(float[] vPMatrix, QuadRenderer sr) {
		super.draw(vPMatrix, sr);
		sheet = spriteSheet;	
		frame = 0;
		// Leaving the attack and skill-1 states arms the next hop.
		if(state!=3 && state!=7) {
			chargeStarted = false;
		}

		float rev_ = 0;
		if(state==1) {
			     // Frames 1, 2, 1, 3 over quarters of attackDuration: with 45, above 33.75 is
			     // frame 1.
			     if(stateTimer > attackDuration*3/4f) frame = 1;
			else if(stateTimer > attackDuration*2/4f) frame = 2;
			else if(stateTimer > attackDuration*1/4f) frame = 1;
			else frame = 3;
		} else if(state == 3) {
		     	   if(stateTimer < chargeDuration/4) frame = 0;
			else if(stateTimer <  50) frame = 8;
			else if(stateTimer <  60) frame = 9;
			else if(stateTimer <  70) frame = 11;
			else if(stateTimer <  85) frame = 10;
			else if(stateTimer < 100) frame = 7;
			else if(stateTimer < 115) frame = 12;
			else frame = 0;
			// At stateTimer 60, as the hop begins, the impact sound plays and the target is
			// dropped for a fresh choice.
			if(stateTimer == chargeImpactTime) {
				SoundManager.playSfxWithMode(501, isPlayer, 0.5f);
				target = null;
			}
		} else if(state==7) {
		     if(skill1Timer > skill1Duration-20) frame = 0;
			else if(skill1Timer > skill1Duration-60) frame = 8;
			else if(skill1Timer > skill1Duration-70) frame = 14;
			else if(skill1Timer > skill1Duration-80) frame = 15;
			else if(skill1Timer > skill1Duration-95) frame = 10;
			else if(skill1Timer > skill1Duration-110) frame = 7;
			else if(skill1Timer > skill1Duration-125) frame = 12;
			else frame = 0;
		} else if(state==8) {
		    // Skill 2 draws from the next sheet.
		    sheet++;
		    if(skill2Timer > skill2Duration-7) frame = 4;
			else if(skill2Timer > skill2Duration-15) frame = 5;
			else if(skill2Timer > skill2Duration-23) frame = 10;
		    else if(skill2Timer > skill2Duration-30) frame = 11;
		    else if(skill2Timer > skill2Duration-210) frame = 15;
		    else if(skill2Timer > skill2Duration-220) frame = 5;
		    else if(skill2Timer > skill2Duration-230) frame = 8;
		    else frame = 9;
		    
		    float side;
		    if(facingRight) side = -1;
		    else side = 1;
		    // Every 20 frames between 520 and 710, an effect of kind 40 spawns one pixelUnit
		    // behind the unit.
		    if(skill2Timer > skill2Duration-210 && skill2Timer < skill2Duration-10 && skill2Timer % 20==0 && !GameRenderer.isSettled && !Buff.isControlled(this))
		    	Actor.spawn(drawRect.centerX()+side*GameRenderer.pixelUnit, drawRect.bottom, 40, null);
		} else if(state==9) {
		    sheet++;
		    // The first 180 frames of skill 3 stay on the base sheet's frame 0.
		    if(skill3Timer > skill3Duration-90) {sheet--; frame = 0;}
			else if(skill3Timer > skill3Duration-180) {sheet--; frame = 0;}
		    else if(skill3Timer > skill3Duration-190) frame = 12;
			else if(skill3Timer > skill3Duration-200) frame = 13;
			
		    else if(skill3Timer > skill3Duration-210) frame = 2;
		    else if(skill3Timer > skill3Duration-220) frame = 3;
		    else frame = 14;
		    
		    if(skill3Timer == skill3Duration-180) sr.shake(1, 30);
		} else if(state==10) {
			// Controlled units take their frame from ArrowTower.frameFor in subState 11 and tilt
			// by hitAngle.
			if(subState==11) frame = ArrowTower.frameFor(this);
			else if(subState!=1) frame = 5;
			else frame = 6;
			rev_ = hitAngle;
		} else if(state==5) {
			frame = 6;
			rev_ = angleFor(drawRect);
		}
		
		// Frame 6 of the base sheet is drawn two pixelUnits lower on screen.
		if(frame==6 && sheet == spriteSheet+0 && !GameRenderer.isSettled)
			drawRect.offset(0, -2*GameRenderer.pixelUnit);
		
		if (state == 9) {
			if (skill3Timer > skill3Duration - 260) {
				drawSprite(sr, drawRect, 1, vPMatrix, ShaderPrograms.textureProgram, sheet, frame, rev_);
			}
			// From 2220 to 2141 an overlay plays frames 0 to 3, then 8 to 11, 9 frames each, then
			// 22; timer 2210 gives elapsed 70, frame 1. Below 2140 the body is no longer drawn
			// until the skill ends.
			if (skill3Timer <= skill3Duration - 180 && skill3Timer > skill3Duration - 260) {
				int elapsed = skill3Timer - (skill3Duration - 260);
				int dsf2;
				if (elapsed > 71) {
					dsf2 = 0;
				} else if (elapsed > 62) {
					dsf2 = 1;
				} else if (elapsed > 53) {
					dsf2 = 2;
				} else if (elapsed > 44) {
					dsf2 = 3;
				}
	
				else if (elapsed > 35) {
					dsf2 = 8;
				} else if (elapsed > 26) {
					dsf2 = 9;
				} else if (elapsed > 17) {
					dsf2 = 10;
				} else if (elapsed > 8) {
					dsf2 = 11;
				}
	
				else {
					dsf2 = 22;
				}
				sr.drawFrame(drawRect, 1, vPMatrix, ShaderPrograms.textureProgram, spriteSheet+1, dsf2, 2, 0);
			}
		} else {
			drawSprite(sr, drawRect, 1, vPMatrix, ShaderPrograms.textureProgram, sheet, frame, rev_);
		}
		
		drawOverlay(vPMatrix, sr);
	}
    
	/**
	 * Called by Unit.hitHooks after a basic-attack hit, and acts only when this unit's hitType is
	 * 12.
	 */
	@Override public void onEnemyHit(Unit target) {
        if (hitType != 12) return;
		if(target==null || target.invulnerable) return;
		
        for(int i=0; i<3; i++) {
        	// Offsets are -2 to 2 whole pixelUnits, as pixelUnit is cast to int first.
        	int xr2 = (int)GameRenderer.pixelUnit*(GameRenderer.random().nextInt(5) - 2);
        	int yr2 = (int)GameRenderer.pixelUnit*(GameRenderer.random().nextInt(5) - 2);
			Actor.spawn(target.bounds.centerX()+xr2, target.bounds.centerY()+yr2, 0, null);
        }
    	
    	if(!target.isDown()) target.markTimer = 30;
	}
	
	/**
	 * Index 2 gives the second portrait, any other the first.
	 */
	@Override public int getPortrait(int i) {if(i==2) return R.drawable.h_bb2; return R.drawable.h_bb;}
	@Override public String getTypeLabel(Context context) {return context.getString(R.string.hero_type_range)+" / "+context.getString(R.string.hero_type_support);}
	@Override public void setSkillIcon(int i, Context context, ImageView iv) {
		if(i==0) iv.setImageResource(R.drawable.sk_bb1);
		if(i==1) iv.setImageResource(R.drawable.sk_bb2);
		if(i==2) iv.setImageResource(R.drawable.sk_bb3);
	}
	
	@Override public int getSkillDescription(int i) {if(i==0) return R.string.bb_s1_d; if(i==1) return R.string.bb_s2_d; return R.string.bb_s3_d;}
	@Override public int getSkillDetail(int i) {if(i==0) return R.string.bb_s1_d2; if(i==1) return R.string.bb_s2_d2; return R.string.bb_s3_d2;}
	@Override public int getDescription() {return R.string.bb_d;}
	@Override public int getTypeId() {return 11;}
	@Override public int getFaceDrawable() {return R.drawable.h_bb_f;}
	
    /**
     * This class's own counter, hiding Unit.hitCounter: reset at each skill-1 blast and raised by
     * onAllyHit.
     */
    int hitCounter = 0;
}
