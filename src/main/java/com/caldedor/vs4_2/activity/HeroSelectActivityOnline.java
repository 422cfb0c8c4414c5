/*
 * Runs an online draft in which the user and a remote opponent each fill four hero slots, with
 * picks exchanged through RoomSocketManager. initConnection installs a socket listener that feeds
 * handleSyncMessage, which either ends the user's wait for an ack or queues the opponent's new
 * hero ids. A self-rescheduling one-second turnTimerRunnable counts down the user's 15 seconds and
 * turns queued ids into enemy units, and advanceSelection compares the two list sizes to choose
 * the next turn. A 30-second watchdog closes the screen if the opponent goes quiet. When both
 * sides hold four heroes, fresh units are copied into SessionManager and a VS animation hands over
 * to LoadingActivity.
 */
package com.caldedor.vs4_2.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.game.core.GameRenderer;
import app.game.core.GameView;
import app.game.core.RoomSocketManager;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.hero.BattleEngine;
import app.game.hero.Unit;
import app.network.ServerApi;
import app.game.engine.util.AppUtils;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.ui.tool.AbilityGraph;
import com.caldedor.vs4_2.ui.tool.FrameAnimator;
import com.caldedor.vs4_2.ui.tool.NoticeBubbleView;

import io.socket.client.Ack;
import java.util.ArrayList;

/**
 * Extends SelectActivity and overrides isPicked and showHeroDetail; turn and ack state is kept in
 * static fields so the socket callbacks, which have no activity reference, can reach the live
 * screen through instance.
 */
public class HeroSelectActivityOnline extends SelectActivity {

    /**
     * Online hero selection: both sides pick four heroes in turns, 15 seconds per turn.
     * When the user's time runs out a random hero is picked. When both sides have four
     * heroes the match moves on to LoadingActivity.
     */

