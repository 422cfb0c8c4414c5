/*
 * Defines a heavy melee unit with a one-time rise skill. canStrike puts it into state 7 on its
 * first idle call. While in state 7, drawFrame reveals the sprite from the bottom up over 120
 * ticks and updateFrame raises a tint channel, then sets rageDone and returns to state 6.
 * onCollide reacts only to collisionType 12: when scaleFactor is above 1 it adds three effects and
 * knockback, and otherwise a single effect. The frame index is passed to the renderer without the
 * + 8 used by other units.
 */
package game.enemies;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.ArrowTower;
import app.game.effect.Actor;
import app.game.effect.Buff;
import app.game.effect.ScaleEffect;
import app.game.hero.BattleEngine;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;

import java.nio.Buffer;

public class BigZombieEnemy extends BaseUnit {

    public BigZombieEnemy() {
        name = SessionManager.getActiveContext().getString(R.string.bigzombie);

        maxHealth = 6000;
        health = maxHealth;

        speedFactor = 0.2f;
        windupFrames = 75;
        attackFrames = 90;

        range = 45;
        knockback = 0;
        strength = 100;
        offset = 0;
        spawnOffsetX = 0;
        spawnOffsetY = 0;
        cost = 100;

        rageDone = false;
        stateDuration = 180; // skill 1 (rising from the ground) runs 120 of these

    }

    @Override
    public void drawFrame(float[] matViewProjection, QuadRenderer quadRenderer) {

        // Chosen before super.drawFrame so the base draw uses this unit's texture set.
        baseTexture = Actor.texBurst + 2;

        super.drawFrame(matViewProjection, quadRenderer);

        texture = baseTexture;
        frame = 0;
        float offset = 0;

        // hitFlash 1 starts the frame at 1. Any of the state branches below then overrides it.
        if (hitFlash == 1) {
            frame = 1;
        }

        if (state == 1) {

            if (stateFrame > windupFrames * 3 / 4.0f){
                frame = 1;
            }
            else if (stateFrame > windupFrames * 2 / 4.0f){
                frame = 2;
            }
            else if (stateFrame > windupFrames * 1 / 4.0f){
                frame = 1;
            }
            else{
                frame = 3;
            }
        }
        else if (state == 3){

            // attackFrames 90 / 4 is 22 in integer division, so ticks 0–43 show frame 0, 44–65
            // frame 5, and 66 onward frame 4.
            if (stateFrame < attackFrames / 4){
                frame = 0;
            }
            else if (stateFrame < attackFrames / 4 * 2){
                frame = 0;
            }
            else if (stateFrame < attackFrames / 4 * 3){
                frame = 5;
            }
            else{
                frame = 4;
            }
        }
        else if (state == 10) {
            if (animMode == 11) {
                frame = ArrowTower.frameFor(this);
                offset = rotationOffset;
            }
            else if (animMode == 1) {

                frame = 7;
                offset = rotationOffset;
            }
            else {
                frame = 6;
                offset = rotationOffset;
            }
        }
        else if (state == 5) {

            frame = 7;
            offset = getOffsetY(spriteRect);
        }

        // Frame 7 on the base texture is lifted by two spacing steps times (2·scaleFactor + 1)
        // while the scene is not settled.
        if (frame == 7 && texture == baseTexture && !GameRenderer.isSettled) {
            spriteRect.offset(0, -GameRenderer.spacingX * 2 * ((scaleFactor * 2.0f) + 1.0f));
        }

        // With scaleFactor s the rectangle becomes 2·width·s by 2·height·s, with the bottom and
        // centre kept; s = 1 doubles it. groundY records the bottom for use elsewhere.
        if (scaleFactor != 0) {

            float halfWidth = spriteRect.width() * scaleFactor;
            float halfHeight = spriteRect.height() * scaleFactor;
            float centerX = spriteRect.centerX();

            spriteRect.top = spriteRect.bottom - halfHeight * 2.0f;
            spriteRect.left = centerX - halfWidth;
            spriteRect.right = centerX + halfWidth;
            spriteRect.offset(0, 0);

            groundY = spriteRect.bottom;

            drawUnit(quadRenderer, spriteRect, 1, matViewProjection, ShaderPrograms.textureProgram, texture, frame, offset);

        }
        else if (state == 7) {

            // reveal the sprite from the bottom up over 120 frames
            spriteRect.top = spriteRect.top + spriteRect.height() - (int) (spriteRect.height() * ((stateDuration - stateTimer) / 120.0f));

            // Drawn with tintBuffer, which updateFrame refreshes each tick in this state.
            quadRenderer.drawWithTexCoords(spriteRect, 1, matViewProjection, ShaderPrograms.textureProgram, texture, frame, tintBuffer);

            // Every 20 ticks of the rise, actor type 40 is spawned at the feet, skipped when
            // settled, when a special buff is active, or during BattleEngine cooldown.
            if (stateTimer % 20 == 0 && !GameRenderer.isSettled && !Buff.hasSpecialActive(this) && !BattleEngine.isCoolingDown(this)) {
                Actor.spawn(posX, spriteRect.bottom, 40, null);
            }
        }
        else {

            drawUnit(quadRenderer, spriteRect, 1, matViewProjection, ShaderPrograms.textureProgram, texture, frame, offset);
        }

        drawOverlay(matViewProjection, quadRenderer);
    }

