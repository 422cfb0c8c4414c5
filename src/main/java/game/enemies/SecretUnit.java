/*
 * Defines a targetable, blockable tier-1 unit whose drawing can be scaled by bobAmount. draw
 * resets textureId to texBurst+7 and picks a frame from state and stateTick. It then draws frame+8
 * either in bounds or, when bobAmount is nonzero, in a rectangle grown around the bottom centre of
 * bounds. drawEffect spawns one actor in front of the hit box and plays a quiet sound on animFrame
 * 12.
 */
package game.enemies;

import android.graphics.RectF;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.effect.Actor;
import app.game.effect.ArrowTower;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;
import com.caldedor.vs4_2.R;

public class SecretUnit extends BaseUnit {

    RectF bubbleRect = new RectF();

    public SecretUnit() {

        isTargetable = true;
        isBlockable = true;

        tier = 1;

        description = SessionManager.getActiveContext().getString(R.string.secret);

        maxHealth = 1100;
        health = maxHealth;
        speed = 0.5f;
        phaseLength = 45;
        actionLength = 60;
        attackRange = 30;

        knockback = 0;
        sightRange = 130;
        damage = 0;
        armor = 0;
        spawnCost = 0;
        reward = 100;

    }

    @Override
    public void draw(float[] projMatrix, QuadRenderer quadRenderer) {
        textureId = Actor.texBurst+7;
        super.draw(projMatrix, quadRenderer);
        layer = textureId;
        frameIndex = 0;
        float drawOffset = 0;

        if (state == 1) {
                // With phaseLength 45, ticks above 33.75 show frame 1, above 22.5 frame 2, above
                // 11.25 frame 1 again, and the rest frame 3.
                if (stateTick> phaseLength *3/4f) frameIndex = 1;
                    else if (stateTick> phaseLength *2/4f) frameIndex = 2;
                    else if (stateTick> phaseLength *1/4f) frameIndex = 1;
                        else frameIndex = 3;

        } else if (state == 3) {
                // The forward lunge grows with bobAmount: one spacing unit at bobAmount 0 and two
                // at 0.5, applied three times while frame 5 shows.
                int offset = (int) (GameRenderer.spacingX*(bobAmount*2+1));
                if (!facingRight) offset = -offset;

                if (stateTick< actionLength /4) frameIndex = 0;
                // With actionLength 60, ticks below 30 show frame 4, ticks below 45 show frame 5
                // with the lunge, and the rest show frame 0.
                if (stateTick< actionLength /2) {
                    frameIndex =4;
                } else if (stateTick< actionLength *3/4) {
                    frameIndex = 5;
                    bounds.offset(offset* 3,0);
                } else frameIndex = 0;
        } else if (state == 10) {
            if (actionType == 11) frameIndex =ArrowTower.frameFor(this);
            else if (actionType != 1) frameIndex =6;
            else frameIndex = 7;
            drawOffset = this.drawOffset;
        } else if (state == 5) {
            frameIndex = 7;
            // measureBottom supplies the vertical offset for state 5 from the current bounds.
            drawOffset = measureBottom(bounds);
        }


        // With s = bobAmount+0.5, the rectangle is 2s times the width and height of bounds and
        // shares its bottom centre, then moves by height/10*s on y; at bobAmount 0.5 it is twice
        // as wide and tall and moved by a tenth of the height.
        if (this.bobAmount!=0) {
            float bubbleY = bounds.height()/10*(bobAmount+0.5f);
            float bubbleSizeX = bounds.width()*(bobAmount+0.5f);
            float bubbleSizeY = bounds.height()*(bobAmount+0.5f);
            bubbleRect.top = bounds.bottom-bubbleSizeY*2;
            bubbleRect.bottom = bounds.bottom;
            bubbleRect.left = bounds.centerX()-bubbleSizeX;
            bubbleRect.right = bounds.centerX()+bubbleSizeX;

            bubbleRect.offset(0,bubbleY);
            // Both branches draw frameIndex+8, so the frame numbers chosen above index into a
            // later block of the texture.
            drawUnit(quadRenderer, bubbleRect, 1,  projMatrix, ShaderPrograms.textureProgram, layer, frameIndex+8, drawOffset);
        } else drawUnit(quadRenderer, bounds, 1,  projMatrix, ShaderPrograms.textureProgram, layer, frameIndex+8, drawOffset);
        drawOverlay(projMatrix, quadRenderer);
    }

    @Override
    public void drawEffect(Unit unit) {
        int offset = (int) GameRenderer.spacingX;
        int offsetY = (int) GameRenderer.spacingX;
        if (!facingRight) offset = -offset;
        if (animFrame == 12) {
            RectF boxLock = hitBox;
            // The actor is placed two spacing units in from the hit box's right edge, with the
            // sign flipped when facing left, and two spacing units off the vertical centre.
            Actor.spawn(boxLock.right- offset*2,boxLock.centerY()- offsetY*2,0,null);
            SoundManager.playSfxWithMode(504,isPlayerSide,0.2f);
        }
    }

    @Override
    public int getSpriteRes(int tier) {
        // The sprite resource is the same for every tier.
        return R.drawable.sols8;
    }

    @Override
    public int getDescriptionRes() {
        return R.string.secret_d;
    }

    @Override
    public int getPortraitRes() {
        return R.drawable.sol52_f;
    }

}
