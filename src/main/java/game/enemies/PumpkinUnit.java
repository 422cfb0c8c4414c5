/*
 * Defines a unit that attacks by spawning an actor from its hit box toward attackTarget. It is
 * drawn by picking a frame from state and stateTick and adding 8 to it. tryFire spawns only when
 * isReady() is true but always returns true. draw resets textureId and then draws either in bounds
 * or, when bobAmount is nonzero, in a rectangle grown around the bottom centre of bounds.
 */
package game.enemies;

import android.graphics.RectF;

import app.game.core.SessionManager;
import app.game.effect.Actor;
import app.game.effect.ArrowTower;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;
import com.caldedor.vs4_2.R;

public class PumpkinUnit extends BaseUnit {


    /**
     * Reused on every draw, so the scaled rectangle needs no new allocation per frame.
     */
    RectF bubbleRect = new RectF();

    public PumpkinUnit() {
        description = SessionManager.getActiveContext().getString(R.string.pumpkin);

        maxHealth = 750;
        health = maxHealth;
        speed = 0.4f;
        phaseLength = 30;
        actionLength = 90;
        attackRange = 45;

        knockback = 6;
        sightRange = 0;
        damage = 150;
        armor = 0;
        spawnCost = 0;
        reward = 150;

    }

    @Override
    public boolean tryFire() {
        if (isReady()) {
            // Passes the hit box centre, attackTarget and this unit to Actor.spawnFrom.
            Actor.spawnFrom(hitBox.centerX(), hitBox.centerY(), 1, attackTarget, this);
        }
        // Because the result ignores isReady, callers see true on every call, including calls that
        // spawn nothing.
        return true;
    }

    @Override
    public void draw(float[] projMatrix, QuadRenderer quadRenderer) {
        textureId = Actor.texBurst+4;
        super.draw(projMatrix, quadRenderer);
        layer = textureId;
        frameIndex = 0;
        float drawOffset = 0;

        if (state == 1) {
            // With phaseLength 30, ticks below 15 show frame 1 and the rest show frame 2.
            if (stateTick<phaseLength /2) {
                frameIndex = 1;
            } else {
                frameIndex = 2;
            }
        } else if (state == 3) {
            // With actionLength 90, the steps are 18 ticks long: below 18 shows frame 3, below 36
            // frame 4, below 54 frame 5, and the rest frame 0.
            if (stateTick<actionLength /5) {
                frameIndex =3;
            } else if (stateTick<actionLength *2/5) {
                frameIndex = 4;
            } else if (stateTick<actionLength *3/5) {
                frameIndex =5;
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
        // shares its bottom centre, then moves by height/10*s on y; at bobAmount 0.25, s is 0.75,
        // so it is 1.5 times as wide and tall.
        if (this.bobAmount!=0) {
            float bubbleY = bounds.height()/10*(bobAmount+0.5f);
            float bubbleSizeX = bounds.width()*(bobAmount+0.5f);
            float bubbleSizeY = bounds.height()*(bobAmount+0.5f);
            bubbleRect.top = bounds.bottom-bubbleSizeY*2;
            bubbleRect.bottom = bounds.bottom;
            bubbleRect.left = bounds.centerX()-bubbleSizeX;
            bubbleRect.right = bounds.centerX()+bubbleSizeX;
            bubbleRect.offset(0,bubbleY);
            // Both branches draw frameIndex+8, so the frame numbers chosen above are offsets into
            // a later block of the texture.
            drawUnit(quadRenderer, bubbleRect, 1,  projMatrix, ShaderPrograms.textureProgram, layer, frameIndex+8, drawOffset);
        } else drawUnit(quadRenderer, bounds, 1,  projMatrix, ShaderPrograms.textureProgram, layer, frameIndex+8, drawOffset);
        drawOverlay(projMatrix, quadRenderer);

    }


    @Override
    public int getSpriteRes(int tier) {
        return R.drawable.sols5;
    }

    @Override
    public int getDescriptionRes() {
        return R.string.pumpkin_d;
    }

    @Override
    public int getPortraitRes() {
        return R.drawable.sol53_f;
    }
}