    // ==================== FIELDS ====================
    // enemy hero ids received from the server that are not yet added
    ArrayList pendingEnemyIds = new ArrayList();
    /**
     * Turn counter taken from the opponent half of the last sync payload.
     */
    int opponentTurnId;
    /**
     * Shows every unit from BattleEngine.units; it is refreshed after each pick so the list can
     * redraw the picked entries.
     */
    ListView heroListView;
    /**
     * Hero last opened in the detail popup; confirmPick adds exactly this unit when the user taps
     * select.
     */
    Unit selectedHero;
    /**
     * Reset to 15 at the start of each turn and decremented once per timer tick; the display
     * clamps it at 0.
     */
    int secondsLeft;
    /**
     * Set by transitionToBattle; once true, showSelectionEffect returns at once.
     */
    boolean matchStarted = false;
    /**
     * Set when the timer auto-picks for the user, so a late tap on select is refused;
     * startUserTurn clears it.
     */
    boolean turnTimedOut = false;
    /**
     * Taken from the first field of each sync payload and sent with every pick; reset to 0 when
     * the draft completes.
     */
    int turnNumber = 0;
    /**
     * Makes the reset of turnNumber and lastSkillIndex happen only the first time both sides reach
     * four heroes.
     */
    boolean roundStarted = false;
    /**
     * Zero-based index of the slot last filled, computed in updateHeroPortrait.
     */
    int lastSlot = 0;
    /**
     * Preview GameView inside ani_lay; each new detail popup removes the old one before adding a
     * fresh one.
     */
    GameView effectView;
    // heroes picked by you and by the opponent
    ArrayList<Unit> myHeroes = new ArrayList<Unit>();
    ArrayList<Unit> enemyHeroes = new ArrayList<Unit>();
    // last hero id sent, resent while waiting for the ack
    int lastSentHeroId = 0;
    /**
     * True from startUserTurn until the user confirms a pick; the timeout path auto-picks only
     * while it is still true.
     */
    boolean awaitingTurn = false;
    /**
     * Set by confirmPick; on the next tick the timer clears it and calls advanceSelection instead
     * of counting down, which is how a manual pick ends the user's turn.
     */
    boolean pickInProgress = false;
    // fallback timers
    Handler timeoutHandler = null;
    /**
     * Watchdog that runs 30 seconds after startTimeout unless cancelled; it picks a message,
     * reports an opponent disconnect to the server when the local socket has not failed, and
     * closes the screen.
     */
    Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            // A full draft means the battle is already on its way, so a late firing does nothing.
            if (myHeroes.size() == 4 && enemyHeroes.size() == 4)
                return;
            String message = getString(R.string.sys_msg_opp_disconnect);
            // connectFailed selects the local send-failure message and skips the disconnect
            // report; otherwise the opponent is treated as gone.
            if (RoomSocketManager.connectFailed) {
                message = getString(R.string.sys_msg_fail_to_send);
                Log.d("sss", "me disconnected");
            } else {
                Log.d("sss", "opp disconnected");
                ServerApi.sendDisconnect(SessionManager.opponentName, AppUtils.getUserId(HeroSelectActivityOnline.this), HeroSelectActivityOnline.this);
            }
            Toast toast = Toast.makeText(HeroSelectActivityOnline.this, message,
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
            toast.show();
            finish();

        }
    };
    /**
     * One tick per second. It reschedules itself only when no pick ended the turn, no queued enemy
     * hero was added and the user's time has not run out; each turn start posts a new chain.
     */
    Runnable turnTimerRunnable = new Runnable() {
        @Override
        public void run() {
            // alive is cleared in onDestroy, which ends the chain at its next tick.
            if (!alive) return;
            // A pick was confirmed since the last tick, so the turn is handed to advanceSelection
            // without touching the countdown.
            if (pickInProgress) {
                pickInProgress = false;
                advanceSelection();
                return;
            }
            secondsLeft--;
            // During the opponent's turn every tick sends -1 in place of a hero id, together with
            // the current turn number.
            if (!isUserTurn)
                RoomSocketManager.sendHero(AppUtils.getUserId(HeroSelectActivityOnline.this), -1 + "", "" + turnNumber);

            // Same lock that handleSyncMessage holds while appending from the socket callback, so
            // the queue is not read while it is changing.
            synchronized (pendingEnemyIds) {
                if (!isUserTurn)
                    for (int i = 0; i < pendingEnemyIds.size(); i++) {
                        // Queue entries are strings and are never removed here; ids already in
                        // enemyHeroes are skipped. For example, with queue [5, 9] and enemy 5
                        // already added, 9 is created and added, and the method returns without
                        // rescheduling because advanceSelection starts the next turn and its own
                        // timer.
                        int id = Integer.parseInt("" + pendingEnemyIds.get(i));
                        if (id != 0) {
                            boolean exists = false;
                            for (int j = 0; j < enemyHeroes.size(); j++) {
                                if (enemyHeroes.get(j).id == id) {
                                    exists = true;
                                    break;
                                }
                            }
                            if (!exists) {
                                Unit u = BattleEngine.createUnit(id);
                                // Enemy portraits are resolved with false, while the user's own
                                // and random picks use true.
                                u.portrait = SessionManager.resolveOne(false, u.id, HeroSelectActivityOnline.this);
                                Log.d("kkk", id + ", " + u);
                                addEnemyHero(u);
                                advanceSelection();
                                return;
                            }
                        }
                    }
            }
            // The countdown label is changed on the UI thread; the opponent's turn shows dots
            // instead of a number.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    TextView secondsText = (TextView) findViewById(R.id.seconds);
                    if (secondsLeft < 0) secondsLeft = 0;
                    if (isUserTurn)
                        secondsText.setText("" + secondsLeft);
                    else
                        secondsText.setText("...");
                }
            });
            // When the user's clock reaches zero the chain stops here; after 10 ms a random hero
            // is picked if the user has not confirmed, and advanceSelection either waits for the
            // ack or moves on. On the opponent's turn the count keeps falling without ending the
            // turn.
            if (secondsLeft <= 0 && isUserTurn) {
                hidePopup();
                // Time is up: pick a random hero for the user.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (awaitingTurn) {
                            turnTimedOut = true;
                            pickRandomHero();
                        }
                        advanceSelection();
                    }
                }, 10);
            }
            else
                new Handler().postDelayed(turnTimerRunnable, 1000);
        }
    };
    private HeroListAdapter heroAdapter;

    // ==================== SOCKET MESSAGE HANDLER ====================

    public static boolean alive=true;

    /**
     * Handles a hero sync message.
     *
     * PAYLOAD: turn,heroIds...|opponentTurn,opponentHeroIds...
     *
     * On the user's turn the ack wait ends once our pick is listed;
     * otherwise the opponent's new hero ids are queued.
     */
    static void handleSyncMessage(final Object... args) {
        // The payload is split on "|" and then on ","; index 0 of each half is a turn number and
        // the rest are hero ids. For "3,5,9|2,7", myTurnIds is [3,5,9] with two heroes and
        // opptTurnIds is [2,7] with one.
        final String[] myTurnIds = args[0].toString().split("\\|")[0].split(",");
        final String[] opptTurnIds = args[0].toString().split("\\|")[1].split(",");
        if (isUserTurn) {
            Log.d("kkk", "is_user_turn " + instance.myHeroes.size() + ", " + (myTurnIds.length - 1) + ", " + myTurnIds + ", " + opptTurnIds);
            // The ack counts as received once the server lists as many ids as the local list
            // holds: with myHeroes at size 2 and "3,5,9", 3 - 1 = 2, so the wait ends.
            if (instance.myHeroes.size() == myTurnIds.length - 1) {
                waitingForAck = false;
            }
        } else {
            synchronized (instance.pendingEnemyIds) {
                Log.d("kkk", "not is_user_turn " + instance.enemyHeroes.size() + ", " + (opptTurnIds.length - 1) + ", " + opptTurnIds + ", " + myTurnIds);
                boolean create=false;
                // The labelled loop skips ids already in enemyHeroes; every other id is appended,
                // even if it is already queued, since the timer filters again before adding.
                outer:
                for (int i = 1; i < opptTurnIds.length; i++) {
                    for (int j = 0; j < instance.enemyHeroes.size(); j++) {
                        if (instance.enemyHeroes.get(j).id == Integer.parseInt(opptTurnIds[i])) {
                            continue outer;
                        }
                    }
                    instance.pendingEnemyIds.add("" + opptTurnIds[i]);
                    create=true;
                }
                // Any newly queued id shows the opponent is active, so the pending watchdog is
                // cancelled.
                if (create&&instance.timeoutHandler != null) {
                    instance.timeoutHandler.removeCallbacks(instance.timeoutRunnable);
                }
            }
        }
        // Both turn counters are updated on every message, whichever side is picking.
        instance.turnNumber = Integer.parseInt(myTurnIds[0]);
        instance.opponentTurnId = Integer.parseInt(opptTurnIds[0]);
    }

    /**
     * Shrinks the view's layout height linearly from its measured height to zero over one second,
     * then hides it with GONE on the last frame.
     */
    public static void collapse(final View view) {
        final int origHeight = view.getMeasuredHeight();
        Animation a = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1) {
                    view.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams lp = view.getLayoutParams();
                    lp.height = origHeight - (int) (origHeight * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };
        a.setDuration(1000);
        view.startAnimation(a);
    }

    /**
     * Resets the static turn state and registers the socket listeners. isUserTurn is set again by
     * whichever turn onCreate starts.
     */
    public static void initConnection() {
        instance = null;
        isUserTurn= userFirst;
        waitingForAck=false;
        RoomSocketManager.listenHero(new Ack() {
            @Override
            public void call(final Object... args) {
                // Until onCreate stores instance, a message is retried once on the main looper
                // after 1.5 seconds; handleSyncMessage reads instance, so the activity must exist
                // by then.
                if (instance != null)
                    handleSyncMessage(args);
                else {
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            handleSyncMessage(args);
                        }
                    };
                    new Handler(Looper.getMainLooper()).postDelayed(r, 1500);
                }
            }
        });
        // Socket errors show the send-failure toast and close the screen through instance.
        RoomSocketManager.errorCallback = new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(instance, instance.getString(R.string.sys_msg_fail_to_send),
                        Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
                toast.show();
                instance.finish();
            }
        };
    }

    public static boolean isUserTurn;
    public static boolean userFirst;
    public static boolean waitingForAck;
    /**
     * Number of ack resends made in a row by advanceSelection; it returns to 0 whenever
     * advanceSelection runs with no wait pending.
     */
    public static int waitForAckCount;
    /**
     * Set as the last step of onCreate; the static socket handlers reach the screen's lists only
     * through it.
     */
    public static HeroSelectActivityOnline instance;

    /**
     * Adds an opponent hero unless it is null, four are already held, or either side has picked
     * it. The portrait slot is chosen from the enemy list because this runs while isUserTurn is
     * false.
     */
    void addEnemyHero(Unit unit) {
        if (unit == null) return;
        if (enemyHeroes.size() > 3) return;
        if (isPicked(unit.id)) return;
        SoundManager.playPickSound();
        enemyHeroes.add(unit);
        updateHeroPortrait(unit);
    }

    /**
     * Restarts the watchdog, covers the hero list so it cannot be tapped, blinks the enemy panel,
     * resets the clock to 15 and starts a fresh timer chain.
     */
    void startEnemyTurn() {
        startTimeout();
        findViewById(R.id.disable_list).setVisibility(View.VISIBLE);
        findViewById(R.id.highlight_select_hero).setVisibility(View.GONE);
        View enemy_back = (View) findViewById(R.id.enemy_background);
        final View you_back = (View) findViewById(R.id.you_background);
        enemy_back.clearAnimation();
        enemy_back.setBackgroundColor(Color.rgb(85, 85, 85));
        you_back.clearAnimation();
        Animation ani = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                // The first half of each one-second cycle is yellow and the second half grey,
                // repeated indefinitely until clearAnimation.
                if (interpolatedTime > 0.5)
                    enemy_back.setBackgroundColor(Color.rgb(85, 85, 85));
                else
                    enemy_back.setBackgroundColor(Color.rgb(212, 212, 90));
            }
        };
        ani.setDuration(1000);
        ani.setRepeatCount(Animation.INFINITE);
        enemy_back.startAnimation(ani);
        resetHeroBackgrounds();
        isUserTurn = false;
        secondsLeft = 15;
        ((TextView) findViewById(R.id.seconds)).setText("" + secondsLeft);
        ((TextView) findViewById(R.id.title)).setText("Enemy Selecting...");
        new Handler().postDelayed(turnTimerRunnable, 1000);
    }

    // ==================== TIMEOUTS ====================
    void startTimeout() {
        if (timeoutHandler != null)
            timeoutHandler.removeCallbacks(timeoutRunnable);
        timeoutHandler = new Handler(Looper.getMainLooper());
        timeoutHandler.postDelayed(timeoutRunnable, 30000);
    }

    // ==================== CARD ACTIONS ====================
    void updateHeroPortrait(Unit u) {
        int idRes = 0;
        if (isUserTurn) {
            lastSlot = myHeroes.size() - 1;
            idRes = R.id.your_hero1_pic;
            if (lastSlot == 1) idRes = R.id.your_hero2_pic;
            else if (lastSlot == 2) idRes = R.id.your_hero3_pic;
            else if (lastSlot == 3) idRes = R.id.your_hero4_pic;
        } else {
            lastSlot = enemyHeroes.size() - 1;
            idRes = R.id.enemy_hero1_pic;
            if (lastSlot == 1) idRes = R.id.enemy_hero2_pic;
            else if (lastSlot == 2) idRes = R.id.enemy_hero3_pic;
            else if (lastSlot == 3) idRes = R.id.enemy_hero4_pic;
        }
        ((ImageView) findViewById(idRes)).setImageResource(u.getPortraitRes());
        ((BaseAdapter) heroListView.getAdapter()).notifyDataSetChanged();
    }

    void hidePopup() {
        findViewById(R.id.hero_popup_lay).setVisibility(View.INVISIBLE);
    }

    // ==================== SELECTION ENGINE ====================
    public void advanceSelection() {
        Log.d("kkk", "user_h.size:" + myHeroes.size() + ", enemy_h.size:" + enemyHeroes.size() + ", is_user_turn:" + isUserTurn + ", waitForAck:" + waitingForAck + ", waitForAckCount:" + waitForAckCount);
        // Each pass resends lastSentHeroId and calls this method again after 2 seconds. The
        // counter reaches 11 on the eleventh pass, which returns without posting, so ten resends
        // are made before the chain stops.
        if (waitingForAck && isUserTurn) {
            // resend hero pick to server if not acked yet, check up to 10 times.
            waitForAckCount++;
            if (waitForAckCount > 10) return;
            Runnable r = new Runnable() {
                @Override
                public void run() {
                    advanceSelection();
                }
            };
            RoomSocketManager.sendHero(AppUtils.getUserId(this), "" + lastSentHeroId, "" + turnNumber);
            new Handler(Looper.getMainLooper()).postDelayed(r, 2000);

            return;
        }
        waitForAckCount = 0;
        Log.d("kkk", myHeroes.size() + "," + enemyHeroes.size() + "," + isUserTurn);
        // The battle starts once both lists hold four.
        if (myHeroes.size() == 4 && enemyHeroes.size() == 4) {
            if (!roundStarted) {
                turnNumber = 0;
                SessionManager.lastSkillIndex = 0;
                roundStarted = true;
            }
            startBattle(0);
        } else if (myHeroes.size() < enemyHeroes.size()) {
            startUserTurn();
        } else if (myHeroes.size() > enemyHeroes.size()) {
            startEnemyTurn();
        } else {
            if (isUserTurn)
                startUserTurn();
            else
                startEnemyTurn();
        }
    }

    /**
     * Called when the user taps select on their turn.
     * Sends the pick and enters "waitingForAck" until the server confirms it.
     */
    void confirmPick() {
        // The flag is set before the other guards, so any tap on select, even one refused below,
        // makes the next timer tick end the countdown.
        if (pickInProgress) return;
        pickInProgress = true;
        if (myHeroes.size() > 3) return;
        if (turnTimedOut) return;
        // Clearing this keeps the expired-clock path from auto-picking over a confirmed pick.
        awaitingTurn = false;
        if (isPicked(selectedHero.id)) return;
        SoundManager.playPickSound();
        myHeroes.add(selectedHero);
        updateHeroPortrait(selectedHero);
        // Block input while waiting for server ack
        findViewById(R.id.disable_list).setVisibility(View.VISIBLE);
        // The wait holds until handleSyncMessage sees the pick listed by the server;
        // advanceSelection resends until then.
        waitingForAck = true;
        lastSentHeroId = selectedHero.id;
        RoomSocketManager.sendHero(AppUtils.getUserId(this), "" + selectedHero.id, "" + turnNumber);
    }

    // ==================== RANDOM SELECTION ====================
    void pickRandomHero() {
        // A side that already has four returns without drawing.
        if (myHeroes.size() > 3 && isUserTurn) return;
        if (enemyHeroes.size() > 3 && !isUserTurn) return;
        while (true) {
            // nextInt(32) + 1 yields ids 1 to 32 inclusive.
            int randomId = GameRenderer.getRandom().nextInt(32) + 1;
            if (isUserTurn)
                if (!AppUtils.isHeroAvailable(randomId, this))
                    continue;
            boolean exist = isPicked(randomId);
            boolean match = false;
            for (int j = 0; j < BattleEngine.units.size(); j++) {
                if (BattleEngine.units.get(j).id == randomId) {
                    match = true;
                    break;
                }
            }
            if (!exist && match) {
                Unit u = BattleEngine.createUnit(randomId);
                u.portrait = SessionManager.resolveOne(true, u.id, this);
                // A user pick is sent at once and enters the ack wait like a manual one, but
                // pickInProgress is not set; the expired-clock runnable calls advanceSelection
                // itself.
                if (isUserTurn) {
                    myHeroes.add(u);
                    hidePopup();
                    waitingForAck = true;
                    lastSentHeroId = u.id;
                    RoomSocketManager.sendHero(AppUtils.getUserId(this), "" + u.id, "" + turnNumber);

                } else
                    enemyHeroes.add(u);
                updateHeroPortrait(u);
                SoundManager.playPickSound();
                break;
            }
        }
    }

    // ==================== TURN CONTROL ====================
    void startUserTurn() {
        awaitingTurn = true;
        turnTimedOut = false;
        findViewById(R.id.disable_list).setVisibility(View.GONE);
        findViewById(R.id.highlight_select_hero).setVisibility(View.VISIBLE);
        View enemy_back = (View) findViewById(R.id.enemy_background);
        final View you_back = (View) findViewById(R.id.you_background);
        enemy_back.clearAnimation();
        enemy_back.setBackgroundColor(Color.rgb(85, 85, 85));
        you_back.clearAnimation();
        Animation ani = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime,
                                               Transformation t) {
                if (interpolatedTime > 0.5)
                    you_back.setBackgroundColor(Color.rgb(85, 85, 85));
                else
                    you_back.setBackgroundColor(Color.rgb(212, 212, 90));
            }
        };
        ani.setDuration(1000);
        ani.setRepeatCount(Animation.INFINITE);
        you_back.startAnimation(ani);
        resetHeroBackgrounds();
        // The highlighted slot equals the current count: with no heroes yet, slot 1 turns yellow.
        if (myHeroes.size() == 0)
            findViewById(R.id.your_hero1_back).setBackgroundColor(Color.rgb(255, 255, 0));
        else if (myHeroes.size() == 1)
            findViewById(R.id.your_hero2_back).setBackgroundColor(Color.rgb(255, 255, 0));
        else if (myHeroes.size() == 2)
            findViewById(R.id.your_hero3_back).setBackgroundColor(Color.rgb(255, 255, 0));
        else if (myHeroes.size() == 3)
            findViewById(R.id.your_hero4_back).setBackgroundColor(Color.rgb(255, 255, 0));
        isUserTurn = true;
        secondsLeft = 15;
        ((TextView) findViewById(R.id.seconds)).setText("" + secondsLeft);
        ((TextView) findViewById(R.id.title)).setText("Select Hero");
        new Handler().postDelayed(turnTimerRunnable, 1000);
    }

    /**
     * Copies SessionManager.isPlayerFirst into userFirst and sets it back to true, builds the unit
     * list, starts the first turn and wires the popup and slot clicks. instance is assigned only
     * at the end, so socket messages that arrive earlier take the delayed path in initConnection.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Window window = getWindow();
        window.addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_select_hero_online);
        userFirst = SessionManager.isPlayerFirst;
        SessionManager.isPlayerFirst = true;
        alive=true;
        ((TextView) findViewById(R.id.area_you)).setText(AppUtils.getAreaName(this));
        ((TextView) findViewById(R.id.area_you2)).setText(AppUtils.getAreaSubName(this));
        Log.d("kkk", SessionManager.opponentName);
        Log.d("kkk", SessionManager.saveRecord);
        ((TextView) findViewById(R.id.area_enemy)).setText(SessionManager.getRecordName());
        ((TextView) findViewById(R.id.area_enemy2)).setText(SessionManager.getRecordScore());
        BattleEngine.initUnits();
        heroListView = (ListView) findViewById(R.id.hero_list_view);
        heroAdapter = new HeroListAdapter(this, BattleEngine.units);
        heroListView.setAdapter(heroAdapter);
        findViewById(R.id.back_bt).setVisibility(View.GONE);
        lastSlot = 0;
        if (userFirst)
            startUserTurn();
        else
            startEnemyTurn();
        // An empty listener makes this layer clickable, so taps on it are absorbed instead of
        // reaching the views beneath.
        findViewById(R.id.popup_lay_p).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.hero_popup_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                hidePopup();
            }
        });
        findViewById(R.id.popup_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SoundManager.playPickSound();
                hidePopup();
            }
        });
        // confirmPick runs first, then the popup closes whether or not the pick was accepted.
        findViewById(R.id.popup_select).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmPick();
                hidePopup();
            }
        });
        // Each slot opens its hero's detail only when that slot is filled, passing false so the
        // portrait is not resolved again.
        findViewById(R.id.your_hero1_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myHeroes.size() > 0)
                    showHeroDetail(myHeroes.get(0), false);
            }
        });
        findViewById(R.id.your_hero2_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myHeroes.size() > 1)
                    showHeroDetail(myHeroes.get(1), false);
            }
        });
        findViewById(R.id.your_hero3_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myHeroes.size() > 2)
                    showHeroDetail(myHeroes.get(2), false);
            }
        });
        findViewById(R.id.your_hero4_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myHeroes.size() > 3)
                    showHeroDetail(myHeroes.get(3), false);
            }
        });
        findViewById(R.id.enemy_hero1_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enemyHeroes.size() > 0)
                    showHeroDetail(enemyHeroes.get(0), false);
            }
        });
        findViewById(R.id.enemy_hero2_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enemyHeroes.size() > 1)
                    showHeroDetail(enemyHeroes.get(1), false);
            }
        });
        findViewById(R.id.enemy_hero3_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enemyHeroes.size() > 2)
                    showHeroDetail(enemyHeroes.get(2), false);
            }
        });
        findViewById(R.id.enemy_hero4_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (enemyHeroes.size() > 3)
                    showHeroDetail(enemyHeroes.get(3), false);
            }
        });
        NoticeBubbleView.attach(this, R.id.body);
        instance=this;
        SoundManager.loadAllSounds(this);
    }

    /**
     * Stops the timer chain through alive and cancels the watchdog before the base teardown.
     */
    @Override
    public void onDestroy() {
        alive = false;
        if (timeoutHandler != null)
            timeoutHandler.removeCallbacks(timeoutRunnable);
        super.onDestroy();
        FrameAnimator.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In game mode 6 the back key is consumed and the screen stays open; in other modes it
            // closes.
            if (SessionManager.gameMode == 6) return true;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        SoundManager.stopBgm();
    }

    @Override
    public void onResume() {
        super.onResume();
        SoundManager.playBgm(1, this);
    }

    /**
     * For each of the three skills, an unlocked skill shows its name and icon; a locked one shows
     * "?" and no image.
     */
    void updatePopupSkills(Unit unitSelected) {
        TextView sk1Desc = (TextView) findViewById(R.id.popup_sk1_desc);
        TextView sk2Desc = (TextView) findViewById(R.id.popup_sk2_desc);
        TextView sk3Desc = (TextView) findViewById(R.id.popup_sk3_desc);
        ImageView sk1Iv = (ImageView) findViewById(R.id.popup_sk1_iv);
        ImageView sk2Iv = (ImageView) findViewById(R.id.popup_sk2_iv);
        ImageView sk3Iv = (ImageView) findViewById(R.id.popup_sk3_iv);
        if (unitSelected.skill1Unlocked) {
            sk1Desc.setText(getString(unitSelected.getSkillNameRes(0)));
            unitSelected.loadSkillIcon(0, this, sk1Iv);
        } else {
            sk1Desc.setText("?");
            sk1Iv.setImageDrawable(null);
        }
        if (unitSelected.skill2Unlocked) {
            sk2Desc.setText(getString(unitSelected.getSkillNameRes(1)));
            unitSelected.loadSkillIcon(1, this, sk2Iv);
        } else {
            sk2Desc.setText("?");
            sk2Iv.setImageDrawable(null);
        }
        if (unitSelected.skill3Unlocked) {
            sk3Desc.setText(getString(unitSelected.getSkillNameRes(2)));
            unitSelected.loadSkillIcon(2, this, sk3Iv);
        } else {
            sk3Desc.setText("?");
            sk3Iv.setImageDrawable(null);
        }
    }

    // ==================== MATCH END ====================
    void startBattle(int faction) {
        View enemy_back = (View) findViewById(R.id.enemy_background);
        View you_back = (View) findViewById(R.id.you_background);
        enemy_back.clearAnimation();
        enemy_back.setBackgroundColor(Color.rgb(85, 85, 85));
        you_back.clearAnimation();
        you_back.setBackgroundColor(Color.rgb(85, 85, 85));
        resetHeroBackgrounds();
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                SessionManager.selectedCards.clear();
                SessionManager.pendingSelection.clear();
                for (int i = 0; i < myHeroes.size(); i++) {
                    Unit unit = BattleEngine.createUnit(myHeroes.get(i).id);
                    SessionManager.selectedCards.add(unit);
                }
                for (int i = 0; i < enemyHeroes.size(); i++) {
                    Unit unit = BattleEngine.createUnit(enemyHeroes.get(i).id);
                    SessionManager.pendingSelection.add(unit);
                }
                transitionToBattle();
            }
        }, 0);
    }

    /**
     * Marks the match as started, cancels the watchdog, hides the draft controls and, after 500
     * ms, slides the two team panels toward the centre while the VS label fades in.
     */
    void transitionToBattle() {
        matchStarted = true;
        GameRenderer.moveCount = 0;
        GameRenderer.isSettled = true;
        if (timeoutHandler != null)
            timeoutHandler.removeCallbacks(timeoutRunnable);
        resetMainScreen();
        findViewById(R.id.header).setVisibility(View.GONE);
        findViewById(R.id.disable_list).setVisibility(View.GONE);
        findViewById(R.id.highlight_select_hero).setVisibility(View.GONE);
        findViewById(R.id.hero_list_view).setVisibility(View.GONE);
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                final View you = (View) findViewById(R.id.you_section);
                final View enemy = (View) findViewById(R.id.enemy_section);
                final View vs = (View) findViewById(R.id.vs);
                vs.setVisibility(View.VISIBLE);
                vs.setAlpha(0);
                Display d = getWindowManager().getDefaultDisplay();
                DisplayMetrics m = new DisplayMetrics();
                d.getMetrics(m);
                final float dp = getResources().getDisplayMetrics().density;
                final float widthDp = m.widthPixels;
                int parentWidth = ((View) you.getParent()).getWidth();
                Log.d("kkk", widthDp + ", " + parentWidth);
                // Centres a 250 dp pair: with a 1080 px parent and density 3, 250 dp is 750 px, so
                // each margin grows to (1080 - 750) / 2 = 165 px over two seconds.
                final int margin = (int) ((parentWidth - 250 * dp) / 2f);
                Animation a = new Animation() {
                    boolean launched = false;

                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) you.getLayoutParams();
                        params.leftMargin = (int) (margin * interpolatedTime);
                        you.setLayoutParams(params);
                        params = (RelativeLayout.LayoutParams) enemy.getLayoutParams();
                        params.rightMargin = (int) (margin * interpolatedTime);
                        enemy.setLayoutParams(params);
                        vs.setAlpha(interpolatedTime);
                        // The launched flag keeps the hand-off to a single time even if the final
                        // frame is applied again; LoadingActivity starts one second after the
                        // slide ends.
                        if (interpolatedTime == 1.0f && !launched) {
                            launched = true;
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent nextActivity = new Intent(HeroSelectActivityOnline.this, LoadingActivity.class);
                                    finish();
                                    startActivity(nextActivity);
                                }
                            }, 1000L);
                        }
                    }
                };
                a.setDuration(2000);
                you.startAnimation(a);
            }
        }, 500);
    }

    /**
     * Puts the room socket state back to its idle value and closes any popups on MainActivity if
     * it is still present.
     */
    void resetMainScreen() {
        RoomSocketManager.pendingState = "fs_nothing";
        MainActivity main = MainActivity.instance;
        if (main != null)
            main.hideAllPops();
    }

    /**
     * Paints all eight slot backgrounds black, clearing the yellow next-slot highlight before a
     * new one is set.
     */
    void resetHeroBackgrounds() {
        findViewById(R.id.your_hero1_back).setBackgroundColor(Color.rgb(0, 0, 0));
        findViewById(R.id.your_hero2_back).setBackgroundColor(Color.rgb(0, 0, 0));
        findViewById(R.id.your_hero3_back).setBackgroundColor(Color.rgb(0, 0, 0));
        findViewById(R.id.your_hero4_back).setBackgroundColor(Color.rgb(0, 0, 0));
        findViewById(R.id.enemy_hero1_back).setBackgroundColor(Color.rgb(0, 0, 0));
        findViewById(R.id.enemy_hero2_back).setBackgroundColor(Color.rgb(0, 0, 0));
        findViewById(R.id.enemy_hero3_back).setBackgroundColor(Color.rgb(0, 0, 0));
        findViewById(R.id.enemy_hero4_back).setBackgroundColor(Color.rgb(0, 0, 0));
    }

    // ==================== SELECTION EFFECT ====================
    public void showSelectionEffect(Unit unit) {
        if (matchStarted) return;
        BattleEngine.paused = true;
        GameRenderer.isSettled = false;
        RelativeLayout aniLay = (RelativeLayout) findViewById(R.id.ani_lay);
        if (effectView != null) {
            aniLay.removeView(effectView);
            effectView = null;
        }
        SessionManager.playerCards.clear();
        SessionManager.playerCards.add(BattleEngine.createUnit(unit.id));
        SessionManager.opponentCards.clear();
        int w = aniLay.getWidth();
        int h = aniLay.getHeight();
        effectView = new GameView(this, w, h, 10);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.leftMargin = 0;
        params.rightMargin = 0;
        params.topMargin = 0;
        params.bottomMargin = 0;
        aniLay.addView(effectView, params);
    }

    // ==================== OVERRIDES ====================
    /* Checks if the hero is already selected by either side. */
    @Override
    boolean isPicked(int heroId) {
        for (int j = 0; j < myHeroes.size(); j++) {
            if (myHeroes.get(j).id == heroId) return true;
        }
        for (int j = 0; j < enemyHeroes.size(); j++) {
            if (enemyHeroes.get(j).id == heroId) return true;
        }
        return false;
    }

    /**
     * Fills the detail popup for the unit and records it as selectedHero; passing true resolves
     * its portrait again. The select button is enabled only when the hero is available, unpicked
     * and it is the user's turn, and the checks run in that order, so a lock reason takes
     * precedence over the other messages.
     */
    @Override
    void showHeroDetail(Unit unit, boolean bln) {
        super.showHeroDetail(unit, bln);
        selectedHero = unit;
        if (bln) {
            selectedHero.portrait = SessionManager.resolveOne(true, selectedHero.id, this);
        }
        showSelectionEffect(selectedHero);
        findViewById(R.id.hero_popup_lay).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.popup_name)).setText("" + unit.name);
        ((TextView) findViewById(R.id.popup_desc)).setText(getString(unit.getDescriptionRes()));
        ((ImageView) findViewById(R.id.hero_pop1_f)).setImageResource(unit.getPortraitRes());
        updatePopupSkills(unit);
        ((TextView) findViewById(R.id.hero_type_desc)).setText(unit.getTypeDescription(this));
        ((AbilityGraph) findViewById(R.id.hero_ability_graph)).setHeroTypeId(unit);
        View selectView = findViewById(R.id.popup_select);
        TextView popupSelectNeed = (TextView) findViewById(R.id.popup_select_need);
        if (!AppUtils.isHeroAvailable(unit.id, this)) {
            popupSelectNeed.setText(AppUtils.getLockReason(unit.id, this));
            selectView.setEnabled(false);
            selectView.setAlpha(0.2f);
        } else if (isPicked(unit.id)) {
            popupSelectNeed.setText("ALREADY SELECTED.");
            selectView.setEnabled(false);
            selectView.setAlpha(0.2f);
        } else if (!isUserTurn) {
            popupSelectNeed.setText("NOT YOUR TURN.");
            selectView.setEnabled(false);
            selectView.setAlpha(0.2f);
        } else {
            popupSelectNeed.setText("");
            selectView.setEnabled(true);
            selectView.setAlpha(1);
        }
        View levelView = findViewById(R.id.popup_level);
        View infoView = findViewById(R.id.popup_more);
        // For unit id 24 the more-info control is dimmed and disabled; every other unit gets it
        // fully enabled.
        if (unit.id == 24) {
            infoView.setAlpha(0.25f);
            infoView.setEnabled(false);
        } else {
            infoView.setAlpha(1f);
            infoView.setEnabled(true);
        }

    }
}
