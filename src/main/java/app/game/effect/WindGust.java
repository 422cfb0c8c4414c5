/*
 * A gust whose drawing grows through five stages as its timer falls from 150. Each tick it damages
 * each enemy of its source whose body centre lies within half a hero width, unless the enemy is
 * already in pushed or split returns true, then stuns it for 30 and records it. It advances only
 * when touching no enemy and the renderer is not settled, and removes itself on expiry or on
 * leaving the field.
 */
package app.game.effect;

import android.graphics.RectF;

import java.util.ArrayList;

import app.game.core.Config;
import app.game.core.GameHooks;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class WindGust extends Actor{

	int stage,lastStage; // stage: 0~4 size  // lastStage: size handled in the previous frame
	/**
	 * Units already struck in the current stage.
	 */
	ArrayList<Unit> pushed = new ArrayList<>();

	public WindGust()
	{
		stage=0;
		lastStage=-1;
		timer=150;
		this.bounds= new RectF();
		phase=1;
	}
	
	@Override
	public boolean update(float[] vPMatrix, QuadRenderer quadRenderer)
	{
		bounds.left = this.posX - GameRenderer.heroWidth /2;
		bounds.right = this.posX + GameRenderer.heroWidth /2;
		bounds.top = this.posY + GameRenderer.heroWidth /2;
		bounds.bottom= this.posY - GameRenderer.heroWidth /2;
		// Stages change every 30 timer units, so timer 100 gives stage 1. Clearing pushed at each
		// new stage lets a unit be struck again once per stage.
		if(timer > 120){stage=0; }
		else if(timer > 90)	{stage=1; if(lastStage!=stage) pushed.clear(); }
		else if(timer > 60)	{stage=2; if(lastStage!=stage) pushed.clear(); }
		else if(timer > 30)	{stage=3; if(lastStage!=stage) pushed.clear(); }
		else {stage=4; if(lastStage!=stage) pushed.clear(); }
		lastStage=stage;
		int alpha=(this.timer*12);
		quadRenderer.drawByType(bounds, 1, vPMatrix, ShaderPrograms.textureProgram, colorIndex, 7+stage, alpha);
		
		return super.update(vPMatrix,quadRenderer);
	}
	
	@Override
	public boolean tick() {
		float speed = GameRenderer.unitSize*2;
		// A right-facing gust moves toward smaller x.
		if(!facingLeft) speed*=-1;
		
		float halfSize = GameRenderer.heroWidth / 2f;
		boolean hit=false;
		for(int j=0;j<source.units.size();j++)
		{
			Unit p = source.units.get(j);
			if(p.team == source.team) continue;
			if(p.isDead()) continue;
			float pcx = p.bodyRect.centerX();
			if(p.untargetable) continue;
			if((posX - halfSize > pcx) || (posX + halfSize < pcx))	continue;

			hit=true;
			if( !pushed.contains(p) && !split(p))
			{
				Unit temp=source.target;
				source.target=p;
				source.dealDamage(false, 0, 0, power*2, range*2, 4, source, 2, facingLeft?1:0);
				
				boolean fly=false;
				
				// fly holds only for a unit at least 15 unitSize from the source and facing away
				// from it. It only decides whether GameHooks.noopWithSkin is called.
				if(Math.abs(p.posX-source.posX)<GameRenderer.unitSize * 15) fly=false;
				else if(p.posX<source.posX && !p.facingRight) fly=true;
				else if(p.posX>=source.posX && p.facingRight) fly=true;
				if(fly) GameHooks.noopWithSkin(source, 1);

				pushed.add(p);
				p.hitStun=30;
				SoundManager.playSfxAtVolume(510, 1.0f);
				source.target=temp;
			}
		}


		if(expired) 
		{
			Actor.remove(this);
			return true;
		}
		if(!hit && !GameRenderer.isSettled) this.posX+=speed*SessionManager.speedLevel;
		if((this.posX+halfSize<0) || (this.posX-halfSize>Config.fieldRect.right))
		{
			Actor.remove(this);
			return true;
		}
		return false;
	}
}
