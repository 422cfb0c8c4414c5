/*
 * A short puff whose timer starts at 30 divided by speedLevel. It shows three frames, each for a
 * third of that span, drawn as a hero-width square snapped to whole units.
 */
package app.game.effect;

import android.graphics.RectF;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

public class Puff extends Actor{
	
	public int texture;

	public Puff()
	{
		// Integer division: speedLevel 2 gives a timer of 15 and frame thresholds of 10 and 5.
		this.timer=30/SessionManager.speedLevel;
		this.bounds= new RectF();
	}
	
	public boolean update(float[] vPMatrix, QuadRenderer quadRenderer)
	{
		int sprite=0;

		if(this.timer>20/SessionManager.speedLevel) sprite=0;
		else if(this.timer>10/SessionManager.speedLevel) sprite=1;
		else sprite=2;
		
		bounds.left = (int)(this.posX - GameRenderer.heroWidth /2);
		bounds.right = (int)(this.posX + GameRenderer.heroWidth /2);
		bounds.top = (int)(this.posY + GameRenderer.heroWidth /2);
		bounds.bottom= (int)(this.posY - GameRenderer.heroWidth /2);
		
		quadRenderer.drawAtDefaultRotation(bounds, 1, vPMatrix, ShaderPrograms.textureProgram, texture, 12+sprite);
		return super.update(vPMatrix,quadRenderer);
	}

}
