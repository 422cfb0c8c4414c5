/*
 * A BaseUnit whose draw sets spriteBase before super.draw, picks a frame from state and timers,
 * and during state 3 pushes its rect forward for one strike frame. drawEffect spawns an Actor and
 * plays a sound on action frame 12.
 */
package game.enemies;

import android.graphics.RectF;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;
import app.game.effect.Actor;
import app.game.effect.ArrowTower;
import app.game.hero.Unit;

import com.caldedor.vs4_2.R;

public class SpikeTrap extends BaseUnit {

    RectF drawRect = new RectF();
    @Override public int getSpriteRes(int i) {
        return R.drawable.sols6;
    }

    public SpikeTrap() {
        description     = SessionManager.getContext().getString(R.string.sol7);
        maxHealth       = 3000;
        health          = maxHealth;
        hitRadius       = 0.2f;
        cycleLength     = 45;
        period          = 90;
        attackRange     = 45;
        knockback       = 0f;
        buildCost       = 0;
        sellPrice       = 70;
        stunTicks       = 0;
        stunDuration    = 30;
        priority        = 200;
    }

    @Override public int getDescriptionRes() { return R.string.sol7_d; }

    @Override
    public void draw(float[] vpMatrix, QuadRenderer renderer) {
        // Set before super.draw so the base drawing already sees this sprite base.
        spriteBase = Actor.texBurst + 5;
        super.draw(vpMatrix, renderer);
        spriteId   = spriteBase;
        frameIndex = 0;
        float x   = 0;

        if (state == 1) {
            // Float thresholds on the 45-tick cycle (33.75, 22.5, 11.25) yield only two frames:
            // stateTimer 23 and above shows frame 1, 22 and below frame 2.
            if (stateTimer > cycleLength * 3 / 4.0f) {
                frameIndex = 1;
            } else if (stateTimer > cycleLength * 2 / 4.0f) {
                frameIndex = 1;
            } else if (stateTimer > cycleLength * 1 / 4.0f) {
                frameIndex = 2;
            } else {
                frameIndex = 2;
            }
        } else if (state == 3) {
            double screenWidth = GameRenderer.spacingX;
            double d = 1.0f + 2 * shake;
            // dir grows with shake and flips sign when facing left. Example: spacingX 10 and shake
            // 0 give (int)16.5 = 16, so rect shifts 24 units.
            int dir = (int)(screenWidth * 1.65 * d);
            if (!facingRight) dir = -dir;
            // With period 90 the integer cut-offs are 30, 45 and 60: frame 0, then 5, then 6 with
            // the push, then 0 again.
            if (stateTimer < period / 3) {
                frameIndex = 0;
            } else if (stateTimer < period / 2) {
                frameIndex = 5;
            } else if (stateTimer < period * 2 / 3) {
                // push the sprite forward during the last strike frame
                rect.offset(dir * 1.5f, 0);
                frameIndex = 6;
            } else {
                frameIndex = 0;
            }
        } else if (state == 10) {
            if      (unitType == 11) frameIndex = ArrowTower.frameFor(this);
            else if (unitType == 1)  frameIndex = 3;
            else                     frameIndex = 7;
            x = offsetY;
        } else if (state == 5) {
            frameIndex = 3;
            x = measure(rect);
        }

        // Same bottom-anchored enlargement by 2*shake+1 with a y offset of height/10*(shake+0.5);
        // rect here already includes any state 3 push, because that offset changed rect itself.
        if (shake != 0) {
            float h = (rect.height() / 10f) * (shake + 0.5f);
            float halfW = rect.width() * (shake + 0.5f);
            float halfH = rect.height() * (shake + 0.5f);
            drawRect.top    = rect.bottom - halfH * 2;
            drawRect.bottom = rect.bottom;
            drawRect.left   = rect.centerX() - halfW;
            drawRect.right  = rect.centerX() + halfW;
            drawRect.offset(0, h);
            drawByType(renderer, drawRect, 1, vpMatrix, ShaderPrograms.textureProgram, spriteId, frameIndex, x);
        } else {
            drawByType(renderer, rect, 1, vpMatrix, ShaderPrograms.textureProgram, spriteId, frameIndex, x);
        }
        drawOverlay(vpMatrix, renderer);
    }

    @Override
    public void drawEffect(Unit target) {
        // Only x is mirrored, so the spawn sits one spacing from spriteRect.right on the facing
        // side and always three spacings off centerY.
        int x = (int) GameRenderer.spacingX, y = (int) GameRenderer.spacingX;
        if (!facingRight) x = -x;
        if (actionFrame == 12) {
            Actor.spawn(this.spriteRect.right - x, this.spriteRect.centerY() - 3 * y, 0, null);
            SoundManager.playSfxAtVolume(508, 0.5f);
        }
    }

    @Override
    public int getIconRes() {
        return R.drawable.sol7_f;
    }

}
