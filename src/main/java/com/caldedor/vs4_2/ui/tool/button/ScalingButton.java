/*
 * A BaseButton drawn as a textured quad that grows while pressed. Each draw advances the press
 * animation, recomputes its bounds from the centre, size and Config.uiScale, then picks a texture
 * frame by style.
 */
package com.caldedor.vs4_2.ui.tool.button;

import app.game.core.Config;
import app.game.core.SessionManager;
import app.game.effect.Actor;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

class ScalingButton extends BaseButton {

    int style = 1;

    public ScalingButton() { }

    void draw(float[] mvpMatrix, QuadRenderer renderer) {
        // While held, progress rises by 3 each frame, reaching 25 on the ninth frame (24 plus 3 is
        // clamped); held then clears. Progress holds while still pressed and falls by 3 to 0 after
        // release.
        if (held) {
            pressProgress += 3;
            if (pressProgress >= 25) {
                held = false;
                pressProgress = 25;
            }
        } else if (!pressed) {
            if (pressProgress > 0) {
                pressProgress -= 3;
                if (pressProgress < 0) pressProgress = 0;
            }
        }

        // The scale runs from 1.00 at rest to 1.25 when fully pressed.
        scale = 1f + pressProgress / 100f;
        hitBounds.left = (int) (centerX - scale * size * Config.uiScale);
        hitBounds.top = (int) (centerY - scale * size * Config.uiScale);
        hitBounds.right = (int) (centerX + scale * size * Config.uiScale);
        hitBounds.bottom = (int) (centerY + scale * size * Config.uiScale);
        // drawBounds stays at the fully pressed size; with size 18 and uiScale 3 its half-width is
        // 67.5, truncated by the int cast.
        drawBounds.left = (int) (centerX - (size*1.25) * Config.uiScale);
        drawBounds.top = (int) (centerY - (size*1.25) * Config.uiScale);
        drawBounds.right = (int) (centerX + (size*1.25) * Config.uiScale);
        drawBounds.bottom = (int) (centerY + (size*1.25) * Config.uiScale);

        // Style 1 uses frame 96; style 2 uses 97 at speed level 1 and 98 otherwise; other styles
        // draw nothing.
        if (style == 1) {
            renderer.drawAtDefaultRotation(hitBounds, 1, mvpMatrix,
                    ShaderPrograms.textureProgram, Actor.texFly, 96);
        } else if (style == 2) {

            if (SessionManager.speedLevel == 1) {
                renderer.drawAtDefaultRotation(hitBounds, 1, mvpMatrix,
                        ShaderPrograms.textureProgram, Actor.texFly, 97);
            } else {
                renderer.drawAtDefaultRotation(hitBounds, 1, mvpMatrix,
                        ShaderPrograms.textureProgram, Actor.texFly, 98);
            }
        }
    }
}
