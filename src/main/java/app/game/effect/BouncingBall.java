/*
 * A debris particle launched with a random direction, speed, spin and size. Its launch velocity
 * shrinks in proportion to its remaining timer, it falls under a clamped gravity term, and it
 * bounces off groundY with an 80% rebound.
 */
package app.game.effect;

import android.graphics.RectF;

import app.game.core.GameRenderer;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class BouncingBall extends Actor {
    int frame = 292;

    @Override
    public boolean update(float[] vpMatrix, QuadRenderer r) {
        r.drawByType(bounds, 1, vpMatrix, ShaderPrograms.textureProgram, texFly, frame, angle);
        return super.update(vpMatrix, r);
    }

    int angle = 0;

    int spin = 0;

    float vx, bv = 0;
    float vy = 0;
    float t = 0;
    int timer0 = 90;

    public float groundY = 0;

    float scale = 0;

    public BouncingBall() {
        timer = timer0;
        bounds = new RectF();
    }

    public void launch(boolean left) {
        frame += GameRenderer.getRandom().nextInt(2);
        angle = GameRenderer.getRandom().nextInt(360);
        spin = GameRenderer.getRandom().nextInt(30);
        // This local angle shadows the sprite rotation field set above and holds the launch
        // direction: 20–89 degrees when left is true, 90–159 otherwise.
        double angle = Math.toRadians(left ? (20 + GameRenderer.getRandom().nextInt(70)) : (90 + GameRenderer.getRandom().nextInt(70)));
        int scaler = GameRenderer.getRandom().nextInt(3) + 1;
        vx = (float) Math.cos(angle) * GameRenderer.unitSize * scaler;
        vy = (float) Math.sin(angle) * GameRenderer.unitSize * scaler;
        scale = 1 + GameRenderer.getRandom().nextInt(11) / 10.0f;
    }

    @Override
    public boolean tick() {
        // t is timer / 90, which is 1 at the start and shrinks as timer falls, so the launch
        // velocity fades while bv alone keeps pulling the ball down.
        t = (float) timer / timer0;
        posX += vx * t;
        posY += vy * t + bv;
        bv -= GameRenderer.unitSize / 10;
        if (bv < -GameRenderer.unitSize * 2) bv = -GameRenderer.unitSize * 2;
        if (posY < groundY) {
            // Mirrors the overshoot below the ground back above it at 80%: groundY 100 and posY 90
            // give 100 + 10 × 0.8 = 108.
            posY = (int) (groundY + (groundY - posY) * 0.8f);
            bv = -bv * 0.8f;
            vy = -vy * 0.8f;
        }

        bounds.left = (int) (posX - GameRenderer.spacingX * scale);
        bounds.right = (int) (posX + GameRenderer.spacingX * scale);
        bounds.top = (int) (posY + GameRenderer.spacingX * scale);
        bounds.bottom = (int) (posY - GameRenderer.spacingX * scale);
        if(vx<0)
            angle += spin;
        else
            angle -= spin;
        return false;
    }
}
