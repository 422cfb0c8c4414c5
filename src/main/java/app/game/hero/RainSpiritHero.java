/*
 * A playable hero unit that sets its stats, chooses and runs three timed skills, and draws itself
 * frame by frame. chooseAction and selectTarget raise the wantsSkill flags. While a skill state is
 * active, updateSkillTimeline fires sounds, damage, binds and effects at fixed offsets of pathPos,
 * pathPosB or pathPosC below pathA, pathB or pathC. updateAnimation maps the same counters, or
 * stateTimer in windup and action, to sprite indices and draw offsets. drawTargetArrows adds arrow
 * trails during skill C. Each skill ends by setting state 6.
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
import app.game.effect.Actor;
import app.game.effect.ArrowTower;
import app.game.effect.ConveyorTiles;
import app.game.effect.SparkleEffect;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.GameActivity;
import com.caldedor.vs4_2.ui.tool.button.ButtonManager;

import java.util.ArrayList;

public class RainSpiritHero extends Unit {
    /**
     * Sets the base stats and the display name, taken from the active session context. pathA,
     * pathB and pathC are the reference points of the three skill timelines: each event fires at a
     * fixed distance below them, so 1200 places skill A's damage window between 750 and 1049.
     */
    public RainSpiritHero() {

        name = SessionManager.getActiveContext().getString(R.string.rainspirit);
        maxHealth = 2500;
        health= maxHealth;
        speedFactor = 0.2f;
        windupTime = 60;
        actionTime = 90;
        frameWidth = 54;
        walkSpeed = 5.0f;
        lane = 0;
        attack = 290;

        startDelay=5;
        endDelay=15;

        pathA = 1200;
        pathB = 800;
        pathC = 800;

    }
    /**
     * Declared public; none of the shown methods read or write it.
     */
    public Unit mTarget;
    /**
     * Counts successful skill A hits. It is reset to zero when the range effect spawns and passed
     * to GameHooks after each hit.
     */
    int hitCount=0;

    /**
     * The tile effect spawned at the start of skill A's damage window. Its timer is capped at 150
     * in clampEffectRange and drawEffects.
     */
    ConveyorTiles rangeEffect;
    /**
     * Reused for every arrow segment, so drawing allocates no new rectangles.
     */
    RectF arrowRect = new RectF();

    /**
     * Plays the cast sound and spawns actor type 2 aimed at attackTarget from the body centre.
     * While the battle is paused, the spawn point moves two effectX steps in the facing direction
     * and two spacingX steps vertically. It always returns true, whether or not the unit was
     * ready.
     */
    @Override
    public boolean activateSkill() {

        if (isReady()) {
            SoundManager.playSfxAtVolume(514, 0.2f);
            int effectX = (int)(GameRenderer.spacingX* GameRenderer.unitSize);
            if (!facingRight) {
                effectX = -effectX;
            }
            if (battle.paused) {
                Actor.spawnFrom(bounds.centerX()+effectX*2, bounds.centerY()+(int)GameRenderer.spacingX*2, 2, attackTarget, this);

            } else {
                Actor.spawnFrom(bounds.centerX(), bounds.centerY(), 2, attackTarget, this);
            }

        }
        return true;
    }

    int spinCount;

    /**
     * Each frame starts from baseFrame with sprite 0, then picks a sprite per state and draws the
     * unit and body. Moving to frame baseFrame+1 selects the second sprite row, used by the skill
     * A spin and the first part of skill C.
     */
    @Override
    public void updateAnimation(float[] matrix, QuadRenderer spr) {

        super.updateAnimation(matrix, spr);
        frame = baseFrame;
        float drawOffset = 0;
        sprite = 0;
        if (state == 1) { // windup

            // Windup uses the fraction of windupTime elapsed: below 0.25 gives 1, below 0.5 gives
            // 2, below 0.75 gives 1, otherwise 3. For example, stateTimer 20 of 60 is 0.33 and
            // gives sprite 2.
            if ((float)stateTimer/ windupTime >=0.75f) {
                sprite = 3;
            } else if ((float)stateTimer/ windupTime >=0.5f) {
                sprite = 1;
            } else if ((float) stateTimer / windupTime >= 0.25f) {
                sprite = 2;
            } else {
                sprite=1;
            }

        } else if (state == 3) { // action
            // In the middle half of the action, sprites 5 and 6 alternate every 10 ticks. With
            // actionTime 90 and stateTimer 30, the ratio is 0.33 and (30/10)%2 is 1, so sprite 6
            // is drawn.
            if ((float)stateTimer/actionTime>=0.75f) {
                sprite =4;
            } else if ((float)stateTimer/actionTime>=0.25f) {
                if ((stateTimer/10)%2==0) {
                    sprite =5;
                }
                else {
                    sprite =6;
                }
            }else{
                sprite =4;
            }

            // moveX is negated when facing right, so offsetting by -moveX*2 always shifts the
            // drawing two spacingX steps toward the facing side.
            int moveX =  (int)(GameRenderer.spacingX);
            if (facingRight) moveX = -moveX;

            drawArea.offset(-moveX*2, 0);


        } else if (state == 7) { // skill A

            frame++;
            // Outside the window from pathA-450 to pathA-150 the hero is rising or descending.
            // Inside it the hero spins on the second frame row.
            if (pathPos > pathA - 150 || pathPos < pathA - 450 ) {
                spinCount = 0;
                sprite = 0;
                drawArea.offset(0,(int)GameRenderer.spacingX*2);

                // rise / descent progress, 0..150
                int lift;
                if (pathPos > pathA-150) {
                    lift = 150 - (pathPos - (pathA-150));
                    drawArea.offset(0, lift * GameRenderer.unitSize/10.0f);

                } else {
                    // Lift is measured from the window's edge: 0 at pathA and at pathA-600, and
                    // 150 at either edge. For example, pathPos pathA-500 gives 150-50=100, which
                    // draws sprite 2.
                    lift = 150 - ((pathA-450) - pathPos);
                    drawArea.offset(0, lift * GameRenderer.unitSize/10.0f);
                }
                // Until lift reaches 100, sprites 1 and 0 alternate every 10 units of lift.
                if (lift<100) {
                    if ((lift/10)%2==0) sprite=1;
                    else sprite=0;
                } else {
                    sprite =2;
                }
            } else {
                drawArea.offset(0,(int)GameRenderer.spacingX*4);
                spinCount++;
                // Cycles sprites 12 to 15, changing every 10 frames.
                sprite =((spinCount/10)%4)+12;

            }

        } else if (state == 8) { // skill B

            // Over the first 80 units of skill B, sprites 12 to 15 play twice in steps of 10;
            // after that the pose is sprite 4. For example, pathPosB at pathB-25 falls in the
            // third band and gives 14.
            if (pathPosB > pathB-10) {
                sprite = 12;
            } else if (pathPosB > pathB-20) {
                sprite = 13;
            } else if (pathPosB > pathB-30) {
                sprite = 14;
            } else if (pathPosB > pathB-40) {
                sprite = 15;
            } else if (pathPosB > pathB-50) {
                sprite = 12;
            } else if (pathPosB > pathB-60) {
                sprite = 13;
            } else if (pathPosB > pathB-70) {
                sprite = 14;
            }else  if (pathPosB > pathB-80) {
                sprite = 15;
            } else {
                sprite =4;
            }

            int moveX =  (int)(GameRenderer.spacingX);
            if (facingRight) moveX = -moveX;

            drawArea.offset(-moveX*2, 0);

        } else if (state == 9) { // skill C

            // Over the first 60 units, sprites 4 to 7 play in steps of 15 on the second row. After
            // that no branch matches, so sprite 0 on baseFrame is drawn.
            if (pathPosC > pathC-15 ) {
                frame++;
                sprite = 4;
            } else if (pathPosC > pathC-30) {
                frame++;
                sprite = 5;
            } else if (pathPosC > pathC-45) {
                frame++;
                sprite = 6;
            }else  if (pathPosC > pathC-60) {
                frame++;
                sprite = 7;
            }

        } else if (state == 10) {
            // actionType 11 takes its sprite from ArrowTower; otherwise actionType 1 shows 10 and
            // every other type shows 9.
            if(actionType==11) {
                sprite = ArrowTower.frameFor(this);

            }else if (actionType != 1) {
                sprite = 9;
            } else {
                sprite = 10;
            }
            drawOffset = yShift;

        } else if(state==5){
            sprite = 10;
            drawOffset =calcYOffset(drawArea);
        }

        if  (sprite==7&&frame== baseFrame) {
            if (!GameRenderer.isSettled) drawArea.offset(0,-GameRenderer.spacingX*2);
        }
        drawUnit(spr, drawArea, 1, matrix, ShaderPrograms.textureProgram, frame, sprite, drawOffset);
        // Second-row sprites above 11, which are the spin frames 12 to 15, get an extra shifted
        // layer drawn over the unit.
        if (frame ==baseFrame+1) {
            if (sprite >11) {
                spr.drawShifted(drawArea, 1, matrix, ShaderPrograms.textureProgram, frame, sprite, 0);
            }
        }
        drawBody(matrix, spr);
    }

    @Override
    public void drawTargetArrows(float[] matrix, QuadRenderer spr) {

        if (state == 9) {

            int moveC = pathC - pathPosC;
            if (moveC > 20) {

                ArrayList<Unit> opponent = SessionManager.playerCards;
                if (!isPlayer) opponent = SessionManager.opponentCards;

                for (int i = 0; i < opponent.size(); i++) {
                    Unit opp = opponent.get(i);
                    if (!opp.onField || opp == null || opp.isRetreated || opp.isDead()) continue;

                    //draw arrow

                    float targetX = opp.bounds.centerX();
                    float targetY = opp.bounds.centerY();

                    // The rectangle is centred on posX and the body's vertical centre with a
                    // half-size of heroWidth/8. top is set above bottom here, and the segment loop
                    // swaps them to mirror the texture.
                    arrowRect.left = (posX - GameRenderer.heroWidth / 8.0f);
                    arrowRect.right= (posX + GameRenderer.heroWidth / 8.0f);
                    arrowRect.top= bounds.centerY() + GameRenderer.heroWidth / 8.0f;
                    arrowRect.bottom= bounds.centerY() - GameRenderer.heroWidth / 8.0f;

                    float side ;
                    // side is -1 when the target lies to the left. Negative multiples of side move
                    // the start away from the target, and the last phase moves it toward the
                    // target.
                    side = posX > targetX ? -1 : 1;

                    if (moveC > 60) {
                        arrowRect.offset(side * -GameRenderer.unitSize * 15, GameRenderer.unitSize * 20);
                    } else if (moveC > 45) {
                        arrowRect.offset(side * -GameRenderer.unitSize * 15, GameRenderer.unitSize * 20);

                    } else if (moveC > 30) {
                        arrowRect.offset(side * -GameRenderer.unitSize * 7, GameRenderer.unitSize * 22);
                    } else {
                        arrowRect.offset(side * GameRenderer.unitSize * 10, GameRenderer.unitSize * 18);
                    }

                    // The angle from the segment centre to the target is fixed for the whole
                    // chain. Each step advances heroWidth/4 along it.
                    double dir = Math.atan2(-(arrowRect.centerY()-targetY), -(arrowRect.centerX()-targetX));
                    int deg = (int) (Math.toDegrees(dir));

                    float distX = (float)Math.cos(dir) *(GameRenderer.heroWidth/4.0f);
                    float distY = (float)Math.sin(dir)* (GameRenderer.heroWidth/4.0f) ;

                    float yPos;
                    // The texture phase comes from the global moveCount, so the arrow pattern
                    // scrolls over time.
                    int anim=(GameRenderer.moveCount/6)%4;
                    boolean even= false;
                    // step arrow segments toward the target, flipping every other one
                    while (true) {
                        double distance = Math.sqrt((Math.abs(arrowRect.centerX()-targetX) *Math.abs(arrowRect.centerX()-targetX))+  (Math.abs(arrowRect.centerY()-targetY)*(Math.abs(arrowRect.centerY()-targetY))));
                        // The step (heroWidth/4) is shorter than the stop radius (heroWidth/3).
                        // Walking straight at the target, some step therefore lands inside the
                        // radius and ends the loop.
                        if (distance < GameRenderer.heroWidth / 3.0f) {
                            break;
                        }
                        anim += 1;
                        if (anim == 4) anim = 0;

                        // The four phases map to texture types 106, 107, 122 and 123. The phase
                        // advances once per segment before drawing.
                        int type = anim == 0 ? 106 : anim == 1 ? 107 : anim == 2 ? 122 : 123;
                        // Every other segment swaps top and bottom, flipping it vertically. The
                        // swap leaves centerY unchanged, so the distance test is not affected.
                        if (even) {
                            yPos = arrowRect.top;
                            arrowRect.top = arrowRect.bottom;
                            arrowRect.bottom = yPos;
                        }
                        even = !even;
                        spr.drawTextured(arrowRect, 3, matrix, ShaderPrograms.textureProgram, Actor.texFly, type, 1, deg);

                        arrowRect.offset(distX,distY);
                    }
                }
            }
        }
    }

    @Override
    public boolean chooseAction() {
        if (isBusy()) return false;

        //AI
        if ((!isPlayer && SessionManager.gameMode !=6 && SessionManager.gameMode !=8 )  || SessionManager.isFinished) {

            // Only in states 1, 3 and 6 is a new skill chosen, with priority A, then B, then C. A
            // counter of 0 means that skill is idle.
            if (state == 1 || state == 6 || state == 3) {

                if (pathPos == 0  &&canSkillA) {

                    wantsSkillA =true;

                } else if (pathPosB == 0  && canSkillB) {


                    Log.d("kkk", "bw will skill2");

                    // Skill B needs a unit in the same slot on side true. The flag stays unset
                    // when that slot is empty, because the timeline reads target.slotIndex.
                    target = battle.getUnitAt(true, slotIndex);
                    if (target != null) wantsSkillB =true;

                } else if (pathPosC ==0 &&canSkillC) {

                    ArrayList<Unit> opponent = SessionManager.playerCards;
                    if (!isPlayer) opponent = SessionManager.opponentCards;

                    boolean has = false;
                    for (int i = 0; i < opponent.size(); i++) {
                        Unit opp = opponent.get(i);
                        if (!opp.onField || opp.isRetreated || opp.isDead()) continue;

                        // The threshold is this hero's own maxHealth, not each unit's: 2500 × 0.8
                        // = 2000, so any listed unit below 2000 health enables skill C.
                        if (opp.health < (maxHealth * 0.8)) {
                            has = true;
                            break;
                        }
                    }

                    if (has) {
                        wantsSkillC =true;
                    }

                }
            }
        }

        if (state== 7) {
            return true;
        }

        if (state== 8) {
            return true;
        }

        if (state== 9) {
            return true;
        }
        return false;
    }

    @Override
    public void selectTarget(int i) {
        if (i ==1 && target == null) {

            //if only one
            ArrayList<Unit> units = new ArrayList<>();
            for (int k = 0; k < 4; k++) {
                Unit un = battle.getUnitAt(isPlayer ^ true, k);
                if (un != null && !un.isDead() && un.state != 4)
                    units.add(un);
            }

            if (units.size() == 1) {
                Unit unit = units.get(0);
                if (!unit.isRetreated && !unit.isDead()) {
                    target = units.get(0);
                    // In mode 6 the flag depends on GameRenderer.isWaiting. In other modes the
                    // recursive call now sees a non-null target and falls through to
                    // super.selectTarget(1).
                    if (SessionManager.gameMode == 6) {
                        if (GameRenderer.isWaiting) {
                            wantsSkillD = true;
                        } else {
                            wantsSkillB = true;
                        }
                    } else selectTarget(1);
                }
            } else {
                final RainSpiritHero hero = this;
                ButtonManager.getInstance().showChoices(hero, units, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Runs later, on click. A selection that has retreated or died in the
                        // meantime is ignored and leaves target unset.
                        Unit unit = ButtonManager.getInstance().selected;
                        if (unit.isRetreated || unit.isDead()) return;
                        else {
                            target = unit;
                            if (SessionManager.gameMode == 6) {
                                if (GameRenderer.isWaiting) {
                                    wantsSkillD = true;
                                } else {
                                    wantsSkillB = true;
                                }
                            } else wantsSkillB = true;
                        }
                    }
                }, 0);
            }
            return;
        }
        super.selectTarget(i);
    }

    @Override
    public void clampEffectRange() {
        super.clampEffectRange();

        // Caps the skill A tile timer at 150 after the base clamp has run.
        if (rangeEffect != null && rangeEffect.timer> 150) {
            rangeEffect.timer= 150;
        }
    }

    @Override
    public void updateSkillTimeline() {

        if (state == 7) {

            // Sounds play at pathA and then at 30, 150 and 270 below it.
            if (pathPos == pathA) {

                SoundManager.playSfxWithMode(61, isPlayer, 0.5f);
            }
            if (pathPos == pathA-30) {

                SoundManager.playSfxWithMode(67, isPlayer, 1);
            }
            if (pathPos == pathA-150) {

                SoundManager.playSfxWithMode(67, isPlayer, 1);
            }
            if (pathPos == pathA-270) {

                SoundManager.playSfxWithMode(67, isPlayer, 1);
            }

            if (pathPos == pathA-150) {


                rangeEffect = (ConveyorTiles)Actor.spawn(0,0, 4, null);

                if (!battle.paused) GameActivity.instance.playCardEffectWithText(this, R.string.h_say_we1);
                hitCount=0;
            }
            if (pathPos < pathA-150 && pathPos >= pathA-450) {


                // interval is 0 only on multiples of 10, for example pathPos 1040, and -1 on every
                // other tick.
                int interval = pathPos %10;
                int bindInterval = -1;

                if (interval!=0) {
                    interval =-1;
                } else {
                    interval =0;
                }
                battle.trySetupLink(isPlayer, 30, this, null);

                ArrayList<Unit> defender = SessionManager.opponentCards;
                if (!isPlayer) defender = SessionManager.playerCards;

                for (int i = 0; i < defender.size(); i++) {
                    Unit def = defender.get(i);

                    if (def.isRetreated || def.isDead()) continue;

                    // Damage per tick scales with attack and rank: with attack 290, rank 1 gives
                    // 290/75=3, rank 2 gives 5, and rank 3 gives 6. Integer division drops the
                    // remainder.
                    int divRate = attack /75;
                    if (rank ==2) divRate= attack /55;
                    if (rank ==3) divRate= attack /45;

                    boolean result = defender.get(i).applyDamage(0, divRate, 4, this, interval, bindInterval);
                    if (result) {
                        hitCount++;
                        GameHooks.noopWithSkin(this, hitCount);
                    }
                }
            }
            // Skill A ends at pathA-600, which is 600 with the constructor values, returning the
            // unit to state 6.
            if (pathPos == pathA -600 ) {
                state = 6;
            }
        }

        if (state == 8) {

            if (pathPosB ==pathB) {
                SoundManager.playSfxWithMode(62, isPlayer, 0.75f);
            }

            // At pathB-80 the skill hits every eligible enemy in the target's slot. Units in state
            // 10 with actionType 3 to 5 are skipped for the link. target must be non-null here.
            if (pathPosB ==pathB-80) {

                ArrayList<Unit> enemyGroup = SessionManager.playerCards;
                if (isPlayer) enemyGroup = SessionManager.opponentCards;

                ArrayList<Unit> targets = new ArrayList<>();
                boolean siegerIn = false;

                for (int i = 0; i < enemyGroup.size() ; i++) {
                    Unit def = enemyGroup.get(i);
                    if (def.isDead() || def.isPlayer== isPlayer) continue;
                    if (def.state == 10 && (def.actionType ==3 || def.actionType ==4 || def.actionType ==5) ) continue;
                    if (def.isUntargetable) continue;

                    if (def.slotIndex ==target.slotIndex) {
                        targets.add(def);
                        if (def.unitType ==25) siegerIn = true;
                    }
                }

                battle.trySetupLink(isPlayer, 30, this, targets);
                boolean bindPower = false;
                // If any unit of type 25 is among the slot's targets, no status is applied.
                // Otherwise each enemy in the slot with waitTimer 0 receives status 9999, and the
                // bind sound plays once.
                if (!siegerIn) {
                    for (int i = 0; i < enemyGroup.size(); i++) {
                        Unit def = enemyGroup.get(i);
                        if (def.isDead() || def.isPlayer == isPlayer) continue;

                        if (def.isUntargetable) continue;

                        if (def.slotIndex == target.slotIndex && def.waitTimer == 0) {
                            def.applyStatus(9999, 1, 300);
                            bindPower = true;
                        }
                    }
                }
                if (bindPower) {
                    SoundManager.playSfxWithMode(178, isPlayer, 0.5f);
                }
            }

            // Skill B ends 100 units in and clears target, so the next selectTarget call starts
            // fresh.
            if (pathPosB ==pathB-100) {
                state = 6;
                target= null;
            }
        }

        if (state == 9) {
            if (pathPosC ==pathC) {

                SoundManager.playSfxWithMode(63, isPlayer, 0.75f);
            }
            // At pathC-50, one sparkle of type 6 is spawned per live, on-field unit in the list.
            // Its speed comes from attack: 290 × 3.5 = 1015.
            if (pathPosC ==pathC-50) {

                ArrayList<Unit> opponent = SessionManager.playerCards;
                if (!isPlayer) opponent = SessionManager.opponentCards;

                for (int i = 0; i < opponent.size(); i++) {
                    Unit opp = opponent.get(i);
                    if (!opp.onField || opp == null || opp.isRetreated || opp.isDead()) continue;

                    //draw glitter
                    SparkleEffect fx = (SparkleEffect) Actor.spawn(bounds.centerX(), bounds.centerY(), 6, opp);
                    fx.mode = 1;
                    fx.speed = (attack) * 3.5f;
                }
            }
            if (pathPosC ==pathC-90) {
                state = 6;
            }
        }
    }

    @Override
    public void drawEffects() {

        // Caps the tile timer before the base class draws the effects.
        if (rangeEffect != null &&rangeEffect.timer> 150) {
            rangeEffect.timer= 150;
        }
        super.drawEffects();
    }

    @Override
    public void resetState() {
        super.resetState();


    }

    @Override
    public String getDescription(Context c){
        return c.getString(R.string.hero_type_range)+" / "+ c.getString(R.string.hero_type_support);
    }

    @Override
    public void loadSkillIcon(int i, Context c, ImageView img) {
        if (i ==0) {
            img.setImageResource(R.drawable.sk_we1);
        }
        if (i ==1) {
            img.setImageResource(R.drawable.sk_we2);
        }
        if (i ==2) {
            img.setImageResource(R.drawable.sk_we3);
        }
    }

    @Override
    public int getPortraitRes(int skinID){
        if(skinID==2) return R.drawable.h_we2;
        return R.drawable.h_we;
    }

    @Override
    public int getSkillNameRes(int skillID){
        // Any skillID other than 0 or 1 falls back to the third skill's resource; the same holds
        // in getSkillDescRes.
        if(skillID==0) return R.string.rainspirit_s1_d;
        if(skillID==1) return R.string.rainspirit_s2_d;
        return R.string.rainspirit_s3_d;
    }

    @Override
    public int getSkillDescRes(int skillID){
        if(skillID==0) return R.string.rainspirit_s1_d2;
        if(skillID==1) return R.string.rainspirit_s2_d2;
        return R.string.rainspirit_s3_d2;
    }

    @Override
    public int getNameRes(){
        return R.string.rainspirit_d;
    }

    @Override
    public int getImageRes(){
        return R.drawable.h_we_f;
    }

    @Override
    public int getTypeId(){
        // Returns 8, with a single bit set.
        return 0b01000;
    }
}
