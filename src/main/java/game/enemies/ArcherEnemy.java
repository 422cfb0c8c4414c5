/*
 * Defines a ranged unit whose fire spawns actor type 7 toward attackTarget. Its drawFrame chooses
 * a sprite frame from state and stateFrame, then either draws the regular sprite rectangle or,
 * when scaleFactor is non-zero, a bottom-anchored enlarged copy held in hitRect. Other behaviour,
 * such as timers and when fire is called, comes from BaseUnit.
 */
package game.enemies;

import android.graphics.RectF;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.effect.ArrowTower;
import app.game.effect.Actor;
import app.game.hero.BattleEngine;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.R;

public class ArcherEnemy extends BaseUnit {

    /**
     * Reused each frame as the scaled drawing rectangle, so no rectangle is allocated per draw.
     */
    RectF hitRect;

    public ArcherEnemy() {
        hitRect = new RectF();

        name = SessionManager.getActiveContext().getString(R.string.archer3);

        maxHealth = 750;
        health = maxHealth;

        speedFactor = 0.2f;
        windupFrames = 60;
        attackFrames = 120;

        range = 60;
        knockback = 6;
        strength = 80;
        offset = 0;
        spawnOffsetX = 0;
        spawnOffsetY = 0;
        cost = 60;

    }

    @Override
    public boolean fire() {

        if (this.isReady()) {

            int offsetX = (int) (GameRenderer.spacingX * GameRenderer.unitSize);
            if (!facingRight) {
                offsetX = -offsetX;
            }
            // As with the offset sign above, the forward offset is kept only while
            // BattleEngine.paused; during play the shot leaves from the centre.
            if (!BattleEngine.paused) {
                offsetX = 0;
            }
            // The vertical start is half a spacing step from the centre, truncated to an int.
            Actor.spawnFrom(bounds.centerX() + offsetX * 2, bounds.centerY() + (int)(GameRenderer.spacingX * 0.5f), 7, attackTarget, this);
        }

        return true;
    }

    @Override
    public void drawFrame(float[] matViewProjection, QuadRenderer quadRenderer) {

        // Set before super.drawFrame so the base class draws with this unit's textures.
        baseTexture = Actor.texBurst;

        super.drawFrame(matViewProjection, quadRenderer);

        texture = baseTexture;
        frame = 0;

        float offset = 0;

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
        else if (state == 3){

            // With attackFrames 120 the quarter is 30. Ticks 0–29 show frame 0, 30–59 frame 4,
            // 60–89 frame 5, and 90 onward frame 0 again.
            if (stateFrame < attackFrames / 4){
                frame = 0;
            }
            else if (stateFrame < attackFrames / 4 * 2){
                frame = 4;
            }
            else if (stateFrame < attackFrames / 4 * 3){
                frame = 5;
            }
            else{
                frame = 0;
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


        // Scaling keeps the sprite's bottom and horizontal centre and multiplies width and height
        // by 2 × (0.5 + scaleFactor). For a 100×100 sprite at scaleFactor 0.5 this gives a 200×200
        // rectangle, then shifted 10 units vertically (height/10 × 1.0).
        if (scaleFactor != 0) {

            float heightAdjust = (spriteRect.height() / 10.0f) * (0.5f + scaleFactor);
            float halfWidth = spriteRect.width() * (0.5f + scaleFactor);
            float halfHeight = spriteRect.height() * (0.5f + scaleFactor);

            hitRect.top = spriteRect.bottom - halfHeight * 2.0f;
            hitRect.bottom = spriteRect.bottom;
            hitRect.left = spriteRect.centerX() - halfWidth;
            hitRect.right = spriteRect.centerX() + halfWidth;
            hitRect.offset(0, heightAdjust);

            drawUnit(quadRenderer, hitRect, 1, matViewProjection, ShaderPrograms.textureProgram, texture, 8 + frame, offset);

        }
        else {

            // At scaleFactor 0 the unscaled spriteRect is drawn directly, and hitRect keeps
            // whatever it held before.
            drawUnit(quadRenderer, spriteRect, 1, matViewProjection, ShaderPrograms.textureProgram, texture, 8 + frame, offset);
        }

        drawOverlay(matViewProjection, quadRenderer);
    }

    @Override
    public int getDrawableRes(int index) {
        // Index 2 returns -1 instead of a resource id, so callers must check for it before
        // loading.
        if (index == 2) {

            return -1;
        }

        return R.drawable.sols1;
    }

    @Override
    public int getNameRes() {

        return R.string.archer3_d;
    }

    @Override
    public int getIconRes() {

        return R.drawable.sol41_f;
    }
}
