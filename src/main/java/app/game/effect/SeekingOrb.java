/*
 * A reward orb that starts with a random velocity and homes on a fixed point near the left edge
 * when the player is first, otherwise near the right. Each update blends the random drift into a
 * straight pull toward that point over 60 frames. Once it is within one step of the point on both
 * axes after frame 60, it sets phase 1 and timer 0 and reports its minerals to the activity. tick
 * does nothing.
 */
package app.game.effect;

import android.graphics.RectF;

import app.game.core.Config;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

import com.caldedor.vs4_2.activity.GameActivity;

public class SeekingOrb extends Actor{

    public int minerals;
    int spin,frames;
    float velX,velY,speed;

    public SeekingOrb()
    {
        minerals=0;
        bounds = new RectF();
        spin = GameRenderer.getRandom().nextInt(360);
        timer = 9999;
        phase=0;

        int angle = (int) GameRenderer.getRandom().nextInt(360);
        // Initial speed is 0 to 0.495 in a random direction, later scaled by speed.
        float velocity = ((float)GameRenderer.getRandom().nextInt(100))/200f;
        velX = velocity * (float)Math.cos(Math.toRadians(angle));
        velY = velocity * (float)Math.sin(Math.toRadians(angle));
        speed = 10*GameRenderer.unitSize;
        frames=0;
    }

    public boolean update(float[] vPMatrix, QuadRenderer quadRenderer)
    {
        frames++;
        float fact;
        if(SessionManager.isPlayerFirst) fact=GameRenderer.unitSize*40 - posX;
        else fact=Config.worldWidth - GameRenderer.unitSize*40 - posX;
        float fact2=-Config.headerRect.height() - GameRenderer.unitSize*20 - posY;
        // The frame guard keeps an orb that spawns near the goal from finishing before its blend
        // completes.
        if( Math.abs(fact) < speed  && Math.abs(fact2) < speed && frames > 60)
        {
            timer=0;
            phase=1;
            if(GameActivity.instance!=null) GameActivity.instance.showPlusMinerals(minerals);
        }
        else
        {
            float dist = (float)Math.sqrt(fact*fact+fact2*fact2);
            // s rises from 0 to 1 over 60 frames. move2 = sin(acos s) fades the random velocity,
            // and move1 = 1 - move2 grows the pull. Example: frame 30 gives s 0.5, move2 about
            // 0.866 and move1 about 0.134.
            double s=((int)(frames>60?60:frames))/60f;
            float move1 = (float)(1-Math.sin(Math.acos(s)));
            float move2 = (float)(Math.sin(Math.acos(s)));
            posX+=( (velX*move2/2) + ((fact/dist) *move1)  ) * speed;
            posY+=( (velY*move2/2) + ((fact2/dist) *move1)  ) * speed;
        }

        bounds.left = (int)(posX - 2*GameRenderer.spacingX);
        bounds.right = (int)(posX + 2*GameRenderer.spacingX);
        bounds.top = (int)(posY + 2*GameRenderer.spacingX);
        bounds.bottom= (int)(posY - 2*GameRenderer.spacingX);

        int powerSubframe = ((this.frames/10)%3);

        spin++;

        quadRenderer.drawByType(bounds, 1, vPMatrix, ShaderPrograms.textureProgram, texFly, 198+powerSubframe, spin);
        return super.update(vPMatrix,quadRenderer);
    }

    public boolean tick()
    {
        return false;
    }

}
