/*
 * Draws a unit's portrait as a pulsing button, with a frame around it and a health bar above the
 * frame. Each draw call first advances the press animation and rebuilds the square bounds around
 * centerX/centerY. It then paints the sprite, frame, bar background and bar fill in that order.
 * The last three reuse the inherited spareBounds rectangle, so each step overwrites what the
 * previous one used.
 */
package com.caldedor.vs4_2.ui.tool.button;

import android.graphics.RectF;

import app.game.core.Config;
import app.game.core.GameRenderer;
import app.game.effect.Actor;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class CursorIndicator extends BaseButton
{
    Unit card;
    /**
     * Picks the sprite source: 0 uses the unit's own sprite index, 1 uses spriteOffset + 252. Once
     * set to 1 it is never reset here.
     */
    int mode = 0;
    public CursorIndicator()
    {
        Boolean.valueOf(false);
    }

    void draw(float[] arrayOfFloat, QuadRenderer paramQuadRenderer)
    {
        // Press pulse: while held, pressProgress climbs by 3 a frame up to 25 and held clears.
        // Once released, it falls by 3 to 0, so scale runs from 1.0 to 1.25.
        if (held)
        {
            pressProgress += 3;
            if (pressProgress >= 25)
            {
                held = false;
                pressProgress = 25;
            }
        }
        else if ((!pressed) && (pressProgress > 0))
        {
            int i = pressProgress;
            pressProgress = (i - 3);
            if (pressProgress < 0) {
                pressProgress = 0;
            }
        }
        scale = (pressProgress / 100.0F + 1.0F);
        hitBounds.left = ((int)(centerX - scale * size * Config.unitScale));
        hitBounds.top = ((int)(centerY - scale * size * Config.unitScale));
        hitBounds.right = ((int)(centerX + scale * size * Config.unitScale));
        hitBounds.bottom = ((int)(centerY + scale * size * Config.unitScale));
        drawBounds.left = ((int)(centerX - size * 1.25D * Config.unitScale));
        drawBounds.top = ((int)(centerY - size * 1.25D * Config.unitScale));
        drawBounds.right = ((int)(centerX + size * 1.25D * Config.unitScale));
        drawBounds.bottom = ((int)(centerY + size * 1.25D * Config.unitScale));
        // swap top and bottom to flip the quad vertically
        float f = hitBounds.top;
        hitBounds.top = hitBounds.bottom;
        hitBounds.bottom = f;
        int i = card.getSpriteIndex();
        if (card.unitType > 32) {
            mode = 1;
        }
        if (mode == 0) {
            paramQuadRenderer.drawTextured(hitBounds, 1, arrayOfFloat, ShaderPrograms.textureProgram, Actor.texHit, i, 1, 0.0F);
        } else {
            paramQuadRenderer.drawTextured(hitBounds, 1, arrayOfFloat, ShaderPrograms.textureProgram, Actor.texHit, card.spriteOffset + 252, 1, 0.0F);
        }
        f = hitBounds.top;
        hitBounds.top = hitBounds.bottom;
        hitBounds.bottom = f;
        // The frame is 124/116 of the hit width, so a 116-pixel hit square gets a 124-pixel frame.
        f = hitBounds.width() * 124.0F / 116.0F / 2.0F;
        spareBounds.left = (hitBounds.centerX() - f);
        spareBounds.right = (hitBounds.centerX() + f);
        spareBounds.top = (hitBounds.centerY() - f);
        spareBounds.bottom = (hitBounds.centerY() + f);
        paramQuadRenderer.drawTextured(spareBounds, 1, arrayOfFloat, ShaderPrograms.textureProgram, Actor.texFly, 112, 1, 0.0F);
        // Bar height j is five unit sizes, and f1 ends as a quarter of heroWidth, which is half
        // the bar width.
        int j = (int)(GameRenderer.unitSize * 5.0F);
        float f1 = GameRenderer.heroWidth / 2.0F;
        f = hitBounds.centerX();
        RectF localRectF = spareBounds;
        float f2 = localRectF.top;
        // Top lies j + 2 unit sizes below the frame top numerically, and bottom one bar height
        // lower, so top > bottom as in the flipped sprite quad.
        f2 = f2 - j - GameRenderer.unitSize * 2.0F;
        f1 /= 2.0F;
        localRectF.left = ((int)(f - f1));
        localRectF.right = ((int)(f + f1));
        localRectF.top = ((int)f2);
        localRectF.bottom = ((int)(f2 - j));
        localRectF.offset((int)0.0F / 2, 0.0F);
        paramQuadRenderer.drawRect(spareBounds, Config.textureCoords[11], arrayOfFloat, ShaderPrograms.mvpProgram);
        // health bar inside the frame, width proportional to remaining hp
        localRectF = spareBounds;
        // Because top > bottom here, subtracting from top and adding to bottom both inset the fill
        // by 2.
        localRectF.left = ((int)(localRectF.left + 2.0F));
        localRectF.top = ((int)(localRectF.top - 2.0F));
        localRectF.bottom = ((int)(localRectF.bottom + 2.0F));
        float f3 = localRectF.left;
        // The fill is the health fraction of the bar width less 4. For example, heroWidth 200
        // gives a 100-wide bar, and half health gives a 48-wide fill.
        f1 = f3 + card.health / card.maxHealth * (f1 * 2.0F - 4.0F);
        localRectF.right = ((int)f1);
        paramQuadRenderer.drawRect(localRectF, Config.textureCoords[0], arrayOfFloat, ShaderPrograms.mvpProgram);
    }
}
