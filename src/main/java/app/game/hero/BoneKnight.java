/*
 * Defines one melee unit type whose stats, frame choice, attack timing and UI resources run off
 * integer state codes and countdown timers kept in the Unit base class. In states 7, 8 and 9,
 * updateAction fires damage, sounds and particles when a timer hits fixed values below its full
 * length, then returns the unit to state 6. isAttacking raises flags on the base class (nearFlag,
 * guardFlag, lockOn) and reports those three states as attacking. draw and drawSlash read the same
 * timers against the same thresholds, so a threshold changed in one place must change in the
 * other. The playSound field carries a state 9 hit from updateAction to the next draw call.
 */
package app.game.hero;

import static app.game.core.GameRenderer.heroWidth;
import static app.game.core.GameRenderer.unitSize;
import static app.game.core.SessionManager.skLv1;
import static app.game.render.ShaderPrograms.textureProgram;

import android.content.Context;
import android.graphics.RectF;
import android.util.Log;
import android.widget.ImageView;

import app.game.core.GameRenderer;
import app.game.core.GameHooks;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.ArrowTower;
import app.game.effect.Actor;
import app.game.render.QuadRenderer;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.GameActivity;

public class BoneKnight extends Unit {

    /**
     * Scratch result of the highest-health scan in isAttacking; it is reset to null on each pass
     * that reaches the scan.
     */
    Unit uTarget = null;
    /**
     * Set by updateAction when the state 9 strike hits; draw consumes it once to start a renderer
     * jitter, then clears it.
     */
    boolean playSound = false;
    /**
     * Offset curve indexed by frames elapsed since the state 8 hit. drawSlash clamps that index to
     * 0..30, so the table needs all 31 entries. The values rise quickly and then hold at 30, so
     * the slash sprites ease outward and stop.
     */
    final float[] sk3SlashSwing = {3.0f, 6.0f, 9.0f, 11.0f, 13.0f, 15.0f, 17.0f, 19.0f, 20.0f, 21.0f, 22.0f, 23.0f, 24.0f, 25.0f, 26.0f, 26.0f, 27.0f, 27.0f, 28.0f, 28.0f, 28.0f, 29.0f, 29.0f, 29.0f, 30.0f, 30.0f, 30.0f, 30.0f, 30.0f, 30.0f, 30.0f};
    /**
     * Reused by every drawSlash call rather than allocated per frame.
     */
    RectF slashRect = new RectF();

    public BoneKnight() {
        name=  SessionManager.getActiveContext().getString(R.string.boneknight);
        maxHealth = 5600;
        health = maxHealth;
        moveSpeed = skLv1 * 0.7f;
        stepSize = (int)(40/(skLv1));
        int s = skLv1;
        // Frame counts use integer division by skLv1. With skLv1 = 2: attackInterval 30,
        // pauseFrames 15, moveFrames 300, swingFrames 170, slashFrames 2250.
        attackInterval = (int)(60/(s));
        pauseFrames = (int)(30/(s));
        // updateAction raises this to 0.5 only around the state 9 strike and restores it to 0
        // right after.
        damageScale = 0;
        attackDamage = 200;
        bonusDamage = 0;
        sightRange = 15;
        attackRange = 15;
        this.moveFrames = (int)(600/(s));
        this.swingFrames = (int)(340/(s));
        this.slashFrames = (int)(4500/(s));
        tier = 1;
    }

