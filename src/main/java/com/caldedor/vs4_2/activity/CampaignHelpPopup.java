/*
 * Shows and hides a campaign stage help overlay inside MainActivity's layout. showStageHelp makes
 * the overlay visible and on top, and wires the backdrop and the close control to play the pick
 * sound and call hideStageHelp. It then sets the title and body text for a zero-based stage index,
 * blanks all twelve icon slots (three rows r1..r3 of four sk1..sk4), and fills only the slots that
 * the given stage uses. hideStageHelp sets the overlay to GONE. Both methods reach their views
 * through the static MainActivity.instance, so that activity must exist with its layout inflated.
 */
package com.caldedor.vs4_2.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.game.core.SoundManager;

import com.caldedor.vs4_2.R;

public class CampaignHelpPopup
{

	/**
	 * stage is zero-based: the title shows stage+1, so 0 reads "Stage 1 Help". It also indexes
	 * stageStrings directly, so it must be 0..39; a negative value or 40 throws
	 * ArrayIndexOutOfBoundsException after the overlay has already been made visible.
	 */
	public static void showStageHelp(int stage)
	{
		MainActivity.instance.findViewById(R.id.campaign_help_pop).setVisibility(View.VISIBLE);

		// bringToFront makes the overlay draw above its sibling views in the parent, so it covers
		// the screen behind it.
		MainActivity.instance.findViewById(R.id.campaign_help_pop).bringToFront();
		// A tap on the overlay root, i.e. the dim area around the panel, closes the popup. The
		// body's own listener below consumes taps inside the panel, so they never reach this
		// handler.
		MainActivity.instance.findViewById(R.id.campaign_help_pop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				SoundManager.playPickSound();
				hideStageHelp();
			}
		});

		// Swallows clicks so that touching the body does not close the popup
		MainActivity.instance.findViewById(R.id.campaign_help_pop_body).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			}
		});
		// The explicit close control does the same as tapping the backdrop: it plays the sound,
		// then hides the overlay.
		MainActivity.instance.findViewById(R.id.campaign_help_pop_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				SoundManager.playPickSound();
				hideStageHelp();
			}
		});

		((TextView)MainActivity.instance.findViewById(R.id.campaign_help_pop_title)).setText("Stage " + (stage+1) + " Help");


		((ImageView)MainActivity.instance.findViewById(R.id.r1_sk1)).setImageDrawable(null);
		((ImageView)MainActivity.instance.findViewById(R.id.r1_sk2)).setImageDrawable(null);
		((ImageView)MainActivity.instance.findViewById(R.id.r1_sk3)).setImageDrawable(null);
		((ImageView)MainActivity.instance.findViewById(R.id.r1_sk4)).setImageDrawable(null);
		((ImageView)MainActivity.instance.findViewById(R.id.r2_sk1)).setImageDrawable(null);
		((ImageView)MainActivity.instance.findViewById(R.id.r2_sk2)).setImageDrawable(null);
		((ImageView)MainActivity.instance.findViewById(R.id.r2_sk3)).setImageDrawable(null);
		((ImageView)MainActivity.instance.findViewById(R.id.r2_sk4)).setImageDrawable(null);
		((ImageView)MainActivity.instance.findViewById(R.id.r3_sk1)).setImageDrawable(null);
		((ImageView)MainActivity.instance.findViewById(R.id.r3_sk2)).setImageDrawable(null);
		((ImageView)MainActivity.instance.findViewById(R.id.r3_sk3)).setImageDrawable(null);
		((ImageView)MainActivity.instance.findViewById(R.id.r3_sk4)).setImageDrawable(null);

					// Entry i holds the text for stage i, so cam1_4_help is shown for stage 3. The
					// forty entries fix the valid stage range at 0..39, and a new stage needs an
					// entry here. The blank lines only group the entries and do not change their
					// indexes. The twelve icon slots were blanked just above, so a stage with no
					// branch below, such as stage 0, shows text only.
					int[] stageStrings =
							{
									R.string.cam1_1_help,
									R.string.cam1_2_help,
									R.string.cam1_3_help,
									R.string.cam1_4_help,
									R.string.cam1_5_help,
									R.string.cam1_6_help,

									R.string.cam1_7_help,
									R.string.cam1_8_help,
									R.string.cam1_9_help,
									R.string.cam1_10_help,
									R.string.cam1_11_help,
									R.string.cam1_12_help,

									R.string.cam1_13_help,
									R.string.cam1_14_help,
									R.string.cam1_15_help,
									R.string.cam1_16_help,
									R.string.cam1_17_help,

									R.string.cam1_18_help,
									R.string.cam1_19_help,
									R.string.cam1_20_help,
									R.string.cam1_21_help,
									R.string.cam1_22_help,

									R.string.cam1_23_help,
									R.string.cam1_24_help,
									R.string.cam1_25_help,
									R.string.cam1_26_help,
									R.string.cam1_27_help,

									R.string.cam1_28_help,
									R.string.cam1_29_help,
									R.string.cam1_30_help,
									R.string.cam1_31_help,
									R.string.cam1_32_help,

									R.string.cam1_33_help,
									R.string.cam1_34_help,
									R.string.cam1_35_help,
									R.string.cam1_36_help,
									R.string.cam1_37_help,

									R.string.cam1_38_help,
									R.string.cam1_39_help,
									R.string.cam1_40_help

							};

			((TextView)MainActivity.instance.findViewById(R.id.campaign_help_pop_content)).setText(stageStrings[stage]);
			// Each stage branch only sets images on the slots that were already cleared. These are
			// independent ifs, but stage has a single value, so at most one branch runs. Stage 3
			// fills one icon in row 1 and two in row 2.
			if(stage == 3)
			{
				((ImageView)MainActivity.instance.findViewById(R.id.r1_sk1)).setImageResource(R.drawable.sk_gm2);

				((ImageView)MainActivity.instance.findViewById(R.id.r2_sk1)).setImageResource(R.drawable.sk_gm1);
				((ImageView)MainActivity.instance.findViewById(R.id.r2_sk2)).setImageResource(R.drawable.sk_gm2);
			}

		// Stage 5 uses a single icon in the first slot of row 1.
		if(stage == 5)
		{
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk1)).setImageResource(R.drawable.sk_we1);
		}

		// Stage 7 uses all three rows: three icons in row 1, and one each in rows 2 and 3.
		if(stage == 7)
		{
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk1)).setImageResource(R.drawable.sk_gy3);
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk2)).setImageResource(R.drawable.sk_zf1);
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk3)).setImageResource(R.drawable.sk_td2);

			((ImageView)MainActivity.instance.findViewById(R.id.r2_sk1)).setImageResource(R.drawable.sk_gy2);

			((ImageView)MainActivity.instance.findViewById(R.id.r3_sk1)).setImageResource(R.drawable.sk_td3);
		}

		// Stage 8 shows two icons in row 1. They are the stage 5 icon and a second one, in reverse
		// slot order.
		if(stage == 8)
		{
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk1)).setImageResource(R.drawable.sk_we2);
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk2)).setImageResource(R.drawable.sk_we1);
		}

		if(stage == 10)
		{
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk1)).setImageResource(R.drawable.sk_tk1);
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk2)).setImageResource(R.drawable.sk_tk3);
		}

		// Stage 11 uses two slots in row 1 and one in each of rows 2 and 3.
		if(stage == 11)
		{
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk1)).setImageResource(R.drawable.sk_br3);
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk2)).setImageResource(R.drawable.sk_tk2);

			((ImageView)MainActivity.instance.findViewById(R.id.r2_sk1)).setImageResource(R.drawable.sk_br1);

			((ImageView)MainActivity.instance.findViewById(R.id.r3_sk1)).setImageResource(R.drawable.sk_br2);
		}

		// Stage 13 is the only stage that fills all four slots of row 1. It also fills two slots
		// in row 2 and one in row 3, seven icons in all.
		if(stage == 13)
		{
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk1)).setImageResource(R.drawable.sk_zf3);
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk2)).setImageResource(R.drawable.sk_gy1);
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk3)).setImageResource(R.drawable.sk_td2);
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk4)).setImageResource(R.drawable.sk_br3);

			((ImageView)MainActivity.instance.findViewById(R.id.r2_sk1)).setImageResource(R.drawable.sk_gy2);
			((ImageView)MainActivity.instance.findViewById(R.id.r2_sk2)).setImageResource(R.drawable.sk_br1);

			((ImageView)MainActivity.instance.findViewById(R.id.r3_sk1)).setImageResource(R.drawable.sk_br2);
		}

		if(stage == 17)
		{
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk1)).setImageResource(R.drawable.sk_ne2);
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk2)).setImageResource(R.drawable.sk_sm3);
		}

		// Stage 20 fills all four slots of row 1 and nothing in the other rows.
		if(stage == 20)
		{
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk1)).setImageResource(R.drawable.sk_ne3);
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk2)).setImageResource(R.drawable.sk_sm3);
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk3)).setImageResource(R.drawable.sk_bw2);
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk4)).setImageResource(R.drawable.sk_pk3);
		}


		if(stage == 31)
		{
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk1)).setImageResource(R.drawable.sk_kk2);
		}

		// Stages 33, 34 and 35 reuse one small set of icons in different pairs and orders, all in
		// row 1.
		if(stage == 33)
		{
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk1)).setImageResource(R.drawable.sk_bb2);
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk2)).setImageResource(R.drawable.sk_bd1);
		}

		if(stage == 34)
		{
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk1)).setImageResource(R.drawable.sk_bd1);
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk2)).setImageResource(R.drawable.sk_kk3);
		}

		if(stage == 35)
		{
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk1)).setImageResource(R.drawable.sk_kk3);
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk2)).setImageResource(R.drawable.sk_bb2);
		}

		// Stage 38 is the last stage with icons; stage 39 shows text only.
		if(stage == 38)
		{
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk1)).setImageResource(R.drawable.sk_mg2);
			((ImageView)MainActivity.instance.findViewById(R.id.r1_sk2)).setImageResource(R.drawable.sk_gp3);
		}
	}

	/**
	 * Only visibility changes here. The listeners stay attached and are replaced on the next
	 * showStageHelp call, and GONE also takes the overlay out of layout measurement.
	 */
	static void hideStageHelp()
	{
		MainActivity.instance.findViewById(R.id.campaign_help_pop).setVisibility(View.GONE);
	}
}
