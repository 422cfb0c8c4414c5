/*
 * Draws a stationary unit whose frame is chosen by remaining health in thirds. On arrival, the
 * sprite is bounced once using hopOffsets, one entry per drawn frame, counted down by hopFrame
 * until the scene settles.
 */
package game.enemies;

import app.game.core.GameRenderer;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;

public class HoppingEnemy extends BaseUnit {

    /**
     * Counts down from 60 once per drawn frame; at 0 the bounce is over.
     */
    public int hopFrame = 60;

    // vertical offset per frame of the entry bounce
    final int[] hopOffsets = {
            100, 100,
            99, 99, 97, 97, 94, 94, 90, 90, 85, 85,
            79, 79, 72, 72, 64, 64, 55, 55, 45, 45, 35, 35, 25, 25, 15, 15, 5, 5, -5, -5,
            4, 4, -2, -2, 3, 3, -1, -1, 2, 2, 0, 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0
    };

    /**
     * Speed 0 and range 9999 leave it in place with an effectively unlimited range.
     */
    public HoppingEnemy() {

        name = "";

        maxHealth = 950;
        health = maxHealth;

        speedFactor = 0;
        windupFrames = 45;
        attackFrames = 999;

        range = 9999;
        knockback = 0;
        strength = 0;
        offset = 0;
        spawnOffsetX = 0;
        spawnOffsetY = 0;
        cost = 0;

    }

    @Override
    public void drawFrame(float[] matViewProjection, QuadRenderer quadRenderer) {

        super.drawFrame(matViewProjection, quadRenderer);

        texture = baseTexture;
        frame = 0;

        // With maxHealth 950 the cut-offs are 316 and 633, so health 500 shows frame 1 and health
        // 200 shows frame 2.
        if (health < maxHealth / 3) {
            frame = 2;
        } else if (health < (maxHealth * 2 / 3)) {
            frame = 1;
        }

        float rotation = 0;

        if (state == 10) {

            if (animMode == 1) {

                // Knocked down in animMode 1, the sprite is turned 90 degrees toward the side it
                // faces.
                rotation = (facingRight) ? 90 : -90;
            }

            frame = 0;
            if (health < maxHealth / 3) {
                frame = 2;
            } else if (health < (maxHealth * 2 / 3)) {
                frame = 1;
            }
        }
        else if (state == 5){
            frame = 3;
            rotation = getOffsetY(spriteRect);
        }

        // Decrementing first maps hopFrame 60→59 to index 0 and 1→0 to index 59, walking all 60
        // entries of hopOffsets. Each entry is scaled by unitSize.
        if (hopFrame > 0 && !GameRenderer.isSettled) {
            hopFrame--;
            spriteRect.offset(0, GameRenderer.unitSize * hopOffsets[59 - hopFrame]);
        }

        drawUnit(quadRenderer, spriteRect, 1, matViewProjection, ShaderPrograms.textureProgram, texture, frame, rotation);

        drawOverlay(matViewProjection, quadRenderer);
    }

    @Override
    public int getIconRes() {
        return R.drawable.sk_bd2;
    }
}
