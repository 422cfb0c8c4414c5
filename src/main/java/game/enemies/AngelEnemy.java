/*
 * Defines a slow unit with strength 0 that aims at wounded units on its own side, not at enemies.
 * findTarget picks that target, and fire, canStrike, updateFrame and drawLightning all depend on
 * it. Once the unit is in state 7, stateTimer is read against stateDuration as elapsed ticks. In
 * the first 60 ticks, drawFrame flickers the sprite and drawLightning draws a segmented bolt to
 * the target. At 60 ticks updateFrame launches a SparkleEffect at the target, and at 120 ticks it
 * returns the unit to state 6.
 */
package game.enemies;

import android.graphics.RectF;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.ArrowTower;
import app.game.effect.Actor;
import app.game.effect.SparkleEffect;
import app.game.hero.BattleEngine;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.GameActivity;

public class AngelEnemy extends BaseUnit {

    /**
     * Scratch rectangle reused by drawLightning for each bolt segment. It is allocated once here
     * so that drawing does not allocate every frame.
     */
    RectF strikeRect;

    public AngelEnemy() {
        strikeRect = new RectF();

        name = SessionManager.getActiveContext().getString(R.string.angel);

        maxHealth = 1800;
        health = maxHealth;

        speedFactor = 0.2f;
        windupFrames = 45;
        attackFrames = 120;

        range = 60;
        knockback = 5;
        strength = 0;
        offset = 80;
        spawnOffsetX = 0;
        spawnOffsetY = 0;
        cost = 400;

        // Read only by the state-7 timing: updateFrame and drawFrame compare stateTimer with
        // stateDuration, stateDuration - 60 and stateDuration - 120.
        stateDuration = 360;

    }

    @Override
    public boolean fire() {

        if (this.isReady()) {

            SoundManager.playSfxAtVolume(514, 0.2f);
            // The horizontal muzzle offset is one spacing step in world units, mirrored when
            // facing left. It is applied twice at the spawn point.
            int offsetX = (int) (GameRenderer.spacingX * GameRenderer.unitSize);
            if (!facingRight) {
                offsetX = -offsetX;
            }
            // While the battle runs, the offset is dropped and the projectile starts at the body
            // centre; it is kept only while BattleEngine.paused is set.
            if (!BattleEngine.paused) {
                offsetX = 0;
            }
            // Spawns actor type 2 aimed at attackTarget, 15 units vertically from the centre, with
            // this unit passed as its source.
            Actor.spawnFrom(bounds.centerX() + offsetX * 2, bounds.centerY() + 15 * GameRenderer.unitSize, 2, attackTarget, this);
        }

        // Reports success even when isReady() was false and nothing was spawned.
        return true;
    }

    /**
     * Scans targets in order and returns the first unit on the same side (isPlayer matches) that
     * is below maxHealth and not dead. Otherwise it returns this unit if it is damaged, else null.
     * An empty list therefore yields this unit or null.
     */
    public Unit findTarget() {

        Unit target = null;

        for (int i = 0; i < targets.size(); i++) {

            target = targets.get(i);
            if (target.isPlayer == isPlayer && target.health != target.maxHealth && !target.isDead()) {
                break;
            } else {
                // Clearing target on each miss matters: without it, a loop that ends with no match
                // would return the last unit scanned.
                target = null;
            }
        }

        if (target == null && health != maxHealth) {
            target = this;
        }

        return target;
    }

