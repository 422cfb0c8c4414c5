/*
 * Defines a guard whose draw ignores its state and instead blinks between two image modes while
 * the military controller has no selection. frameCounter advances once per draw call, so the blink
 * rate follows the frame rate.
 */
package game.enemies;

import app.game.core.SessionManager;
import app.game.effect.Actor;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;
import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.GameActivity;

public class GuardUnit extends BaseUnit {


    public GuardUnit() {

        description = SessionManager.getActiveContext().getString(R.string.soldier2);

        maxHealth = 900;
        health = maxHealth;
        speed = 0.3f;
        phaseLength = 45;
        actionLength = 60;
        attackRange = 30;

        knockback = 0;
        sightRange = 60;
        damage = 0;
        armor = 10;
        spawnCost = 5;
        reward = 0;

        // textureId is set once here, and draw uses it unchanged as the layer.
        textureId = Actor.texSpin;
    }

    int frameCounter = 0;

    @Override
    public void draw(float[] projMatrix, QuadRenderer quadRenderer) {
        super.draw(projMatrix, quadRenderer);
        layer = textureId;
        frameIndex = 12;
        frameCounter++; // count to 100 only...
        if (frameCounter==100) frameCounter = 0;
        // blinks while nothing is selected
        boolean hideCycle = (!(GameActivity.instance.militaryController.selectedIndex==-1));
        // With frameCounter in 0..99, (frameCounter/10)%2 is nonzero for 10–19, 30–39 and so on,
        // so image 12 shows only in alternating windows of ten draws.
        hideCycle = hideCycle||((frameCounter / 10)%2!=0);
        int image = 1;
        if (!hideCycle) image = 12;
        // The frame is always 12; only the image mode argument changes between blink phases.
        quadRenderer.drawTextured(bounds, image,  projMatrix, ShaderPrograms.textureProgram, layer, frameIndex, 0, 0);
    }

    @Override
    public int getSpriteRes(int tier) {
        return R.drawable.sols1;
    }

    @Override
    public int getDescriptionRes() {
        return R.string.soldier2_d;
    }

    @Override
    public int getPortraitRes() {
        return R.drawable.nobody;
    }
}
