/*
 * Shows the player's recent games as a paged list and, for a tapped game, a popup with per-round
 * hero, skill and item pictures and a replay button. onCreate requests the first page from
 * ServerApi, and loadLogs either replaces the list or appends a further page. Rendering the last
 * list row calls fetchLogs with that row's time, and isFetching keeps only one page request open
 * at a time. Tapping a row that has detail text calls showDetail. It fills the popup, sets
 * isUser1Self and builds a LogDetailAdapter, which uses that flag to put the local player's side
 * in the first column.
 */
package com.caldedor.vs4_2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.hero.BattleEngine;
import app.game.hero.Unit;
import app.network.ServerApi;
import app.util.AppUtils;

import com.caldedor.vs4_2.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

public class LogActivity extends Activity {

	public static LogActivity instance = null;
	/**
	 * Rows from the server, each read as a Map<String,Object> by LogListAdapter. Null until the
	 * first loadLogs; the list adapter counts null as zero rows.
	 */
	List logs = null;
	/**
	 * True from the moment fetchLogs sends a page request until loadLogs receives a page of
	 * exactly 10 rows. A shorter or empty page leaves it true, so no further pages are requested.
	 */
	boolean isFetching = false; 
	
	/**
	 * isMore false replaces the list and attaches a new adapter. isMore true appends a further
	 * page to the existing list, so this.logs must already be non-null by then.
	 */
	public void loadLogs(List logs, boolean isMore)
	{
		if( isMore ) {
			
			// An empty page returns before isFetching is cleared, so paging stops and no row is
			// added.
			if( logs.size() == 0)
				return ;

			// 10개 다 불러왔으므로 아직 데이터가 있음을 예상 하고 -_-;;
			if( logs.size() == 10 ) {
				// Only a full page of 10 allows fetchLogs to run again. For a page of 4, say, the
				// rows are appended but isFetching stays true.
				isFetching = false;
				Log.d("kkk","fetching false");
			}
			
			// Appends to the same list the current LogListAdapter reads, then notifies it so it
			// redraws with the larger count.
			this.logs.addAll(logs);
			((LogListAdapter)(((ListView)this.findViewById(R.id.listview)).getAdapter())).notifyDataSetChanged();
		} else {
			// A first page swaps in the new list and attaches a fresh adapter, so the list view
			// starts again at its first row.
			this.logs = logs;
			((ListView)findViewById(R.id.listview)).setAdapter(new LogListAdapter());
		}
	}
	
	/**
	 * Wires the back, popup close and replay buttons. Replay acts on whatever selectedFile
	 * showDetail stored last.
	 */
	@Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        
        instance = this;
        this.setContentView(R.layout.activity_log);
        
        findViewById(R.id.back_bt).setOnClickListener(new View.OnClickListener(){
            @Override 
            public void onClick( View c ) {
	    			finish();
    		}
        });
        
        // Requests the first page. Until loadLogs supplies rows, the adapter attached next shows
        // zero rows because logs is still null.
        ServerApi.loadRecentGamesNow( LogActivity.this );
        ((ListView)findViewById(R.id.listview)).setAdapter(new LogListAdapter());
        
