/*
 * Adapter for a list whose rows each show up to six hero portraits. getCount turns the hero count
 * into rows by rounding up. getView inflates or reuses a row, then, for each of its six slots,
 * hides the portrait past the end of the list, sets the portrait image, attaches a click handler
 * that opens HeroInfoActivity.showHeroDetail, and sets the slot's alpha to mark availability. When
 * the context is HeroSelectActivityTuto, only units 2 and 21 are bright, and each one pulses
 * during its own tutorial step. The context is cast to HeroInfoActivity both for clicks and for
 * the non-tutorial availability check.
 */
package com.caldedor.vs4_2.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.game.hero.Unit;
import app.game.engine.util.AppUtils;

import com.caldedor.vs4_2.R;

import java.util.ArrayList;

public class HeroListAdapter extends BaseAdapter
{
	/**
	 * When true, this is applied last in getView and forces every slot to full alpha, empty ones
	 * included.
	 */
	public boolean allAvailable = false;
	Context context;
	/**
	 * The caller's list itself is kept, not a copy, so getCount and getView read whatever it holds
	 * when they run.
	 */
	ArrayList<Unit> heroes = null;


	public HeroListAdapter(Context c, ArrayList<Unit> heroes)
	{
		context = c;
		this.heroes = heroes;
	}

	/**
	 * A one-shot 500 ms fade from opaque to transparent. fillAfter is not set, so the view snaps
	 * back to full opacity when the fade ends.
	 */
	void fadeOut(View v)
	{
		Animation fadeOut = new AlphaAnimation(1, 0);  // AlphaAnimation
		// (fromAlpha, toAlpha)
		fadeOut.setDuration(500);
		fadeOut.setInterpolator(new LinearInterpolator());
		v.startAnimation(fadeOut);
	}
	/**
	 * Rows are rounded up: 13 heroes give 3 rows, 12 give 2, and 0 give 0.
	 */
	@Override
	public int getCount()
	{
		// Each row holds six heroes
		if(heroes.size()%6 > 0 )
			return heroes.size()/6+1;
		else return heroes.size()/6;
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View row, ViewGroup parent)
	{
		// Reuses the recycled row when one is passed in. Visibility and alpha are reassigned for
		// all six slots below, so a reused row does not keep its old dimming.
		if (row == null)
		{
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			row = inflater.inflate(R.layout.select_hero_list_item, parent, false);
		}
		for(int j = 0 ; j < 6; j++)
		{
			Unit currentUnit = null;
			// Slot j of row position holds hero position*6+j, so row 2, slot 3 is hero 15. An
			// index past the end leaves currentUnit null and the slot empty.
			if(heroes.size() > position*6 + j) currentUnit = heroes.get(position*6 + j);
			// Unit 2's pulse goes on hero1_pic, the row's first portrait, whichever slot j the
			// unit occupies.
			if(currentUnit != null && currentUnit.unitId == 2)
			{
				ImageView iv_help = (ImageView)row.findViewById(R.id.hero1_pic);
				if(HeroSelectActivityTuto.tutoStep == 1)
				{
					Animation fadeOut = new AlphaAnimation(1, 0);  // AlphaAnimation
					// (fromAlpha, toAlpha)
					fadeOut.setDuration(500);
					fadeOut.setInterpolator(new LinearInterpolator());
					// Infinite reverse repeats turn the 500 ms fade into a continuous pulse, 1 to
					// 0 and back to 1 each second.
					fadeOut.setRepeatCount(Animation.INFINITE);
					fadeOut.setRepeatMode(Animation.REVERSE);
					iv_help.startAnimation(fadeOut);
				}else
				{
					// Clears the pulse once the tutorial leaves the step, since a reused view
					// would otherwise keep animating.
					iv_help.clearAnimation();
				}
			}
			if(currentUnit != null && currentUnit.unitId == 21)
			{
				// Unit 21 is handled the same way, on hero6_pic, the row's last portrait, during
				// tutorial step 10.
				ImageView iv_help = (ImageView)row.findViewById(R.id.hero6_pic);
				if(HeroSelectActivityTuto.tutoStep == 10)
				{
					Animation fadeOut = new AlphaAnimation(1, 0);  // AlphaAnimation
					// (fromAlpha, toAlpha)
					fadeOut.setDuration(500);
					fadeOut.setInterpolator(new LinearInterpolator());
					fadeOut.setRepeatCount(Animation.INFINITE);
					fadeOut.setRepeatMode(Animation.REVERSE);
					iv_help.startAnimation(fadeOut);
				}else
				{
					iv_help.clearAnimation();
				}
			}

			// Slot index j is mapped to the button and portrait ids hero1..hero6, so j=0 uses
			// hero1 and j=5 uses hero6.
			int heroButtonId = R.id.hero1;
			if(j == 1) heroButtonId = R.id.hero2;
			if(j == 2) heroButtonId = R.id.hero3;
			if(j == 3) heroButtonId = R.id.hero4;
			if(j == 4) heroButtonId = R.id.hero5;
			if(j == 5) heroButtonId = R.id.hero6;
			final View btn_hero = (View)row.findViewById(heroButtonId);

			int imageid = R.id.hero1_pic;
			if(j == 1) imageid = R.id.hero2_pic;
			if(j == 2) imageid = R.id.hero3_pic;
			if(j == 3) imageid = R.id.hero4_pic;
			if(j == 4) imageid = R.id.hero5_pic;
			if(j == 5) imageid = R.id.hero6_pic;
			final ImageView portrait = (ImageView)row.findViewById(imageid);
			if(currentUnit == null)
			{
				portrait.setVisibility(View.INVISIBLE);
			}else
			{
				portrait.setImageResource(currentUnit.getPortraitResId());
				portrait.setVisibility(View.VISIBLE);
			}
			if (currentUnit != null)
				portrait.setTag(currentUnit.unitId);
			final Unit selected = currentUnit;
			// Only slots holding a hero get a click handler.
			if (selected != null)
				btn_hero.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						((HeroInfoActivity) context).showHeroDetail(selected, true);
						// After the detail popup opens, the tapped portrait fades once as
						// feedback.
						fadeOut(portrait);
					}
				});
			// In the tutorial, only the two guided units are bright; every other slot, empty ones
			// included, is dimmed to 0.3.
			if (context instanceof HeroSelectActivityTuto) {
				if(currentUnit != null) {
					if(currentUnit.unitId == 2 || currentUnit.unitId == 21)
						btn_hero.setAlpha(1.0f);
					else
						btn_hero.setAlpha(0.3f);
				}
				else
					btn_hero.setAlpha(0.3f);
			}else if (currentUnit != null && !((HeroInfoActivity) context).isPicked(currentUnit.unitId) && ((AppUtils) null).isHeroOwned(currentUnit.unitId, context)) {
				// Outside the tutorial, a hero is bright only if isPicked is false and the hero is
				// owned. Empty slots and unavailable heroes get 0.3.
				btn_hero.setAlpha(1.0f);
			}
			else
				btn_hero.setAlpha(0.3f);
			// Runs after every other alpha rule, so it overrides all of them.
			if(allAvailable) btn_hero.setAlpha(1.0f);
		}


		return row;
	}
}
