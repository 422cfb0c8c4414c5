/*
 * Defines a suicide bomber. While in state 3, drawFrame shows a three-step spoken countdown at
 * 60-tick intervals and a blinking sprite. fire spawns a BlastEffect carrying the unit's strength
 * as damage and sets exploded, after which update zeroes health on every tick. dropBombs scatters
 * three actors around a given target. The card effects are shown only while BattleEngine.paused is
 * clear.
 */
package game.enemies;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.effect.ArrowTower;
import app.game.effect.Actor;
import app.game.effect.BlastEffect;
import app.game.hero.BattleEngine;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.GameActivity;

public class BombEnemy extends BaseUnit {

    public BombEnemy() {
        name = SessionManager.getActiveContext().getString(R.string.sol16);

        maxHealth = 1400;
        health = maxHealth;

        speedFactor = 0.4f;
        windupFrames = 45;
        attackFrames = 180;

        range = 180;
        knockback = 0;
        strength = 950;
        offset = 0;
        spawnOffsetX = 0;
        spawnOffsetY = 0;
        cost = 100;
    }

    @Override
    public boolean fire() {
        // Set before the blast so that update marks the unit dead on its next tick, even if fire
        // is called again.
        exploded = true;
        if (!BattleEngine.paused) {
            GameActivity.instance.playCardEffect(this);
        }

        // The blast spawns at the body centre with its source set to this unit. originY uses posY
        // rather than the centre, damage is strength (950) and bonus is offset (0).
        BlastEffect actor = (BlastEffect) Actor.spawnFrom(bounds.centerX(), bounds.centerY(), 9, null, this);
        actor.originX = bounds.centerX();
        actor.originY = posY;
        actor.damage = strength;
        actor.bonus = offset;

        return true;
    }

    /** A bomber goes off once: its blast ends it. */
    @Override
    public void update() {
        super.update();
        // Applied after super.update so the base update cannot leave the unit alive after
        // exploding.
        if (exploded) health = 0;
    }

    @Override
    public void drawFrame(float[] matViewProjection, QuadRenderer quadRenderer) {

        // Selected before super.drawFrame so the base class draws with this unit's texture.
        baseTexture = Actor.texBurst + 3;

        super.drawFrame(matViewProjection, quadRenderer);

        texture = baseTexture;
        frame = 0;
        float offset = 0;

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

            // The countdown cues fire on exactly stateFrame 0, 60 and 120, inside the 180-frame
            // attack, and only while the battle runs.
            if (!BattleEngine.paused) {

                if (stateFrame == 0) {
                    GameActivity.instance.playCardEffectWithText(this, R.string.s_say_bomb_count3);
                }
                else if (stateFrame == 60) {
                    GameActivity.instance.playCardEffectWithText(this, R.string.s_say_bomb_count2);
                }
                else if (stateFrame == 120) {
                    GameActivity.instance.playCardEffectWithText(this, R.string.s_say_bomb_count1);
                }
            }

            // Frames swap every 15 ticks: stateFrame 15–29 shows frame 4, and 0–14 or 30–44 shows
            // frame 5.
            if ((stateFrame / 15) % 2 == 1) {
                frame = 4;
            }
            else {
                frame = 5;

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

            // In state 5 the card effect is requested on every drawn frame while the battle runs.
            if (!BattleEngine.paused) {
                GameActivity.instance.playCardEffect(this);
            }

            frame = 7;
            offset = getOffsetY(spriteRect);
        }

        // The unit's frames start after eight cells of the texture, hence 8 + frame.
        drawUnit(quadRenderer, spriteRect, 1, matViewProjection, ShaderPrograms.textureProgram, texture, 8 + frame, offset);

        drawOverlay(matViewProjection, quadRenderer);
    }

    @Override
    public void dropBombs(Unit target) {

        // With a null target nothing is spawned.
        if ( target != null) {

            int offsetX, offsetY;

            for (int i = 0; i < 3; i++) {

                // Each of the three actors lands a random whole number of spacing steps, from -2
                // to +2 on each axis, from the target's centre.
                offsetX = (((int) GameRenderer.spacingX) * (GameRenderer.getRandom().nextInt(5) - 2));
                offsetY = (((int) GameRenderer.spacingX) * (GameRenderer.getRandom().nextInt(5) - 2));
                Actor.spawn(target.bounds.centerX() + offsetX, target.bounds.centerY() + offsetY, 0, null);
            }
        }
    }

    @Override
    public int getDrawableRes(int index) {

        return R.drawable.sols4;
    }

    @Override
    public int getNameRes() {

        return R.string.sol16_d;
    }

    @Override
    public int getIconRes() {

        return R.drawable.sol16_f;
    }
}
