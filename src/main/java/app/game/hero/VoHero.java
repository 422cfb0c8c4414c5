/*
 * Defines a boss unit with one health point, no movement, no attack power or defense and a reach
 * of 1, listed under the name "-". It never reports an action in progress, its updateAction does
 * nothing, and draw adds only the effect layer over the base drawing.
 */
package app.game.hero;

import android.content.Context;

import app.game.core.SessionManager;
import app.game.render.QuadRenderer;

import com.caldedor.vs4_2.R;

public class VoHero extends Unit
{
    public VoHero()
    {
        // The stored name comes from the session context, while getName returns "-".
        name = SessionManager.getActiveContext().getString(R.string.vo);
        isBoss = true;
        maxHealth = 1;
        health = maxHealth;
        moveSpeed = 0;

        idleMax = 45;
        detectRange = 120;
        reachFrames = 45;
        gravity = 0;
        rangeX = 1;
        spawnDelay = 0;
        attackPower = 0;
        defense = 0;
        windupFrames = 720;
        strikeFrames = 480;
        recoverFrames = 1020;
        reloadFrames = 60;
    }

    @Override
    public String getName(Context context)
    {
        return "-";
    }

    @Override
    public int getHeroImage(int level)
    {
        return R.drawable.h_vo_f;
    }
    
    @Override
    public int getTitleRes() { return R.string.vo_d; }
	
	@Override
	public int getFaceImage() { return R.drawable.h_vo_f; }
	
	@Override
	public int getSkillDescription(int nLevel)
	{
		int res = R.string.vo_s3_d;
		if(nLevel == 0) res = R.string.vo_s1_d;
		if(nLevel == 1) res = R.string.vo_s2_d;
		return res;
	}
	
	/**
	 * Every level maps to the first skill text.
	 */
	@Override
	public int getSkillDetail(int level)
	{
		return R.string.vo_s1_d;
	}
	
	@Override
	public boolean isActionActive()
	{
		// Always false: the unit never reports an action in progress.
		return false;
	}
	
	@Override
	public int getKind() { return 21; }
	
	@Override
	public void updateAction()
	{
	
	}
	
    @Override
    public void draw(float[] viewMatrix, QuadRenderer renderer)
    {
        super.draw(viewMatrix, renderer);

        drawEffects(viewMatrix, renderer);
    }
}
