/*
 * Runs the main menu: it logs the user in, wires the menu buttons, and offers three ways into a
 * game. These are a campaign stage list played locally, random online matchmaking, and a room
 * lobby where the user lists, creates, joins and starts rooms through RoomSocketManager. Socket
 * acknowledgements arrive off the main thread, so every reply that touches views is reposted to
 * the main looper with a fresh Handler. Match and session state is shared through static fields of
 * RoomSocketManager (pendingState, errorCallback) and SessionManager (modes, opponent,
 * saveRecord), which must be filled before the next activity is started. requestPending allows one
 * room request at a time, resetTask clears it every five seconds, and pollTask refreshes an open
 * lobby every twenty seconds so a paused app can raise a system notification.
 */
package com.caldedor.vs4_2.activity;

import android.app.AlertDialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import app.game.hero.BattleEngine;
import app.game.core.Config;
import app.game.core.GameRenderer;
import app.game.logic.core.RoomRules;
import app.game.core.RoomSocketManager;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.core.UserRequest;
import app.network.ApiKeys;
import app.network.ResponseCallback;
import app.network.ServerApi;
import app.game.logic.util.AppUtils;
import game.wave.WaveSpawner;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.ui.tool.NoticeBubbleView;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import io.socket.client.Ack;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

public class MainActivity extends SelectActivity {
    /**
     * Forty campaign stage title strings in stage order; the array length sets StageListAdapter's
     * row count, and each row position is also passed to WaveSpawner.getWavePattern and startGame,
     * so an entry's index must match its stage number.
     */
    public static final int[] stageTitleIds = {R.string.cam1_t1, R.string.cam1_t2, R.string.cam1_t3, R.string.cam1_t4,
            R.string.cam1_t5, R.string.cam1_t6, R.string.cam1_t7, R.string.cam1_t8, R.string.cam1_t9, R.string.cam1_t10,
            R.string.cam1_t11, R.string.cam1_t12, R.string.cam1_t13, R.string.cam1_t14, R.string.cam1_t15,
            R.string.cam1_t16, R.string.cam1_t17, R.string.cam1_t18, R.string.cam1_t19, R.string.cam1_t20,
            R.string.cam1_t21, R.string.cam1_t22, R.string.cam1_t23, R.string.cam1_t24, R.string.cam1_t25,
            R.string.cam1_t26, R.string.cam1_t27, R.string.cam1_t28, R.string.cam1_t29, R.string.cam1_t30,
            R.string.cam1_t31, R.string.cam1_t32, R.string.cam1_t33, R.string.cam1_t34, R.string.cam1_t35,
            R.string.cam1_t36, R.string.cam1_t37, R.string.cam1_t38, R.string.cam1_t39, R.string.cam1_t40};

    /**
     * Set just before another menu activity is started so onPause leaves the background music
     * running; resumeRest clears it on return instead of restarting the music.
     */
    public boolean launchingActivity = false;
    /**
     * True while the game_dim overlay is showing; the menu button handlers return at once while it
     * is set, so taps during matchmaking or a game start are ignored.
     */
    boolean dimShown = false;

    /**
     * Returns the display scale factor of the context's resources, for example 2.0 where one dp is
     * two pixels; onCreate only logs it.
     */
    public static float getDensity(Context context){
        return context.getResources().getDisplayMetrics().density;
    }

    // 0: local game against the computer, 1: online matching, 2: local game started from an active room entry
    int gameMode = 0;


    /**
     * Starts random online matchmaking and returns at once if login has not yet set
     * AppUtils.userLoaded. After showing the dim layer and loading pop it checks for a stored
     * disconnect time, reports it, and refuses to search if it is recent. Otherwise it moves
     * pendingState from fs_nothing to fs_finding_start, connects, and two seconds later sends
     * findRoom, whose acknowledgement decides between an error toast, a wait, and launching
     * HeroSelectActivityOnline.
     */
    public void startMatch(){
        if(!AppUtils.userLoaded) return;
        showDim();
        Log.d("sss","startMatch: "+RoomSocketManager.pendingState);
        showMatchLoading();
        Date dcDate = AppUtils.getDisconnectTime(this);
        if(dcDate!=null) {
            Log.d("kkk",dcDate.toString());
            ServerApi.sendDisconnectAt(dcDate, this);
            long nowTime = new Date().getTime();
            // A disconnect counts as recent for 20 seconds: a disconnect stored at 1,000,000 ms
            // gives a limit of 1,020,000 ms, so a tap at 1,015,000 ms shows the already-playing
            // toast and a tap at 1,025,000 ms goes on to the search.
            long timeoutTime = dcDate.getTime()+ 20000L;
            if(nowTime<=timeoutTime){
                Runnable noticeRunnable = new Runnable() {
                    @Override
                    public void run() {
                        hideAllPops();
                        hideDim();
                        Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.sys_msg_alreadyplaying), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                        toast.show();
                    }
                };
                // Posted 500 ms later on the main looper; the method returns before touching
                // pendingState, so it stays fs_nothing and a later tap can try again once the
                // disconnect is old enough.
                new Handler(Looper.getMainLooper()).postDelayed(noticeRunnable,500L);
                return;
            }
        }

        // Any state other than fs_nothing means a search or a cancel is already running, so no
        // second findRoom is sent.
        if(!RoomSocketManager.pendingState.equals("fs_nothing")) return;
        RoomSocketManager.pendingState = "fs_finding_start";
        RoomSocketManager.connect();

