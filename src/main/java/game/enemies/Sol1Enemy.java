/*
 * Defines a stationary enemy (moveSpeed is zero) with a skill in state 7. When stateTimer is zero
 * and finished is false, isActive enters state 7 and sets stateTimer to stateDuration. updateState
 * sets shotCooldown at stateDuration minus 60, then switches to state 6 and sets finished at minus
 * 90, which keeps isActive from re-entering. Attacks go through spawnAttack with this unit's hit
 * size. In state 3, draw alternates two frames and holds the last frame while
 * GameRenderer.isSettled is true.
 */
package game.enemies;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.Actor;
import app.game.effect.ArrowTower;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;

public class Sol1Enemy extends BaseUnit {
    /**
     * Frame shown on the previous draw call; state 3 reuses it while isSettled is true.
     */
    int lastFrame = 0;

    public Sol1Enemy() {
        name = SessionManager.getActiveContext().getString(R.string.sol1);
        maxHealth = 450;
        health = maxHealth;
        // The 0.0f factor makes moveSpeed zero whatever the first factor is.
        moveSpeed = 0.8f * 0.0f;
        cycleLength = 60 / 2;
        attackTicks = 60 / 2;
        cooldown = 12;          // 공격 후 쿨타임
        knockback = 6.0f;
        hitWidth = 35;
        hitHeight = 0;

        spriteOffsetX = 0;
        spriteOffsetY = 0;
        scoreValue=10;
        // 40*60 is 2400; isActive and updateState both measure their ticks from it.
        stateDuration=40*60;
    }
    @Override
    public void onStart(){
        super.onStart();
        // A unit starting in state 3 looks up attackTarget right after the base onStart.
        if(state==3){
            attackTarget = findTarget();
        }
    }
    @Override
    public int getDescriptionId(){
        return R.string.sol1_d;
    }
    @Override
    public int getIconId(int index){
        return -1;
    }
    @Override
    public int getPortraitId(){
        return R.drawable.sk_gp1;
    }
    @Override
    public void spawnEffect(Unit target) {
        int dx;
        int dy;
        // Effects spawn on five ticks spaced 6 apart, from 3 to 27, all within an attackTicks of
        // 30.
        if (stateTime == 3 || stateTime == 9 || stateTime == 15 || stateTime == 21 || stateTime == 27) {
            // nextInt(5)-2 gives -2 to 2, so each effect lands up to two truncated spacings from
            // the target's center on each axis.
            dx = (int)GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(5) - 2);
            dy = (int)GameRenderer.spacingX * (GameRenderer.getRandom().nextInt(5) - 2);
            // No effect spawns for a null or dead target, though both random numbers are still
            // drawn.
            if (target != null && !target.isDead) {
                Actor.spawn(target.rect.centerX() + dx, target.rect.centerY() + dy, 0, null);
            }
        }
    }
    @Override
    public boolean attack(boolean ranged, float dx, float dy, int damage, int projectileTexture) {
        // The damage argument is not passed on; 5 and 1 are passed in its place, along with
        // ranged, dx, dy, the hit size and projectileTexture.
        return spawnAttack( ranged, dx, dy, hitWidth, hitHeight, 5,this, 1, projectileTexture);
    }
    @Override
    public boolean isActive(){
        if(stateTimer==0){
            // finished blocks re-entry into state 7 while it stays true.
            if(finished==false&&state!=7){
                state = 7;
                stateTimer=stateDuration;
            }
        }

        if (state==7) {
            return true;
        }
        return false;
    }

    @Override
    public void updateState(){
        if(state== 7) {
            // With stateDuration 2400 these checks match stateTimer 2340 and 2310; exact equality
            // means each runs on one tick.
            if(stateTimer==stateDuration-60){
                shotCooldown = 30;
            }
            if(stateTimer==stateDuration-90){
                state = 6;
                finished = true;
            }
        }
    }

    @Override
    public void draw(float[] mvp, QuadRenderer renderer) {
        float angle = 0;

        super.draw(mvp, renderer);

        texture = textureBase;
        currentFrame = 7;
        if (state == 1) {
        } else if (state== 7) {
            // elapsed is stateDuration minus stateTimer, which is 0 on the tick isActive enters
            // state 7.
            int elapsed = stateDuration - stateTimer;
            // 스킬 시작 후 60틱 동안 중심에서부터 크기를 키움
            if (elapsed < 60) {
                // elapsed 30 gives a box heroWidth/2 across; dir mirrors left and right when
                // facing left, and top is set greater than bottom.
                int dir = facingRight ? 1 : -1;
                float cx = rect.centerX();
                float cy = rect.centerY();
                rect.left = cx - dir * GameRenderer.heroWidth * elapsed / 60.0f / 2.0f;
                rect.right = cx + dir * GameRenderer.heroWidth * elapsed / 60.0f / 2.0f;
                rect.bottom = cy - GameRenderer.heroWidth * elapsed / 60.0f / 2.0f;
                rect.top = cy + GameRenderer.heroWidth * elapsed / 60.0f / 2.0f;
                rect.offset(0, GameRenderer.spacingX * 3.0f);
            }
        } else if (state == 10) {
            if (attackKind==11) {
                currentFrame = ArrowTower.frameFor(this);
            } else if (attackKind==1) {
                currentFrame = 6;
            } else {
                currentFrame = 7;
            }
            angle = hitAngle;
        } else if (state == 5) {
            currentFrame = 6;
            angle = measure(rect);
        }
        else if (state == 3) {
            // While isSettled is true, the previous frame is held and no sound plays.
            if(GameRenderer.isSettled){
                currentFrame = lastFrame;
            }
            else {
                // stateTime/6 toggles every 6 ticks: 0 to 5 show frame 7, and 6 to 11 show frame
                // 11 with rect moved one unitSize against the facing direction.
                if((stateTime/6)%2==0){
                    currentFrame = 7;
                }
                else {
                    currentFrame = 11;
                    if(facingRight){
                        rect.offset(-GameRenderer.unitSize, 0);
                    }
                    else {
                        rect.offset(GameRenderer.unitSize, 0);
                    }
                }
            }
            // Sound 24 plays on stateTime 12, the first tick of the third 6-tick block.
            if(GameRenderer.isSettled==false&&stateTime==12) {
                SoundManager.playSfxWithMode(24, isPlayerSide, 0.1f);
            }
        }


        drawSprite( renderer,
                rect, 1, mvp, ShaderPrograms.textureProgram, texture, currentFrame, angle
        );
        drawEffects(mvp, renderer);
        // Stored after drawing, so a held frame in state 3 matches what was last shown.
        lastFrame = currentFrame;
    }

}
