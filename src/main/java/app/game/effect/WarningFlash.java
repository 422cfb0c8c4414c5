/*
 * A warning marker that plays its sound on the first update and alternates between two sprites
 * every 12 timer units. It scales up from nothing while its timer is above 540.
 */
package app.game.effect;

import android.graphics.RectF;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class WarningFlash extends Actor{
	boolean soundPlayed;

	public WarningFlash()
	{
		soundPlayed=false;
		timer=600/SessionManager.speedLevel;
		this.bounds= new RectF();
	}
	
	public boolean update(float[] vPMatrix, QuadRenderer quadRenderer)
	{
		int alpha=4;
		if((timer/12)%2==0) alpha=5;
		if(!soundPlayed)
		{
			SoundManager.playSfxAtVolume(603, 1.0f);
			soundPlayed=true;
		}
		float size=1;
		
		// Example: timer 570 gives size 0.5. With speedLevel 2 the timer starts at 300, so the
		// marker appears at full size at once.
		if(timer>540) size=(600-timer)/60f;
		
		bounds.left = (int)(this.posX - GameRenderer.heroWidth*size);
		bounds.right = (int)(this.posX + GameRenderer.heroWidth*size);
		bounds.top = (int)(this.posY + GameRenderer.heroWidth*size);
		bounds.bottom= (int)(this.posY - GameRenderer.heroWidth*size);
		quadRenderer.drawTextured(bounds, 1, vPMatrix, ShaderPrograms.textureProgram, texFly, 16 + alpha , 2, 0);
		return super.update(vPMatrix,quadRenderer);
	}
	
}
