/*
 * Defines a heavy melee unit whose draw picks a frame from state and stateTime, adds 8 to reach
 * its part of the sheet, and for frame 0 also draws a shifted copy before the body. onAttack
 * spawns a hit effect and plays a sound on trigger frame 12.
 */
package game.enemies;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.ArrowTower;
import app.game.effect.Actor;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;

public class SkullUnit extends BaseUnit {

    public SkullUnit() {

        name = SessionManager.getActiveContext().getString(R.string.skullctl);

        // Default stats.

        maxHealth = 2000;
        health = maxHealth;
        moveSpeed = 0.6f;

        stateDuration = 45;
        attackDuration = 90;
        stepSize = 45;
        knockback = 0;
        hitRange = 0;
        attackDelay = 120;
        minGroup = 5;
        maxGroup = 10;
        scoreValue = 350;
    }

    @Override
    public void draw(float[] mvpMatrix, QuadRenderer texArray) {
        baseTexture = (Actor.texBurst + 5);
        super.draw(mvpMatrix, texArray);

        currentTexture = baseTexture;
        // Frame 4 is the default for any state not handled below.
        frameIndex = 4;
        int offset;
        float overlay = 0;

        if (state == 1) {

            // Thirds of stateDuration 45 fall at 15 and 30, giving frames 3, 2, 1 as stateTime
            // rises.
            if (stateTime > stateDuration * 2 / 3.0f) frameIndex = 1;
            else if (stateTime > stateDuration * 1 / 3.0f) frameIndex = 2;
            else frameIndex = 3;

        } else if (state == 3) {

            // With attackDuration 90 the cut points are 30, 45 and 60: frame 4, then 0, then frame
            // 5 with the body pushed forward, then 4 again.
            if (stateTime < attackDuration / 3) frameIndex = 4;
            else if (stateTime < attackDuration / 2) frameIndex = 0;
            else if (stateTime < attackDuration * 2 / 3) {
                offset = (int) (GameRenderer.spacingX * 5);
                if (!facingRight) offset *= -1;
                // Five spacingX scaled by 0.25: with spacingX 10, offset is 50 and the body moves
                // 12.5 toward the facing side.
                bodyRect.offset(offset * 0.25f, 0);
                frameIndex = 5;
            } else frameIndex = 4;

        } else if (state == 10) {
            if (lastAction == 11) frameIndex = ArrowTower.frameFor(this);
            else if (lastAction != 1) frameIndex = 6;
            else frameIndex = 7;

            overlay = actionValue;

        } else if (state == 5) {
            frameIndex = 7;
            overlay = computeOffset(bodyRect);
        }

        // The shifted copy is drawn first, and the regular body draw follows it.
        if (frameIndex == 0)
            texArray.drawShifted(bodyRect, 1, mvpMatrix, ShaderPrograms.textureProgram, currentTexture, frameIndex + 8, overlay);

        drawBody(texArray, bodyRect, 1, mvpMatrix, ShaderPrograms.textureProgram, currentTexture, frameIndex + 8, overlay);

        drawOverlay(mvpMatrix, texArray);
    }

    @Override
    public void onAttack(Unit target) {

        int offset = (int) GameRenderer.spacingX;
        int offset2 = (int) GameRenderer.spacingX;

        if (!facingRight) offset *= -1;

        // Trigger frame 12 spawns effect 0 near the front edge and plays sound 504 without a side
        // argument.
        if (triggerFrame == 12) {
            Actor.spawn(hitBox.right - 1 * offset, hitBox.centerY() - offset2 * 2, 0, null);
            SoundManager.playSfxAtVolume(504, 0.5f);
        }
    }

    @Override
    public int getDrawableRes(int i) {
        return R.drawable.sols6;
    }

    @Override
    public int getDescRes() {
        return R.string.skullctl_d;
    }

    @Override
    public int getPortraitRes() {
        return R.drawable.sol54_f;
    }

}
