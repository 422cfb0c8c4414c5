/*
 * Sparks thrown in a random cone from a source unit's effect rectangle and drawn for 60 timer
 * ticks. spawn builds and registers the emitter, initParticles places the particles, and update
 * both moves and draws them. During the move it applies a shared downward pull, a floor clamp and,
 * when a second unit is set, a pull toward that unit.
 */
package app.game.effect;

import android.graphics.RectF;

import java.util.Random;

import app.game.core.GameRenderer;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class SparkEmitter extends Actor {
    // kind:15
    // timer: 60->0
    Unit target2 = null;
    int variant = 0;
    float[][] p = new float[13][5];//x,y,vx,vy, animR
    float vy = 0;
    float floorY = 0;

    // color < 0 spawns nothing; color 4 also pulls the sparks toward tar2
    static public void spawn(Unit src, int color, Unit tar2) {
        if (color < 0) return;
        SparkEmitter e = new SparkEmitter();
        if (color == 4) {
            e.target2 = tar2;
            // Color 4 reuses the parameters of variant 3.
            color--;
        }
        e.variant = color;
        e.source = src;
        e.kind = 15;
        e.mType = 15;
        e.initParticles();
        Actor.actors.add(e);
    }

    /**
     * Each row holds the particle count, the minimum and maximum cone angle in degrees, and the
     * minimum and maximum speed.
     */
    static final float[][] PARAMS = new float[][]{
            {1, 250, 290, 0, 2},
            {3, 110, 160, 1, 3},
            {5, 110, 160, 2, 5},
            {7, 110, 160, 3, 7}};

    public void initParticles() {
        timer = 60;
        Random rand = GameRenderer.getRandom();
        // The cone centre is picked from [min, max), and each particle then deviates from it by
        // -15 to +14 degrees; for example, variant 0 with centre 260 gives 245–274.
        int randomAngle = rand.nextInt((int) PARAMS[variant][2] - (int) PARAMS[variant][1]) + (int) PARAMS[variant][1];
        // Particles, bounds and floorY are set up only when the source has an effect rectangle.
        if (source != null && source.effectRect != null) {
            float x = source.effectRect.centerX();
            float y = source.effectRect.centerY();
            if (source.elevation > 1.0f) {
                x += (GameRenderer.getRandom().nextInt(50) - 25) * GameRenderer.unitSize;
                y += (GameRenderer.getRandom().nextInt(50) - 25 - 50) * GameRenderer.unitSize;
            }
            for (int i = 0; i < (int) PARAMS[variant][0]; i++) {
                double angle = Math.toRadians(randomAngle - 15 + GameRenderer.getRandom().nextInt(30));
                // Speed is spread in 1% steps between the row's minimum and maximum; for example,
                // variant 2 with a roll of 50 gives 0.5 × 3 + 2 = 3.5.
                float speed = GameRenderer.getRandom().nextInt(100) / 100.0f * (PARAMS[variant][4] - PARAMS[variant][3]) + PARAMS[variant][3];
                float vx = (float) Math.cos(angle) * speed;
                float vy = (float) Math.sin(angle) * speed;
                if (source.facingRight) {    //flipped
                    vx = -vx;
                }
                p[i][0] = x;
                p[i][1] = y;
                p[i][2] = vx * GameRenderer.unitSize / 2; //velocity x
                p[i][3] = vy * GameRenderer.unitSize / 2; //velocity y
                p[i][4] = GameRenderer.getRandom().nextInt(360);//rotation
            }
            this.bounds = new RectF();
            floorY = source.hitBox.bottom + GameRenderer.spacingX;
        }
    }

    @Override
    public boolean update(float[] vpMatrix, QuadRenderer r) {
        // When the game is settled, affectFun and tmp are both 0, so sparks neither move nor get
        // pulled toward target2.
        float affectFun = 0;
        if (!GameRenderer.isSettled) {
            vy -= GameRenderer.unitSize / 5;
            if (vy < -GameRenderer.unitSize) vy = -GameRenderer.unitSize;
            // affectFun falls with timer from 1 toward 0 and scales down each particle's own
            // velocity, while the shared vy keeps growing downward up to one unitSize per frame.
            affectFun = (float) timer / 60;
        }
        float tmp = GameRenderer.isSettled ? 0 : 1 - affectFun;
        for (int i = 0; i < (int) PARAMS[variant][0]; i++) {
            if (!GameRenderer.isSettled) {
                p[i][0] += p[i][2] * affectFun;
                p[i][1] += vy + p[i][3] * affectFun ;
            }
            boolean touchedFloor = false;
            if (p[i][1] < floorY) {
                p[i][1] = floorY;
                touchedFloor = true;
            }

            if (target2 != null && !target2.isDead()) {
                float tmpx = p[i][0] - target2.hitBox.centerX();
                float tmpy = p[i][1] - target2.hitBox.centerY();
                // Moves the spark a fraction tmp² of the way to target2's centre; at timer 30, tmp
                // is 0.5, so it covers a quarter of the gap each frame.
                p[i][0] -= tmpx * tmp * tmp;
                p[i][1] -= tmpy * tmp * tmp;
            }
            bounds.left = (int) (p[i][0] - GameRenderer.spacingX);
            bounds.right = (int) (p[i][0] + GameRenderer.spacingX);
            bounds.top = (int) (p[i][1] + GameRenderer.spacingX);
            bounds.bottom = (int) (p[i][1] - GameRenderer.spacingX);
            // Airborne sparks use frames 229–234 with their rotation (timer 1 gives 229 + 58·6/60
            // = 234), while sparks on the floor use frames 235–237 without rotation.
            if (touchedFloor)
                r.drawByType(bounds, 1, vpMatrix, ShaderPrograms.textureProgram, Actor.texFly, 229 + 6 + (60 - timer - 1) * 3 / 60, 0);
            else
                r.drawByType(bounds, 1, vpMatrix, ShaderPrograms.textureProgram, Actor.texFly, 229 + (60 - timer - 1) * 6 / 60, (int) p[i][4]);
        }
        return super.update(vpMatrix, r);
    }
}
