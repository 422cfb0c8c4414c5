/*
 * An enemy unit that sets its fixed stats and sprite sheet on construction, then picks an
 * animation frame each draw from its current state, the time spent in it and its facing. Drawing
 * goes through the inherited body and overlay helpers, and the resource getters supply its
 * drawable, description and portrait ids.
 */
package game.enemies;

import android.graphics.RectF;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.effect.ArrowTower;
import app.game.effect.Actor;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;

public class Soldier2ScoutUnit extends BaseUnit {

    public Soldier2ScoutUnit() {

        new RectF();

        name = SessionManager.getActiveContext().getString(R.string.soldier2);

        // Default stats.

        maxHealth = 8000;
        // A new unit starts at full health.
        health = maxHealth;
        moveSpeed = 0.3f;

        stateDuration = 45;
        attackDuration = 60;
        stepSize = 30;
        knockback = 0;
        hitRange = 150;
        attackDelay = 0;
        minGroup = 10;
        maxGroup = 5;
        scoreValue = 60;

        baseTexture = (Actor.texBurst);
    }

    @Override
    public void draw(float[] mvpMatrix, QuadRenderer texArray) {
        super.draw(mvpMatrix, texArray);

        int offset;

        currentTexture = baseTexture;
        frameIndex = 0;

        if (state == 1) {

            // With stateDuration 45 the cut points are 33.75, 22.5 and 11.25, so stateTime 30
            // gives frame 2 and stateTime 5 gives frame 3.
            if (stateTime > stateDuration * 3 / 4.0f) frameIndex = 1;
            else if (stateTime > stateDuration * 2 / 4.0f) frameIndex = 2;
            else if (stateTime > stateDuration * 1 / 4.0f) frameIndex = 1;
            else frameIndex = 3;

        } else if (state == 3) {

            // The shift grows with recoil: recoil 0 gives one spacingX and recoil 1 gives three.
            // It is negated when facing left so the body moves the way the unit faces.
            offset = (int) (GameRenderer.spacingX * (1 + 2 * recoil));

            if (!facingRight) offset *= -1;

            if (stateTime < attackDuration / 4) frameIndex = 0;
            // With attackDuration 60 the integer cut points are 30 and 45. Below 30 the body
            // shifts by twice the offset with frame 5, below 45 with frame 4, then frame 0.
            if (stateTime < attackDuration / 2) {
                bodyRect.offset(offset * 2, 0);
                frameIndex = 5;
            } else if (stateTime < attackDuration * 3 / 4) {
                bodyRect.offset(offset * 2, 0);
                frameIndex = 4;
            } else frameIndex = 0;

        } else if (state == 10) {
            // In state 10 the frame depends on the last action, and action 11 defers to the
            // tower's frame choice.
            if (lastAction == 11) frameIndex = ArrowTower.frameFor(this);
            else if (lastAction != 1) frameIndex = 6;
            else frameIndex = 7;

        } else if (state == 5) {
            frameIndex = 7;
            computeOffset(bodyRect);
        }

        drawBody(texArray, bodyRect, 1, mvpMatrix, ShaderPrograms.textureProgram, currentTexture, frameIndex, computeOffset(bodyRect));
        drawOverlay(mvpMatrix, texArray);
    }

    @Override
    public void onAttack(Unit target) {

        int offset = (int) GameRenderer.spacingX;
        int offset2 = (int) GameRenderer.spacingX;

        if (!facingRight) offset *= -1;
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
        return R.drawable.nobody;
    }

}
