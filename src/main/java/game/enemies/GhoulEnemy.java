/*
 * Defines a flying enemy whose own knockback value is zero; its applyStun pushes targets back for
 * 30 ticks and plays a sound. draw picks a frame from state, adds 8 to every frame index, and
 * draws either into rect or, when growth is non-zero, into bodyRect scaled from rect by growth.
 * spawnEffect does nothing.
 */
package game.enemies;

import android.graphics.RectF;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.Actor;
import app.game.effect.ArrowTower;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;

public class GhoulEnemy extends BaseUnit {
    /**
     * Reused on each draw for the growth-scaled sprite box.
     */
    RectF bodyRect = new RectF();
    public GhoulEnemy() {
        name = SessionManager.getActiveContext().getString(R.string.ghoul3);
        maxHealth = 5000;
        health = maxHealth;
        moveSpeed = 0.4f * 0.5f;
        cycleLength = 60*1;
        attackTicks  = 60*2;
        cooldown = 60;          // 공격 후 쿨타임
        knockback = 8.0f * 0.0f;
        hitWidth = 250;
        hitHeight = 0;

        spriteOffsetX = 10;
        spriteOffsetY = 10;

        scoreValue=350;
        isFlying=true;
    }
    @Override
    public int getDescriptionId(){
        return R.string.ghoul3_d;
    }
    @Override
    public int getIconId(int index){
        // Index 2 returns -1; every other index returns the same drawable.
        if (index == 2) {
            return -1;
        }
        return R.drawable.sols7;
    }
    @Override
    public int getPortraitId(){
        return R.drawable.sol58_f;
    }
    @Override
    public void applyStun(Unit target) {
        // Null or invincible targets are left untouched and no sound plays.
        if (target == null || target.isInvincible()) {
            return;
        }
        // The push lasts 30 ticks at speed 6, with its direction taken from this unit's facing.
        target.knockbackTicks = 30;
        target.knockbackLeft = facingRight;
        target.knockbackSpeed = (int) (6.0f * 1.0f);
        SoundManager.playSfxWithMode(511, isPlayerSide, 0.5f);
    }

    @Override
    public void spawnEffect(Unit target) {

    }

    @Override
    public void draw(float[] mvp, QuadRenderer renderer) {
        float angle = 0;
        int dx = 0;

        textureBase=Actor.texBurst+6;
        super.draw(mvp, renderer);

        texture = textureBase;
        currentFrame = 0;
        if (state == 1) {
            if (stateTime > cycleLength * 3 / 4.0f) {
                currentFrame = 1;
            } else if (stateTime > cycleLength * 2 / 4.0f) {
                currentFrame = 2;
            } else if (stateTime > cycleLength * 1 / 4.0f) {
                currentFrame = 1;
            } else {
                currentFrame = 3;
            }
        } else if (state == 3) {
            // The lunge distance grows with growth: growth 0 gives one spacing and growth 1 gives
            // three; it is negated when facing left.
            dx = (int) (GameRenderer.spacingX*(1+growth*2.0f));
            if (facingRight==false) {
                dx = -dx;
            }
            if (stateTime < attackTicks*1/5) {
                currentFrame = 0;
            }
            // With attackTicks 120, stateTime below 60 gives frame -3, 60 to 71 gives frame 4
            // shifted by 2*dx, 72 to 95 gives frame 5 shifted, and 96 on gives frame 0.
            if (stateTime < attackTicks/2) {
                currentFrame = -3;
            } else if (stateTime < attackTicks*3/5) {
                rect.offset(dx*2, 0);
                currentFrame = 4;
            } else if (stateTime < attackTicks*4/5) {
                rect.offset(dx*2, 0);
                currentFrame = 5;
            } else {
                currentFrame = 0;
            }
        } else if (state == 5) {
            currentFrame = 7;
            angle = measure(rect);
        } else if (state == 10) {
            if (attackKind==11) {
                currentFrame = ArrowTower.frameFor(this);
            } else if (attackKind==1) {
                currentFrame = 7;
            } else {
                currentFrame = 6;
            }
            angle = hitAngle;
        }

        // Every chosen frame is offset by 8, so frame -3 becomes 5 and frame 7 becomes 15.
        currentFrame+=8;
        if(growth!=0f){
            // bodyRect keeps rect's bottom and center; at growth 0.5 its width and height are
            // twice rect's, and it is then offset on y by a tenth of rect's height.
            float lift = rect.height()/10.0f*(growth+0.5f);
            float dw = rect.width()*(growth+0.5f);
            float dh = rect.height()*(growth+0.5f);


            bodyRect.top = rect.bottom-dh*2;
            bodyRect.bottom = rect.bottom;

            bodyRect.left = (rect.centerX()-dw);
            bodyRect.right = (rect.centerX()+dw);
            bodyRect.offset(0,lift);
            drawSprite( renderer, bodyRect, 1, mvp, ShaderPrograms.textureProgram, texture, currentFrame, angle);
        }
        else {
            drawSprite( renderer, rect, 1, mvp, ShaderPrograms.textureProgram, texture, currentFrame, angle);
        }


        drawEffects(mvp, renderer);
    }
}
