/*
 * Defines a flying enemy whose breath attack runs in state 8, timed by breathTimer against
 * breathMax. isActive calls changeState(1) when breathReady is set, breathTimer is zero and a
 * target exists, and it reports states 7, 8 and 9 as active. At fixed breathTimer values counted
 * down from breathMax, updateState plays a sound, spawns the hit and ends state 8. drawBreath
 * steps flame sprites through the same timeline. draw enlarges rect and shifts it, draws the body
 * and mouth flame, then reverses the shift; frameTick counts draw calls to alternate breath
 * frames.
 */
package game.enemies;

import android.graphics.RectF;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.Actor;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;

public class DragonEnemy extends BaseUnit {
    /**
     * Counts draw calls from 0 to 23 and wraps; drawBreath uses the first half, 0 to 11, to switch
     * to the alternate flame frames.
     */
    int frameTick;
 /**
  * Rebuilt in each draw at half the enlarged rect's size around its center, for the mouth flame
  * sprite.
  */
 RectF flameRect;
    /**
     * Reused on every drawBreath call, so no RectF is allocated per frame.
     */
    RectF breathRect;
    public DragonEnemy() {
        name = SessionManager.getActiveContext().getString(R.string.dragon);
        maxHealth = 4500;
        health = maxHealth;
        moveSpeed = 0.8f * 0.5f;
        cycleLength = 60*1;
        attackTicks = 2;
            cooldown = 9999;
        knockback = 10.0f * 0.5f;
        hitWidth = 250;
        hitHeight = 250;

        spriteOffsetX = 10;
        spriteOffsetY = 10;

        scoreValue=1000;
        isFlying=true;

        frameTick = 0;
        flameRect = new RectF();
        breathRect = new RectF();

        // Every breathTimer threshold in this class is measured from breathMax; with 320, the
        // sound plays at 260, the hit spawns at 220 and state 8 ends at 0.
        breathMax = 320;
        breathReady=true;
    }
    @Override
    public int getDescriptionId(){
        return R.string.dragon_d;
    }
    @Override
    public int getIconId(int index){
        return R.drawable.sols10;
    }
    @Override
    public int getPortraitId(){
        return R.drawable.sol200_f;
    }
    @Override
    public void spawnEffect(Unit target) {}
    @Override
    public void applyStun(Unit target) {
        // A null target is ignored.
        if (target == null) {
            return;
        }
        // The target is turned to face opposite this unit before the invincibility and stun check.
        target.facingRight = !facingRight;
        // 맞은 유닛이 무적이거나 경직 중이면
        if (target.isInvincible() == true || target.stunTimer != 0) {
            target.wasHit = true;
        } else {
            target.launch(60, 1, 3.0f, true);
        }
    }
    @Override
    public void drawBreath(float[] mvp, QuadRenderer renderer) {
        // Nothing is drawn until breathTimer falls to breathMax minus 60 (260 with 320), the same
        // point where draw switches its mouth flame from frame 18 to 19.
        if(state==8&&breathTimer<=breathMax-60) {

            int dx = 0;
            int scale;
            // 화염이 나올 방향 구하기
            if(!facingRight){
                dx = -1;
            }
            else {
                dx = 1;
            }

            int tex;
            int frame;
            // breathRect starts at rect's center and reaches one heroWidth in the facing direction
            // (right lies left of left when dx is -1). It is then moved forward by a quarter
            // heroWidth plus 30 unitSize and shifted on y.
            breathRect.left = rect.centerX();
            breathRect.right = breathRect.left+(GameRenderer.heroWidth*dx);
            breathRect.bottom = rect.centerY();
            breathRect.top = breathRect.bottom+(GameRenderer.heroWidth);
            breathRect.offset(
                (GameRenderer.heroWidth*dx)/4+(GameRenderer.unitSize*30*dx),
                -((GameRenderer.heroWidth/2)-(GameRenderer.heroWidth/4))-(GameRenderer.unitSize*5));
            // Each branch covers a five-tick window counting down; with breathMax 320, ticks 256
            // to 260 show frame 40, 251 to 255 frame 41, 246 to 250 frame 42 and 241 to 245 frame
            // 43.
            if(breathTimer>breathMax-65){
                scale = 1;
                tex = Actor.texFly;
                frame = 40 ;
                renderer.drawTextured( breathRect, scale, mvp, ShaderPrograms.textureProgram, tex, frame, 1, 0);
            }
            else if(breathTimer>breathMax-70){
                scale = 1;
                tex = Actor.texFly;
                frame = 41 ;
                renderer.drawTextured( breathRect, scale, mvp, ShaderPrograms.textureProgram, tex, frame, 1, 0);
            }
            else if(breathTimer>breathMax-75){
                scale = 1;
                tex = Actor.texFly;
                frame = 42 ;
                renderer.drawTextured( breathRect, scale, mvp, ShaderPrograms.textureProgram, tex, frame, 1, 0);
            }
            else if(breathTimer>breathMax-80){
                scale = 1;
                tex = Actor.texFly;
                frame = 43 ;
                renderer.drawTextured( breathRect, scale, mvp, ShaderPrograms.textureProgram, tex, frame, 1, 0);
            }
            else if(breathTimer>breathMax-85){
                scale = 1;
                tex = Actor.texFly;
                frame = 44 ;
                renderer.drawTextured( breathRect, scale, mvp, ShaderPrograms.textureProgram, tex, frame, 1, 0);
                // From frame 44 on, a second sprite is drawn one heroWidth further in the facing
                // direction, lengthening the flame.
                breathRect.offset(GameRenderer.heroWidth*(dx),0);
                frame = 45 ;
                renderer.drawTextured( breathRect, scale, mvp, ShaderPrograms.textureProgram, tex, frame, 1, 0);
            }
            else if(breathTimer>breathMax-90){
                scale = 1;
                tex = Actor.texFly;
                frame = 46 ;
                renderer.drawTextured( breathRect, scale, mvp, ShaderPrograms.textureProgram, tex, frame, 1, 0);
                breathRect.offset(GameRenderer.heroWidth*(dx),0);
                frame = 47 ;
                renderer.drawTextured( breathRect, scale, mvp, ShaderPrograms.textureProgram, tex, frame, 1, 0);
            }
            else if(breathTimer>breathMax-95){
                scale = 1;
                tex = Actor.texFly;
                frame = 46 ;
                renderer.drawTextured( breathRect, scale, mvp, ShaderPrograms.textureProgram, tex, frame, 1, 0);
                breathRect.offset(GameRenderer.heroWidth*(dx),0);
                frame = 47 ;
                renderer.drawTextured( breathRect, scale, mvp, ShaderPrograms.textureProgram, tex, frame, 1, 0);
            }
            else if(breathTimer>breathMax-140){

                int cnt;
                if(breathTimer<breathMax-120){
                    // cnt grows by one every four ticks below breathMax minus 120: breathTimer 200
                    // gives 2, 192 gives 4 and 181 gives 2 plus 19/4, which is 6; cnt is passed as
                    // the scale.
                    cnt = 2+((breathMax-120)-(breathTimer))/4;
                }
                else {

                    cnt = 2;
                }

                int offset=0;
                // While frameTick is 0 to 11, the frames shift by 3 (59 to 61 instead of 56 to
                // 58), so the look alternates every 12 draw calls.
                if(frameTick/12==0){
                    offset = 3;
                }
                tex = Actor.texFly;
                scale = cnt;
                frame = 56+offset ;
                renderer.drawTextured( breathRect, scale, mvp, ShaderPrograms.textureProgram, tex, frame, 1, 0);
                breathRect.offset(GameRenderer.heroWidth*(dx),0);
                frame = 57+offset ;
                renderer.drawTextured( breathRect, scale, mvp, ShaderPrograms.textureProgram, tex, frame, 1, 0);
                breathRect.offset(GameRenderer.heroWidth*(dx),0);
                frame = 58+offset ;
                renderer.drawTextured( breathRect, scale, mvp, ShaderPrograms.textureProgram, tex, frame, 1, 0);

            }
        }
    }
    @Override
    public void resetState(){
        super.resetState();
    }
    @Override
    public void updateState(){
        // Each check uses exact equality, so it fires on the single tick breathTimer equals its
        // value; nothing in this method changes breathTimer.
        if(state == 8) {
            if(breathTimer==breathMax-60){
                SoundManager.playSfxAtVolume(515, 1f);
            }
            if(breathTimer==breathMax-100) {
                // The hit uses twice hitWidth and hitHeight (500 by 500), placed from spawnX, with
                // a last argument of 1 when facing right and 0 otherwise.
                spawnAttack(true, spawnX, 0, hitWidth*2, hitHeight*2, 4, this, -1, facingRight?1:0);
            }
            // With breathMax 320 this is breathTimer zero, which ends state 8 and clears
            // attackTarget.
            if (breathTimer == breathMax-320) {
                state = 6;
                attackTarget = null;
            }

        }
    }

