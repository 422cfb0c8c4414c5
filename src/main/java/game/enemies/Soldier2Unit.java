/*
 * Defines a melee unit whose draw picks a frame from state and stateTime, pushes the body forward
 * mid-attack, and, when recoil is nonzero, draws into a bottom-anchored tempRect scaled by recoil.
 * onAttack spawns a hit effect and plays a sound on trigger frame 12.
 */
package game.enemies;

import android.graphics.RectF;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.ArrowTower;
import app.game.effect.Actor;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;

public class Soldier2Unit extends BaseUnit {

    /**
     * Scratch rectangle reused by every recoil draw.
     */
    RectF tempRect = new RectF();

    public Soldier2Unit() {

        name = SessionManager.getActiveContext().getString(R.string.soldier2);

        // Default stats.

        maxHealth = 1100;
        health = maxHealth;
        moveSpeed = 0.3f;

        stateDuration = 60;
        attackDuration = 60;
        stepSize = 30;
        knockback = 0;
        hitRange = 80;
        attackDelay = 0;
        minGroup = 5;
        maxGroup = 0;
        scoreValue = 60;
    }

    @Override
    public void draw(float[] mvpMatrix, QuadRenderer texArray) {
        baseTexture = (Actor.texBurst);
        super.draw(mvpMatrix, texArray);

        currentTexture = baseTexture;
        frameIndex = 0;
        int offset;
        float overlay = 0;

        if (state == 1) {

            // With stateDuration 60 the cut points are 15, 30 and 45, cycling frames 3, 2, 1, 2 as
            // stateTime rises.
            if (stateTime > stateDuration * 3 / 4.0f) frameIndex = 2;
            else if (stateTime > stateDuration * 2 / 4.0f) frameIndex = 1;
            else if (stateTime > stateDuration * 1 / 4.0f) frameIndex = 2;
            else frameIndex = 3;

        } else if (state == 3) {

            offset = (int) (GameRenderer.spacingX * (1 + 2 * recoil));

            if (!facingRight) offset *= -1;

            if (stateTime < attackDuration / 4) frameIndex = 0;
            // A separate if, so the frame 0 above is overwritten: steps 0 to 29 show frame 4,
            // steps 30 to 44 frame 5 shifted by four offsets, and later steps frame 0.
            if (stateTime < attackDuration / 2) frameIndex = 4;
            else if (stateTime < attackDuration * 3 / 4) {
                // With spacingX 10 and recoil 0, offset is 10 and the body moves 40 toward the
                // facing side.
                bodyRect.offset(offset * 4, 0);
                frameIndex = 5;
            } else frameIndex = 0;

        } else if (state == 10) {
            if (lastAction == 11) frameIndex = ArrowTower.frameFor(this);
            else if (lastAction != 1) frameIndex = 6;
            else frameIndex = 7;

            overlay = actionValue;

        } else if (state == 5) {
            frameIndex = 7;
            overlay = computeOffset(bodyRect);
        }

        if (recoil != 0) {
            float hsize = bodyRect.height() / 10.0f * (recoil + 0.5f);
            // The scale factor is recoil + 0.5; at recoil 1.5 it is 2, making tempRect four times
            // bodyRect's width and height, still bottom-aligned before the small shift along y.
            float wSize = bodyRect.width() * (recoil + 0.5f);
            float size = bodyRect.height() * (recoil + 0.5f);
            tempRect.top = bodyRect.bottom - 2 * size;
            tempRect.bottom = bodyRect.bottom;
            tempRect.left = bodyRect.centerX() - wSize;
            tempRect.right = bodyRect.centerX() + wSize;
            tempRect.offset(0, hsize);
            drawBody(texArray, tempRect, 1, mvpMatrix, ShaderPrograms.textureProgram, currentTexture, frameIndex, overlay);
        } else {
            drawBody(texArray, bodyRect, 1, mvpMatrix, ShaderPrograms.textureProgram, currentTexture, frameIndex, overlay);
        }

        drawOverlay(mvpMatrix, texArray);
    }

    @Override
    public void onAttack(Unit target) {

        int offset = (int) GameRenderer.spacingX;
        int offset2 = (int) GameRenderer.spacingX;

        if (!facingRight) offset *= -1;

        if (triggerFrame == 12) {
            // The effect goes spacingX past hitBox.right when facing right and spacingX short of
            // it when facing left, shifted by spacingX from centerY.
            Actor.spawn(hitBox.right + 1 * offset, hitBox.centerY() + offset2 * 1, 0, null);
            SoundManager.playSfxWithMode(511, isPlayerSide, 0.5f);
        }
    }

    @Override
    public int getDrawableRes(int i) {
        return R.drawable.sols1;
    }

    @Override
    public int getDescRes() {
        return R.string.soldier2_d;
    }

    @Override
    public int getPortraitRes() {
        return R.drawable.sol40_f;
    }

}