    @Override
    public void draw(float[] m, QuadRenderer spriteRenderer) {
        super.draw(m, spriteRenderer);
        // Default frame is 4 (0 for variant 1) on row spotBase; the branches below may move to row
        // spotBase+1 via animSpot++.
        animSpot = spotBase;
        drawSpot = 4;
        float yy = 0.0f;
        if(variant == 1) drawSpot = 0;
        if(state == 1) {
            if(variant==0)
                drawSpot = idleFrame();
            else {
                // Walking frames step 3, 2, 1 as stateTimer falls through thirds of stepSize.
                // Example: stepSize 20 gives frame 3 above 13.3, frame 2 above 6.67, and frame 1
                // otherwise.
                if (stateTimer > stepSize * 2 / 3f) drawSpot = 3;
                else if (stateTimer > stepSize * 1 / 3f) drawSpot = 2;
                else drawSpot = 1;
            }
        }
        else if(state ==3) {
            // State 3 picks frames by stateTimer band; every band except 30..39 uses the second
            // row.
            if(stateTimer<20){ animSpot++; drawSpot = 15;}
            else if(stateTimer <30){ animSpot++; drawSpot = 14;}
            else if(stateTimer <40) drawSpot = 11;
            else { animSpot++; drawSpot = 10;}
        }
        else if(state == 5){
            drawSpot = 6;
            yy = idleOffset(rect);
        }
        else if(state == 7){
                // Trace with skLv1 = 1 and moveFrames 600. Above 510 the two wind-up frames
                // alternate every 10 ticks; 501..510 gives 9, 491..500 gives 10, and 490 or less
                // gives 13. 480 is the tick where updateAction strikes.
                if (walkTimer <= moveFrames - 90/(skLv1)) {
                    if (walkTimer <= moveFrames - 110/(skLv1)) drawSpot = 13;
                    else if (walkTimer <= moveFrames - 100/(skLv1)) drawSpot = 10;
                    else {drawSpot = 9;}
                }
                else {
                    // alternate between two frames while winding up
                    int tq = walkTimer/(10/(skLv1)) % 2;
                    if(tq==0){
                        drawSpot = 8;
                    }
                    else{
                        drawSpot = 12;
                    }
                }

                // slashOffset also moves rect down by three unitSize, so the frame is drawn at
                // that shifted position.
                yy= slashOffset(rect);
                slashPose =true;
                slashPoseHeld = true;
        }
        else if(state == 8){
            animSpot++;
         // The frame switches at swingFrames-30/skLv1, the same tick updateAction applies the
         // state 8 damage.
         if(swingTimer <= swingFrames - 30/(skLv1)) {
             if(variant == 1) drawSpot = 2;
             else drawSpot = 1;
         }
            else drawSpot = 0;
        }
        else if(state == 9) {
            animSpot++;
            // Trace with skLv1 = 1 and slashFrames 4500. Above 4380 the frames alternate;
            // 4366..4380 gives 14 on the base row, 4351..4365 gives 4, 4336..4350 gives 6, and
            // 4335 or less gives 0 on the base row. 4380 is the damage tick.
            if (rushTimer <= slashFrames - 165/(skLv1)) {
                drawSpot = 0;
                animSpot--;
            }
            else if (rushTimer <= slashFrames - 150/(skLv1)) drawSpot = 6;
            else if (rushTimer <= slashFrames - 135/(skLv1)) drawSpot = 4;
            else if (rushTimer <= slashFrames - 120/(skLv1)) {
                drawSpot = 14;
                animSpot--;
            }
            else {
                // Alternates by the parity of elapsed ticks divided by 15/skLv1, so each frame
                // holds for 15 ticks at skLv1 = 1.
                if(((slashFrames-(int)(rushTimer)) / (15/(skLv1)))%2 == 0) {
                    if (variant == 1) {
                        drawSpot = 12;
                    } else {
                        drawSpot = 8;
                    }
                }
                else{
                    if(variant==1) drawSpot = 13;
                    else drawSpot = 9;
                }
            }

            // One-shot: the flag is cleared here, so the jitter starts only on the first draw
            // after a hit.
            if(playSound) {
                spriteRenderer.setJitterLimits(1, 30);
                playSound = false;
            }
        }
        else if(state == 10){
            // phaseCode 11 delegates the frame choice to ArrowTower.frameFor; the vertical offset
            // comes from offsetY instead of a computed pose.
            if(phaseCode == 1) drawSpot = 6;
            else if(phaseCode==11) drawSpot = ArrowTower.frameFor(this);
            else
            drawSpot = 5;

            yy =  offsetY;
        }
        // Main sprite; the variant blocks below may add a second piece. Each of their early
        // returns still calls drawEffects, so effects draw once on every path.
        drawUnit(spriteRenderer,rect,1,  m, textureProgram, animSpot, drawSpot ,yy);
        if(variant==0) {
            if (animSpot == spotBase+1) {
                if (drawSpot == 15 || drawSpot == 14 ||drawSpot == 8||drawSpot==9

                ) {
                    // The lower piece comes from frame drawSpot-4, drawn one heroWidth below. The
                    // offset is undone immediately so later draws and the next tick see the
                    // original rect.
                    rect.offset(0, heroWidth);
                    spriteRenderer.drawByType(rect, 1, m, textureProgram, animSpot, drawSpot - 4, yy);
                    rect.offset(0, -heroWidth);
                    drawEffects(m, spriteRenderer);
                    return;
                }
            }
            if (animSpot == spotBase && drawSpot == 14) {
                rect.offset(0, heroWidth);
                spriteRenderer.drawByType(rect, 1, m, textureProgram, animSpot, drawSpot - 4, yy);
                rect.offset(0, -heroWidth);
            }
        }
        else if(variant==1) {
            boolean f = facingRight;
            if (animSpot == spotBase+1) {
                // Variant 1 draws these frames with a shifted extra piece instead of an offset
                // copy.
                if (drawSpot == 15 || drawSpot == 12 ||drawSpot == 13

                ) {
                    spriteRenderer.drawShifted(rect, 1, m, textureProgram, animSpot, drawSpot , yy);
                    drawEffects(m, spriteRenderer);
                    return;
                }
            }
            if (animSpot == spotBase+1) {
                if (drawSpot == 4 || drawSpot == 6
                    ) {
                    spriteRenderer.drawShiftedFlipped(rect, 1, m, textureProgram, animSpot, drawSpot , yy, facingRight);
                    drawEffects(m, spriteRenderer);
                    return;
                }
            }
            if (animSpot == spotBase && drawSpot == 14) {
                spriteRenderer.drawShiftedFlipped(rect, 1, m, textureProgram, animSpot, drawSpot , yy, facingRight);
            }
            if (animSpot == spotBase+1 && drawSpot == 2) {
                spriteRenderer.drawFlipped(rect, 1, m, textureProgram, animSpot, drawSpot , yy, facingRight);
            }
        }
        drawEffects(m, spriteRenderer);
    }



