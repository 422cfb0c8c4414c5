/*
 * Activity that shows a hero's stats and skills in a popup with a collapsible detail section.
 * showHeroDetail resets the section to collapsed, points the popup_more button at toggleDetail,
 * and writes the Unit's numbers into text views. toggleDetail flips the section's visibility and
 * the button image together, so the two stay in step. isPicked reports no hero as picked, which
 * HeroListAdapter reads when deciding how bright a portrait is.
 */
package com.caldedor.vs4_2.activity;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.game.hero.Unit;
import app.game.core.SoundManager;

import com.caldedor.vs4_2.R;

public class HeroInfoActivity extends Activity
{
	/**
	 * Starts collapsed with the matching bt_more_x image, the state toggleDetail expects. Move
	 * speed is scaled by 10 and shown to two decimals, so 0.35 displays "3.50". The attack shown
	 * is attack plus attackBonus. A cooldown of 180 ticks displays "1.50 s".
	 */
	void showHeroDetail(final Unit hero, boolean rough)
	{
		SoundManager.playPickSound();
		findViewById(R.id.hero_pop1_content_detail).setVisibility(View.GONE);
		((ImageView) findViewById(R.id.popup_more)).setImageResource(R.drawable.bt_more_x);
		// The listener captures this hero, and the listener is replaced on each call, so the
		// toggle always acts on the latest hero shown.
		findViewById(R.id.popup_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				SoundManager.playPickSound();
				toggleDetail(hero);
			}
		});
		((TextView) findViewById(R.id.health_val)).setText("" + hero.health);
		((TextView) findViewById(R.id.p_def)).setText("" + hero.physicalDefense);
		((TextView) findViewById(R.id.m_def)).setText("" + hero.magicDefense);
		((TextView) findViewById(R.id.mov_spd)).setText(String.format("%.2f", hero.moveSpeed * 10.0f));
		((TextView) findViewById(R.id.atk)).setText("" + (hero.attack + hero.attackBonus));
		((TextView) findViewById(R.id.atk_type)).setText(hero.getAttackType());
		((TextView) findViewById(R.id.atk_spd)).setText(String.format("%.2f", hero.getAttackSpeed()));
		((TextView) findViewById(R.id.atk_range)).setText("" + hero.rangeStat);
		// Cooldowns are stored in ticks, 120 per second
		((TextView) findViewById(R.id.sk1_cool)).setText(String.format("%.2f s", hero.skill1Cooldown / 120.0f));
		((TextView) findViewById(R.id.sk2_cool)).setText(String.format("%.2f s", hero.skill2Cooldown / 120.0f));
		((TextView) findViewById(R.id.sk3_cool)).setText(String.format("%.2f s", hero.skill3Cooldown / 120.0f));
		((TextView) findViewById(R.id.sk1_desc)).setText(hero.getSkillDescription(0));
		((TextView) findViewById(R.id.sk2_desc)).setText(hero.getSkillDescription(1));
		((TextView) findViewById(R.id.sk3_desc)).setText(hero.getSkillDescription(2));
	}

	/**
	 * Only GONE counts as collapsed. Any other visibility, INVISIBLE included, is treated as
	 * expanded and switched to GONE.
	 */
	void toggleDetail(Unit hero)
	{
		if (findViewById(R.id.hero_pop1_content_detail).getVisibility() == View.GONE) {
			findViewById(R.id.hero_pop1_content_detail).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.popup_more)).setImageResource(R.drawable.bt_more_x2);
		} else {
			findViewById(R.id.hero_pop1_content_detail).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.popup_more)).setImageResource(R.drawable.bt_more_x);
		}
	}

	boolean isPicked(int id)
	{
		return false;
	}
}
