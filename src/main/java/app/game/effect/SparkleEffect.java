/*
 * Keeps changing a target's health while drawing two twinkling sprites that follow the target's
 * center with random jitter. The amount in speed is either spread over the 90-frame run or added
 * once, and health is clamped to maxHealth. The first sprite runs 18 frames ahead of the second,
 * which starts only once frames drops below 73.
 */
package app.game.effect;

import android.graphics.RectF;
import app.game.core.GameRenderer;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class SparkleEffect extends Actor {
    int step = 6;
    float offsetX, offsetY;
    float shiftX, shiftY;
    public int mode = 0;
    public float speed = 0.0f;

    public SparkleEffect()
    {
        // 6*3+72 gives 90 frames.
        frames = step*3+72;
        dstRect=new RectF();
    }

    @Override
    public boolean update(float[] view, QuadRenderer renderer) {
        // mode 0 spreads the amount over the whole effect, otherwise it is applied at once on the first frame
        if(mode == 0) {
            // speed/90 is added on each update, so 90 updates add the whole speed.
            target.health += speed/(step*3+72);
        } else {
            if(frames == step*3+72) {
                target.health += speed;
            }
        }

        // Clamps after either mode, so a large amount cannot push health over its maximum.
        if(target.health > target.maxHealth) {
            target.health = target.maxHealth;
        }

        if(frames > step*3) {
            // frames is lowered by 18 for this sprite and restored below, so its jitter timing and
            // animation run 18 frames apart from the second sprite.
            frames -= step*3;

            if(frames % (step*6) ==0) {
                // nextInt(9) - 4 yields -4 to 4, which is then scaled to thirds of spacingX, so
                // jitter reaches up to 4/3 of a spacing each way; it is re-rolled when the shifted
                // count is a multiple of 36.
                shiftX = GameRenderer.getRandom().nextInt(9) - 4;
                shiftY = GameRenderer.getRandom().nextInt(9) - 4;

                shiftX = shiftX *GameRenderer.spacingX /3.0f;
                shiftY = shiftY *GameRenderer.spacingX /3.0f;
            }
            // (frames+5)/6 % 6 steps through six sprites, each held for 6 frames, with 0 to 5
            // mapping to 43, 64, 47, 46, 45, 44; at 90 frames the shifted value 72 gives 77/6 =
            // 12, remainder 0, so 43.
            int texIndex = (frames+step-1)/(step)%6 == 0 ? 43 : (frames+step-1)/(step)%6 == 1 ? 64 : (frames+step-1)/(step)%6 == 2 ? 47
                    : (frames+step-1)/(step)%6 == 3 ? 46 : (frames+step-1)/(step)%6 == 4 ? 45 : 44;
            posX = (int)(target.bounds.centerX() + shiftX);
            posY = (int)(target.bounds.centerY() + shiftY);
            dstRect.left = (int) (posX - GameRenderer.spacingX * 3.375);
            dstRect.right = (int) (posX + GameRenderer.spacingX * 3.375);
            dstRect.top = (int) (posY + GameRenderer.spacingX * 3.375);
            dstRect.bottom = (int) (posY - GameRenderer.spacingX * 3.375);
            renderer.drawAtDefaultRotation(dstRect, 1, view, ShaderPrograms.textureProgram, texFly, texIndex);

            frames+=step*3;
        }


        // The second sprite uses its own offsets and the unshifted count.
        if (frames < 73) {
            if (frames % (step * 6) == 0) {
                offsetX = GameRenderer.getRandom().nextInt(9) - 4;
                offsetY = GameRenderer.getRandom().nextInt(9) - 4;

                offsetX = offsetX * GameRenderer.spacingX / 3.0f;
                offsetY = offsetY * GameRenderer.spacingX / 3.0f;
            }
            int texIndex = (frames + step - 1) / (step) % 6 == 0 ? 43 : (frames + step - 1) / (step) % 6 == 1 ? 64 : (frames + step - 1) / (step) % 6 == 2 ? 47
                    : (frames + step - 1) / (step) % 6 == 3 ? 46 : (frames + step - 1) / (step) % 6 == 4 ? 45 : 44;
            posX = (int) (target.bounds.centerX() + offsetX);
            posY = (int) (target.bounds.centerY() + offsetY);
            dstRect.left = (int) (posX - GameRenderer.spacingX * 3.375);
            dstRect.right = (int) (posX + GameRenderer.spacingX * 3.375);
            dstRect.top = (int) (posY + GameRenderer.spacingX * 3.375);
            dstRect.bottom = (int) (posY - GameRenderer.spacingX * 3.375);
            renderer.drawAtDefaultRotation(dstRect, 1, view, ShaderPrograms.textureProgram, texFly, texIndex);
        }

        return super.update(view, renderer);
    }
}