        findViewById(R.id.popup_close).setOnClickListener(new View.OnClickListener(){
        	@Override 
        	public void onClick( View c ) {
        		hideDetail();
        	}
        });
        
        
        findViewById(R.id.replay).setOnClickListener(new View.OnClickListener(){
        	@Override 
        	public void onClick( View c ) {
	    			// Looks up the save file for the game last opened in the popup, using the time
	    			// string showDetail stored.
	    			String path = SessionManager.findSaveFile(selectedFile, LogActivity.this);
	    			
	    			if( path != null )
	    			{
	    				// The session is set to mode 8, reset, set to speed level 2 and loaded
	    				// from the save file, and sounds are loaded. All of this happens before
	    				// GameActivity starts.
	    				SessionManager.gameMode = 8;
	    				SessionManager.resetSession();
	    				SessionManager.speedLevel = 2;
	    		    	SessionManager.readSaveFile(LogActivity.this, path);
	    		    	SoundManager.loadAllSounds(LogActivity.this);
	    		    	
	    				Intent intent = new Intent(LogActivity.this,GameActivity.class);
	    				startActivity(intent);
	    			}
    				else
    				{
	        			// No save file was found for this game. A long toast at the bottom centre
	        			// reports it, and the popup stays open.
	        			Toast toast = Toast.makeText(LogActivity.this, 
	        					getString(R.string.sys_msg_filenotfound), Toast.LENGTH_LONG);
	        			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	        			toast.show();
    				}

	    		}
        });
        
	}

    /**
     * Requests a further page from ServerApi, passing the formatted time of the last list row. A
     * call made while a request is still open returns at once.
     */
    void fetchLogs( String time )
    {
    	Log.d("kkk","check fetching:"+isFetching);
    	if( isFetching )
    		return ;
    	isFetching = true;
    	Log.d("kkk","fetching true");
    	ServerApi.loadRecentGames(time,LogActivity.this );
    }
    /**
     * Time string of the game shown in the popup. The replay button uses it to find the save file.
     */
    String selectedFile;
    // true when the first user of the shown game is the local player
    boolean isUser1Self = false;
	/**
	 * The list passes the row's formatted time as file, the money text as elo and the result label
	 * as gold. So the result view shows that label and bosuk_text shows the money. When user1 is
	 * not the local player, the names are swapped so the local name always sits in the user1 slot.
	 */
	void showDetail( String file , String user1, String user2,int heroId,String elo,String gold
    	, String detail)
    {
    	selectedFile = file;
    	
    	View popup = findViewById(R.id.detail_pop);
    	popup.setVisibility(View.VISIBLE);
    	if( user1.equals( AppUtils.getUserName(LogActivity.this) ))
    	{
    		((TextView)((popup).findViewById(R.id.user1_nickname))).setText(user1);
    		 ((TextView)((popup).findViewById(R.id.user2_nickname))).setText(user2);
    		 isUser1Self = true;
    	}
    	else
    	{
    		((TextView)((popup).findViewById(R.id.user2_nickname))).setText(user1);
    		((TextView)((popup).findViewById(R.id.user1_nickname))).setText(user2);
    		isUser1Self = false;
    	}
        ((TextView)((popup).findViewById(R.id.time))).setText(file);
        ((TextView)((popup).findViewById(R.id.result))).setText(gold);
        ((TextView)((popup).findViewById(R.id.bosuk_text))).setText(elo);
        
        // Shows the row's card hero, the h0 field of the server row.
        this.loadHeroImage(heroId, ((ImageView)((popup).findViewById(R.id.hero_cary_pic))));
    	
        ListView listview = (ListView)((popup).findViewById(R.id.popup_listview));
        // isUser1Self is already set above, so the new adapter draws every round with the local
        // player's side first.
        LogDetailAdapter detailAdapter = new LogDetailAdapter();
        detailAdapter.parseDetails(detail);
        listview.setAdapter(detailAdapter);
    }
    
    /**
     * Only hides the popup; selectedFile keeps its last value.
     */
    void hideDetail()
    {
    	View popup = findViewById(R.id.detail_pop);
    	popup.setVisibility(View.GONE);
    }
    
    /**
     * One row per hero pairing per round, built by parseDetails from the detail text.
     */
    class LogDetailAdapter extends BaseAdapter
    {
    	/**
    	 * One pairing. Side 1 is the first side of the detail text and side 2 the second side.
    	 * skillsN flags which of three skills the hero has, and skillCountN is their count, which
    	 * parseDetails overwrites.
    	 */
    	class DetailEntry {
    		int round;
    		int heroId1,heroId2;
    		String items1,items2;
    		int skillCount1=1,skillCount2=1;
    		boolean skills1[] = {false,false,false};
    		boolean skills2[] = {false,false,false};

    	}
    	ArrayList<DetailEntry> entries = new ArrayList<DetailEntry>();
    	
		@Override
		public int getCount() {
			return entries.size();
					}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
	        View view;
	        
	        // Rows are recycled, so setItemImages and setSkillImages clear or hide their views
	        // before drawing into them.
	        LayoutInflater vi = (LayoutInflater)getSystemService
	        		(LAYOUT_INFLATER_SERVICE);
	        if (convertView == null) {
	            view = vi.inflate(R.layout.log_detail_list_item,parent,false);
	        } else {
	            view = convertView;
	        }
	        
	        DetailEntry entry = entries.get(position);
	        int heroId1 = 0;
	        int skillCount1 = 0;
	        boolean ss1[] = null;
	        String item1 = "null";
	        int heroId2 = 0;
	        int skillCount2 = 0;
	        boolean ss2[] = null;
	        String item2 = "null";
	        
	        // Swaps sides when the local player was user2, so the user1 column always shows the
	        // local player's hero, skills and items.
	        if( isUser1Self ) {
		        heroId1 = entry.heroId1;
		        skillCount1 = entry.skillCount1;
		        ss1 = entry.skills1;
		        item1 = entry.items1;
		        heroId2 = entry.heroId2;
		        skillCount2 = entry.skillCount2;
		        ss2 = entry.skills2;
		        item2 = entry.items2;
	        }
	        else
	        {
		        heroId1 = entry.heroId2;
		        skillCount1 = entry.skillCount2;
		        ss1 = entry.skills2;
		        item1 = entry.items2;
		        heroId2 = entry.heroId1;
		        skillCount2 = entry.skillCount1;
		        ss2 = entry.skills1;
		        item2 = entry.items1;
	        	
	        }

	        loadHeroImage(heroId1,(ImageView)view.findViewById(R.id.user1_hero_pic));
	        loadHeroImage(heroId2,(ImageView)view.findViewById(R.id.user2_hero_pic));
	        
	        setSkillImages(heroId1,skillCount1,ss1,
	        	 (ImageView)view.findViewById(R.id.user1_hero_sk1),
	        	 (ImageView)view.findViewById(R.id.user1_hero_sk2));
	        
	        setSkillImages(heroId2,skillCount2,ss2,
		        	 (ImageView)view.findViewById(R.id.user2_hero_sk1),
		        	 (ImageView)view.findViewById(R.id.user2_hero_sk2));
	        
	        setItemImages(item1, 
    		(ImageView)view.findViewById(R.id.user1_hero_spt),
    		(ImageView)view.findViewById(R.id.user1_hero_def),
    		(ImageView)view.findViewById(R.id.user1_hero_atk),
    			(ImageView)view.findViewById(R.id.user1_hero_item1),
		    	(ImageView)view.findViewById(R.id.user1_hero_item2),
		    	(ImageView)view.findViewById(R.id.user1_hero_item3),
		    	(ImageView)view.findViewById(R.id.user1_hero_item4)
	        );
	        
	        setItemImages(item2, 
		        (ImageView)view.findViewById(R.id.user2_hero_spt),
				(ImageView)view.findViewById(R.id.user2_hero_def),
				(ImageView)view.findViewById(R.id.user2_hero_atk),
			    (ImageView)view.findViewById(R.id.user2_hero_item1),
				(ImageView)view.findViewById(R.id.user2_hero_item2),
				(ImageView)view.findViewById(R.id.user2_hero_item3),
				(ImageView)view.findViewById(R.id.user2_hero_item4)
		    );

	        ((TextView)view.findViewById(R.id.round)).setText(""+(entry.round)+"R");
	        
			return view;
		}
		
	    /**
	     * Reads a 9-character item code. Characters 0 to 5 flag six items, drawn in order into at
	     * most four slots. Characters 6, 7 and 8 each pick one of four pictures, by '0' to '3',
	     * for spt, def and atk. Example: "101011123" has flags at 0, 2, 4 and 5, which fill i1 to
	     * i4 with it_pos, it_shd1, it_atk and it_def. Its '1', '2' and '3' pick the second spt,
	     * third def and fourth atk picture.
	     */
	    void setItemImages(String item,ImageView spt,ImageView def,ImageView atk,ImageView i1,ImageView i2,ImageView i3,ImageView i4)
	    {
	    	// All seven views are cleared first because the row may be recycled and not every slot
	    	// gets a new picture.
	    	spt.setImageBitmap(null);	
	    	def.setImageBitmap(null);
	    	atk.setImageBitmap(null);
	    	i1.setImageBitmap(null);	
	    	i2.setImageBitmap(null);
	    	i3.setImageBitmap(null);
	    	i4.setImageBitmap(null);
	    	
	    	try {
		    	// Characters 6 to 8 are read before the flags. A code shorter than 9 characters
		    	// throws here, the throw is caught below, and the four item slots stay empty. Any
		    	// character other than '0' to '3' leaves that view empty.
		    	char ch = item.charAt(6);
		    	if( ch == '0' ) spt.setImageResource(R.drawable.sols_girl);
		    	else if( ch == '1' ) spt.setImageResource(R.drawable.sols_angel);
		    	else if( ch == '2' ) spt.setImageResource(R.drawable.sols_knights);
		    	else if( ch == '3' ) spt.setImageResource(R.drawable.sols_dragon);
		    	
		    	ch = item.charAt(7);
		    	if( ch == '0' ) def.setImageResource(R.drawable.sols_normal);
		    	else if( ch == '1' ) def.setImageResource(R.drawable.sols_tree);
		    	else if( ch == '2' ) def.setImageResource(R.drawable.sols_musa);
		    	else if( ch == '3' ) def.setImageResource(R.drawable.sols_halbe);

		    	ch = item.charAt(8);
		    	if( ch == '0' ) atk.setImageResource(R.drawable.sols_normal);
		    	else if( ch == '1' ) atk.setImageResource(R.drawable.sols_killer);
		    	else if( ch == '2' ) atk.setImageResource(R.drawable.sols_bomb);
		    	else if( ch == '3' ) atk.setImageResource(R.drawable.sols_elite);
		    	
		    	int iids[] = {R.drawable.it_pos, R.drawable.it_shs, R.drawable.it_shd1,
		    			R.drawable.it_shd2,R.drawable.it_atk,R.drawable.it_def};

		    	ImageView is[] = {i1,i2,i3,i4};
		    	int i,ix=0;
		    	// ix advances only on a set flag, and the loop stops once four slots are filled,
		    	// so a fifth or sixth set flag is not shown.
		    	for(i=0;i<6;i++) {
		    		int id = item.charAt(i) == '1' ? iids[i] : -1;
		    		if( id != -1 )
		    		{
		    			is[ix++].setImageResource(id);
		    			if( ix == 4 )	break;
		    		}
		    	}
	    	}
	    	catch(Exception e) { e.printStackTrace(); }
	    }
	    
	    /**
	     * Shows up to two of the hero's skills in img1 and img2; with sc of 3 both stay hidden.
	     * Otherwise each of sc passes takes the first set flag other than the one found last.
	     * Example: skills {true,false,true} with sc 2 gives index 0 and then index 2.
	     */
	    void setSkillImages(int heroId,int sc,boolean[] skills,ImageView img1,ImageView img2)
	    {
	        img1.setVisibility(View.GONE);
	        img2.setVisibility(View.GONE);
	    	
	    	if( sc == 3 )
	    		return ;

	        
	        int skillIndex=-1;
	        for(int x=0;x<sc;x++)
	        {
	        	int i;
	        	for(i=0;i<skills.length;i++)
		        {
		        	if( skills[i]==true && skillIndex!=i  )
		        	{
		        		skillIndex = i;
		        		break;
		        	}
		        }
	        	// no further skill found
	        	if( i == skills.length )
	        		i = -1;
	        	if( i!=-1 )
	        	{
	        		// The first skill found goes to img1 only when heroId is non-zero. Later
	        		// skills, and the first skill for hero 0, go to img2.
	        		if( x==0 && heroId != 0 )
		        	{
	        			img1.setVisibility(View.VISIBLE);
		        		// A Unit is created for each picture just to load the image of skill
		        		// skillIndex.
		        		Unit hero = BattleEngine.createUnit(heroId);
		        		hero.loadSkillImage(skillIndex, LogActivity.this, img1);
		        	}
		        	else
		        	{
	        			img2.setVisibility(View.VISIBLE);
		        		Unit hero = BattleEngine.createUnit(heroId);
		        		hero.loadSkillImage(skillIndex, LogActivity.this, img2);
		        	}
	        	}
	        }
	    }
		
		// Rounds are separated by '|', each round is "user:enemy",
		// each side is "heroes_items_skills" with comma-separated values.
		void parseDetails( String detail )
		{
			// Example: in a round "5,7_..._0101,0010:..." the user's first hero 5 gets skills
			// {true,false,true}, count 2, from characters 1 to 3 of "0101". Character 0 of a skill
			// code is never read.
			String rounds[] = detail.split("\\|");
			for(int i=0;i< rounds.length ; i++)
			{
				
				String user[] = rounds[i].split(":")[0].split("_");
				// These splits sit outside the try, so a round with no ':' ends the whole parse
				// with an exception instead of being skipped.
				String enemy[] = rounds[i].split(":")[1].split("_");

				String us[] = user[0].split(",");
				String es[] = enemy[0].split(",");

				// Pairs heroes by position and stops at the shorter side, so extra heroes on one
				// side get no row.
				for(int x=0;x<us.length && x < es.length;x++)
				{
					// A bad number or a too-short field skips only this pairing; the round's other
					// pairings are still added.
					try {
						DetailEntry e = new DetailEntry();
						// Rounds are numbered from 1 in the order they appear in the text.
						e.round = i+1;
						e.heroId1 = Integer.parseInt(us[x]);
						e.heroId2 = Integer.parseInt(es[x]);
						
						int skillCount =0;
						String umss = user[2].split(",")[x];
						
						Log.d("kkk",e.heroId1+" u skill - u_cols[2]:"+user[2]);
						
						if( umss.charAt(1) == '1') {
							e.skills1[0] = true; ++skillCount; }
						else
							e.skills1[0] = false;
						if( umss.charAt(2) == '1') {
							e.skills1[1] = true; ++skillCount; }
						else
							e.skills1[1] = false;
						if( umss.charAt(3) == '1') {
							e.skills1[2] = true; ++skillCount; }
						else
							e.skills1[2] = false;
						
						String ems = enemy[2].split(",")[x];
						Log.d("kkk",e.heroId2+" e skill - e_cols[2]:"+enemy[2]);
						
						e.skillCount1 = skillCount;
						skillCount =0;

						if( ems.charAt(1) == '1') {
							e.skills2[0] = true; ++skillCount; }
						else
							e.skills2[0] = false;
						if( ems.charAt(2) == '1') {
							e.skills2[1] = true; ++skillCount; }
						else
							e.skills2[1] = false;
						if( ems.charAt(3) == '1') {
							e.skills2[2] = true; ++skillCount;}
						else
							e.skills2[2] = false;
						
						e.skillCount2 = skillCount;


						e.items1 = user[1].split(",")[x];
						e.items2 = enemy[1].split(",")[x];
						
						// A pairing is kept only when both sides have an item code other than
						// "null".
						if( !e.items1.equals("null") && !e.items2.equals("null") )
							entries.add(e);
					}
					catch(Exception e) { e.printStackTrace(); }
				}
				
			}
		}
    
    }
    
    class LogListAdapter extends BaseAdapter
    {

		@Override
		public int getCount() { return logs == null ? 0 : logs.size(); }

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressWarnings("unchecked")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

	        View view;
	        
	        LayoutInflater vi = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
	        if (convertView == null) {
	            view = vi.inflate(R.layout.log_list_item,parent,false);
	        } else {
	            view = convertView;
	        }

	        ((ImageView)view.findViewById(R.id.user1_hero_pic1)).setImageBitmap(null);
	        ((ImageView)view.findViewById(R.id.user1_hero_pic2)).setImageBitmap(null);
	        ((ImageView)view.findViewById(R.id.user1_hero_pic3)).setImageBitmap(null);
	        ((ImageView)view.findViewById(R.id.user1_hero_pic4)).setImageBitmap(null);

	        ((ImageView)view.findViewById(R.id.user2_hero_pic1)).setImageBitmap(null);
	        ((ImageView)view.findViewById(R.id.user2_hero_pic2)).setImageBitmap(null);
	        ((ImageView)view.findViewById(R.id.user2_hero_pic3)).setImageBitmap(null);
	        ((ImageView)view.findViewById(R.id.user2_hero_pic4)).setImageBitmap(null);

		 	((ImageView)view.findViewById(R.id.hero_cary_pic)).setImageBitmap(null);

		 	// Each value goes through ""+value before parseInt, so it may arrive as a number or as
		 	// text. A missing or non-numeric field throws NumberFormatException out of getView.
		 	Map<String,Object> log = (Map<String,Object>)logs.get(position);
		 	String user1 = (String)log.get("nickname1");
		 	String user2 = (String)log.get("nickname2");
		 	String detail = (String)log.get("detail");
		 	String time = (String)log.get("time");
		 	int gold = Integer.parseInt(""+log.get("money"));
		 	int result1 = Integer.parseInt(""+log.get("result1"));
		 	int result2 = Integer.parseInt(""+log.get("result2"));
		 	Integer.parseInt(""+log.get("type"));
		 	
		 	// h11 to h14 and h21 to h24 are the four heroes of each user. h0, read below, is the
		 	// hero drawn as the row's card picture.
		 	int user1_hero1 = Integer.parseInt(""+log.get("h11"));
		 	int user1_hero2 = Integer.parseInt(""+log.get("h12"));
		 	int user1_hero3 = Integer.parseInt(""+log.get("h13"));
		 	int user1_hero4 = Integer.parseInt(""+log.get("h14"));

		 	int user2_hero1 = Integer.parseInt(""+log.get("h21"));
		 	int user2_hero2 = Integer.parseInt(""+log.get("h22"));
		 	int user2_hero3 = Integer.parseInt(""+log.get("h23"));
		 	int user2_hero4 = Integer.parseInt(""+log.get("h24"));
		 	
		 	int card = Integer.parseInt(""+log.get("h0"));

		 	String timeStr= null;
		 	try {
		 		
		 		// The server time is read as UTC in ISO form with milliseconds and rewritten in
		 		// the device's time zone as "yyyy-MM-dd HH:mm:ss". On a parse failure the row
		 		// shows "-", timeStr stays null, and this row can neither request the next page
		 		// nor pass a time to the popup.
		 		SimpleDateFormat transFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
		 		transFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				Date to = transFormat.parse(time);
				
				transFormat = new SimpleDateFormat("yyyy-MM-dd' 'HH:mm:ss");
				transFormat.setTimeZone(TimeZone.getDefault());
				timeStr = transFormat.format(to);

				((TextView)view.findViewById(R.id.time)).setText(""+timeStr);
			} catch (Exception e) {
				e.printStackTrace();
				((TextView)view.findViewById(R.id.time)).setText("-");
			}

		 	
			String result;
			TextView tv1 = (TextView)view.findViewById(R.id.result);
			TextView money = (TextView)view.findViewById(R.id.money);
			String m = gold+"";
			
			// Detail counts as present unless it is null, the text "null" or empty; only then does
			// a tap open the popup.
			boolean hasDetail =! (detail == null || detail.equals("null") || detail.equals(""));

			// 본인이 유저1일 경우
			if( user1.equals( AppUtils.getUserName(LogActivity.this)) ) {

				((TextView)view.findViewById(R.id.user1_nickname)).setText(user1);
		        ((TextView)view.findViewById(R.id.user2_nickname)).setText(user2);
		        
				ImageView img = (ImageView)view.findViewById(R.id.user1_hero_pic1);
				loadHeroImage(user1_hero1, img);
				
				img = (ImageView)view.findViewById(R.id.user1_hero_pic2);
				loadHeroImage(user1_hero2, img);

				img = (ImageView)view.findViewById(R.id.user1_hero_pic3);
				loadHeroImage(user1_hero3, img);

				img = (ImageView)view.findViewById(R.id.user1_hero_pic4);
				loadHeroImage(user1_hero4, img);

				
				img = (ImageView)view.findViewById(R.id.user2_hero_pic1);
				loadHeroImage(user2_hero1, img);
				
				img = (ImageView)view.findViewById(R.id.user2_hero_pic2);
				loadHeroImage(user2_hero2, img);

				img = (ImageView)view.findViewById(R.id.user2_hero_pic3);
				loadHeroImage(user2_hero3, img);

				img = (ImageView)view.findViewById(R.id.user2_hero_pic4);
				loadHeroImage(user2_hero4, img);
				
				// As user1, result1 4 is a perfect win and 0 a win, both shown with "+gold"; any
				// other value shows as a draw with "-". Example: gold 30 and result1 0 give "+30".
				if( result1 == 4 ) {
					result = getString(R.string.tag_a_perfect);
					m = "+"+gold;
				}
				else if(result1 == 0 ){
					result = getString(R.string.tag_a_win);
					m = "+"+gold;	
				}
				else {
					result = getString(R.string.tag_a_draw);
					m = "-";
				}
				
			}
			else {	// 본인이 유저2 일 경우, 즉, 플레이어2다.

				((TextView)view.findViewById(R.id.user2_nickname)).setText(user1);
				((TextView)view.findViewById(R.id.user1_nickname)).setText(user2);
				
				
				ImageView img = (ImageView)view.findViewById(R.id.user2_hero_pic1);
				loadHeroImage(user1_hero1, img);
				
				img = (ImageView)view.findViewById(R.id.user2_hero_pic2);
				loadHeroImage(user1_hero2, img);

				img = (ImageView)view.findViewById(R.id.user2_hero_pic3);
				loadHeroImage(user1_hero3, img);

				img = (ImageView)view.findViewById(R.id.user2_hero_pic4);
				loadHeroImage(user1_hero4, img);

				img = (ImageView)view.findViewById(R.id.user1_hero_pic1);
				loadHeroImage(user2_hero1, img);
				
				img = (ImageView)view.findViewById(R.id.user1_hero_pic2);
				loadHeroImage(user2_hero2, img);

				img = (ImageView)view.findViewById(R.id.user1_hero_pic3);
				loadHeroImage(user2_hero3, img);

				img = (ImageView)view.findViewById(R.id.user1_hero_pic4);
				loadHeroImage(user2_hero4, img);
				
				// As user2, result2 3 is an escape and 2 a loss, both shown with "-gold"; any
				// other value shows as a draw.
				if( result2 == 3 ) {
					result = getString(R.string.tag_a_escape);
					m = "-"+gold; 
				}
				else if(result2 == 2 ){
					result = getString(R.string.tag_a_lose);
					m = "-"+gold;	
				}
				else { 
					result = getString(R.string.tag_a_draw);
					m = "-";
				}
				
			}

			// A zero amount always shows "-", overriding the sign chosen above.
			if( gold == 0 ) m = "-";

			tv1.setText(""+result);
			money.setText(""+m);
			
			// the last row requests the next page
			if( position == logs.size()-1 && timeStr != null)
				fetchLogs(timeStr);

			ImageView img = (ImageView)view.findViewById(R.id.hero_cary_pic);
			final int heroId = card;
				loadHeroImage(heroId, img);
				
				
				final String rdetail = detail;
				final String rinfo = m;
				final String relo = result;
				final String rtime = timeStr;
				final String ruser1 = user1;
			if(hasDetail) {
				view.setOnClickListener(new View.OnClickListener(){
			            @Override 
			            public void onClick( View c ) {
			            	showDetail(rtime,ruser1,user2, heroId, rinfo, relo, rdetail);
			    		}
		        });
			}
			else
			{	
				// A no-op listener replaces any listener the recycled view still holds, so a row
				// without detail cannot open another game's popup.
				view.setOnClickListener(new View.OnClickListener(){
		            @Override 
		            public void onClick( View c ) {
		    		}
	        });
			}

			return view;
		}
		
    }
    
    /**
     * Draws the hero picture for heroId. The view is cleared instead when the id is 0 or
     * BattleEngine.createUnit returns null.
     */
    void loadHeroImage(int heroId,ImageView img)
    {
		if( heroId == 0 )
		{
			img.setImageBitmap(null);
			return ;
		}
        Unit hero = BattleEngine.createUnit(heroId);
    	if(hero==null)
    	{
			img.setImageBitmap(null);
			return ;
    	}
    	img.setImageResource(hero.getImageResId());
    }
    
}
