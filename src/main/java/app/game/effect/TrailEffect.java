/*
 * Animates a lobbed shot that falls along an arc onto posX, posY and, on its last frame, spawns a
 * blast carrying its power and range plus extras chosen by kind. update latches the launch point
 * from the target and draws the sprite only late in the flight. tick does the spawning once frames
 * reaches 1.
 */
package app.game.effect;

import android.graphics.RectF;
import app.game.core.GameRenderer;
import app.game.hero.RangeSupportHero;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class TrailEffect extends Actor {
    float startX = -1.0f;
    float startY = -1.0f;
    int totalFrames;
    public int kind;

    public TrailEffect() {
        kind = 1;
        totalFrames = 90;
        frames = totalFrames;
        dstRect = new RectF();
    }

    @Override
    public boolean update(float[] view, QuadRenderer renderer) {
        int texIndex = 0;
        // kind picks the sprite base: 2 gives 2, 3 gives 8, and any other kind gives 0; kind 1
        // also steps to the next sprite every 6 frames.
        if(kind == 2) texIndex = 2;
        else if(kind == 3) texIndex = 8;

        if(startX==-1.0f) {
            startX = target.bounds.centerX();
            startY = target.baseY;
        }

        if(kind == 1 && frames / 6 % 2 != 0) texIndex++;


        // The offset shrinks linearly to zero at frames 1, where the sprite reaches posX, posY; at
        // frames 40 the horizontal shift is 3.5*39/90, about 1.52 hero widths.
        float xShift = 3.5f*GameRenderer.heroWidth*(frames-1)/(float)totalFrames;
        float yShift = 3.0f*GameRenderer.heroWidth*(frames-1)/(float)totalFrames;

        if(facingLeft) {
            xShift = -xShift;
        }

        float widthHeight = GameRenderer.spacingX;
        if(kind == 1) {
            widthHeight *= 4.50f;
        } else {
            widthHeight *= 6.00f;
        }

        dstRect.left = (float) (posX + xShift - widthHeight);
        dstRect.right = (float) (posX + xShift + widthHeight);
        dstRect.top = (float) (posY + yShift + widthHeight);
        dstRect.bottom = (float) (posY + yShift - widthHeight);

        // only visible during the last part of the flight
        if(frames < 40) {
            // Turned by 135, with the sign flipped when facing left.
            renderer.drawTextured(dstRect, 1, view, ShaderPrograms.textureProgram, colorIndex,texIndex,2, facingLeft?-135:135);
        }

        if(frames==1&&(kind==2||kind==3)) {
            renderer.setJitterLimits(1,30);
        }

        return super.update(view, renderer);
    }

    @Override
    public boolean tick() {
        if(frames == 1) {
            // The blast takes its origin from the latched start and its damage and bonus from
            // power and range.
            BlastEffect e = (BlastEffect)Actor.spawnFrom(dstRect.centerX(), dstRect.centerY(), 9, null, source);
            if(kind == 3) e.hitType = 4;
            e.originX = startX; e.originY = startY;
            e.damage = power;
            e.bonus = range;
            e.facingLeft = facingLeft;
            if(kind == 1) e.burstCount = 2;
            if(kind == 2) {
                e.burstCount = 0;
                ((GasCloud)Actor.spawnFrom(dstRect.centerX(), dstRect.centerY(), 22, null, source)).setX(target.lane);
                ((GasCloud)Actor.spawnFrom(dstRect.centerX() + GameRenderer.heroWidth/2f, dstRect.centerY(), 22, null, source)).setX(target.lane);
                ((GasCloud)Actor.spawnFrom(dstRect.centerX() - GameRenderer.heroWidth/2f, dstRect.centerY(), 22, null, source)).setX(target.lane);
            }
            // source is cast to RangeSupportHero, so kind 3 requires that type, or the cast throws
            // ClassCastException.
            if(kind == 3) {
                ((RangeSupportHero)source).attackReady = true;
            }
        }

        return false;
    }
}
