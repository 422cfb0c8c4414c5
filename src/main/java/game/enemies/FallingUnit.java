/*
 * Defines a melee unit that enters play by the same timed fall as FallingRapidUnit: startFall
 * marks the start frame, updateFall drives texCoords and lands the unit after 120 frames, and draw
 * shows only the part of the body that has emerged meanwhile. Otherwise draw chooses a frame from
 * state and stateTime, and onAttack spawns a hit effect with a sound on trigger frame 12.
 */
package game.enemies;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.ArrowTower;
import app.game.effect.Actor;
import app.game.effect.Buff;
import app.game.hero.BattleEngine;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;

import java.nio.Buffer;

public class FallingUnit extends BaseUnit {

    public FallingUnit() {

        name = SessionManager.getActiveContext().getString(R.string.sol8);

        // Default stats.

        maxHealth = 550;
        health = maxHealth;
        moveSpeed = 0.4f;

        stateDuration = 45;
        attackDuration = 60;
        stepSize = 15;
        knockback = 0;
        hitRange = 80;
        attackDelay = 0;
        minGroup = 0;
        maxGroup = 0;
        scoreValue = 20;
        frameCounter = 180; // skill 1 (the fall) runs 120 of these
    }

    @Override
    public void draw(float[] mvpMatrix, QuadRenderer texArray) {
        baseTexture = (Actor.texBurst + 1);
        super.draw(mvpMatrix, texArray);

        currentTexture = baseTexture;
        frameIndex = 0;
        int offset;
        float overlay = 0;

        if (state == 1) {

            // stateDuration 45 puts the cut points at 11.25, 22.5 and 33.75, so frames cycle 3, 1,
            // 2, 1 as stateTime rises.
            if (stateTime > stateDuration * 3 / 4.0f) frameIndex = 1;
            else if (stateTime > stateDuration * 2 / 4.0f) frameIndex = 2;
            else if (stateTime > stateDuration * 1 / 4.0f) frameIndex = 1;
            else frameIndex = 3;

        } else if (state == 3) {

            // The lunge grows with recoil: with spacingX 10 and recoil 0, offset is 10, and during
            // frame 5 the body shifts 25 toward the facing side.
            offset = (int) (GameRenderer.spacingX * (1 + 2 * recoil));

            if (!facingRight) offset *= -1;

            // attackDuration / 4 is 15, so frame 4 covers steps 0 to 14, frame 5 steps 15 to 29,
            // and frame 0 the rest.
            if (stateTime < attackDuration / 4) frameIndex = 4;
            else if (stateTime < attackDuration / 4 * 2) {
                frameIndex = 5;
                bodyRect.offset(offset * 2.5f, 0);
            } else if (stateTime < attackDuration / 4 * 3) frameIndex = 0;
            else frameIndex = 0;

        } else if (state == 10) {
            // lastAction 11 takes its frame from ArrowTower.frameFor; any value other than 1 gives
            // frame 6 and 1 gives frame 7, with actionValue passed as the overlay.
            if (lastAction == 11) frameIndex = ArrowTower.frameFor(this);
            else if (lastAction != 1) frameIndex = 6;
            else frameIndex = 7;

            overlay = actionValue;

        } else if (state == 5) {
            frameIndex = 7;
            overlay = computeOffset(bodyRect);
        }

        if (state == 7) {
            // Only the part above the ground is shown while falling in.
            bodyRect.top += bodyRect.height() - (int) (bodyRect.height() * ((frameCounter - stateStartFrame) / 120f));
            // Draws with the texCoords that updateFall last wrote, in place of the usual drawBody
            // call.
            texArray.drawWithTexCoords(bodyRect, 1, mvpMatrix, ShaderPrograms.textureProgram, currentTexture, frameIndex, texCoords);

            if (stateStartFrame % 20 == 0 && !GameRenderer.isSettled && !Buff.hasSpecialActive(this) && !BattleEngine.isCoolingDown(this)) {
                // Same spawn gate as the rapid variant, but the effect is placed at the body
                // centre rather than at posX.
                Actor.spawn(bodyRect.centerX(), bodyRect.bottom, 40, null);
            }

        } else drawBody(texArray, bodyRect, 1, mvpMatrix, ShaderPrograms.textureProgram, currentTexture, frameIndex, overlay);

        drawOverlay(mvpMatrix, texArray);
    }

    @Override
    public void onAttack(Unit target) {

        int offset = (int) GameRenderer.spacingX;
        int offset2 = (int) GameRenderer.spacingX;

        if (!facingRight) offset *= -1;

        // Only trigger frame 12 produces the hit: the effect spawns spacingX inside hitBox.right
        // when facing right and spacingX beyond it when facing left, two spacingX off centerY.
        if (triggerFrame == 12) {
            Actor.spawn(hitBox.right - 1 * offset, hitBox.centerY() - offset2 * 2, 0, null);
            SoundManager.playSfxWithMode(503, isPlayerSide, 0.5f);
        }
    }

    @Override
    public boolean startFall() {
        // Refuses to start while paused, after landing, or once a start frame has been recorded.
        if (stateStartFrame == 0 && !hasLanded && !BattleEngine.paused && state != 7) {
            state = 7;
            stateStartFrame = frameCounter;
        }
        return (state == 7);
    }

    @Override
    public void updateFall() {
        if (state == 7) {
            texCoords.put(1, fadeBase / 4 * 0.25f + ((frameCounter - stateStartFrame) / 120f * 0.25f));
            texCoords.put(7, fadeBase / 4 * 0.25f + ((frameCounter - stateStartFrame) / 120f * 0.25f));
            ((Buffer) texCoords).position(0);

            // Exactly 120 frames after the start the unit moves to state 6 and is marked as
            // landed.
            if (stateStartFrame == frameCounter - 120) {
                state = 6;
                hasLanded = true;
            }
        }
    }

    @Override
    public int getDrawableRes(int i) {
        return R.drawable.sols2;
    }

    @Override
    public int getDescRes() {
        return R.string.sol8_d;
    }

    @Override
    public int getPortraitRes() {
        return R.drawable.sol8_f;
    }

}
