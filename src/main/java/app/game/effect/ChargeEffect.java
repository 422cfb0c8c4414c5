/*
 * Draws a looping projectile sprite until it hits, then hides it and triggers an impact that
 * depends on kind. In phase 1, update counts frames down itself and wraps them to keep a
 * two-sprite loop, while tick moves the effect each frame. onHit switches to phase 0 and, unless
 * split reports a split, spawns a blast, gas clouds or a follow-up attack.
 */
package app.game.effect;

import android.graphics.RectF;
import app.game.core.GameRenderer;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class ChargeEffect extends Actor {
    public int kind;
    public int carriedValue;
    public ChargeEffect() {
        kind = 0;
        frames = 120;
        dstRect = new RectF();
        phase = 1;
    }

    @Override
    public boolean update(float[] view, QuadRenderer renderer) {
        int currentFrame = 0;
        int texIndex = 0;
        // kind picks the sprite base: 2 gives 2, 3 gives 8, and any other kind gives 0.
        if(kind == 2) texIndex = 2;
        else if(kind == 3) texIndex = 8;

        if(phase == 1) {
            // Phase 1 decrements here and resets at 80 back to 120, so frames stays between 81 and
            // 120 in flight; above 100 the base sprite shows, otherwise base+1.
            frames--;

            if(frames <= 80) {
                frames = 120;
            }

            if(frames > 100) {
                currentFrame = texIndex;
            } else {
                currentFrame = texIndex+1;
            }
        } else {
            // hidden once it has hit
            currentFrame = -1;
        }

        float widthHeight = GameRenderer.spacingX;
        // kind 1 uses a smaller square, with a half side of 4.5 spacings instead of 6.
        if(kind == 1) {
            widthHeight *= 4.50f;
        } else {
            widthHeight *= 6.00f;
        }

        dstRect.left = (float) (posX - widthHeight);
        dstRect.right = (float) (posX + widthHeight);
        dstRect.top = (float) (posY + widthHeight);
        dstRect.bottom = (float) (posY - widthHeight);

        float rotation = -90;
        // Facing right swaps left and right to mirror the sprite and turns it 90 instead of -90.
        if(!facingLeft) {
            float swap = dstRect.right;
            dstRect.right = dstRect.left;
            dstRect.left = swap;

            rotation = 90;
        }

        if(currentFrame!=-1) renderer.drawTextured(dstRect, 1, view, ShaderPrograms.textureProgram, colorIndex,currentFrame,2, rotation);

        return super.update(view, renderer);
    }

    @Override
    public void onHit(Unit t) {
        split(t);
        phase = 0;
        frames = 15;

        // Only a hit that did not split spawns the impact; the blast deals no damage or bonus and
        // takes its origin from the source.
        if(!split) {
            BlastEffect e = (BlastEffect)Actor.spawnFrom(dstRect.centerX(), dstRect.centerY(), 9, null, source);
            if(kind == 3) e.hitType = 4;
            e.damage = 0; e.bonus = 0;
            e.originX = source.bounds.centerX();
            e.originY = source.baseY;
            if(kind == 1) e.burstCount = 2;
            // kind 2 drops three gas clouds across the impact point, at the center and half a hero
            // width to either side, each tied to the hit unit's lane.
            if(kind == 2) {
                e.burstCount = 0;
                ((GasCloud) spawnFrom(dstRect.centerX(), dstRect.centerY(), 22, null, source)).setX(t.lane);
                ((GasCloud) spawnFrom(dstRect.centerX() + GameRenderer.heroWidth /2f, dstRect.centerY(), 22, null, source)).setX(t.lane);
                ((GasCloud) spawnFrom(dstRect.centerX() - GameRenderer.heroWidth /2f, dstRect.centerY(), 22, null, source)).setX(t.lane);
            }
            // kind 3 also makes the source launch an attack at twice this effect's power,
            // truncated to int, and applies status 60, 1, 4.0 to a non-immune target.
            if(kind==3&&t!=null&&!t.immune) {
                source.spawnAttack(false, 0.0f, 0.0f, (int)(power * 2.0f), range, 4, source, 0, facingLeft ? 1 : 0);
                if(!t.immune) {
                    t.applyStatus(60,1,4.0f);
                }
            }

            if(t!=null)t.hitTimer = 30;
        }
    }

    @Override
    public boolean tick()
    {
        // After moving, a split removes the effect and forces the result to true.
        boolean r = move(1.0f);
        if(split) {
            remove(this);
            r = true;
        }
        return r;
    }
}
