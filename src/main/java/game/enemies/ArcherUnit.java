/*
 * Defines a ranged unit type by filling BaseUnit's stat fields in its constructor and overriding
 * drawing to pick a sprite frame from state and stateTick. draw resets textureId before calling
 * the base draw. It then chooses the layer, frame and vertical offset and hands them to drawUnit,
 * followed by drawOverlay. drawEffect acts only when animFrame is 12: it spawns an actor near the
 * front of the hit box, plays a sound and marks the struck unit's hit direction.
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

public class ArcherUnit extends BaseUnit {

    public ArcherUnit() {

        // The description is read through the active session context, so a context must exist
        // before this constructor runs.
        description = SessionManager.getActiveContext().getString(R.string.sol20);

        maxHealth = 1900;
        health = maxHealth;
        speed = 0.6f;
        phaseLength = 45;
        actionLength = 90;
        attackRange = 45;

        knockback = 0;
        sightRange = 170;
        damage = 0;
        armor = 15;
        spawnCost = 0;
        reward = 300;
    }

    @Override
    public void draw(float[] projMatrix, QuadRenderer quadRenderer) {
        textureId = Actor.texBurst+4;
        super.draw(projMatrix, quadRenderer);
        layer = textureId;
        frameIndex = 0;

        float drawOffset = 0;
        if (state == 1) {
            // The walk frames run backwards through three images: with phaseLength 45, ticks above
            // 30 show frame 1, ticks above 15 show frame 2, and 15 or fewer show frame 3.
            if (stateTick> phaseLength *2/3f) frameIndex = 1;
                else if (stateTick> phaseLength *1/3f) frameIndex = 2;
                    else frameIndex = 3;
        } else if (state == 3) {
            int offset = (int)(GameRenderer.spacingX *3);
            if (!facingRight) offset= -offset;
            // Integer division splits actionLength 90 into steps of 22 ticks: below 22 shows frame
            // 0, below 44 frame 4, below 66 frame 5, and the rest frame 0 again.
            if (stateTick <actionLength/4) frameIndex =0;
            else if (stateTick <actionLength/4*2) frameIndex = 4;
            else if (stateTick <actionLength/4*3) {
                frameIndex =5;
                bounds.offset(offset* 0,0);
            }
            else frameIndex = 0;
        } else if (state == 10) {
            // Action type 11 takes its frame from ArrowTower.frameFor, type 1 uses frame 7, and
            // every other type uses frame 6.
            if (actionType == 11) frameIndex =ArrowTower.frameFor(this);
            else if (actionType != 1) frameIndex =6;
            else frameIndex = 7;
            drawOffset = this.drawOffset;
        } else if (state == 5) {
            frameIndex = 7;
            drawOffset = measureBottom(bounds);
        }

        drawUnit(quadRenderer, bounds, 1,  projMatrix, ShaderPrograms.textureProgram, layer, frameIndex, drawOffset);
        drawOverlay(projMatrix, quadRenderer);
    }

    @Override
    public void drawEffect(Unit unit) {
        int offset = (int) GameRenderer.spacingX;
        int offsetY = (int) GameRenderer.spacingX;
        if (!facingRight) offset = -offset;
        if (animFrame == 12) {
            RectF boxLock = hitBox;
            // The actor is placed one spacing unit in from the hit box's right edge, with the sign
            // flipped when facing left, and two spacing units off its vertical centre.
            Actor.spawn(boxLock.right- offset,boxLock.centerY()- offsetY*2,0,null);
            SoundManager.playSfxWithMode(511,isPlayerSide,0.5f);
            // unit may be null, in which case only the actor and the sound are produced.
            if (unit!=null) {
                unit.hitFacingRight = facingRight;
                unit.hitAnim = 4;
            }
        }
    }

    @Override
    public int getSpriteRes(int tier) {
        return R.drawable.sols5;
    }
    @Override
    public int getDescriptionRes() {
        return R.string.sol20_d;
    }

    @Override
    public int getPortraitRes() {
        return R.drawable.sol20_f;
    }
}
