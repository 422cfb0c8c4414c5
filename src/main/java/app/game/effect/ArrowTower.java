/*
 * A projectile actor that flies until it hits something, then runs a hit effect chosen by `mode`
 * and switches to a falling, spinning phase. The constructor starts it in phase 1 with timer 120.
 * While in phase 1, `tick` moves it each step, and `attackTarget` calls `onHit` when a non-immune
 * unit is reached. Modes 10 and 12 also call `onHit(null)` from `tick` after a short delay.
 * `onHit` sets phase 0, which stops `tick` from moving it, while `update` draws it each frame and,
 * in phase 0, grows, drops and rotates it. The static `frameFor` is a separate lookup of a sprite
 * frame from a unit's type and tick count.
 */
package app.game.effect;

import android.graphics.RectF;
import android.util.Log;
import app.game.core.GameRenderer;
import app.game.core.SoundManager;
import app.game.core.SessionManager;
import app.game.hero.BattleEngine;
import app.game.hero.RangeSupportHero;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class ArrowTower extends Actor{
    public int carriedValue;
    /**
     * Picks both the texture cell in `update` and the hit behaviour in `onHit`. Mode 0 and any
     * value not tested below use cell 38 and the direct-attack branch.
     */
    public int mode=0;
    /**
     * `velocityX` and `velocityY` are set from a random launch in `onHit`. `fallSpeed` starts at 0
     * and only grows downward during phase 0.
     */
    float velocityX =0, velocityY =0,fallSpeed =0;
    /**
     * Random start angle, 0 to 359, set in `onHit` and used as the base of the phase-0 rotation.
     */
    int angleOffset =0;
    /**
     * Phase 1 means in flight and phase 0 means hit. `tick` compares timer 120 against 116 for the
     * delayed trigger of modes 10 and 12. `bounds` is allocated once and rewritten on every
     * `update`.
     */
    public ArrowTower(){
        timer =120;
        bounds=new RectF();
        phase=1;
    }

    //sprite frame for the unit type: cycles through four frames every 30 ticks, frame slot 4 before tick 120
    public static int frameFor(Unit u){
        // Example: tickCount 150 gives 150/30=5, and 5%4=1, so base 1. tickCount 90 would give
        // base 3, but any tick count below 120 forces base 4.
        int base =u.tickCount/30%4;
        if(u.tickCount<120)base=4;
        // Frame 6 is returned for any typeId without a block. Each block below tests a distinct
        // typeId, so at most one of them sets `a`. Example: typeId 17 at base 2 yields 8.
        int a =6;
        if(u.typeId==17){
            if(base==0)a=2;
            if(base==1)a=3;
            if(base==2)a=8;
            if(base==3)a=9;
            if(base==4)a=5;
        }
        if(u.typeId==22){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=12;
            if(base==3)a=13;
            if(base==4)a=5;
        }
        if(u.typeId==9){
            if(base==0)a=2;
            if(base==1)a=3;
            if(base==2)a=8;
            if(base==3)a=10;
            if(base==4)a=5;
        }
        if(u.typeId==3){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=6;
            if(base==4)a=9;
        }
        if(u.typeId==19){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=9;
            if(base==4)a=5;
        }
        if(u.typeId==16){
            if(base==0)a=0;
            if(base==1)a=3;
            if(base==2)a=8;
            if(base==3)a=9;
            if(base==4)a=5;
        }
        if(u.typeId==4){
            if(base==0)a=9;
            if(base==1)a=11;
            if(base==2)a=13;
            if(base==3)a=12;
            if(base==4)a=14;
        }
        if(u.typeId==26){
            if(base==0)a=2;
            if(base==1)a=3;
            if(base==2)a=8;
            if(base==3)a=9;
            if(base==4)a=4;
        }
        if(u.typeId==1){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=11;
            if(base==3)a=4;
            if(base==4)a=9;
        }
        if(u.typeId==29){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=9;
            if(base==3)a=10;
            if(base==4)a=56;
        }
        if(u.typeId==25){
            if(base==0)a=1;
            if(base==1)a=2;
            if(base==2)a=8;
            if(base==3)a=10;
            if(base==4)a=4;
        }
        if(u.typeId==21){
            if(base==0)a=2;
            if(base==1)a=3;
            if(base==2)a=8;
            if(base==3)a=10;
            if(base==4)a=5;
        }
        if(u.typeId==20){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=10;
            if(base==3)a=11;
            if(base==4)a=5;
        }
        if(u.typeId==13){
            if(base==0)a=2;
            if(base==1)a=3;
            if(base==2)a=8;
            if(base==3)a=5;
            if(base==4)a=9;
        }
        if(u.typeId==32){
            if(base==0)a=2;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=9;
        }
        if(u.typeId==18){
            // Type 18 ignores base and picks from `supportMode`, so a unit with this typeId must
            // be a `RangeSupportHero` or the cast throws.
            if(((RangeSupportHero)u).supportMode)a=12;
            else a=4;
        }
        if(u.typeId==27){
            if(base==0)a=2;
            if(base==1)a=3;
            if(base==2)a=5;
            if(base==3)a=7;
            if(base==4)a=8;
        }
        if(u.typeId==30){
            if(base==0)a=2;
            if(base==1)a=3;
            if(base==2)a=7;
            if(base==3)a=13;
            if(base==4)a=4;
        }
        if(u.typeId==14){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=9;
        }
        if(u.typeId==31){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=8;
            if(base==3)a=10;
            if(base==4)a=60;
        }
        if(u.typeId==28){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=10;
            if(base==3)a=11;
            if(base==4)a=56;
        }

        if(u.typeId==10){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=6;
            if(base==4)a=9;
        }
        if(u.typeId==6){
            if(base==0)a=0;
            if(base==1)a=1;
            if(base==2)a=4;
            if(base==3)a=6;
            if(base==4)a=9;
        }
        if(u.typeId==23){
            if(base==0)a=1;
            if(base==1)a=2;
            if(base==2)a=8;
            if(base==3)a=9;
            if(base==4)a=4;
        }
        if(u.typeId==7){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=8;
        }
        if(u.typeId==8){
            if(base==0)a=2;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=9;
        }
        if(u.typeId==5){
            if(base==0)a=2;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=6;
            if(base==4)a=8;
        }
        if(u.typeId==11){
            if(base==0)a=2;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=9;
        }
        if(u.typeId==2){
            if(base==0)a=2;
            if(base==1)a=3;
            if(base==2)a=11;
            if(base==3)a=4;
            if(base==4)a=9;
        }
        if(u.typeId==301){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==203){
            if(base==0)a=9;
            if(base==1)a=11;
            if(base==2)a=12;
            if(base==3)a=13;
            if(base==4)a=14;
        }
        if(u.typeId==205){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==201){
            if(base==0)a=2;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==228){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==274){
            if(base==0)a=2;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }

        if(u.typeId==260){
            if(base==0)a=1;
            if(base==1)a=2;
            if(base==2)a=4;
            if(base==3)a=8;
            if(base==4)a=6;
        }
        if(u.typeId==262){
            if(base==0)a=1;
            if(base==1)a=2;
            if(base==2)a=4;
            if(base==3)a=8;
            if(base==4)a=6;
        }
        if(u.typeId==263){
            if(base==0)a=1;
            if(base==1)a=2;
            if(base==2)a=8;
            if(base==3)a=9;
            if(base==4)a=6;
        }
        if(u.typeId==265){
            if(base==0)a=1;
            if(base==1)a=2;
            if(base==2)a=8;
            if(base==3)a=9;
            if(base==4)a=6;
        }
        if(u.typeId==222){
            if(base==0)a=2;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==267){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=8;
            if(base==3)a=9;
            if(base==4)a=6;
        }
        if(u.typeId==233){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==234){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==235){
            if(base==0)a=9;
            if(base==1)a=11;
            if(base==2)a=5;
            if(base==3)a=13;
            if(base==4)a=14;
        }
        if(u.typeId==236){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==503){
            // Type 503 returns 10 at once, whatever the tick count, and skips the remaining
            // blocks.
            return 10;
        }
        if(u.typeId==240){
            if(base==0)a=1;
            if(base==1)a=2;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==266){
            if(base==0)a=2;
            if(base==1)a=3;
            if(base==2)a=6;
            if(base==3)a=7;
            if(base==4)a=4;
        }
        if(u.typeId==505){
            if(base==0)a=5;
            if(base==1)a=6;
            if(base==2)a=8;
            if(base==3)a=10;
            if(base==4)a=13;
        }
        if(u.typeId==230){
            if(base==0)a=1;
            if(base==1)a=2;
            if(base==2)a=3;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==280){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=8;
            if(base==3)a=10;
            if(base==4)a=12;
        }
        if(u.typeId==281){
            if(base==0)a=2;
            if(base==1)a=3;
            if(base==2)a=5;
            if(base==3)a=8;
            if(base==4)a=6;
        }
        if(u.typeId==282){
            if(base==0)a=0;
            if(base==1)a=1;
            if(base==2)a=2;
            if(base==3)a=3;
            if(base==4)a=4;
        }
        if(u.typeId==283){
            if(base==0)a=1;
            if(base==1)a=2;
            if(base==2)a=5;
            if(base==3)a=9;
            if(base==4)a=6;
        }
        if(u.typeId==284){
            if(base==0)a=2;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==210){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==211){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==212){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==213){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==214){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==215){
            if(base==0)a=2;
            if(base==1)a=3;
            if(base==2)a=8;
            if(base==3)a=9;
            if(base==4)a=6;
        }
        if(u.typeId==216){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==232){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=4;
            if(base==4)a=6;
        }
        if(u.typeId==221){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==224){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==225){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==231){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==200){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=5;
            if(base==3)a=4;
            if(base==4)a=6;
        }
        if(u.typeId==204){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=5;
            if(base==3)a=4;
            if(base==4)a=6;
        }
        if(u.typeId==220){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }
        if(u.typeId==226){
            if(base==0)a=2;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=6;
            if(base==4)a=7;
        }
        if(u.typeId==223){
            if(base==0)a=1;
            if(base==1)a=3;
            if(base==2)a=4;
            if(base==3)a=5;
            if(base==4)a=6;
        }


        // This is 6 when the typeId matched no block.
        return a;
    }

    @Override
    public boolean update(float[] vp, QuadRenderer batch){
        // Half-size of the drawn square, in multiples of `spacingX`. It stays 6 while flying.
        float size=6;
        // In phase 0, size grows as timer falls from 60: timer 60 gives 6, timer 30 gives 7 and
        // timer 0 gives 8.
        if(phase==0){
            //scale up
            size=6+2*((60-timer)/60f);
            float m=0;
            // Each call lowers `fallSpeed` by unitSize/5, clamped at -unitSize, so it hits the cap
            // after five calls. `m` fades the launch velocity with the timer: timer 30 gives m
            // 0.5, which halves the drift.
            if(!GameRenderer.isSettled){
                //velocity go down
                fallSpeed -=GameRenderer.unitSize/5f;
                if(fallSpeed<-GameRenderer.unitSize)fallSpeed=-GameRenderer.unitSize;
                m=((float)timer /60f);
            }
            // The position changes only while not settled. When settled, the arrow keeps its place
            // and only scales and spins.
            if(!GameRenderer.isSettled){
                posX +=velocityX *m;
                posY +=velocityY *m+ fallSpeed;
            }
        }

        // The square is centred on (posX, posY) with half-side spacingX*size. `top` is above
        // `bottom`, so y grows upward. Example: spacingX 2 and size 6 give a 24-wide square.
        bounds.left=posX-GameRenderer.spacingX*size;
        bounds.right=posX+GameRenderer.spacingX*size;
        bounds.top=posY+GameRenderer.spacingX*size;
        bounds.bottom=posY-GameRenderer.spacingX*size;
        // In flight the angle is timer*9. After a hit it is the random offset plus timer*2, which
        // is a slower spin from a random start.
        int angle= timer *9;
        if(phase==0)angle=(angleOffset+ timer *2);
        // When not facing left, `left` and `right` are swapped, so `drawTextured` receives a rect
        // whose left edge is greater than its right.
        if (!facingLeft){
            float s= bounds.right;
            bounds.right= bounds.left;
            bounds.left=s;
        }

        // Texture cell by mode. Modes 0, 1, 3 and unlisted values keep 38, and mode 2 shares 39
        // with mode 4.
        int xx=38;
        if(mode==4)xx=39;
        if(mode==5)xx=46;
        if(mode==6)xx=47;
        if(mode==7)xx=54;
        if(mode==8)xx=55;
        if(mode==1)xx=38;
        if(mode==2)xx=39;
        if(mode==9)xx=6;
        if(mode==10)xx=7;
        if(mode==11)xx=14;
        if(mode==12)xx=15;
        batch.drawTextured(bounds,1,vp,ShaderPrograms.textureProgram,colorIndex, xx,2,angle);

        // The return value comes from `Actor.update`, called after drawing.
        return super.update(vp,batch);
    }
    @Override
    public void onHit(final Unit u){
        // Phase 0 makes `tick` stop moving the arrow and `update` start the fall. Timer 60 is the
        // base for the size growth and the velocity fade.
        phase=0;
        timer =60;
        //random velocity
        double a=Math.toRadians(GameRenderer.getRandom().nextInt(40)+100);
        float r=GameRenderer.getRandom().nextInt(100)/100f*3+3;
        velocityX =(float)Math.cos(a)*r;
        velocityY =(float)Math.sin(a)*r;
        // The drift turns rightward when the hit unit faces right. With no unit, as on the delayed
        // trigger from `tick`, the source's facing decides.
        if(u!=null){
            if (u.facingRight)
                velocityX = -velocityX;
        }
        else{
            if(source!=null&&source.facingRight)
                velocityX = -velocityX;
        }
        angleOffset = GameRenderer.getRandom().nextInt(360);
        // Mode 10 creates a type 204 unit on the opposite side to the source and fires from the
        // arrow's x at the source's height. The listener reads `bounds` and `range` when it runs,
        // spawning an effect of type 6 only on live targets in state 0, with speed range*3.
        // `source` must be non-null here.
        if(mode==10){
            Unit dummy = BattleEngine.createUnit(204);
            dummy.isPlayer = !source.isPlayer;
            dummy.isBlocked = false;
            dummy.facingRight = !source.facingRight;
            dummy.fire(bounds.centerX(), source.posY, GameRenderer.heroWidth / 2, 0, 0, 4, dummy, -1, facingLeft ? 1 : 0, new OnHitListener() {
                @Override
                public void onHit(final Unit target) {
                    if(target!=null&&!target.isDead()&&target.state ==0) {
                        SparkleEffect b = (SparkleEffect) Actor.spawn(bounds.centerX(), bounds.centerY(), 6, target);
                        b.mode = 1;
                        b.speed = range*3;
                    }
                }
            });
        }
        else if(mode==1||mode==2||mode==9||mode==12){
            // Modes 1, 2, 9 and 12 spawn a type 9 blast at the arrow's centre. The per-mode setup
            // below attaches `onEnd` listeners and may rewrite `power` and `range` before they are
            // copied into the blast at the end of this branch.
            BlastEffect b=(BlastEffect)Actor.spawnFrom(bounds.centerX(),bounds.centerY(),9,null,source);
            b.hitType =4;
            b.facingLeft =facingLeft;
            // Mode 2 gives a blocked target effect 11 for 8*60 = 480 ticks. Any other live target
            // in state 0 changes sides.
            if(mode==2){
                b.onEnd = new OnHitListener() {
                    @Override
                    public void onHit(final Unit target) {
                        if(target!=null&&!target.isDead()&&target.state ==0) {
                            if(target.isBlocked)
                                target.applyEffect(8*60,11,0f);
                            else{
                                //turn
                                target.target=null;
                                // The list move reads `isPlayer` before it is flipped, since
                                // flipping first would remove the unit from the wrong list. The
                                // converted unit also loses its own target.
                                if(target.isPlayer) {
                                    SessionManager.playerCards.remove(target);
                                    SessionManager.opponentCards.add(target);
                                }
                                else {
                                    SessionManager.opponentCards.remove(target);
                                    SessionManager.playerCards.add(target);
                                }
                                target.isPlayer=!target.isPlayer;
                                // Both lists are scanned, clearing every unit that still targets
                                // the converted one so none keeps attacking a former enemy.
                                for (int i = 0; i< SessionManager.playerCards.size(); i++) {
                                    if(SessionManager.playerCards.get(i).target==target)
                                        SessionManager.playerCards.get(i).target=null;
                                }
                                for (int i = 0; i< SessionManager.opponentCards.size(); i++) {
                                    if(SessionManager.opponentCards.get(i).target==target)
                                        SessionManager.opponentCards.get(i).target=null;
                                }
                            }
                        }
                    }
                };
            }
            // Mode 1 spawns a type 35 beam when the blast ends. Column, color, range and power are
            // read from the source and this arrow at that moment. Mirroring uses the opposite of
            // the hit unit's facing, or the source's facing when no unit was hit.
            if(mode==1){
                b.onEnd = new OnHitListener() {
                    @Override
                    public void onHit(final Unit target) {
                        if(target!=null&&!target.isDead()&&target.state ==0) {
                            BeamShooter beam=(BeamShooter)Actor.spawnFrom(bounds.centerX(),bounds.centerY(),35,null,source);
                            beam.column=source.lane;
                            if(u!=null)beam.mirrored=!u.facingRight;
                            else beam.mirrored=source.facingRight;
                            beam.colorIndex = colorIndex;
                            beam.range = range;
                            beam.power = power;
                        }
                    }
                };
            }
            // The range is converted into power. Example: range 10 becomes power 30 with range 0.
            if(mode==9){
                power=range*3;
                range=0;
            }
            // Power takes the old range and range drops to 0. Example: range 7 gives power 7 and
            // range 0. The single listener applying effect 2 for 60 ticks with value 5 is shared
            // by the blast's `onEnd` and the dummy's `fire` callback.
            if(mode==12){
                power=range;
                range=0;
                b.onEnd = new OnHitListener() {
                    @Override
                    public void onHit(final Unit target) {
                        if(target!=null&&!target.isDead()&&target.state ==0) {
                            target.applyEffect(60,2,5);
                        }
                    }
                };
                // The type 204 unit is placed on the opposite side to the source and fires with
                // the converted power and a range of 0.
                Unit dummy = BattleEngine.createUnit(204);
                dummy.isPlayer = !source.isPlayer;
                dummy.isBlocked = false;
                dummy.facingRight = !source.facingRight;
                dummy.fire(bounds.centerX(), source.posY, GameRenderer.heroWidth / 2, power, range, 4, dummy, 2, facingLeft ?
                        1 : 0, b.onEnd);
            }
            // These are copied after the mode changes above, so modes 9 and 12 pass their
            // converted values. The origin takes x from the arrow and y from the source.
            b.damage=power;
            b.bonus=range;
            b.originX=bounds.centerX();b.originY=source.posY;

        }
        else {
            // This is the direct branch for mode 0, modes 3 to 8, mode 11 and unlisted values. It
            // first plays sound 505 at full volume.
            SoundManager.playSfxAtVolume(505,1f);
            // `source.target` is pointed at `u` only for the `attack` call and then restored, so
            // the source's own targeting is unchanged. The restore must come after the call.
            Unit back=source.target;
            source.target=u;
            // Hit count is 2, or 4 for mode 11.
            int count =2;
            if(mode==11)count=4;
            boolean hit = source.attack(false, 0, 0, power,
                    range, count , source, 2, facingLeft ? 1 : 0);
            source.target=back;
            // On a mode 11 hit, three gas clouds appear at the centre and at plus and minus
            // heroWidth/3, each placed by `u.lane`. `u` must be non-null here, and the null call
            // from `tick` only comes from modes 10 and 12, which never reach this branch.
            if(mode==11&&hit){
                GasCloud cloud = (GasCloud)Actor.spawnFrom(bounds.centerX(), bounds.centerY(), 22, null,source);
                cloud.setX(u.lane);
                GasCloud cloud1 = (GasCloud)Actor.spawnFrom(bounds.centerX()+GameRenderer.heroWidth/3, bounds.centerY(), 22, null,source);
                cloud1.setX(u.lane);
                GasCloud cloud2 = (GasCloud)Actor.spawnFrom(bounds.centerX()-GameRenderer.heroWidth/3, bounds.centerY(), 22, null,source);
                cloud2.setX(u.lane);
            }
        }
    }


    @Override
    public void attackTarget(Unit u){
        // `onHit` runs only when `split(u)` returns false and `u` is not immune. Otherwise a debug
        // line is logged. `u` must be non-null because `immune` is read.
        boolean hit=split(u);
        if(!u.immune&&!hit){
            this.onHit(u);
        }
        else{
            Log.d("kkk","target not null. arrow try but not hit");
        }
    }
    @Override
    public boolean tick(){
        // After a hit the arrow no longer moves and always reports false, while `update` keeps
        // animating its fall.
        if(phase==0) return false;
        // The result of `move(1)` is returned unless the arrow is removed or self-triggers below.
        boolean state=move(1);

        // When the `split` flag is set, the arrow removes itself and reports true.
        if(split){
            Actor.remove(this);
            return true;
        }
        //like beam. delay to attack timer has reach
        if((mode==10||mode==12)&&timer<116){
            onHit(null);
            return false;
        }
        return state;
    }
}
