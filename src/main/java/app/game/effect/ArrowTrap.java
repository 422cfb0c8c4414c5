/*
 * Moves a projectile each tick through the inherited move and draws it as a square textured quad
 * around its position, mirrored when it faces right. When an attack lands, it ends itself and
 * spawns a kind-9 effect that carries its power, range and facing.
 */
package app.game.effect;

import android.graphics.RectF;
import android.util.Log;

import app.game.core.GameRenderer;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class ArrowTrap extends Actor{


	public ArrowTrap()
	{
		timer=120;
		this.bounds= new RectF();
		this.phase=1;
	}
	
	@Override
	public boolean update(float[] vPMatrix, QuadRenderer quadRenderer)
	{
			bounds.left = (this.posX - 2f*GameRenderer.spacingX);
			bounds.right = (this.posX + 2f*GameRenderer.spacingX);
			bounds.top = (this.posY + 2f*GameRenderer.spacingX);
			bounds.bottom= (this.posY - 2f*GameRenderer.spacingX);
			// Alpha is nine times the timer, so the starting timer of 120 gives 1080.
			int alpha=timer*9;

			// Swapping left and right mirrors the quad horizontally for a right-facing arrow.
			if(!facingLeft)
			{
				float temp=bounds.right;
				bounds.right=bounds.left;
				bounds.left=temp;
			}
		
			quadRenderer.drawByType(bounds, 1, vPMatrix, ShaderPrograms.textureProgram, texFly, 291, alpha);
		return super.update(vPMatrix,quadRenderer);
	}
	
	@Override
	public void onHit(Unit target)
	{
		phase=0;
		this.timer=1;
		// The cast requires spawn kind 9 to produce a BlastEffect. The blast starts at the arrow's
		// centre, but originY takes the shooter's height.
		app.game.effect.BlastEffect b = (app.game.effect.BlastEffect) Actor.spawnFrom(bounds.centerX(), bounds.centerY(), 9, null, source);
		b.hitType = 4;
		b.damage = this.power;
		b.bonus = this.range;
		b.originX=bounds.centerX();
		b.originY=source.posY;
		b.facingLeft=this.facingLeft;
	}

	@Override
	public void attackTarget(Unit target)
	{
		boolean hit = split(target);
		// onHit runs only when split reports false and the target is targetable; every other case
		// only logs.
		if(!target.untargetable && !hit)
		{
			this.onHit(target);
		}
		else
		{
			Log.d("kkk","target not null. arrow try but not hit");
		}
	}

	@Override
	public boolean tick() {
		boolean hit = move(1.0f);
		if(expired){
			Actor.remove(this);
			return true;
		}
		return hit;
	}
	
}
