/*
 * Animates a projectile that arcs toward its landing point and, on its final frame, spawns a blast
 * that carries this effect's power and range. The first update latches the flight length and the
 * launch point from the target. The loop draws a few trailing copies offset along the arc. tick
 * spawns the blast with a hit listener that pushes surviving units away.
 */
package app.game.effect;

import android.graphics.RectF;
import app.game.core.GameRenderer;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class BurstEffect extends Actor {
    float startX, startY;
    public int burstPower;
    public int burstRange;
    int frameCount;

    public int duration; // a spawner's length for the arc, taken at the first update

    public BurstEffect() {
        startX = -1;
        startY = -1;
        burstPower = 0;
        burstRange = 0;
        frameCount = 60;
        frames = frameCount;
        dstRect = new RectF();
    }

    @Override
    public boolean update(float[] view, QuadRenderer renderer) {
        // Applies a spawner-supplied length once: both counters are set, and duration is zeroed so
        // later updates leave them alone.
        if(duration != 0) {
            frameCount = frames = duration;
            duration = 0;
        }
        // -1 marks an unset start; the target's center and base are captured once and later handed
        // to the blast as its origin.
        if(startX == -1) {
            startX = target.bounds.centerX();
            startY = target.baseY;
        }

        // Alternates between two sprites every 5 frames.
        int texIndex = frames / 5 % 2 == 0 ? 78 : 79;

        // draws a short trail of copies behind the projectile along its arc
        for(int i=0;i<7;i++){
            // j runs from frames+5 down to frames-1; the filter below keeps only i = 0, 4 and 6,
            // at j = frames+5, frames+1 and frames-1.
            int j = frames + 6 - i - 1;
            // Copies whose j falls outside 2 to frameCount-1 are skipped, so near the start and
            // end of the flight fewer than three appear.
            if(j <= frameCount-1 && j >= 2 && i!=1&&i!=2&&i!=3&&i!=5) {
                // Offsets grow with j, so older copies sit farther back along the arc; with
                // frameCount 60 and j 30 the copy is 1.75 hero widths across and 1.5 up.
                float xShift = 3.5f * GameRenderer.heroWidth * j / frameCount;
                float yShift = 3.0f * GameRenderer.heroWidth * j / frameCount;

                // Facing left mirrors the horizontal offset, and the swap below flips the sprite
                // itself.
                if(facingLeft) {
                    xShift = -xShift;
                }

                dstRect.left = (float) (posX + xShift - GameRenderer.spacingX * 4.5f);
                dstRect.right = (float) (posX + xShift + GameRenderer.spacingX * 4.5f);
                dstRect.bottom = (float) (posY + yShift - GameRenderer.spacingX * 4.5f);
                dstRect.top = (float) (posY + yShift + GameRenderer.spacingX * 4.5f);

                if(facingLeft) {
                    float swap = dstRect.right;
                    dstRect.right = dstRect.left;
                    dstRect.left = swap;
                }

                if(i == 6) renderer.drawTextured(dstRect, 1, view, ShaderPrograms.textureProgram, texFly,texIndex,3,0f);
                else if(i == 4) renderer.drawTextured(dstRect, 8, view, ShaderPrograms.textureProgram, texFly,texIndex,3,0f);
                else renderer.drawTextured(dstRect, 14, view, ShaderPrograms.textureProgram, texFly,texIndex,3,0f);
            }
        }

        // On the final frame the renderer's jitter limits are set to 1 and 30.
        if(frames == 1) {
            renderer.setJitterLimits(1,30);
        }

        return super.update(view, renderer);
    }

    @Override
    public boolean tick() {
        if(frames == 1) {
            // The blast appears at the center of dstRect as last set in update, with the latched
            // start as its origin.
            BlastEffect e = (BlastEffect)Actor.spawnFrom(dstRect.centerX(), dstRect.centerY(), 9, null, source);
            e.hitType = 4;
            e.originX = startX; e.originY = startY;
            e.damage = burstPower;
            e.bonus = burstRange;
            e.facingLeft = facingLeft;
            e.onEnd = new Listener() {
                @Override
                public void onHit(Unit t) {
                    // Null or dead units and units with nonzero state are ignored; others are
                    // pushed in this effect's facing direction and given status 0 with 12.
                    if(t == null || t.isDead() || t.state != 0) return;
                    t.knockbackLeft = BurstEffect.this.facingLeft;
                    t.applyStatus(0,12, 0.0f);
                }
            };
        }

        return false;
    }
}