    @Override
    public void drawFrame(float[] matViewProjection, QuadRenderer quadRenderer) {

        // baseTexture is set before super.drawFrame so that the base class draws with this unit's
        // texture set.
        baseTexture = Actor.texBurst + 9;

        super.drawFrame(matViewProjection, quadRenderer);

        texture = baseTexture;
        frame = 0;

        float offset = 0;

        // Windup splits windupFrames (45) into quarters at 11.25, 22.5 and 33.75. For example,
        // stateFrame 30 falls in the third quarter and shows frame 1, and stateFrame 5 shows frame
        // 3.
        if (state == 1) {

            if (stateFrame > windupFrames * 3 / 4.0f){
                frame = 2;
            }
            else if (stateFrame > windupFrames * 2 / 4.0f){
                frame = 1;
            }
            else if (stateFrame > windupFrames * 1 / 4.0f){
                frame = 2;
            }
            else{
                frame = 3;
            }
        }
        else if (state == 7) {

            // For the first 60 elapsed ticks (stateTimer from 360 down to 300), frames 4 and 5
            // alternate every 10 ticks and the sprite is pushed 2.5 spacings forward. After that
            // it shows frame 0.
            if (stateTimer < stateDuration - 60) {

                frame = 0;
            }
            else {

                if ((stateTimer/10) % 2 == 0) {
                    frame = 4;
                }
                else {
                    frame = 5;
                }

                int offsetX = (int) GameRenderer.spacingX;
                if (!facingRight){
                    offsetX  = - offsetX;
                }

                spriteRect.offset(2.5f * (offsetX), (0));

            }
        }
        else if (state == 3){

            int offsetX = (int) GameRenderer.spacingX;
            if (!facingRight){
                offsetX  = - offsetX;
            }

            // attackFrames 120 gives thirds at 40 and 80. Ticks 40–79 show frame 4, shifted
            // forward and swapped to frame 5 on even tens of stateFrame.
            if (stateFrame < attackFrames / 3) {

                frame = 0;
            }
            else if (stateFrame < (attackFrames * 2 / 3)) {

                frame = 4;
            }
            else {

                frame = 0;
            }

            if (frame == 4) {

                spriteRect.offset((2.5f * offsetX), (0));

                if ((stateFrame / 10) % 2 == 0) {
                    frame = 5;
                }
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


        // Frames 0–7 of this unit sit after the first eight cells of the texture, hence 8 + frame.
        drawUnit(quadRenderer, spriteRect, 1, matViewProjection, ShaderPrograms.textureProgram, texture, 8 + frame, offset);

        drawOverlay(matViewProjection, quadRenderer);
    }

    @Override
    public void drawLightning(float[] matViewProjection, QuadRenderer quadRenderer) {

        // The bolt is drawn only in state 7 and only during its first 60 ticks, matching the
        // flicker window in drawFrame.
        if (state != 7) {
            return;
        }

        Unit target = findTarget();

        // The bolt needs a visible, living target; findTarget is re-run each frame, so the bolt
        // follows a target change.
        if (stateDuration - stateTimer < 60 && target != null && !target.isHidden && !target.isDead()) {

            float targetX = target.bounds.centerX();
            float targetY = target.bounds.centerY();

            // Builds a square of side heroWidth/4 around posX and the body's vertical centre, with
            // top above bottom in the value sense. It is then moved 50 units toward the target's
            // side and 15 units vertically to start the bolt beside the unit.
            strikeRect.left = posX - GameRenderer.heroWidth / 8.0f;
            strikeRect.right = posX + GameRenderer.heroWidth / 8.0f;
            strikeRect.top = bounds.centerY() + GameRenderer.heroWidth / 8.0f;
            strikeRect.bottom = bounds.centerY() - GameRenderer.heroWidth / 8.0f;

            float facing = (posX > targetX) ? -1.0f : 1.0f;
            strikeRect.offset(facing * 50 * GameRenderer.unitSize, 15 * GameRenderer.unitSize);

            // The angle from the segment centre to the target is used both as the quad rotation
            // (degrees) and, via cos and sin, as the step direction.
            int angle = (int) Math.toDegrees(Math.atan2(-(this.strikeRect.centerY() - targetY), -(this.strikeRect.centerX() - targetX)));

            // Each segment advances heroWidth/4 along that direction. Because the stop radius,
            // heroWidth/3, is larger than half a step, the walk lands inside the radius before it
            // can pass the target.
            float stepX = (float) Math.cos(Math.atan2(-(this.strikeRect.centerY() - targetY), -(this.strikeRect.centerX() - targetX))) * GameRenderer.heroWidth / 4.0f;
            float stepY = (float) Math.sin(Math.atan2(-(this.strikeRect.centerY() - targetY), -(this.strikeRect.centerX() - targetX))) * GameRenderer.heroWidth / 4.0f;

            // Seeding k from GameRenderer.moveCount changes the starting texture every 6 moves, so
            // the bolt pattern appears to crawl. k is pre-incremented in the loop and wraps from 4
            // to 0.
            int k = GameRenderer.moveCount / 6 % 4;
            boolean swap = false;

            // step segments from the caster towards the target until close enough
            while (true) {

                float distX = Math.abs(targetX - this.strikeRect.centerX());
                float distY = Math.abs(targetY - this.strikeRect.centerY());
                // Stops once the segment centre is within heroWidth/3 of the target centre. A
                // target already that close draws no segment.
                if (Math.sqrt((distX * distX) + (distY * distY)) < (GameRenderer.heroWidth / 3.0f)) {
                    break;
                }

                if (++k == 4) {
                    k = 0;
                }
                int textureFrame = 106;
                if (k == 0) {
                    textureFrame = 106;
                }
                else if (k == 1) {
                    textureFrame = 107;
                }
                else if (k == 2) {
                    textureFrame = 122;
                }
                else if (k == 3) {
                    textureFrame = 123;
                }

                // Every second segment has top and bottom exchanged, which mirrors that quad
                // vertically and breaks up repetition along the bolt.
                if (swap) {

                    float newTop = this.strikeRect.bottom;
                    float newBottom = this.strikeRect.top;
                    this.strikeRect.top = newTop;
                    this.strikeRect.bottom = newBottom;
                }
                swap = !swap;

                quadRenderer.drawTextured(this.strikeRect, 3, matViewProjection, ShaderPrograms.textureProgram, Actor.texFly, textureFrame, 1, angle);
                // Moves the same rectangle to the next segment position. It stays offset after the
                // loop, but the next call rebuilds it from scratch.
                this.strikeRect.offset(stepX, stepY);
            }
        }
    }

    @Override
    public boolean canStrike() {

        // A running timer means the unit is busy. It reports true only while in state 7, without
        // starting anything new.
        if (stateTimer != 0) {
            return (state == 7);
        }

        // An attack may start from state 1 or 6, or from state 3 only on its first frame, and
        // never while BattleEngine.paused.
        if (state == 1 || state == 6 || (state == 3 && stateFrame == 0)) {

            if (BattleEngine.paused) {
                return false;
            }

            Unit target = findTarget();

            if (target != null) {

                // An attack starts only when findTarget has something to act on, so a unit with no
                // damaged ally and full health never attacks.
                startAttack(0);
                return true;
            }
        }

        return (state == 7);
    }

    @Override
    public void updateFrame() {

        if (state != 7) {
            return;
        }

        // Shows the skill card with its text on the first tick of state 7, while the battle is not
        // paused.
        if (stateTimer == stateDuration) {
            if (!BattleEngine.paused) {
                GameActivity.instance.playCardEffectWithText(this, R.string.angel_sk);
            }
        }

        // After 60 ticks a SparkleEffect is spawned at the unit's centre, aimed at the current
        // target, with speed 600 and mode 1. Nothing spawns if there is no target by then.
        if (stateTimer == stateDuration - 60) {

            Unit target = findTarget();
            if (target != null) {

                SparkleEffect effect = (SparkleEffect) Actor.spawn(bounds.centerX(), bounds.centerY(), 6, target);
                effect.speed = 600;
                effect.mode = 1;

            }
        }
        else if (stateTimer == stateDuration - 120) {
            // At 120 elapsed ticks the skill ends by switching to state 6, which canStrike accepts
            // as a start state.
            state = 6;
        }
    }

    @Override
    public int getDrawableRes(int index) {

        return R.drawable.sols10;
    }

    @Override
    public int getNameRes() {

        return R.string.angel_d;
    }

    @Override
    public int getIconRes() {

        return R.drawable.sol201_f;
    }
}