    @Override
    public void onCollide(Unit target) {

        // Only collision type 12 has an effect; a null target also does nothing.
        if (collisionType != 12) {
            return;
        }

        if (target != null) {

            // A strongly scaled zombie (scaleFactor above 1) scatters three wide effects within ±2
            // spacing steps of the target. It turns the target to face this unit, applies
            // knockback and records itself as lastAttacker.
            if (scaleFactor > 1.0f) {

                int offsetX, offsetY;

                for (int i = 0; i < 3; i++) {

                    offsetX = (((int) GameRenderer.spacingX) * (GameRenderer.getRandom().nextInt(5) - 2));
                    offsetY = (((int) GameRenderer.spacingX) * (GameRenderer.getRandom().nextInt(5) - 2));
                    ScaleEffect actor = (ScaleEffect) Actor.spawn(target.bounds.centerX() + offsetX, target.bounds.centerY() + offsetY, 0, null);
                    actor.wide = true;
                }

                SoundManager.playSfxWithMode(505, isPlayer, 1.0f);

                if (target.posX < posX) {
                    target.facingRight = true;
                } else {
                    target.facingRight = false;
                }
                target.applyKnockback(60, 2, 4.0f);
                target.lastAttacker = this;

            }
            else {

                // The smaller hit spawns one effect one spacing step in from the right edge when
                // facing right (beyond it when facing left) and three steps vertically, at half
                // volume.
                int offsetX = (int) GameRenderer.spacingX;
                int offsetY = (int) GameRenderer.spacingX;
                if (!facingRight) {
                    offsetX = -offsetX;
                }

                Actor.spawn(bounds.right - offsetX, bounds.centerY() + offsetY * 3, 0, null);

                SoundManager.playSfxWithMode(505, isPlayer, 0.5f);
            }

        }
    }

    @Override
    public boolean canStrike() {

        // A running timer, a finished rage or state 7 already set all skip the trigger. Once
        // rageDone is true, this only ever returns whether the unit is in state 7.
        if (stateTimer != 0 || rageDone || state == 7) {
            return (state == 7);
        }

        // Starting the skill fills stateTimer, so later calls take the early return above until
        // the skill ends.
        state = 7;
        stateTimer = stateDuration;

        return (state == 7);
    }

    @Override
    public void updateFrame() {

        if (state != 7) {
            return;
        }

        // Channel index 1 and index 7 (one stride of 6 apart) get the same value: a base of
        // tintLevel / 4 × 0.25 plus up to 0.25 as elapsed ticks reach 120. For example, 60 ticks
        // elapsed adds 0.125.
        tintBuffer.put(1, (tintLevel / 4 * 0.25f) + ((stateDuration - stateTimer) / 120.0f) * 0.25f);
        tintBuffer.put(1 + 6, (tintLevel / 4  * 0.25f) + ((stateDuration - stateTimer) / 120.0f) * 0.25f);
        ((Buffer) tintBuffer).position(0);

        // After 120 ticks the skill ends; setting rageDone keeps canStrike from starting it again.
        if (stateTimer == stateDuration - 120) {
            state =  6;
            rageDone = true;
        }
    }

    @Override
    public int getDrawableRes(int index) {

        return R.drawable.sols3;
    }

    @Override
    public int getNameRes() {

        return R.string.bigzombie_d;
    }

    @Override
    public int getIconRes() {

        return R.drawable.sol13_f;
    }
}
