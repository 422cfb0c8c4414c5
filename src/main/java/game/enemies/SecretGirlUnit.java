/*
 * Defines a ranged unit whose drawShot plays a sound and spawns a projectile when canShoot allows,
 * and whose draw picks a frame from state and stateTime. When recoil is nonzero the body is drawn
 * into a bottom-anchored tempRect scaled by recoil instead of into bodyRect.
 */
package game.enemies;

import android.graphics.RectF;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.ArrowTower;
import app.game.effect.Actor;
import app.game.hero.BattleEngine;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;

public class SecretGirlUnit extends BaseUnit {

    /**
     * Scratch rectangle kept as a field so each recoil draw reuses it.
     */
    RectF tempRect = new RectF();

    public SecretGirlUnit() {

        name = SessionManager.getActiveContext().getString(R.string.secretgirl);

        // Default stats.

        maxHealth = 600;
        health = maxHealth;
        moveSpeed = 0.2f;

        stateDuration = 60;
        attackDuration = 120;
        stepSize = 60;
        knockback = 6;
        hitRange = 0;
        attackDelay = 150;
        minGroup = 0;
        maxGroup = 0;
        scoreValue = 200;
    }

    @Override
    public boolean drawShot() {
        if (canShoot()) {
            SoundManager.playSfxAtVolume(514, 0.2f);
            int offset = (int) (GameRenderer.spacingX * GameRenderer.unitSize);

            if (!facingRight) offset *= -1;

            // The lead of spacingX times unitSize is kept only while BattleEngine.paused is set;
            // otherwise it is zero.
            if (!BattleEngine.paused) offset = 0;

            // The shot starts two spacingX off the hitbox centre along y.
            Actor.spawnFrom(hitBox.centerX() + 1 * offset, hitBox.centerY() + (int) (-2 * GameRenderer.spacingX), 11, attackTarget, this);
        }
        return true;
    }

    @Override
    public void draw(float[] mvpMatrix, QuadRenderer texArray) {
        baseTexture = (Actor.texBurst + 6);
        super.draw(mvpMatrix, texArray);

        currentTexture = baseTexture;
        frameIndex = 0;
        float overlay = 0;

        if (state == 1) {

            if (stateTime > stateDuration * 3 / 4.0f) frameIndex = 1;
            else if (stateTime > stateDuration * 2 / 4.0f) frameIndex = 2;
            else if (stateTime > stateDuration * 1 / 4.0f) frameIndex = 1;
            else frameIndex = 3;

        } else if (state == 3) {

            // attackDuration 120 splits into thirds at 40 and 80, so frame 4 shows only for steps
            // 40 to 79.
            if (stateTime < attackDuration / 3) frameIndex = 0;
            else if (stateTime < attackDuration * 2 / 3) frameIndex = 4;
            else frameIndex = 0;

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
            // All three sizes scale by recoil + 0.5: at recoil 0.5 the factor is 1, so tempRect is
            // twice as wide and twice as tall as bodyRect, bottom-aligned, then shifted along y by
            // a tenth of bodyRect's height.
            float hsize = bodyRect.height() / 10.0f * (recoil + 0.5f);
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
    public int getDrawableRes(int i) {
        // Index 2 has no drawable and yields -1.
        if (i == 2) return -1;
        else return R.drawable.sols7;
    }

    @Override
    public int getDescRes() {
        return R.string.secretgirl_d;
    }

    @Override
    public int getPortraitRes() {
        return R.drawable.sol55_f;
    }

}
