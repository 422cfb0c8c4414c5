/*
 * A projectile that, in phase 1, counts down its timer, steps through the inherited move and
 * removes itself on expiry. On hit it switches to phase 0 and is drawn beside the struck target
 * with a fixed sprite and a random vertical offset picked once. It stays while the target is
 * present, alive and in state 7, 8 or 9, and removes itself as soon as any of these stops holding.
 */
package app.game.effect;

import android.graphics.RectF;

import app.game.core.GameRenderer;
import app.game.core.SoundManager;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class Missile extends Actor{

	/**
	 * 9999 means the one-time vertical offset has not been applied yet.
	 */
	int offsetState;

	public Missile()
	{
		offsetState=9999;
		this.timer=9999;
		this.bounds= new RectF();
		this.phase=1;
	}
	
	@Override
	public boolean update(float[] vPMatrix, QuadRenderer quadRenderer)
	{
		int sprite=timer/12%3;
		int y = 152+sprite;
		if(phase==1)
		{
			timer--;
		}
		else
		{
			this.posX=target.anchorRect.centerX();
			if(!target.facingRight) this.posX-=GameRenderer.spacingX;
			else this.posX+=GameRenderer.spacingX;

			if(offsetState==9999)
			{
				offsetState=0;
				// nextInt(11)-5 spans -5 to 5, so the offset is at most one spacingX either way,
				// truncated to whole units.
				this.posY+=(int)((GameRenderer.getRandom().nextInt(11)-5)*GameRenderer.spacingX*0.2f);
			}
			y=154;
		}
		
		bounds.left = (this.posX - 3.375f*GameRenderer.spacingX);
		bounds.right = (this.posX + 3.375f*GameRenderer.spacingX);
		bounds.top = (this.posY + 3.375f*GameRenderer.spacingX);
		bounds.bottom= (this.posY - 3.375f*GameRenderer.spacingX);

		if(!facingLeft)
		{
			float temp=bounds.right;
			bounds.right=bounds.left;
			bounds.left=temp;
		}
		quadRenderer.drawTextured(bounds, 1, vPMatrix, ShaderPrograms.textureProgram, colorIndex, y, 1, 0);
		return super.update(vPMatrix,quadRenderer);
	}
	
	@Override
	public void onHit(Unit target)
	{
		this.split(target);

		this.phase=0;
		this.timer=120;
		Actor.spawn(bounds.right,bounds.centerY(),0,null);

		SoundManager.playSfxAtVolume(512, 0.75f);
		this.target=target;
	}

	@Override
	public boolean tick() {
		if(phase == 1){
			if(timer > 9900) done = true;
			boolean hit = move(1.0f);
			if(expired){
				Actor.remove(this);
				return true;
			}
			return hit;
		}
		if(target != null && !target.removed && !target.isDead()){
			int state = target.state;
			if(state != 7 && state != 8 && state != 9) return false;
		}
		Actor.remove(this);
		return true;
	}
	
}