    @Override
    public void drawEffect(Unit u){
        // Effect positions are multiples of spacingX from spriteRect. off flips sign when facing
        // left, so the pattern mirrors while the vertical offsets stay the same.
        int off = (int)(GameRenderer.spacingX);
        int offq = (int)(GameRenderer.spacingX);
        if (!facingRight) off = -off;
        if(effectPos == 12) {
            Actor.spawn(spriteRect.right - off * 5, spriteRect.centerY() + offq * 1, 0, null);
            // Of the three effect positions, only position 12 plays a sound.
            SoundManager.playSfxWithMode(503, team, 0.5f);
        }
        else  if(effectPos == 11) Actor.spawn(spriteRect.right - off*4, spriteRect.centerY() -(int)(offq*0.5f), 0, null);
        else  if(effectPos == 10) Actor.spawn(spriteRect.right - off*3, spriteRect.centerY() -offq*2, 0, null);
    }

    @Override
    public void onAttached(Unit u) {
        // Null or dead units are ignored. A unit that is already stunned only has its stun reset
        // to 4; otherwise it gets a new status and this unit is recorded as its attacker.
        if(u == null || u.isDead()) return;
        if(u.isStunned()) u.stun = 4;
        else {
            u.applyStatus(60, 2, 3f);
            u.attacker = this;
        }
    }

    @Override
    public boolean canMove() {
        // Movement is allowed in states 6, 1, 4 and 7; attack states 8 and 9 are excluded, and so
        // is idle state 3.
        return state == 6 || state == 1|| state == 4 || state ==7;
    }

