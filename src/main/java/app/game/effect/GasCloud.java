/*
 * A drifting cloud whose timer starts at 300 (25*12). It is drawn as a three-frame square whose
 * alpha rises from 3 toward 15 over the last 60 units. Each tick it applies any push drift, then
 * checks units of both sides in its lane, skipping the source, through canHit. canHit can reflect
 * the cloud, push it away or make the source deal damage. The cloud removes itself on the tick
 * that any canHit returns true, which here happens only when a reflect succeeds.
 */
package app.game.effect;

import android.graphics.RectF;
import android.util.Log;

import java.util.ArrayList;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.hero.BattleEngine;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class GasCloud extends Actor{

    /**
     * Lane index set through setX; only units with an equal lane are tested.
     */
    int lane;
    /**
     * driftX is the horizontal push, set to ±4 by a deflection. Once deflected is positive, it
     * decays toward zero each tick.
     */
    float driftX,driftY,deflected;

    /**
     * Static, so every cloud shares it. The sound plays once across all clouds, and each newly
     * built cloud clears the flag again.
     */
    static boolean warned;

    public GasCloud()
    {
        lane=0;
        driftX=0;
        driftY=0;
        deflected=0;
        this.timer=25*12;
        this.bounds= new RectF();
        warned=false;
    }

    public boolean update(float[] vPMatrix, QuadRenderer quadRenderer)
    {
        int alpha=3;
        // Example: timer 30 gives 30*12/60+3 = 9, and timer 0 gives 15.
        if(timer<60) alpha = (60-timer)*12/60 + 3;
        // The frame cycles 0, 1, 2, changing every ten timer units.
        int sprite=((timer/10)%3);
        if(sprite==0) sprite=0;
        else if(sprite==1) sprite=1;
        else sprite=2;

        float halfSize = GameRenderer.heroWidth/2.0f;
        bounds.left=posX-halfSize;
        bounds.right=posX+halfSize;
        bounds.top=posY+halfSize;
        bounds.bottom=posY-halfSize;
        quadRenderer.drawTextured(bounds, alpha, vPMatrix, ShaderPrograms.textureProgram, texFly, 8 + sprite, 1, 0);
        return super.update(vPMatrix,quadRenderer);
    }

    public void setX(int xx)
    {
        this.lane=xx;
    }

    public boolean tick()
    {
        boolean hit=false;
        // norma grows from 0 at timer 300 to 1 at timer 0, so the step scale dmg goes from 0.5 to
        // 1.5 unitSize. For example, timer 150 gives norma 0.5 and a scale of 1.0 unitSize.
        float norma=(300f-this.timer)/300f;
        float dmg = 0.5f*GameRenderer.unitSize*(1+(norma*2));
        // After a deflection, driftX moves 0.1 toward zero per tick and snaps to zero once it is
        // within 0.1, so a push of 4 fades over about 40 ticks.
        if(deflected>0 && driftX > 0) driftX-=0.1f;
        if(deflected>0 && driftX < 0) driftX+=0.1f;
        if(deflected>0 && driftX <0.1 && driftX>0) driftX=0;
        if(deflected>0 && driftX >-0.1 && driftX<0) driftX=0;
        // A right-facing cloud moves opposite to the sign of driftX.
        if(!facingLeft) this.posX-=driftX*dmg;
        else this.posX+=driftX*dmg;
        this.posY+=driftY*dmg;


        if(timer > 0)
        {
            boolean warmingUp=false;
            // The first 60 units, timer 300 down to 240, are the warm-up in which contact deals no
            // damage.
            if(timer>=240) warmingUp=true;

            for(int j=0;j<SessionManager.playerCards.size();j++)
            {
                // The source is skipped so the cloud never tests its own caster.
                if(SessionManager.playerCards.get(j)==source) continue;
                if(SessionManager.playerCards.get(j).lane == lane)
                {
                    if(canHit(SessionManager.playerCards.get(j),warmingUp)) hit=true;
                }
            }

            for(int j=0;j<SessionManager.opponentCards.size();j++)
            {
                if(SessionManager.opponentCards.get(j)==source) continue;
                if(SessionManager.opponentCards.get(j).lane == lane)
                {
                    if(canHit(SessionManager.opponentCards.get(j), warmingUp)) hit=true;
                }
            }
        }
        if(hit)
        {
            Actor.remove(this);

            return true;
        }

        return false;
    }

    // warmingUp: during the first frames a contact deals no damage
    boolean canHit(Unit p, boolean warmingUp)
    {
        float pcx = p.bodyRect.centerX();
        float pcy = p.bodyRect.centerY();
        if(p.isDead() || p.removed) return false;
        if(p.untargetable) return false;

        // fact is 0 on timer multiples of ten and -1 otherwise. It is passed to dealDamage as its
        // eighth argument.
        int fact=-1;
        if (this.timer%10 == 0) fact=0;
        float halfSize = GameRenderer.heroWidth/2.0f;
        // Contact needs the unit's body centre within half a hero width of the cloud on both axes.
        if((posX - halfSize > pcx) || (posX + halfSize < pcx))	return false;
        if((posY - halfSize <= pcy) && (posY + halfSize >= pcy))
        {
            // The source's target is pointed at p only for the dealDamage call below and is
            // restored right after it.
            Unit temp=source.target;

            // Unit type 25 may reflect the cloud once it is no longer warming up.
            if(p.typeId==25 && !warmingUp)
            {
                ArrayList<Unit> arr = new ArrayList<Unit>();
                arr.add(p);
                if(BattleEngine.tryReflect(source.team, 30, source, arr)) return true;
            }
            // Unit type 11 in state 8 pushes the cloud away instead of being hit.
            if(p.typeId==11 && p.state == 8)
            {
                Log.d("kkk", "gas meet yp sk2");
                // The sign of the push depends on which side of the cloud the unit stands; a unit
                // to the right gives -4.
                if(p.posX > this.posX) this.driftX=-4;
                else this.driftX=4;
                this.deflected=1;
                return false;
            }

            if(warmingUp)	return false;

            source.target=p;
            // Damage is the source attack, or the boosted attack when nonzero, divided by a
            // divisor for each damageType, and half of it is dealt. Example: damageType 1 with
            // attack 1000 gives 10, dealt as 5. Any other damageType leaves it at 0.
            int dmg=0;
            if(source.damageType==1)
            {
                if(source.boostedAttack == 0) dmg = source.attack/100;
                else dmg = source.boostedAttack/100;
            }
            else if(source.damageType==2)
            {
                if(source.boostedAttack == 0) dmg = (int)(source.attack/73.3f);
                else dmg = (int)(source.boostedAttack/73.3f);
            }
            else if(source.damageType==3)
            {
                if(source.boostedAttack == 0) dmg = (int) (source.attack/60.5f);
                else dmg = (int) (source.boostedAttack/60.5f);
            }
            source.dealDamage(false, 0, 0, 0, (int)(dmg*0.5f), 4, source, fact, -1);

            source.target=temp;
        }
        // This is reached after a damage pass or a vertical miss. Warm-up and deflection returns
        // skip it.
        if(!warned) SoundManager.playSfxWithMode(97, facingLeft, 1.0f);
        warned=true;

        return false;
    }

}
