/*
 * A hole effect that goes through phases 1 to 3 via advanceStage, changing its sprite and
 * resetting its timer. Only in phase 3 does tick pass every unit of both sides to checkHole. A
 * same-lane unit within a quarter hero width that passes the exclusion checks is handled in one of
 * two ways. It is either caught by a charge reset and marked, or has its height saved and a long
 * status applied.
 */
package app.game.effect;

import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class HoleWatcher extends Actor{
    /**
     * Units this hole has already handled. Nothing in this class clears it, so checkHole handles
     * each unit at most once.
     */
    ArrayList<Unit> entered;
    public int lane;

    public HoleWatcher()
    {
        entered = new ArrayList<Unit>();
        this.timer=50;
        this.bounds= new RectF();
        phase=1;
    }

    public boolean update(float[] vPMatrix, QuadRenderer quadRenderer)
    {
        // The quad is half a hero width square, centred horizontally on posX and resting on posY.
        bounds.left = (this.posX - GameRenderer.heroWidth /4);
        bounds.right = (bounds.left + GameRenderer.heroWidth /2);
        bounds.bottom= (posY);
        bounds.top = (bounds.bottom + GameRenderer.heroWidth /2);
        int sprite=38;
        if(phase==2) sprite=39;
        if(phase==3) sprite=46;
        quadRenderer.drawTextured(bounds, 1, vPMatrix, ShaderPrograms.textureProgram, source.textureId, sprite, 2, 0);
        return super.update(vPMatrix,quadRenderer);
    }

    public void advanceStage()
    {
        this.phase++;
        this.timer=50;
        // Phase 3 is the active phase and gets a longer timer of 480; other phases get 50.
        if(phase == 3) timer=480;
    }

    void checkHole(Unit p)
    {
        if(p==source) return;
        if(p==null || p.bodyRect ==null) return;
        float pcx = p.bodyRect.centerX();
        float pcy = p.bodyRect.centerY();
        if(p.isDead() || p.removed || p.untargetable || p.airborne) return;
        if(p.state == 10 && (p.subState==3 || p.subState==8 || p.subState==9 || p.subState==12)) return;
        if(Buff.hasPersistentActive(p)) return;
        if(p.holeImmune) return;
        if(entered.contains(p)) return;
        // Only the horizontal distance is checked; lane equality stands in for the vertical test.
        if((posX - GameRenderer.heroWidth/4 > pcx) || (posX + GameRenderer.heroWidth/4 < pcx))	return;
        if(p.lane != lane)	 return;

        // When resetCharge returns true, the unit is marked caught and effect 28 spawns at its
        // body centre height, with no status applied.
        if(Buff.resetCharge(p))
        {
            entered.add(p);
            p.caughtInHole=true;
            Actor.spawn(p.posX, p.bodyRect.centerY(), 28, null);
        }
        else
        {
            // savedY, landed, holeOwner and the status are set only for a unit not already in a
            // hole, but the unit is recorded in either case.
            if(!p.inHole){
                p.savedY=p.posY;
                p.landed=false;
                p.holeOwner = source;
                p.applyStatus(9999, 9, 0, false,true);
            }
            entered.add(p);
            Log.d("kkk","hole enter. cur y:"+p.savedY);
        }
    }
    public boolean tick()
    {
        if(phase==3)
        {
            for(int j=0;j<SessionManager.playerCards.size();j++)
            {
                checkHole(SessionManager.playerCards.get(j));
            }

            for(int j=0;j<SessionManager.opponentCards.size();j++)
            {
                checkHole(SessionManager.opponentCards.get(j));
            }
        }
        return false;
    }

}