    @Override
    public boolean isAttacking() {

        // A busy unit never reports attacking. The gate below parses as (!team && mode not 6 or 8)
        // || isFinished, so a finished session enables flag setting for either team.
        if(isBusy()) return false;

        // pick which skill to trigger next
        if(!team && SessionManager.gameMode != 6 && SessionManager.gameMode != 8 || SessionManager.isFinished) {
                // The empty branch means flags are only raised from states 1, 6 and 3.
                if (!(state == 1 || state == 6 || state == 3)) ;
                else {
                    // nearFlag is raised only when walkTimer is idle, canSeek holds, and the found
                    // unit is on the other team within 1.5 heroWidth of posX.
                    if (walkTimer == 0) {
                        if (canSeek) {
                            Unit uT = findTarget();
                            if (uT != null) {
                                float dist = Math.abs(posX - uT.posX);
                                if ((uT.team != team) && dist<heroWidth*1.5) nearFlag = true;
                            }
                        }
                    }
                    if (target != null && swingTimer == 0) {
                        if (guardable) guardFlag = true;
                    }
                    uTarget = null;
                    // Keeps the nearbyUnits entry with the highest health; on ties the earlier
                    // entry wins. An empty list leaves uTarget null, so lockOn cannot be set.
                    for (int i = 0; i < nearbyUnits.size(); i++){
                        Unit uu = nearbyUnits.get(i);
                        if(uTarget==null){
                            uTarget= uu;
                        }
                        else {
                            if(uTarget.health <uu.health)
                            uTarget = uu;
                        }
                    }
                    // lockOn needs the current target to be that highest-health unit, the slash
                    // timer to be idle, priority, and target health above 400.
                    if (target != null && uTarget==target && slashTimer == 0 && hasPriority && target.health > 400) lockOn = true;
                }
        }

        // States 7, 8 and 9 report true whether or not the flag gate above ran.
        if(state == 7) {
            return true;
        }
        if (state == 8) {
            return true;
        } else if(state == 9){
            return true;
        }
        else return false;


    }
    @Override
    public void updateAction() {

            if(state==8) {
               // The sound plays on the first tick of the swing, when the timer still equals its
               // full length.
               if(swingTimer == swingFrames) SoundManager.playSfxWithMode(12, team, 0.75f);
                if(swingTimer == swingFrames-30/(skLv1)){
                    float flg = facingRight ? -1 : 1;
                    // rad takes flg's sign, which flips the area centre's offset with facing;
                    // Math.abs keeps the width positive. heroWidth 100 gives width 150 and 500
                    // damage from attackDamage 200.
                    float rad = heroWidth /(2 * flg);
                    if(attackInArea(true,
                            posX + rad * 2.0f, Math.abs(rad * 3) ,
                            (int)(attackDamage * 2.5f), 0, 3, this, 2, -2)) {
                        Log.d("kkk", "bk sk2 dmg hit. " + ((int)(attackDamage * 2.5f)));
                        SoundManager.playSfxWithMode(503, team, 1);

                    }
                }
                // 30/skLv1 ticks after the hit, the unit returns to state 6 with a fresh target.
                if(swingTimer == swingFrames-60/(skLv1)) {
                    state = 6;
                    target = pickTarget();
                }
            }else if(state==9){
                if(rushTimer == slashFrames) SoundManager.playSfxWithMode(13, team, 1f);
                if(rushTimer == slashFrames-120/(skLv1)){
                    damageScale = 0.5f;
                    if(target==null) target = pickTarget();
                    // Base damage is 1400 plus 30% of the target's maxHealth, truncated by the int
                    // compound add. Example: a 5600 maxHealth target takes 1400 + 1680 = 3080.
                    int damage = (attackDamage*7);
                    if(target!=null){
                        damage += target.maxHealth*0.3f;
                    }

                    // The card text effect is skipped while the battle is paused.
                    if(!BattleEngine.paused)
                        GameActivity.instance.playCardEffectWithText(this, R.string.h_say_bk1);
                    boolean hit = attackInArea(true,posX,0,damage,-0,3,this,3,facingRight ? 1 : 0);
                    damageScale = 0;
                    if(hit) {
                        if(target!=null) {
                            // 0.3 × maxHealth > 1200 means the hook runs only for targets above
                            // 4000 maxHealth.
                            if(target.maxHealth *0.3f>1200) {
                                GameHooks.noopWithSkin(this,1);
                            }
                            target.applyStatus(0,3,0);
                            target.hitFacingRight = facingRight;
                        }
                        int off = (int)(GameRenderer.spacingX);
                        int offq = (int)(GameRenderer.spacingX);
                        if(!facingRight) off=-off;
                        // Ten particles land at random multiples −3..7 of half spacingX around the
                        // sprite, mirrored horizontally by facing.
                        for(int i=0; i<10; i++) {
                            Actor.spawn(spriteRect.right-(int)(off*0.5f*(GameRenderer.getRandom().nextInt(11)+2-5)), spriteRect.centerY() + (int) (offq*0.5f*(GameRenderer.getRandom().nextInt(11)+2-5)), 0, null);
                        }
                        SoundManager.playSfxWithMode(509, team, 1);
                        playSound = true;
                    }
                    // This sound plays on the strike tick whether or not anything was hit.
                    SoundManager.playSfxWithMode(18, team, 1f);
                }
                // The state ends 90/skLv1 ticks after the strike.
                if(rushTimer == slashFrames-210/(skLv1)) {
                    state = 6;
                    target = pickTarget();
                }
            }
        else if(state==7){
            // locked is set on every tick of state 7 and is only cleared when the state ends.
            locked = true;
            if(walkTimer == moveFrames) SoundManager.playSfxWithMode(11, team, 0.5f);
            animating = true;
            // A target is picked just before the strike so the area attack and the return to state
            // 6 use a current target.
            if(walkTimer == moveFrames-120/(skLv1)) {
                target = pickTarget();
                if(attackInArea(false,
                        0,0 ,
                        (int)(attackDamage * 2.5f), 0, 3, this, 2, facingRight? 1 :0)) {
                    int off = (int) (GameRenderer.spacingX);
                    int offq = (int) (GameRenderer.spacingX);
                    if (!facingRight) off = -off;
                    Actor.spawn(spriteRect.right - off * 3, spriteRect.centerY() + offq * 4, 0, null);
                    Actor.spawn(spriteRect.right - off * 1, spriteRect.centerY() + offq * 1, 0, null);
                    Actor.spawn(spriteRect.right, spriteRect.centerY() - offq * 2, 0, null);
                    SoundManager.playSfxWithMode(503, team, 1);
                }
                SoundManager.playSfxWithMode(17, team, 0.75f);
            }
            if(walkTimer == moveFrames-150/(skLv1)) {
                state = 6;
                locked = false;
                // A kept target survives only if it is flagged isAlwaysTargeted.
                if(target != null&& !target.isAlwaysTargeted)
                    target = null;
            }
        }
    }
    @Override
    public void reset() {
        super.reset();
    }
    public float slashOffset(RectF r){
        // Elapsed ticks, clamped to 120/skLv1, map to a ratio of 0..20. The return value moves
        // from +10 to −10 in the facing direction; with skLv1 = 1 and 60 elapsed ticks it returns
        // 0.
        int moverqs = moveFrames - walkTimer;
        if(moverqs>120/(skLv1)) moverqs =120/(skLv1);
        float ratio = moverqs/(120f/(skLv1));
        ratio = ratio * 20;
        int face = facingRight? 1 : -1;

        // This offsets the caller's rect itself, not a copy.
        r.offset(0, (int)(unitSize*3));
        return( (10-ratio)*face);
    }