        Runnable finderRunnable = new Runnable() {
            @Override
            public void run() {
                // The acknowledgement's first argument is a status: low (client too old), ing
                // (already in a game) or a (request accepted, still waiting). Any other value
                // means a match was made, where "1" means this player moves first and args[1] and
                // args[2] hold the opponent's name and record string. The callback runs off the
                // main thread, which is why every view change below is posted.
                RoomSocketManager.findRoom(new Ack() {
                    @Override
                    public void call(Object... args) {
                        if(args[0].toString().equals("low")){
                            //version low
                            RoomSocketManager.pendingState = "fs_nothing";
                            Runnable noticeRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    hideAllPops();
                                    hideDim();
                                    Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.sys_msg_lowver), Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();

                                    showUpdateDialog();
                                }
                            };
                            new Handler(Looper.getMainLooper()).post(noticeRunnable);
                            return;
                        }
                        if(args[0].toString().equals("ing")){
                            //already playing
                            RoomSocketManager.pendingState = "fs_nothing";
                            Runnable noticeRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    hideAllPops();
                                    hideDim();
                                    Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.sys_msg_alreadyplaying), Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();
                                }
                            };
                            new Handler(Looper.getMainLooper()).post(noticeRunnable);
                            return;
                        }
                        if(args[0].toString().equals("a")){
                            //acknowledged
                            RoomSocketManager.pendingState = "fs_finding_ack";
                            return;
                        }
                        Log.d("kkk",""+args[0]);
                        // Match found: the search state is cleared and SessionManager is filled
                        // for the online hero select. resetSession runs after gameMode 6 and
                        // speedLevel 2 are set and before adsEnabled and isPlayerFirst, the same
                        // order startOnlineGame uses.
                        RoomSocketManager.pendingState = "fs_nothing";
                        boolean isPlayerFirst = args[0].toString().equals("1");
                        SessionManager.opponentName = args[1].toString();
                        SessionManager.saveRecord = args[2].toString();
                        SessionManager.gameMode = 6;
                        SessionManager.speedLevel = 2;
                        SessionManager.resetSession();
                        SessionManager.adsEnabled = true;
                        SessionManager.isPlayerFirst = isPlayerFirst;
                        // HeroSelectActivityOnline.initConnection is called here on the
                        // acknowledgement thread, before the activity start is posted to the main
                        // looper.
                        HeroSelectActivityOnline.initConnection();
                        Runnable lastRunnable = new Runnable() {
                            @Override
                            public void run() {
                                hideAllPops();
                                Log.d("sss","startMatch2");
                                Intent it = new Intent(MainActivity.this, HeroSelectActivityOnline.class);
                                MainActivity.this.startActivity(it);
                            }
                        };
                        new Handler(Looper.getMainLooper()).post(lastRunnable);
                    }
                },MainActivity.this);
                // Set after findRoom is sent; the runnable closes the pops and dim, shows the
                // server failure toast and resets pendingState to fs_nothing. cancelMatchOrLeave
                // sets this field to null when the player cancels.
                RoomSocketManager.errorCallback = new Runnable() {
                    @Override
                    public void run() {
                        hideAllPops();
                        hideDim();
                        Toast toast = Toast.makeText(MainActivity.this, getString(R.string.sys_msg_server_fail), Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                        toast.show();
                        RoomSocketManager.pendingState = "fs_nothing";
                    }
                };

            }
        };
        // The whole search runs two seconds after connect(), on the main looper.
        new Handler(Looper.getMainLooper()).postDelayed(finderRunnable,2000);
    }

    /**
     * Hides the tip layer and stops tipRotator; removeCallbacks drops every pending post of it, so
     * no tip change fires after the layer is gone.
     */
    void hideWaitMessage(){
        findViewById(R.id.game_wait_msg_lay).setVisibility(View.GONE);
        mainHandler.removeCallbacks(tipRotator);
    }
    /**
     * On first run no language is stored, so initLanguage picks one before it is applied; later
     * runs apply the stored choice. onCreate calls this before super.onCreate and setContentView,
     * so the language is applied before any layout is inflated.
     */
    void applyLanguage(){
        if(AppUtils.isLanguageSet(this)){
            Log.d("kkk","apply lang..,");
            AppUtils.applyLanguage(false,this);
        }else{
            Log.d("kkk","first apply lang..,");
            AppUtils.initLanguage(this);
            AppUtils.applyLanguage(false,this);
        }
    }

    /**
     * Static handle to the most recently created activity, set in onCreate and passed as the
     * context to several AppUtils calls.
     */
    public static MainActivity instance = null;

    /**
     * Becomes true once the video ad content is ready; while it is true onResume no longer
     * requests an ad.
     */
    public boolean videoReady = false;
    // GameActivity.recordPlayCount clears it after an online game
    public boolean statsLoaded = false;

    /** Money changed (coupon, addMoney); the main menu shows no money, so there is nothing to redraw. */
    public void refreshMoney() {
    }
    /**
     * Holds the first-player flag of a start reply that came while the activity was paused;
     * resumeRest starts the online game with it and then sets it back to null.
     */
    String pendingStart = null;
    /**
     * True between onResume and onPause; it decides whether alerts appear as toasts or system
     * notifications and whether pollTask reloads rooms.
     */
    boolean resumed = false;

    /**
     * The buy button reads billing.skuDetails; a null value means product details have not arrived
     * and the shop is not opened.
     */
    BillingHelper billing;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: language and Config are set before super.onCreate, and instance and the
        // preferences are in place before setContentView and the listeners that use them. The
        // method then logs in, connects Tapjoy and billing, and schedules the two repeating tasks.
        applyLanguage();
        Config.init(this);
        super.onCreate(savedInstanceState);
        instance = this;
        ApiKeys.appTag = "zxx";
        AppUtils.loadPreferences(instance);
        setContentView(R.layout.activity_main2);

        // The stored user key is sent with the login request further down.
        final String userKey = AppUtils.getUserKey(instance);

        Log.d("kkk","density:"+getDensity(this));
        // Keeps the screen on while this window is showing.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);


        findViewById(R.id.battle_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                if(dimShown) return;
                // Players below level 40 with fewer than 10 wins see the training warning first:
                // level 12 with 3 wins gets the warning, level 12 with 15 wins goes straight to
                // the game pop. The stored win count must parse as an integer.
                if(AppUtils.getLevel(MainActivity.this)<40&&Integer.parseInt(AppUtils.getWinCount(MainActivity.this))<10){
                    showTrainWarn();
                }else {
                    showGamePop();
                }
            }
        });

        findViewById(R.id.setting_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                if(dimShown) return;
                launchingActivity = true;
                Intent intent = new Intent(MainActivity.this, InfoActivity.class);
                MainActivity.this.startActivity(intent);
                AppUtils.setSessionFlag(true,MainActivity.instance);
            }
        });
        findViewById(R.id.buy_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                if(dimShown) return;
                launchingActivity = true;
                // The shop needs both billing product details and a finished login; each missing
                // case shows its own toast and the menu stays open.
                if(billing.skuDetails==null){
                    Toast msgToast = Toast.makeText(MainActivity.this, "BILLING IS NOT READY", Toast.LENGTH_LONG);
                    msgToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                    msgToast.show();
                    return;
                }else if(!AppUtils.userLoaded){
                    Toast msgToast = Toast.makeText(MainActivity.this, "USER IS NOT LOADED", Toast.LENGTH_LONG);
                    msgToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                    msgToast.show();
                    return;
                }
                Intent intent = new Intent(MainActivity.this, Buy2Activity.class);
                MainActivity.this.startActivity(intent);
                AppUtils.setSessionFlag(true,MainActivity.instance);
            }
        });
        findViewById(R.id.rank_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                if(dimShown) return;
                launchingActivity = true;
                Intent intent = new Intent(MainActivity.this, RankActivity.class);
                MainActivity.this.startActivity(intent);
                AppUtils.setSessionFlag(true,MainActivity.instance);
            }
        });
        findViewById(R.id.news_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                if(dimShown) return;
                // The news button opens the campaign stage list.
                showCampaign();
            }
        });

        // When no language is stored yet, the run is flagged as the first and the tutorial opens
        // one second later.
        if(!AppUtils.isLanguageSet(instance)){
            AppUtils.setFirstRun(true, instance);
            Runnable tutoRunnable = new Runnable() {
                @Override
                public void run() {
                    startTutorial();
                }
            };
            new Handler(Looper.getMainLooper()).postDelayed(tutoRunnable,1000);
        }

        // The empty listener makes the dim overlay consume taps, so touches do not reach the menu
        // buttons underneath it.
        findViewById(R.id.game_dim).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Login result: the first list element is a map whose nickname, secret_tag and win values
        // are saved locally, and secret_tag also becomes the session player name that loadRooms
        // requires. userLoaded is set last, after every save, and gates matchmaking, the shop and
        // room creation.
        final ResponseCallback callback = new ResponseCallback() {
            @Override
            public void onListResult(final List<Object> list) {
                if(Config.debugLog) {
                    Log.d("kkk", list.toString());
                }
                AppUtils.saveNickname(""+(((Map)list.get(0)).get("nickname")),MainActivity.this);
                AppUtils.saveSecretTag(""+(((Map)list.get(0)).get("secret_tag")),MainActivity.this);
                AppUtils.saveWinCount(""+(((Map)list.get(0)).get("win")),MainActivity.this);
                SessionManager.setPlayerName(""+(((Map)list.get(0)).get("secret_tag")));
                AppUtils.userLoaded = true;
                Log.d("sss","data loaded");
            }
            @Override
            public void onMapResult(Map<String, Object> map) {
            }
        };
        // Sends the stored key, tag and nickname; the answer arrives in the callback above.
        ServerApi.login(userKey,AppUtils.getSecretTag(this),AppUtils.getNickname(this),callback,this);
        initTapjoy();
        billing = new BillingHelper();
        billing.connect(this);

        Log.d("kkk","create");
        // pollTask first runs after 20 s and resetTask after 10 s, and each reposts itself;
        // neither is removed anywhere in this class.
        Handler zoneHandler = new Handler(Looper.getMainLooper());
        zoneHandler.postDelayed(pollTask,20000);
        zoneHandler.postDelayed(resetTask,10000);
    }

    // 0: no open room was listed last time, 1: an open room was listed
    int roomState = 0;

    /**
     * Pool of loading tips; tipRotator picks one at random every time, so the same tip can appear
     * twice in a row.
     */
    final int[]tipIds = new int[]{R.string.game_1g,R.string.game_4g,R.string.game_8g,R.string.game_10g,R.string.game_11g,R.string.game_12g,R.string.game_13g,R.string.game_14g,R.string.game_15g,R.string.game_16g,R.string.game_17g,R.string.game_19g,R.string.game_20g,R.string.game_21g,R.string.game_22g,R.string.game_23g,R.string.game_24g,R.string.game_25g,R.string.game_26g,R.string.game_27g,R.string.game_28g,R.string.game_29g,R.string.game_30g,R.string.game_31g,R.string.game_32g,R.string.game_34g,R.string.game_35g,R.string.game_36g,R.string.game_37g,R.string.game_38g,R.string.game_39g,R.string.game_40g,R.string.game_41g,R.string.game_42g,R.string.game_43g,R.string.game_44g,};
    /**
     * The one handler used for tipRotator, so hideWaitMessage can cancel its pending posts; the
     * other posts in this class go through new Handler objects.
     */
    final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each run puts a random tip in game_wait_msg and reposts itself five seconds later. If
     * showWaitMessage posts it again while a run is pending, two chains run at once;
     * removeCallbacks in hideWaitMessage clears both.
     */
    Runnable tipRotator = new Runnable() {
        int counter = 0;
        @Override
        public void run() {
            if(MainActivity.this == null) return;
            TextView tv = ((TextView) findViewById(R.id.game_wait_msg));
            int tipIdIndex  = GameRenderer.getRandom().nextInt(tipIds.length);
            tv.setText(getResources().getString(tipIds[tipIdIndex]));
            // New wrap-content RelativeLayout params make the view measure itself again for the
            // new text, and they replace any layout rules the view had before.
            tv.setLayoutParams(new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT));
            mainHandler.postDelayed(this, 5000);
            counter ++;
            if(counter %2 ==0){
            }else{
            }
        }

    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back while the matchmaking pop is visible cancels the search or simply closes the pops,
        // and the key is consumed; otherwise default handling applies.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(findViewById(R.id.pop).getVisibility()==View.VISIBLE) {
                cancelMatchOrLeave();
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    public boolean adShown = false;

    /**
     * Every 20 seconds it refreshes whichever lobby pop is open. With game_pop open, rooms are
     * listed with notices enabled; with game_room_pop open, listRooms is sent without an Ack. Both
     * act only after login and only while the activity is not resumed, so these refreshes happen
     * in the background.
     */
    final Runnable pollTask = new Runnable() {
        @Override
        public void run() {
            if(findViewById(R.id.game_pop).getVisibility()==View.VISIBLE){
                if(AppUtils.userLoaded && !resumed) loadRooms(true);
            }else if(findViewById(R.id.game_room_pop).getVisibility()==View.VISIBLE){
                if(AppUtils.userLoaded && !resumed) RoomSocketManager.listRooms(null,"",MainActivity.this);
            }
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(this,20000);
        }
    };

    /**
     * Clears requestPending every five seconds, so a room request whose acknowledgement never
     * arrives blocks further room actions for at most about five seconds.
     */
    final Runnable resetTask = new Runnable() {
        @Override
        public void run() {
            requestPending = false;
            Handler h = new Handler(Looper.getMainLooper());
            h.postDelayed(this,5000);
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }
    @Override
    public void onPause()
    {   super.onPause();
        resumed = false;
        // Music stops unless a menu activity is being opened from here, in which case it keeps
        // playing across the switch.
        if(!launchingActivity) SoundManager.stopBgm();
        Log.d("kkk","onPause");
    }

    @Override
    public void onResume()
    {   super.onResume();

        resumed = true;
        SoundManager.loadPickSound(this);
        hideDim();
        // An ad is requested only when SessionManager.rewardB is not 1, no ad content has been
        // ready yet, the stored ad count is above 6 and the win count is above 30; for example
        // count 7 with 31 wins qualifies, count 6 does not. In that path resumeRest is skipped
        // here: onRequestFailure calls it, and once videoReady is true a later onResume reaches
        // it.
        if(SessionManager.rewardB!=1) {
            if(videoReady==false) {
                int adCnt = AppUtils.getAdCount(this);
                Log.d("kkk","ad cnt:"+adCnt);
                if(adCnt>6&&Integer.parseInt(AppUtils.getWinCount(this))>30) {
                    findViewById(R.id.ad_prepare_view).setVisibility(View.VISIBLE);
                    showAd(this);
                    return;
                }
            }
        }
        resumeRest();
    }
    /**
     * The rest of resume work. On the first return from a menu activity it only clears
     * launchingActivity, since the music never stopped; otherwise it starts background track 2. It
     * then refreshes the user, readies a saving room, starts a deferred online game, redraws the
     * campaign list after a replay, and lets startGame run again.
     */
    private void resumeRest(){
        if(launchingActivity) launchingActivity = false;
        else SoundManager.playBgm(2,this);
        AppUtils.refreshUser(instance);
        // While SessionManager.isSaving is set, the room is readied with checkType 6 and the
        // session's recordLine.
        if(SessionManager.isSaving){
            RoomSocketManager.checkType = 6;
            RoomSocketManager.readyRoom(SessionManager.recordLine,this);
            Log.d("kkk","sent ready room");
        }
        // A start reply that arrived while paused is acted on now, and cleared so it runs only
        // once.
        if(pendingStart!=null){
            startOnlineGame(pendingStart);
            pendingStart = null;
        }
        // After a replay the campaign list redraws its stages; this relies on showCampaign having
        // already set the list's adapter.
        if(SessionManager.isReplay) {
            ((BaseAdapter) ((ListView) findViewById(R.id.campaign_pop_list)).getAdapter()).notifyDataSetChanged();
            SessionManager.isReplay = false;
        }
        // Cleared here so a campaign stage can be started again after returning from the game.
        gameStarting = false;
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Tapjoy is told about each activity start and stop so its session tracking follows this
        // activity.
        Tapjoy.onActivityStart(this);

    }
    @Override
    protected void onStop() {
        Tapjoy.onActivityStop(this);
        super.onStop();
    }
    /**
     * Connects Tapjoy with logging on and the stored user id as an option; on success the SDK's
     * user id is set to the device id instead. A failure is only logged.
     */
    void initTapjoy(){
        Log.d("kkk","initTapjoy called");
        Hashtable<String, Object> flags = new Hashtable<String, Object>();
        flags.put("TJC_OPTION_ENABLE_LOGGING", "true");
        flags.put("TJC_OPTION_USER_ID", AppUtils.getUserId(this));

        final MainActivity self = this;
        Tapjoy.connect(this, "YOUR_TAPJOY_SDK_KEY", flags, new TJConnectListener() {
                    @Override
                    public void onConnectSuccess() {
                        Log.d("kkk","tapjoy onConnectSuccess");
                        Tapjoy.setUserID(AppUtils.getDeviceId(self));
                    }
                    @Override
                    public void onConnectFailure() {
                        Log.d("kkk", "tapjoy onConnectFailure");
                    }
                }
        );
    }

    /**
     * Shows the campaign pop above the other views. A tap on the dark area or on close hides it,
     * while the empty listener on the body keeps taps inside from closing it. A new
     * StageListAdapter is set on each call, so the rows read the current stored level.
     */
    public void showCampaign(){
        findViewById(R.id.campaign_pop).bringToFront();
        findViewById(R.id.campaign_pop).setVisibility(View.VISIBLE);
        findViewById(R.id.campaign_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                hideCampaign();
            }
        });
        findViewById(R.id.campaign_pop_body).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.campaign_pop_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                hideCampaign();
            }
        });
        ((ListView) findViewById(R.id.campaign_pop_list)).setAdapter(new StageListAdapter());
    }
    public void hideCampaign(){
        findViewById(R.id.campaign_pop).setVisibility(View.GONE);
    }
    /**
     * Shows the training warning on top; yes closes it and opens the game pop, while no or a tap
     * outside the body only closes it.
     */
    public void showTrainWarn(){
        findViewById(R.id.train_warn_pop).bringToFront();
        findViewById(R.id.train_warn_pop).setVisibility(View.VISIBLE);
        findViewById(R.id.train_warn_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                hideTrainWarn();
            }
        });
        findViewById(R.id.train_warn_pop_body).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.train_warn_pop_yes).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                hideTrainWarn();
                showGamePop();
            }
        });
        findViewById(R.id.train_warn_pop_no).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                hideTrainWarn();
            }
        });
    }
    public void hideTrainWarn(){
        findViewById(R.id.train_warn_pop).setVisibility(View.GONE);
    }

    /**
     * The first call creates the placement and returns false; later calls request content again
     * and return true. In both cases the ad appears from onContentReady, not from this method.
     */
    public boolean showAd(final Context context){
        if(videoPlacement==null){
            initVideoAd(context);
            videoPlacement.requestContent();
            return false;
        }else{
            videoPlacement.requestContent();
            return true;
        }
    }
    TJPlacement videoPlacement;

    /**
     * Builds the full-screen video placement whose callbacks show the ad as soon as it loads and
     * keep the stored ad count that onResume compares with 6.
     */
    void initVideoAd(final Context context){
        Log.d("kkk","initTapjoyVideoAd");
        videoPlacement = Tapjoy.getPlacement("full_video_ad", new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement placement) {
                Log.d("kkk","tj onRequestSuccess");
            }

            @Override
            public void onRequestFailure(TJPlacement placement, TJError error) {
                // On failure the ad count drops by one, for example 7 to 6, which no longer passes
                // onResume's check of more than 6, so the next resume skips the ad. The prepare
                // view is hidden and resumeRest finishes the resume work that onResume skipped.
                // Any exception here is caught and printed.
                try {
                    Log.d("kkk","tj onRequestFailure: "+error);
                    Toast toast = Toast.makeText(context, context.getResources().getString(R.string.sys_msg_adv_recv_err)+" " + error, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                    int adCount = AppUtils.getAdCount(MainActivity.this);
                    AppUtils.setAdCount(adCount-1, MainActivity.this);
                    findViewById(R.id.ad_prepare_view).setVisibility(View.GONE);
                    resumeRest();
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }
            @Override
            public void onContentReady(TJPlacement placement) {
                Log.d("kkk","tj onContentReady");
                // Content is shown as soon as it is ready, and videoReady stops onResume from
                // requesting another ad.
                videoPlacement.showContent();
                videoReady = true;
            }

            @Override
            public void onContentShow(TJPlacement placement) {
                Log.d("kkk","tj onContentShow");
            }

            @Override
            public void onContentDismiss(TJPlacement placement) {
                // Dismissing the ad resets the count to zero, so several more resumes must add to
                // it before another ad is requested.
                AppUtils.setAdCount(0,MainActivity.this);
                findViewById(R.id.ad_prepare_view).setVisibility(View.GONE);
                Log.d("kkk","tj onContentDismiss");
            }

            @Override
            public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
                Log.d("kkk","tj onPurchaseRequest");
            }

            @Override
            public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
                Log.d("kkk","tj onRewardRequest");
            }
        });
    }
    /**
     * Sets up the tutorial session (gameMode 2, initial value 400, stage 0) and starts the
     * tutorial hero select with request code 2; onActivityResult only acts on code 9989, so
     * nothing is done with this result.
     */
    public void startTutorial(){
        SessionManager.gameMode = 2;
        SessionManager.resetSession();
        SessionManager.adsEnabled = true;
        SessionManager.setInitialValue(400);
        SessionManager.tutorialStage = 0;
        SessionManager.speedLevel = 2;
        Intent it = new Intent(this,HeroSelectActivityTuto.class);
        startActivityForResult(it,2);
    }


    /**
     * Clears the dim flag and hides the overlay, re-enabling the menu buttons.
     */
    public void hideDim(){
        dimShown = false;
        findViewById(R.id.game_dim).setVisibility(View.GONE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 9989 is read, and its purchase response code, data and signature
        // extras are pulled from a data intent that must not be null.
        if (requestCode == 9989) {
            int responseCode = data.getIntExtra("RESPONSE_CODE", 0);
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
        }
    }

    /**
     * If a search is pending, the state moves to fs_cancel_start, errorCallback is removed so a
     * late server error shows no toast, and cancelFind is sent; the pops and dim close when the
     * server acknowledges. In any other state the pops and dim close at once.
     */
    public void cancelMatchOrLeave() {
        if(RoomSocketManager.pendingState.equals("fs_finding_start")||RoomSocketManager.pendingState.equals("fs_finding_ack")) {
            RoomSocketManager.pendingState = "fs_cancel_start";
            RoomSocketManager.errorCallback = null;
            RoomSocketManager.cancelFind(new Ack() {
                @Override
                public void call(Object... args) {
                    Handler h = new Handler(Looper.getMainLooper());
                    Runnable lastRunnable = new Runnable() {
                        @Override
                        public void run() {
                            hideAllPops();
                            hideDim();
                        }
                    };
                    h.post(lastRunnable);
                }
            }, this);
        }else{
            hideAllPops();
            hideDim();
        }
    }

    /**
     * Sets dimShown before showing the overlay, so menu taps are ignored from this point on.
     */
    public void showDim(){
        dimShown = true;
        findViewById(R.id.game_dim).setVisibility(View.VISIBLE);

    }
    /**
     * Hides every lobby and matchmaking pop, and hiding the wait message also stops tipRotator.
     * The dim layer, campaign list and training warning are left as they are, so callers call
     * hideDim or the matching hide method themselves.
     */
    public void hideAllPops(){
        findViewById(R.id.pop).setVisibility(View.GONE);
        findViewById(R.id.news_pop).setVisibility(View.GONE);
        hideWaitMessage();
        hideGamePop();
        hideRoomCreatePop();
        hideGameRoomPop();
        hidePasswordPop();
        hideVsComSelect();
    }





    //GAME START

    class StageListAdapter extends BaseAdapter{

        public StageListAdapter() {
        }

        @Override
        public int getCount() {
            return stageTitleIds.length;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        /**
         * A new row is inflated on every call instead of reusing convertView. It shows the title
         * and up to eight unit icons from the stage's wave pattern, hiding zero entries. With a
         * stored level of 3, rows 0 to 2 are playable and checked, row 3 is playable and
         * unchecked, and rows 4 and up are greyed out with do-nothing listeners.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            convertView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.select_stage_list_item2,parent,false);
            ((TextView)convertView.findViewById(R.id.stage_title)).setText(stageTitleIds[position]);
            final View v = convertView;
            // Eight icon slots, so the wave pattern for a stage must have at most eight entries.
            int[]hids = {R.id.h1,R.id.h2,R.id.h3,R.id.h4,R.id.h5,R.id.h6,R.id.h7,R.id.h8};
            int[] ntypes = WaveSpawner.getWavePattern(position);
            for(int q=0; q<ntypes.length; q++){
                ImageView hiv = (ImageView) convertView.findViewById(hids[q]);
                if(ntypes[q] ==0){
                    hiv.setVisibility(View.GONE);
                }else {
                    hiv.setVisibility(View.VISIBLE);
                    hiv.setImageResource(BattleEngine.createUnit(ntypes[q]).getImageResId());
                }

            }
            int stageNo = AppUtils.getLevel(MainActivity.this);
            // A stage beyond the stored level is locked: both the row and its help button get
            // listeners that do nothing.
            if(stageNo<position){
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                v.findViewById(R.id.disable_stage_list_item2).setVisibility(View.VISIBLE);
                v.findViewById(R.id.help_lay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }else{
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundManager.playPickSound();
                        startGame(position);
                    }
                });
                v.findViewById(R.id.disable_stage_list_item2).setVisibility(View.GONE);
                v.findViewById(R.id.help_lay).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SoundManager.playPickSound();
                        showStageHelp(position);
                    }
                });
            }
            // Only stages below the stored level count as cleared and get the check mark.
            if(stageNo>position){
                ((ImageView)convertView.findViewById(R.id.stage_clear)).setImageResource(R.drawable.bt_check);
            }else{
                ((ImageView)convertView.findViewById(R.id.stage_clear)).setImageResource(R.drawable.bt_uncheck);
            }
            return convertView;
        }
    }
    void showStageHelp(int position){
        CampaignHelpPopup.showStageHelp(position);
    }

    /**
     * Set by startGame and cleared in resumeRest, so a quick second tap cannot start GameActivity
     * twice.
     */
    boolean gameStarting = false;
    /**
     * Starts a campaign stage locally: the stage index goes to playerSlot, the round count is
     * reset and gameMode 11 is set before resetSession.
     */
    void startGame(int position){
        if(gameStarting) return;
        SessionManager.roundCount = 0;
        SessionManager.playerSlot = position;
        SessionManager.speedLevel = 2;
        SessionManager.gameMode = 11;
        SessionManager.resetSession();
        gameStarting = true;
        Intent it = new Intent(this,GameActivity.class);
        startActivity(it);
    }

    /**
     * Set from the create form once the title passes every check; enterRoom shows it as the room
     * name.
     */
    String roomTitle = "";
    boolean roomPrivate = false;
    /**
     * Marks one room request as in flight; it is set before a request is sent and cleared by the
     * acknowledgement or by resetTask.
     */
    public boolean requestPending = false;
    /**
     * Disables the search box, hides the list and the empty label, and spins the loading image
     * through 720 degrees per second until loadRooms stops it. The reload runs without notices,
     * since the user asked for it.
     */
    void refreshGameList() {
        findViewById(R.id.game_search_edit).setEnabled(false);
        findViewById(R.id.game_list).setVisibility(View.GONE);
        findViewById(R.id.game_list_no).setVisibility(View.GONE);
        findViewById(R.id.game_list_loading).setVisibility(View.VISIBLE);
        findViewById(R.id.game_refresh).setVisibility(View.INVISIBLE);
        RotateAnimation rotate = new RotateAnimation(0, 720,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setDuration(1000);
        findViewById(R.id.game_list_loading_img).clearAnimation();
        findViewById(R.id.game_list_loading_img).startAnimation(rotate);
        loadRooms(false);
    }
    /**
     * The argument only toggles ads (0 turns them off, any other value on); every caller here
     * passes 1. The gameMode field picks the path: 0 plays against the computer with botRoom
     * false, 1 runs startMatch, and 2 plays a local game from an active room with botRoom true and
     * a score bonus from the win count. Both local paths use SessionManager.gameMode 9 and
     * HeroSelectActivity.
     */
    public void startMode(int mode){
        if(mode==0){
            SessionManager.adsEnabled = false;
        }else{
            SessionManager.adsEnabled = true;
        }
        if(gameMode==0) {
            showDim();
            SessionManager.speedLevel = 2;
            SessionManager.gameMode = 9;
            SessionManager.botRoom = false;
            SessionManager.resetSession();
            startActivity(new Intent(this, HeroSelectActivity.class));
        }else if(gameMode == 1){
            startMatch();
        }else if(gameMode == 2){
            showDim();
            SessionManager.speedLevel = 2;
            SessionManager.gameMode = 9;
            SessionManager.botRoom = true;
            // The score bonus comes from RoomRules.getScoreBonus applied to the stored win count.
            SessionManager.scoreBonus = RoomRules.getScoreBonus(Integer.parseInt(AppUtils.getWinCount(this)));
            SessionManager.resetSession();
            startActivity(new Intent(this, HeroSelectActivity.class));
            hideAllPops();
        }
    }

    /**
     * Shows the difficulty pop. Easy, medium and hard set scoreBonus 0, 1 and 2 and comOption 5, 5
     * and 0, then start a computer game through gameMode 0. Tapping outside or on close hides the
     * pop, while the body swallows taps.
     */
    void showVsComSelect(){
        findViewById(R.id.vscom_select_pop).bringToFront();
        findViewById(R.id.vscom_select_pop).setVisibility(View.VISIBLE);
        findViewById(R.id.vscom_select_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                hideVsComSelect();
            }
        });
        findViewById(R.id.vscom_select_pop_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                hideVsComSelect();
            }
        });
        findViewById(R.id.vscom_select_pop_body).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        findViewById(R.id.easy_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                gameMode = 0;
                SessionManager.scoreBonus = 0;
                SessionManager.comOption = 5;
                startMode(1);
                hideAllPops();
            }
        });

        // Medium needs AppUtils.isLevelUnlocked(0) and hard needs isLevelUnlocked(1); a locked
        // button is disabled, drawn at 25% opacity and given a listener that does nothing.
        if(AppUtils.isLevelUnlocked(0, MainActivity.this)){
            findViewById(R.id.medium_bt).setEnabled(true);
            findViewById(R.id.medium_bt).setAlpha(1f);
            findViewById(R.id.medium_bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playPickSound();
                    gameMode = 0;
                    SessionManager.scoreBonus = 1;
                    SessionManager.comOption = 5;
                    startMode(1);
                    hideAllPops();
                }
            });
        }else{
            findViewById(R.id.medium_bt).setEnabled(false);
            findViewById(R.id.medium_bt).setAlpha(0.25f);
            findViewById(R.id.medium_bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        if(AppUtils.isLevelUnlocked(1, MainActivity.this)){
            findViewById(R.id.hard_bt).setEnabled(true);
            findViewById(R.id.hard_bt).setAlpha(1f);
            findViewById(R.id.hard_bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playPickSound();
                    gameMode = 0;
                    SessionManager.scoreBonus = 2;
                    SessionManager.comOption = 0;
                    startMode(1);
                    hideAllPops();
                }
            });
        }else{
            findViewById(R.id.hard_bt).setEnabled(false);
            findViewById(R.id.hard_bt).setAlpha(0.25f);
            findViewById(R.id.hard_bt).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
    }
    void hideVsComSelect(){
        findViewById(R.id.vscom_select_pop).setVisibility(View.GONE);
    }
    void hideGamePop(){
        findViewById(R.id.game_pop).setVisibility(View.GONE);
    }
    void hideGameRoomPop(){
        findViewById(R.id.game_room_pop).setVisibility(View.GONE);
    }
    /**
     * Closes the create pop and hides the keyboard for both the title and password fields,
     * whichever had focus.
     */
    void hideRoomCreatePop(){
        findViewById(R.id.game_room_create_pop).setVisibility(View.GONE);
        EditText input = (EditText) findViewById(R.id.game_room_create_name);
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
        input = (EditText) findViewById(R.id.game_room_create_password);
        imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
    }
    /**
     * Opens the lobby: it clears the session opponent, shows the current server name, empties the
     * search box, wires the buttons and loads the list. The empty listeners on the pop and its
     * body mean only the close button dismisses it.
     */
    void showGamePop(){
        SessionManager.opponentName = "";

        ((TextView) findViewById(R.id.game_server_select_value)).setText(Config.serverName);
        final EditText searchEdit = (EditText)findViewById(R.id.game_search_edit);
        searchEdit.setText("");
        searchEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard hides it and reloads the list using the current search
                // text.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.d("kkk", "input " + v.getText());
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                    refreshGameList();
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.game_pop).setVisibility(View.VISIBLE);
        findViewById(R.id.game_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.game_pop_body).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.game_pop_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                hideGamePop();
            }
        });
        findViewById(R.id.game_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                refreshGameList();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
            }
        });
        findViewById(R.id.game_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                // A room can only be created after login has finished, since the session player
                // name is needed.
                if(!AppUtils.userLoaded){
                    Toast msgToast = Toast.makeText(MainActivity.this, "USER IS NOT LOADED", Toast.LENGTH_LONG);
                    msgToast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                    msgToast.show();
                    return;
                }
                hideAllPops();
                showCreateRoom();
            }
        });
        findViewById(R.id.game_vscom).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
                showVsComSelect();
            }
        });

        refreshGameList();
    }
    /**
     * Requests the room list. Without a session player name it shows a register message, stops the
     * spinner and returns. Otherwise, unless a request is in flight, it captures the search text
     * now and one second later connects and sends listRooms. The acknowledgement fills the list on
     * the main thread, and with noticeEnabled it can raise a notification.
     */
    void loadRooms(final boolean noticeEnabled){
        if(SessionManager.getPlayerName()==null ||SessionManager.getPlayerName().equals("")){
            findViewById(R.id.game_refresh).setVisibility(View.VISIBLE);
            findViewById(R.id.game_list_loading_img).clearAnimation();
            findViewById(R.id.game_search_edit).setEnabled(true);
            findViewById(R.id.game_list_no).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.game_list_no)).setText("You need to register ID.\nPlease check network and restart this app.");
            return;
        }
        if(requestPending) return;
        requestPending = true;
        // The search text is read now, so edits made during the one-second delay are not sent.
        final String searchText = ""+(((EditText) findViewById(R.id.game_search_edit)).getText());
        Runnable roomLoader = new Runnable() {
            @Override
            public void run() {
                RoomSocketManager.connect();
                RoomSocketManager.listRooms(new Ack() {
                    @Override
                    public void call(Object... args) {
                        // Cleared as soon as any reply arrives, before status handling or parsing.
                        requestPending = false;
                        Log.d("kkk","got rooms");
                        Log.d("kkk",""+args[0]);
                        final String res = ""+args[0];
                        // low, ing and leave replies are handled by handleServerStatus and stop
                        // here.
                        if(!handleServerStatus(res)) return;
                        Runnable postRunnable = new Runnable() {
                            @Override
                            public void run() {
                                findViewById(R.id.game_refresh).setVisibility(View.VISIBLE);
                                findViewById(R.id.game_list_loading_img).clearAnimation();
                                findViewById(R.id.game_search_edit).setEnabled(true);

                                try {
                                    // Each array entry needs title, password, name and user_data.
                                    // user_data is split on the pipe, and fields 3 and 4 become
                                    // the shown host name and win count; for "p0|p1|p2|Ace|12"
                                    // that is Ace and 12. A user_data with fewer than five fields
                                    // throws, and the catch below closes the pop with an error
                                    // toast.
                                    JsonArray ja = new JsonParser().parse(res).getAsJsonArray();
                                    Log.d("kkk", "" + ja.size());
                                    findViewById(R.id.game_list_loading).setVisibility(View.GONE);

                                    ArrayList<UserRequest> rooms = new ArrayList<UserRequest>();
                                    boolean isVacant = false;
                                    String noticeRoomTitle = "";
                                    for (int i = 0; i < ja.size(); i++) {
                                        UserRequest room = new UserRequest();
                                        room.title = ja.get(i).getAsJsonObject().get("title").getAsString();
                                        room.loginId = ja.get(i).getAsJsonObject().get("password").getAsString(); //password
                                        room.name = ja.get(i).getAsJsonObject().get("name").getAsString();
                                        room.serverId = ja.get(i).getAsJsonObject().get("user_data").getAsString().split("\\|")[3];
                                        room.userId = ja.get(i).getAsJsonObject().get("user_data").getAsString().split("\\|")[4];
                                        rooms.add(room);
                                        // An empty password marks an open room; the last open room
                                        // in the array supplies the title used in the notice.
                                        if ((room.loginId != null) && room.loginId.equals("")) {
                                            isVacant = true;
                                            noticeRoomTitle = room.title;
                                        }
                                    }

                                    // Rooms are reordered by RoomRules.sortRooms using the
                                    // player's win count before they are shown.
                                    RoomRules.sortRooms(rooms, Integer.parseInt(AppUtils.getWinCount(MainActivity.this)));
                                    if (rooms.size() == 0) {
                                        // An empty list resets roomState to 0, so the next open
                                        // room can trigger a notice again.
                                        roomState = 0;
                                        findViewById(R.id.game_list_no).setVisibility(View.VISIBLE);
                                        ((TextView) findViewById(R.id.game_list_no)).setText("There is no game.");
                                    } else {
                                        findViewById(R.id.game_list_no).setVisibility(View.GONE);
                                        final ArrayList<UserRequest> fRooms = rooms;
                                        ((ListView) findViewById(R.id.game_list)).setAdapter(new RoomListAdapter(fRooms));
                                        findViewById(R.id.game_list).setVisibility(View.VISIBLE);

                                        // A notice is raised only on poll refreshes while paused,
                                        // and only when the previous list had no open room. For
                                        // example, poll one finds none (state 0), poll two finds
                                        // an open room and notifies (state 1), and poll three
                                        // still finds it and stays silent.
                                        if (noticeEnabled && !resumed) {
                                            if (isVacant) {
                                                String notice = "(" + noticeRoomTitle + ")";
                                                if(roomState == 0) {
                                                    notifyGameReady(notice+" "+ "Game Found.");
                                                }
                                            }
                                        }
                                        if (isVacant) {
                                            roomState = 1;
                                        } else {
                                            roomState = 0;
                                        }
                                    }
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                    hideGamePop();
                                    Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.sys_msg_unknown_error)+" "+ex.getMessage(), Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();
                                }
                            }
                        };
                        Handler h = new Handler(Looper.getMainLooper());
                        h.post(postRunnable);
                    }
                }, searchText, MainActivity.this);
            }
        };
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(roomLoader,1000);
    }
    /**
     * Resets the create form to an empty title and a public room with the password field hidden.
     * The private checkbox toggles the field and clears the password when turned off.
     */
    void showCreateRoom() {
        final EditText input = (EditText) findViewById(R.id.game_room_create_name);
        input.setText("");
        roomPrivate = false;
        final EditText pInput = (EditText) findViewById(R.id.game_room_create_password);
        pInput.setVisibility(View.GONE);
        pInput.setText("");
        ((ImageView) findViewById(R.id.check_private_img)).setImageResource(R.drawable.bt_uncheck);
        findViewById(R.id.check_private).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                roomPrivate = !roomPrivate;
                if (roomPrivate == false) {
                    pInput.setVisibility(View.GONE);
                    pInput.setText("");
                    ((ImageView) findViewById(R.id.check_private_img)).setImageResource(R.drawable.bt_uncheck);
                } else {
                    pInput.setVisibility(View.VISIBLE);
                    ((ImageView) findViewById(R.id.check_private_img)).setImageResource(R.drawable.bt_check);
                }
            }
        });
        findViewById(R.id.game_room_create_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.game_room_create_pop_body).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.game_room_create_pop).setVisibility(View.VISIBLE);
        findViewById(R.id.game_room_create_pop_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pInput.getWindowToken(), 0);
                hideRoomCreatePop();
            }
        });
        findViewById(R.id.game_room_create_pop_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(pInput.getWindowToken(), 0);
                String newRoomTitle = "" + (input.getText());
                String newRoomPass = "" + (pInput.getText());
                // Checks run in order: a non-blank title, a non-blank password when private, then
                // Config.validateTitle and Config.isTitleFree; any failure stops creation before
                // the socket is used.
                if (newRoomTitle.trim().equals("")) {
                    Toast toast = Toast.makeText(MainActivity.this, "INPUT TITLE", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                    return;
                }
                if (roomPrivate && newRoomPass.trim().equals("")) {
                    Toast toast = Toast.makeText(MainActivity.this, "INPUT PASSWORD", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                    return;
                }
                if(!Config.validateTitle(newRoomTitle, MainActivity.this)) return;
                if(!Config.isTitleFree(newRoomTitle,MainActivity.this)) return;
                roomTitle = newRoomTitle;
                RoomSocketManager.connect();
                // makeRoom's acknowledgement: success enters the room as its maker; out means the
                // joined player left, so slot 2 goes back to waiting; a meet prefix carries the
                // joiner's JSON; start launches the online game with args[1]. Other replies are
                // shown as toasts unless they look like a JSON array of objects.
                RoomSocketManager.makeRoom(new Ack() {
                    @Override
                    public void call(Object... args) {
                        Log.d("kkk", "" + args[0]);
                        final String res = "" + args[0];
                        requestPending = false;
                        if(!handleServerStatus(res)) return;
                        if (res.equals("success")) {
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    hideAllPops();
                                    enterRoom();

                                }
                            };
                            new Handler(Looper.getMainLooper()).post(r);
                        } else if (res.equals("out")) {
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    showWaitingOpponent();
                                    String tmpName = SessionManager.saveRecord;
                                    // saveRecord still holds the departed player's pipe string
                                    // from showOpponent; fields 3 and 4 give their name and wins.
                                    tmpName = tmpName.split("\\|")[3] + " (" + tmpName.split("\\|")[4] + " WIN) has left.";
                                    Toast toast = Toast.makeText(MainActivity.this, tmpName, Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();
                                }
                            };
                            new Handler(Looper.getMainLooper()).post(r);
                        } else if (res.length() > 3 && res.substring(0, 4).equals("meet")) {
                            Runnable r = new Runnable() {
                                @Override
                                public void run() {
                                    showOpponent(res.substring(5), true);
                                }
                            };
                            new Handler(Looper.getMainLooper()).post(r);
                        } else if (res.equals("start")) {
                            // Called straight from the acknowledgement thread; startOnlineGame
                            // posts the activity start to the main looper itself.
                            startOnlineGame(""+args[1]);
                        } else {
                            if(!res.startsWith("[{\"")) {
                                Runnable r = new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast toast = Toast.makeText(MainActivity.this, res, Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                                        toast.show();
                                    }
                                };
                                new Handler(Looper.getMainLooper()).post(r);
                            }
                        }
                    }
                }, MainActivity.this, newRoomTitle, newRoomPass);
            }
        });
        // Focuses the title field and asks for the keyboard; Done only hides the keyboard and does
        // not submit the form.
        input.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT);
        input.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.d("kkk", "input " + v.getText());
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(input.getWindowToken(), 0);
                    return true;
                }
                return false;
            }
        });

    }
    /**
     * Shows the room pop from the maker's side: its own name and wins in slot 1 and slot 2
     * waiting, with rotating tips. Close sends leaveRoom, kick sends exitRoom and start sends
     * startRoom; each uses a null Ack and is blocked while requestPending is set.
     */
    void enterRoom(){
        showWaitMessage();
        ((TextView)findViewById(R.id.game_room_name)).setText(roomTitle);
        ((TextView)findViewById(R.id.user_name1)).setText(AppUtils.getNickname(this));
        ((TextView)findViewById(R.id.user_win1)).setText(AppUtils.getWinCount(this)+" WIN");

        showWaitingOpponent();
        findViewById(R.id.game_room_pop).setVisibility(View.VISIBLE);

        findViewById(R.id.network_talk_bt).setVisibility(View.INVISIBLE);
        findViewById(R.id.network_talk_set_bt).setVisibility(View.INVISIBLE);
        findViewById(R.id.game_room_pop).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.game_room_pop_body).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.game_room_pop_close).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                if(requestPending) return;
                requestPending = true;
                RoomSocketManager.connect();
                RoomSocketManager.leaveRoom(null,MainActivity.this);
            }
        });
        findViewById(R.id.user2_out).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                if(requestPending) return;
                requestPending = true;
                RoomSocketManager.connect();
                RoomSocketManager.exitRoom(null, MainActivity.this);
            }
        });
        findViewById(R.id.game_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                if(requestPending) return;
                requestPending = true;
                RoomSocketManager.connect();
                RoomSocketManager.startRoom(null,MainActivity.this);
            }
        });
    }
    /**
     * Shows the matchmaking pop with rotating tips and a spinner at 720 degrees per second. The
     * cancel button does nothing in state fs_entering_fake and otherwise runs cancelMatchOrLeave.
     */
    public void showMatchLoading(){
        findViewById(R.id.pop).setVisibility(View.VISIBLE);
        showWaitMessage();
        findViewById(R.id.pop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(RoomSocketManager.pendingState=="fs_entering_fake") return;
                cancelMatchOrLeave();
            }
        });
        RotateAnimation rotate = new RotateAnimation(0, 720,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f,
                RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setRepeatMode(Animation.RESTART);
        rotate.setDuration(1000);
        findViewById(R.id.pop_loading).clearAnimation();
        findViewById(R.id.pop_loading).startAnimation(rotate);
    }


    /**
     * Showing the layer posts tipRotator, which sets a tip at once and then changes it every five
     * seconds.
     */
    void showWaitMessage(){
        findViewById(R.id.game_wait_msg_lay).setVisibility(View.VISIBLE);
        findViewById(R.id.game_wait_msg_lay).bringToFront();
        mainHandler.post(tipRotator);
    }

    /**
     * Puts slot 2 back into its waiting look, with the chat, kick and start buttons hidden. The
     * custom animation transforms nothing; it works as a two-second repeating timer whose progress
     * picks the dots. At 1.2 s the progress is 0.6, which is above 0.5 and not above 0.75, so the
     * text reads WAITING with two dots.
     */
    void showWaitingOpponent() {

        findViewById(R.id.network_talk_bt).setVisibility(View.INVISIBLE);
        findViewById(R.id.network_talk_set_bt).setVisibility(View.INVISIBLE);
        findViewById(R.id.user_name2).setVisibility(View.GONE);
        findViewById(R.id.user_win2).setVisibility(View.GONE);
        findViewById(R.id.user_wait).setVisibility(View.VISIBLE);
        findViewById(R.id.user2_out).setVisibility(View.GONE);
        findViewById(R.id.game_start).setVisibility(View.GONE);
        final TextView wtv = ((TextView) findViewById(R.id.user_wait));
        wtv.clearAnimation();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime > 0.75) {
                    wtv.setText("WAITING ...");
                } else if (interpolatedTime > 0.5) {
                    wtv.setText("WAITING ..");
                } else if (interpolatedTime > 0.25) {
                    wtv.setText("WAITING .");
                } else {
                    wtv.setText("WAITING ");
                }
            }
        };
        a.setDuration(2000);
        a.setRepeatCount(-1);
        wtv.startAnimation(a);
    }

    /**
     * Fills both slots from the room JSON, where user_data and user_data2 are pipe strings with
     * the name at index 3 and wins at index 4. The maker sees the kick and start buttons and takes
     * name2 and user_data2 as the session opponent. The joiner sees the room title and takes name
     * and user_data, and its close button either just hides a bot room or leaves the room through
     * the server.
     */
    void showOpponent(String user_data, boolean isMaker){
        findViewById(R.id.network_talk_bt).setVisibility(View.VISIBLE);
        findViewById(R.id.network_talk_set_bt).setVisibility(View.VISIBLE);
        NoticeBubbleView.attach(this,R.id.body);
        // The joiner's bubble view is flagged as reversed; the maker's flag is not changed here.
        if(!isMaker) NoticeBubbleView.reversed = true;

        JsonParser jp = new JsonParser();
        JsonObject je = jp.parse(user_data).getAsJsonObject();
        Log.d("kkk", "" + je);
        String name = je.get("name").getAsString();
        String name2 = je.get("name2").getAsString();
        String user = je.get("user_data").getAsString();
        String user2 = je.get("user_data2").getAsString();
        String title = je.get("title").getAsString();

        ((TextView)findViewById(R.id.user_name1)).setText(user.split("\\|")[3]);
        ((TextView)findViewById(R.id.user_name2)).setText(user2.split("\\|")[3]);

        ((TextView)findViewById(R.id.user_win1)).setText(user.split("\\|")[4] + " WIN");
        ((TextView)findViewById(R.id.user_win2)).setText(user2.split("\\|")[4] + " WIN");
        if(isMaker){
            findViewById(R.id.user2_out).setVisibility(View.VISIBLE);
            findViewById(R.id.game_start).setVisibility(View.VISIBLE);
            SessionManager.opponentName = name2;
            SessionManager.saveRecord = user2;
            String promptMsg =user2.split("\\|")[3] + " (" + user2.split("\\|")[4] + " WIN) has come in.";
            // In the foreground the arrival is a toast with a sound; while paused it also raises a
            // system notification.
            if(resumed) {
                Toast toast = Toast.makeText(MainActivity.this, promptMsg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
                SoundManager.playPickSound();
            }else{
                notifyGameReady(promptMsg);
                Toast toast = Toast.makeText(MainActivity.this, promptMsg, Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            }
        }else{
            findViewById(R.id.user2_out).setVisibility(View.GONE);
            findViewById(R.id.game_start).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.game_room_name)).setText(title);
            findViewById(R.id.game_room_pop).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            findViewById(R.id.game_room_pop).setVisibility(View.VISIBLE);
            findViewById(R.id.game_room_pop_close).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SoundManager.playPickSound();
                    // A bot room was never joined on the server, so closing it only hides the pop.
                    if(SessionManager.botRoom){
                        hideGameRoomPop();
                    }else {
                        if (requestPending) return;
                        requestPending = true;
                        RoomSocketManager.connect();
                        RoomSocketManager.leaveRoom(null, MainActivity.this);
                    }
                }
            });
            SessionManager.opponentName = name;
            SessionManager.saveRecord = user;
        }
        findViewById(R.id.user_name2).setVisibility(View.VISIBLE);
        findViewById(R.id.user_win2).setVisibility(View.VISIBLE);
        findViewById(R.id.user_wait).setVisibility(View.GONE);
    }
    /**
     * Adapter for the lobby list that inflates a new row for every position. Each row shows the
     * title, host name and wins, plus a lock icon when the room has a password. Tapping a row
     * joins an open room at once or asks for the password first, and rows alternate between dark
     * grey at even positions and black at odd ones.
     */
    class RoomListAdapter extends BaseAdapter{
        ArrayList<UserRequest> rooms;

        public RoomListAdapter(ArrayList<UserRequest> rooms) {
            this.rooms = rooms;
        }

        @Override
        public int getCount() {
            return rooms.size();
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
            convertView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.game_room_list_item,parent,false);
            final UserRequest room = this.rooms.get(position);
            ((TextView)convertView.findViewById(R.id.game_title)).setText(room.title);
            ((TextView)convertView.findViewById(R.id.game_user_name)).setText(room.serverId);
            ((TextView)convertView.findViewById(R.id.game_user_win)).setText(room.userId+ " WIN");
            if(room.loginId.equals("")) {
                ((View) convertView.findViewById(R.id.game_is_private)).setVisibility(View.INVISIBLE);
            }else{
                ((View) convertView.findViewById(R.id.game_is_private)).setVisibility(View.VISIBLE);
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SoundManager.playPickSound();
                    if (room.loginId.equals("")) {
                        joinRoom(room, "");
                    } else {
                        showPasswordPop(room);
                    }
                }
            });


            if(position%2 ==0){
                convertView.setBackgroundColor(Color.argb(255,64,64,64));
            }else{
                convertView.setBackgroundColor(Color.argb(255,0,0,0));
            }
            return convertView;
        }



    }
    /**
     * Shows the password pop and keyboard; Done joins the chosen room with the typed password and
     * closes the pop, without checking for an empty entry.
     */
    void showPasswordPop(final UserRequest uReq){


        findViewById(R.id.pop_input_password).setVisibility(View.VISIBLE);
        findViewById(R.id.pop_input_password).bringToFront();
        final EditText passwordEdit = (EditText) findViewById(R.id.pop_input_password_edit);
        passwordEdit.setText("");

        passwordEdit.setOnEditorActionListener(new EditText.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    Log.d("kkk", "input " + v.getText());
                    String newRoomPass = "" + (v.getText());
                    newRoomPass = "" + passwordEdit.getText();
                    joinRoom(uReq,newRoomPass);

                    hidePasswordPop();

                    return true;
                }
                return false;
            }
        });
        passwordEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(passwordEdit, InputMethodManager.SHOW_IMPLICIT);

    }
    void hidePasswordPop(){
        findViewById(R.id.pop_input_password).setVisibility(View.GONE);
        final EditText passwordEdit = (EditText) findViewById(R.id.pop_input_password_edit);
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
    }
    /**
     * Rooms flagged isActive never reach the server: botRoom is set, the opponent is shown from
     * uReq.buildRequest, and a local game starts through gameMode 2 after 2 to 6 seconds. If
     * nextInt returns 3, the start comes 5000 ms later, and it is skipped if the room pop was
     * closed first. Other rooms are joined through the socket one second later, once no request is
     * in flight.
     */
    void joinRoom(final UserRequest uReq, final String password){
        if(uReq.isActive==true) {
            SessionManager.botRoom = true;
            showOpponent(uReq.buildRequest(this), false);
            int schedule = 2+GameRenderer.getRandom().nextInt(5);
            Runnable finalStart = new Runnable() {
                @Override
                public void run() {
                    if (findViewById(R.id.game_room_pop).getVisibility() == View.GONE) return;
                    gameMode = 2;
                    startMode(1);
                }
            };
            new Handler(Looper.getMainLooper()).postDelayed(finalStart, schedule*1000);
            return;
        }
        if(requestPending) return;
        requestPending = true;
        Runnable joinRunnable = new Runnable() {
            @Override
            public void run() {
                RoomSocketManager.joinRoom(new Ack() {
                    @Override
                    public void call(Object... args) {
                        Log.d("kkk",""+args[0]);
                        final String res = ""+args[0];
                        requestPending = false;
                        if(!handleServerStatus(res)) return;
                        // Reply handling: notfound, full, password_wrong and room_ing become
                        // toasts (full and room_ing share a message); meet shows the maker; out
                        // means this player was removed; start begins the game; end means the
                        // maker left. Anything else is shown raw.
                        if(res.equals("notfound")){
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.sys_msg_no_room), Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();
                                }
                            };
                            new Handler(Looper.getMainLooper()).post(runnable);
                        }else if(res.equals("full")){
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.sys_msg_playingroom), Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();
                                }
                            };
                            new Handler(Looper.getMainLooper()).post(runnable);
                        }else if(res.equals("password_wrong")){
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.sys_msg_password_wrong), Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();
                                }
                            };
                            new Handler(Looper.getMainLooper()).post(runnable);
                        }else if(res.equals("room_ing")){
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.sys_msg_playingroom), Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();
                                }
                            };
                            new Handler(Looper.getMainLooper()).post(runnable);
                        }else if(res.length()>3&&res.substring(0,4).equals("meet")){
                            Runnable postRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    hideGamePop();
                                    // A server room, so the close button in showOpponent will send
                                    // leaveRoom instead of just hiding the pop.
                                    SessionManager.botRoom = false;
                                    showOpponent(res.substring(5), false);
                                }
                            };
                            new Handler(Looper.getMainLooper()).post(postRunnable);
                        }else if(res.equals("out")){
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {

                                    Toast toast = Toast.makeText(MainActivity.this, "You have been banished.", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();
                                    hideGameRoomPop();
                                }
                            };
                            new Handler(Looper.getMainLooper()).post(runnable);
                        }else if(res.equals("start")){
                            // A start while paused is deferred through pendingStart to resumeRest.
                            // The toast names the maker from saveRecord fields 3 and 4, which
                            // showOpponent set for the joiner.
                            if(resumed) {
                                startOnlineGame(""+args[1]);
                            }else{
                                pendingStart = ""+args[1];
                            }
                            Runnable postRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    String mName = SessionManager.saveRecord;
                                    String promptMsg = mName.split("\\|")[3] + " (" + mName.split("\\|")[4] + " WIN) started the game.";
                                    Toast toast = Toast.makeText(MainActivity.this, promptMsg, Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();
                                    if(resumed==false) {
                                        notifyGameReady(promptMsg);
                                    }
                                }
                            };
                            new Handler(Looper.getMainLooper()).post(postRunnable);
                        }else if(res.equals("end")){
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast = Toast.makeText(MainActivity.this, "Room maker has gone", Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();
                                    hideAllPops();
                                }
                            };
                            new Handler(Looper.getMainLooper()).post(runnable);
                        }else{
                            Runnable runnable = new Runnable() {
                                @Override
                                public void run() {
                                    Toast toast = Toast.makeText(MainActivity.this, res, Toast.LENGTH_LONG);
                                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                                    toast.show();
                                }
                            };
                            new Handler(Looper.getMainLooper()).post(runnable);
                        }
                    }
                },uReq.name,password,MainActivity.this);
            }
        };
        new Handler(Looper.getMainLooper()).postDelayed(joinRunnable,1000);
    }

    /**
     * Posts a system notification whose tap brings this activity back in single-top mode with the
     * message as an extra. FLAG_UPDATE_CURRENT updates the extras of an existing pending intent
     * with request code 0. On API 26 and later the channel is created each time, which the
     * platform allows for an existing id. The fixed id 1234 makes each new notice replace the
     * previous one.
     */
    void notifyGameReady(String msg){
        NotificationManager mNotifyMgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("msg",msg);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder nBuilder = new NotificationCompat.Builder(this,"abcdefg");
        nBuilder.a(msg);
        nBuilder.a(0);

        nBuilder.a(pendingIntent);
        nBuilder.a(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            nBuilder.b(R.drawable.icon);
            NotificationChannel channel = new NotificationChannel("abcdefg", "4vs4_2", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("4vs4_2 Game Ready Notification");
            mNotifyMgr.createNotificationChannel(channel);
        }else{
            nBuilder.b(R.drawable.icon);
        }
        mNotifyMgr.notify(1234, nBuilder.a());
    }

    /**
     * Handles the replies shared by the room requests: low shows the update dialog, ing shows the
     * already-playing toast, and leave closes the pops. Each posts its UI work to the main looper
     * and returns false so the caller stops. Any other reply returns true.
     */
    boolean handleServerStatus(String res){
        if(res.equals("low")){
            //version low
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    hideAllPops();
                    hideDim();
                    Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.sys_msg_lowver), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                    showUpdateDialog();
                }
            };
            new Handler(Looper.getMainLooper()).post(r);
            return false;
        }else if(res.equals("ing")){
            //already playing
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    hideAllPops();
                    hideDim();
                    Toast toast = Toast.makeText(MainActivity.this, getResources().getString(R.string.sys_msg_alreadyplaying), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
                    toast.show();
                }
            };
            new Handler(Looper.getMainLooper()).post(r);
            return false;
        }else if(res.equals("leave")){
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    hideAllPops();
                }
            };
            new Handler(Looper.getMainLooper()).post(r);
            return false;
        }
        return true;
    }

    /**
     * Starts an online game from a start reply, where "1" means this player goes first. Session
     * state is set in the same order as a matchmaking match, but the opponent name and record are
     * not set here; they come from showOpponent. The activity start is posted, so this may be
     * called from an acknowledgement thread.
     */
    void startOnlineGame(String res){
        RoomSocketManager.pendingState = "fs_nothing";
        boolean isPlayerFirst = res.equals("1");
        SessionManager.gameMode = 6;
        SessionManager.speedLevel = 2;
        SessionManager.resetSession();
        SessionManager.adsEnabled = true;
        SessionManager.isPlayerFirst = isPlayerFirst;
        HeroSelectActivityOnline.initConnection();
        Runnable lastRunnable = new Runnable() {
            @Override
            public void run() {
                hideAllPops();
                Intent it = new Intent(MainActivity.this, HeroSelectActivityOnline.class);
                MainActivity.this.startActivity(it);
            }
        };
        new Handler(Looper.getMainLooper()).post(lastRunnable);
    }

    /**
     * Offers an update: the positive button opens the store app's details page and falls back to
     * the store web page when no activity handles the market URI. If building or showing the
     * dialog throws, a toast with the dialog title is shown instead.
     */
    void showUpdateDialog() {
        try {
            final AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setTitle(getString(R.string.dialog_title_update_app))
                    .setMessage(getString(R.string.dialog_google_credentials_message))
                    .setNegativeButton(getString(R.string.dialog_default_cancel), null)
                    .setPositiveButton(getString(R.string.dialog_got_it), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.caldedor.vs4_2"));
                                startActivity(intent);
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.caldedor.vs4_2")));
                            }
                        }
                    });
            builder.create().show();
        } catch(Exception ex){
            Toast toast = Toast.makeText(MainActivity.this, getString(R.string.dialog_title_update_app), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }
    }

    public void placeholder(){
    }
}