    @Override
    public void reset(){
        // breathTimer is cleared before the base reset runs.
        breathTimer = 0;
        super.reset();
    }
    @Override
    public void draw(float[] mvp, QuadRenderer renderer) {
        float angle = 0;
        int dx = 0;

        textureBase=Actor.texBurst+9;
        super.draw(mvp, renderer);
        texture = textureBase;


        currentFrame = 0;
        // Any state other than 8 clears breathTimer, and isActive needs it at zero before it calls
        // changeState(1) again.
        if (state != 8 ) {
            breathTimer = 0;
        }

        // State 1 moves rect by four spacings on y for the last three quarters of cycleLength and
        // by minus 1.5 spacings in the first quarter, so the sprite alternates between two
        // heights.
        if (state == 1) {
            if (stateTime > cycleLength * 3 / 4.0f) {
                currentFrame = 2;
                rect.offset(0,GameRenderer.spacingX*4.0f);
            } else if (stateTime > cycleLength * 2 / 4.0f) {
                currentFrame = 1;
                rect.offset(0,GameRenderer.spacingX*4.0f);
            } else if (stateTime > cycleLength * 1 / 4.0f) {
                currentFrame = 2;
                rect.offset(0,GameRenderer.spacingX*4.0f);
            } else {
                currentFrame = 3;
                rect.offset(0,-GameRenderer.spacingX*1.5f);
            }
        } else if (state == 10) {
            if (attackKind!=1) {
                currentFrame = 4;
            }
            else {
                currentFrame = 4;
            }
        } else if (state == 5) {
            currentFrame = 7;
        } else if (state == 8) {
            // In state 8, frame 4 shows while breathTimer is at least breathMax minus 230 (90 with
            // 320), and frame 0 shows below that.
            if (breathTimer < breathMax-230) {
                currentFrame = 0;
            } else {
                currentFrame = 4;
            }
        }

        // 중심을 기준으로 스프라이트를 1.5배로 키움
        rect.left = (rect.centerX()-rect.width()/4.0f*3.0f);
        rect.right = (rect.centerX()+rect.width()/4.0f*3.0f);
        rect.top = (rect.centerY()-rect.height()/4.0f*3.0f);
        rect.bottom = (rect.centerY()+rect.height()/4.0f*3.0f);
        float fx;
        float fy;
        // The x offset points opposite the facing direction, so facing right moves the sprite six
        // spacings left; y always moves by six spacings.
        if(facingRight){
            fx = -1.0f;
        }
        else {
            fx = 1.0f;
        }
        fy = 1.0f;
        rect.offset(fx*GameRenderer.spacingX*6.0f, fy*GameRenderer.spacingX*6.0f);
        flameRect.left = rect.centerX()-rect.width()/4.0f;
        flameRect.right = rect.centerX()+rect.width()/4.0f;
        flameRect.top = rect.centerY()-rect.height()/4.0f;
        flameRect.bottom = rect.centerY()+rect.height()/4.0f;
        // One twentieth of rect's width and height, used as units for placing flameRect.
        float _24 = rect.width()/20.0f;
        float _24h = rect.height()/20.0f;

        // For attackKind 4 in state 10, the body is drawn with frame 0 in place of 4.
        if(state==10&&currentFrame==4&&attackKind==4){
            drawSprite( renderer,
                rect, 1, mvp, ShaderPrograms.textureProgram, texture, 0, angle
            );
        }
        else {
            drawSprite( renderer,
                rect, 1, mvp, ShaderPrograms.textureProgram, texture, currentFrame, angle
            );
        }
        // Frame 26 is drawn only in state 10 when attackKind is not 4, 6 or 7; for attackKind 1 it
        // is drawn only while wasHit is false.
        if(state==10&&currentFrame==4&&(attackKind!=1||wasHit==false)&&attackKind!=4&&attackKind!=6&&attackKind!=7){
            flameRect.offset(_24*5.5f,-_24h*0.6f);
            dx = 26;
            renderer.drawTextured( flameRect, 1, mvp, ShaderPrograms.textureProgram, texture, dx, 2, 0.0f);
        }
        else if(state==8&&currentFrame!=0){
            // Frame 18 shows before breathMax minus 60 and frame 19 after it.
            if(breathTimer>breathMax-60){
                flameRect.offset(_24*7.5f,_24h*0.6f);
                dx = 18;
                renderer.drawTextured( flameRect, 1, mvp, ShaderPrograms.textureProgram, texture, dx, 2, 0.0f);
            }
            else {
                flameRect.offset(_24*7.5f,_24h*0.6f);
                dx = 19;
                renderer.drawTextured( flameRect, 1, mvp, ShaderPrograms.textureProgram, texture, dx, 2,0.0f);
            }
        }
        frameTick++;
        if(frameTick == 12*2){
            frameTick = 0;
        }

        drawEffects(mvp, renderer);
        // Reverses the fx and fy offset applied before drawing.
        rect.offset(-fx*GameRenderer.spacingX*6.0f, -fy*GameRenderer.spacingX*6.0f);
    }

    @Override
    public boolean isActive(){
        // changeState(1) is called only from state 1, state 6 or the first tick of state 3, and
        // only when breathReady is set, breathTimer is zero and attackTarget is set.
        if(state==1||state==6||(state==3&&stateTime==0)){
            if(breathReady&&breathTimer==0&&attackTarget!=null){
                changeState(1);
            }
        }

        if(state==7){
            return true;
        }
        if(state==8){
            return true;
        }
        if(state==9){
            return true;
        }
        return false;
    }
}