    @Override
    public void drawSlash(float[] m, QuadRenderer renderer) {
        if(state == 8) {
            if(swingTimer <= swingFrames - 30 / (skLv1)) {
                // nn counts ticks since the state 8 hit, clamped to 30 to stay within
                // sk3SlashSwing.
                int nn = swingFrames - 30/(skLv1) - swingTimer;
                if (nn > 30) nn = 30;
                int size = 1;
                // Size stays 1 until nn passes 20, then grows to 11; nn = 25 gives size 6.
                if(nn>20) size = nn+1-20;
                slashRect.left = rect.centerX() - heroWidth/2f;
                slashRect.right = rect.centerX() + heroWidth/2f;
                slashRect.top = rect.top;
                slashRect.bottom = rect.bottom;
                // nn = 25 gives (30 + 20) × unitSize / 2 = 25 unitSize of offset.
                slashRect.offset((sk3SlashSwing[ nn]+20 )* unitSize /2, 0);
                if(variant == 1)renderer.drawByType(slashRect, size, m, textureProgram, animSpot , 3, 0);
                else renderer.drawByType(slashRect, size, m, textureProgram, animSpot , 2, 0);
                // Swapping left and right mirrors the second sprite, which is pushed the same
                // distance the other way.
                slashRect.left = rect.centerX() + heroWidth/2f;
                slashRect.right = rect.centerX() - heroWidth/2f;
                slashRect.offset(-(sk3SlashSwing[ nn]+20 )* unitSize /2, 0);
                if(variant == 1)renderer.drawByType(slashRect, size, m, textureProgram, animSpot , 3, 0);
                else renderer.drawByType(slashRect, size, m, textureProgram, animSpot , 2, 0);

            }
        }
    }

    @Override
    public String getTypeLabel(Context ctx) {
        return ctx.getString(R.string.hero_type_melee);
    }
    @Override
    public void setSkillIcon(int num, Context c, ImageView img) {
        if(num == 0) img.setImageResource(R.drawable.sk_bk1);
        if(num == 1) img.setImageResource(R.drawable.sk_bk2);
        if(num == 2) img.setImageResource(R.drawable.sk_bk3);
    }
    @Override
    public int getIconRes(int variant) {
        // Only variant 2 gets the alternate icon; every other variant uses the default.
        return variant == 2 ? R.drawable.h_bk2 : R.drawable.h_bk;
    }
    @Override
    public int getSkillDescRes(int skill) {
        // Any skill index other than 0 or 1 falls through to the third description.
        if (skill == 0) return R.string.boneknight_s1_d;
        if (skill == 1) return R.string.boneknight_s2_d;
        return R.string.boneknight_s3_d;
    }
    @Override
    public int getSkillDetailRes(int skill) {
        if (skill == 0) return R.string.boneknight_s1_d2;
        if (skill == 1) return R.string.boneknight_s2_d2;
        return R.string.boneknight_s3_d2;
    }
    @Override public int getNameRes() { return R.string.boneknight_d; }
    @Override public int getFaceRes() { return R.drawable.h_bk_f; }
    @Override public int getKind() { return 0; }
}
