/*
 * Shows a leaderboard for one of four periods (1 day, 7 days, 30 days, all time) chosen by
 * buttons. onCreate restores the last saved period and applies it through selectPeriod.
 * selectPeriod saves the choice, shows a spinning wait popup, highlights the chosen button, sets
 * the title and asks ServerApi to load the matching ranking. showRanking is public, like the
 * static instance, and takes the loaded list. It stores the list for RankAdapter, optionally
 * scrolls to the player's row and hides the popup.
 */
package com.caldedor.vs4_2.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import app.game.core.SoundManager;
import app.network.ServerApi;
import app.game.core.util.AppUtils;

import com.caldedor.vs4_2.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RankActivity extends Activity {
	// instance
	public static RankActivity instance;
	
	// data
	List rankList;
	/**
	 * -1 matches no period, so the first selectPeriod call from onCreate never returns early.
	 */
	int selectedPeriod = -1;
	
	// init
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_rank);
		
		// Static reference set on each create so outside code can reach the open screen; it is not
		// cleared in this class.
		instance = this;
		
		// button
		findViewById(R.id.back_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SoundManager.playPickSound();
				finish();
			}
		});
		
		selectPeriod(AppUtils.getRankPeriod(this));
		
		findViewById(R.id.top_1day_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SoundManager.playPickSound();
				
				// Period codes are 0 for 1 day, 1 for 7 days, 2 for 30 days and 3 for all time,
				// matching the branches in selectPeriod.
				selectPeriod(0);
			}
		});
		
		findViewById(R.id.top_7day_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SoundManager.playPickSound();
				
				selectPeriod(1);
			}
		});
		
		findViewById(R.id.top_30day_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SoundManager.playPickSound();
				
				selectPeriod(2);
			}
		});
		
		findViewById(R.id.top_bt).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SoundManager.playPickSound();
				
				selectPeriod(3);
			}
		});
	}
	
	// period select
	void selectPeriod(int period) {
		// Tapping the period already shown does nothing: no reload and no popup.
		if (selectedPeriod == period) return;
		
		selectedPeriod = period;
		// Saved before loading, so the next visit opens on this period even if the load never
		// answers.
		AppUtils.setRankPeriod(period, this);
		
		// loading pop
		findViewById(R.id.wait_pop).setVisibility(View.VISIBLE);
		// Spins about its own center, 720 degrees per 1000 ms, which is two turns a second,
		// repeating until the popup is hidden.
		RotateAnimation rotate = new RotateAnimation(0.0f, 720.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
	    rotate.setInterpolator(new LinearInterpolator());
	    rotate.setRepeatCount(-1);
	    rotate.setRepeatMode(Animation.RESTART);
	    rotate.setDuration(1000);
	    // Clearing first replaces any spin still running from an earlier selection.
	    findViewById(R.id.pop_loading).clearAnimation();
	    findViewById(R.id.pop_loading).startAnimation(rotate);
	    
		// reset period buttons
		((ImageView)findViewById(R.id.top_1day_bt)).setImageResource(R.drawable.bt_m_1d);
		((ImageView)findViewById(R.id.top_7day_bt)).setImageResource(R.drawable.bt_m_7d);
		((ImageView)findViewById(R.id.top_30day_bt)).setImageResource(R.drawable.bt_m_30d);
		((ImageView)findViewById(R.id.top_bt)).setImageResource(R.drawable.bt_m_all);
		
		// A period outside 0 to 3 starts no load. The popup then stays visible and no button is
		// highlighted.
		if (selectedPeriod == 0) {
			ServerApi.loadRank1Day(this);
			((TextView)findViewById(R.id.title)).setText("Rank during Recent 1 Day");
			((ImageView)findViewById(R.id.top_1day_bt)).setImageResource(R.drawable.bt_m_1d_2);
			
		} else if (selectedPeriod == 1) {
			ServerApi.loadRank7Day(this);
			((TextView)findViewById(R.id.title)).setText("Rank during Recent 7 Days");
			((ImageView)findViewById(R.id.top_7day_bt)).setImageResource(R.drawable.bt_m_7d_2);
			
		} else if (selectedPeriod == 2) {
			ServerApi.loadRank30Day(this);
			((TextView)findViewById(R.id.title)).setText("Rank during Recent 30 Days");
			((ImageView)findViewById(R.id.top_30day_bt)).setImageResource(R.drawable.bt_m_30d_2);
			
		} else if (selectedPeriod == 3) {
			ServerApi.loadRank(this);
			((TextView)findViewById(R.id.title)).setText("Rank for All Time");
			((ImageView)findViewById(R.id.top_bt)).setImageResource(R.drawable.bt_m_all_2);
		}
	}
	
	// result
	public void showRanking(List list, boolean scrollToMe) {
		// Stored before the adapter is built, because RankAdapter reads rankList directly. A new
		// adapter is set on every call.
		rankList = list;
		Log.d("kkk", ""+rankList);
		
		ListView listView = (ListView)findViewById(R.id.listview);
		listView.setAdapter(new RankAdapter());
		
		// The scroll runs 500 ms later on the main thread, after the adapter has been set.
		if (scrollToMe) {
			Runnable scrollTask = new Runnable() {
				@Override
				public void run() {
					for(int i = 0; i < rankList.size(); i++) {
						Map map = (Map)rankList.get(i);
						// The first row whose nickname equals the stored nickname is taken; later
						// duplicates are ignored.
						if(map.get("nickname").equals(AppUtils.getNickname(RankActivity.this))) {
							// The offset puts the row near mid-list: half the list height minus 30
							// times density halved. Example: height 1000 and density 2 give 500 -
							// 30 = 470 pixels from the top.
							listView.smoothScrollToPositionFromTop(i, (int)(listView.getHeight() / 2 - 30 * MainActivity.getDensity(RankActivity.this) / 2));
							break;
						}
					}
				}
			};
			final Handler handler = new Handler(Looper.getMainLooper());
			handler.postDelayed(scrollTask, 500);
		}
		
		// Hidden at once, before the delayed scroll runs.
		findViewById(R.id.wait_pop).setVisibility(View.GONE);
	}
	
	// adapter
	class RankAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return rankList.size();
		}
		@Override
		public Object getItem(int arg0) {
			// getItem and getItemId return fixed values; getView reads rankList by position
			// instead.
			return null;
		}
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LayoutInflater inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// A recycled row is reused, and a new one is inflated only when none is given. Every
			// field is rewritten either way.
			if (convertView == null){
				convertView = inflater.inflate(R.layout.rank_list_item2, parent, false);
			}
			
			// Each entry must be a HashMap with "nickname" and "win". The rank shown is position +
			// 1, so list order is the ranking order.
			HashMap map = (HashMap)rankList.get(position);
			((TextView)convertView.findViewById(R.id.name)).setText(""+map.get("nickname"));
			((TextView)convertView.findViewById(R.id.rank)).setText(""+(position+1));
			((TextView)convertView.findViewById(R.id.win)).setText(""+map.get("win")+" WIN");
			
			// Even positions get gray (64,64,64) and odd positions get black. Both are set each
			// time because a recycled row keeps its old color.
			if (position % 2 == 0) {
				convertView.setBackgroundColor(Color.argb(255, 64, 64, 64));
			} else {
				convertView.setBackgroundColor(Color.argb(255, 0, 0, 0));
			}
				
			return convertView;
		}
	}
}
