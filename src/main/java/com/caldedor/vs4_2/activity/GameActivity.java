/*
 * Runs the round loop of a card battle screen. Each round has a per-unit deployment step:
 * selectMilitary opens showMilitaryPopup, whose BattleLine listener calls selectMilitary(index +
 * 1). A per-unit skill step follows: selectSkill opens showSkillPopup, whose buttons call
 * selectSkill(index + 1). Then both sides' choices are exchanged before showRoundIntro plays the
 * ROUND/FIGHT banners and unlocks GameRenderer. In mode 6 the exchange runs over RoomSocketManager
 * with listeners, 5-second resend loops and a 90-second disconnect timer; in bot rooms a random
 * wait with a spinner comes first, and 40- and 20-second clocks kept in the remainTime text force
 * the step through advanceTurn. Four flags cleared by resetRoundState track each half of both
 * exchanges, while much shared state sits in static fields of SessionManager, GameRenderer and
 * BattleEngine, so UI changes are mostly posted to the main looper.
 */
package com.caldedor.vs4_2.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.game.core.BattleLine;
import app.game.core.Config;
import app.game.core.GameRenderer;
import app.game.core.GameView;
import app.game.core.ResultListener;
import app.game.core.RoomSocketManager;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.core.kind.UnitKinds;
import app.game.effect.Actor;
import app.game.effect.Buff;
import app.game.effect.SeekingOrb;
import app.game.hero.BattleEngine;
import app.game.hero.Unit;
import app.network.ServerApi;
import app.util.AppUtils;
import game.wave.CardLayout;
import game.wave.WaveSpawner;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.ui.tool.CalloutView;
import com.caldedor.vs4_2.ui.tool.NoticeBubbleView;
import com.caldedor.vs4_2.ui.tool.button.ButtonManager;
import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import io.socket.client.Ack;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

/**
 * Screen that hosts the battle; the newest instance is kept in the static instance field, and the
 * round methods are also entered from timer, socket and ad callbacks, which is why most view
 * changes go through a main-looper Handler.
 */
public class GameActivity extends SelectActivity {

	/**
	 * Set in onCreate; showToast builds its toasts on it rather than on this, so it refers to the
	 * most recently created GameActivity.
	 */
	public static GameActivity instance;
	/**
	 * Other side's deployment string from the military listener in mode 6; resetRoundState gives
	 * it a fixed four-field comma-separated default in other modes. In mode 6 selectSkill(0) hands
	 * it to militaryController.onReceive.
	 */
	public String oppData;
	/**
	 * Other side's skill string from the skill listener; beginSkillPhase or that listener passes
	 * it to BattleEngine.addEnemySkillData once both sides' skill data is in.
	 */
	String skillData;
	/**
	 * Ad placement created by the first requestVideoAd call and reused after that.
	 */
	TJPlacement tjPlacement;
	public GameView gameView;
	CalloutView effectView;
	TextView gameMsg;
	TextView gameMsg2;
	View gameMsgLay;
	View resultPop;
	View pausePop;
	View confirmPop;
	View militaryPop;
	View skillPop;
	/**
	 * Countdown display that also holds the timers' state: militaryTimer and skillTimer parse its
	 * text every second, and clearing it to empty, as showRoundIntro does, stops them at their
	 * next tick.
	 */
	TextView remainTime;
	/**
	 * Passed to SoundManager.playBgm in onResume; separate from SessionManager.gameMode, which
	 * selects the rules used throughout this class.
	 */
	protected int gameMode = 3;
	/**
	 * Passed to the GameView constructor in onCreate.
	 */
	protected int stageIndex = 0;
	/**
	 * Holds the pending disconnectRunnable so stopDisconnectTimer and a later startDisconnectTimer
	 * can cancel it; null until the first startDisconnectTimer.
	 */
	Handler disconnectHandler = null;
	/**
	 * Fires when 90 seconds pass after startDisconnectTimer without a stopDisconnectTimer. If
	 * RoomSocketManager.connectFailed is set, the local connection failed and only a send-failure
	 * message is shown; otherwise the other side is reported to the server and its disconnect
	 * message is shown. The activity finishes in both cases.
	 */
	Runnable disconnectRunnable = new Runnable() {
		@Override
		public void run() {
			String msg = GameActivity.this.getString(R.string.sys_msg_opp_disconnect);
			if (RoomSocketManager.connectFailed) {
				msg = GameActivity.this.getString(R.string.sys_msg_fail_to_send);
				Log.d("sss", "me disconnected");
			} else {
				Log.d("sss", "opp disconnected");
				ServerApi.reportDisconnect(SessionManager.opponentName,
						AppUtils.getUserId(GameActivity.this), GameActivity.this);
			}
			Toast toast = Toast.makeText(GameActivity.this, msg, Toast.LENGTH_LONG);
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			toast.show();
			GameActivity.this.finish();
		}
	};
	// Resends the military selection every 5 seconds until the opponent's arrives
	final Runnable militaryResend = new Runnable() {
		@Override
		public void run() {
			// Loops until both military flags are set; once the game is finished or
			// RoomSocketManager.checkType is no longer 3 it returns without rescheduling, so the
			// loop ends for good.
			if (!sendMilitaryDone || !recvMilitaryDone) {
				if (GameRenderer.isFinished)
					return;
				if (RoomSocketManager.checkType != 3)
					return;
				// Our data is out but the other side's hasn't arrived, so ours is sent again;
				// before our own submit the loop only keeps polling.
				if (sendMilitaryDone && !recvMilitaryDone) {
					RoomSocketManager.sendMilitary(AppUtils.getUserId(GameActivity.this),
							SessionManager.opponentName, BattleLine.getDeployData());
				}
				// Re-posts itself, giving one attempt every 5 seconds.
				new Handler(Looper.getMainLooper()).postDelayed(this, 5000);
			}
		}
	};
	// Resends the skill selection every 5 seconds until the exchange is complete
	final Runnable skillResend = new Runnable() {
		@Override
		public void run() {
			// Same loop for the skill step. Here recvSkillDone marks that our skill data was sent
			// (beginSkillPhase sets it) and sendSkillDone that the other side's arrived (the skill
			// listener sets it), so a resend happens only in the first state without the second,
			// and checkType must be 4.
			if (!recvSkillDone || !sendSkillDone) {
				if (GameRenderer.isFinished)
					return;
				if (RoomSocketManager.checkType != 4)
					return;
				if (recvSkillDone && !sendSkillDone) {
					RoomSocketManager.sendSkil(AppUtils.getUserId(GameActivity.this),
							SessionManager.opponentName, BattleEngine.getPlayerSkillData());
				}
				new Handler(Looper.getMainLooper()).postDelayed(this, 5000);
			}
		}
	};
	/**
	 * Seconds left on the military clock at its last tick; selectSkill(0) sizes the bot room's
	 * random wait from it. Stays 0 until the first tick.
	 */
	int militaryCountdown = 0;
	final Runnable militaryTimer = new Runnable() {
		@Override
		public void run() {
			// Empty text means showRoundIntro cleared the clock, so the timer stops without
			// rescheduling.
			String str = "" + GameActivity.this.remainTime.getText();
			if (!str.equals("")) {
				if (!recvMilitaryDone || !sendMilitaryDone) {
					// One tick: text 40 becomes 39 and so on; when the text reads 1 the result is
					// 0, so about 40 seconds after startCountdown(1) the popup closes and
					// advanceTurn forces the step. Once both military flags are set the timer
					// stops quietly.
					int left = Integer.parseInt(str) - 1;
					if (left == 0) {
						GameActivity.this.findViewById(R.id.military_pop).setVisibility(View.GONE);
						GameActivity.this.advanceTurn();
					} else {
						militaryCountdown = left;
						GameActivity.this.remainTime.setText("" + left);
						new Handler(Looper.getMainLooper()).postDelayed(this, 1000);
					}
				}
			}
		}
	};
	/**
	 * Same as militaryCountdown for the 20-second skill clock; the bot room's skill wait is sized
	 * from it.
	 */
	int skillCountdown = 0;
	final Runnable skillTimer = new Runnable() {
		@Override
		public void run() {
			String str = "" + GameActivity.this.remainTime.getText();
			// Stops on a text of - as well as on empty text.
			if (!str.equals("-") && !str.equals("")) {
				if (!sendSkillDone || !recvSkillDone) {
					// Starting from 20, the forced advanceTurn comes on the tick that reads 1,
					// about 20 seconds in.
					int left = Integer.parseInt(str) - 1;
					if (left == 0) {
						GameActivity.this.findViewById(R.id.skill_pop).setVisibility(View.GONE);
						GameActivity.this.advanceTurn();
					} else {
						skillCountdown = left;
						GameActivity.this.remainTime.setText("" + left);
						new Handler(Looper.getMainLooper()).postDelayed(this, 1000);
					}
				}
			}
		}
	};
	/**
	 * Checked by onPause; while true the automatic pause popup isn't opened.
	 */
	boolean paused = false;
	/**
	 * Largest sync time accepted by the mode 6 sync listener; entries at or below it are dropped.
	 * Reset to -100 each round so the first times of a round pass.
	 */
	int lastSyncTime = -100;
	/**
	 * Set in onPause; the looping result-face animations check it and stop restarting.
	 */
	boolean pauseFlag = false;
	/**
	 * Set once the first round intro starts; onPause opens the pause popup only after that.
	 */
	boolean started = false;
	/**
	 * Minerals committed in this round's deployment picks: the BattleLine listener adds each
	 * reported amount for units that use minerals. While picking, the display shows the counter
	 * less this sum, and the sum is taken from the counter with advanceCounter when the deployment
	 * step ends. Reset to 0 at selectMilitary(0).
	 */
	int mineralBonus = 0;
	/**
	 * Set when the other side's deployment has arrived, or in bot rooms when the step is counted
	 * as done.
	 */
	public boolean recvMilitaryDone = false;
	/**
	 * Set by submitMilitary when our deployment goes out, and set directly in bot rooms.
	 */
	public boolean sendMilitaryDone = false;
	/**
	 * BattleLine of the latest deployment popup, replaced on every selectMilitaryUnit call;
	 * selectSkill(0) hides its confirm control and in mode 6 feeds it oppData.
	 */
	public BattleLine militaryController = null;
	/**
	 * True while a skill popup waits for a click; the first click marks the chosen skill used and
	 * clears it, so further clicks on the same popup mark nothing.
	 */
	boolean skillSelecting = false;
	/**
	 * Set by prepareGame; when true, the popup for a later card is hidden before the next one is
	 * posted.
	 */
	boolean firstPhase = false;
	boolean sendSkillDone = false;
	boolean recvSkillDone = false;
	/**
	 * Number of skill passes made in phase 1 outside mode 6: selectSkill restarts from card 0
	 * while CardLayout.getCardCount() is above it. With a card count of 3 the walk ends at counts
	 * 1 and 2 and restarts each time, so three passes run in all.
	 */
	int skillPassCount = 1;
	/**
	 * Set when the video ad is dismissed; the next resumeGame summons the reinforcement once and
	 * clears it.
	 */
	boolean adDismissed = false;
	/**
	 * Set when the ad starts showing and cleared by requestVideoAd; with adDismissed still false
	 * it tells resumeGame an ad is on screen.
	 */
	boolean adShowing = false;
	/**
	 * Retry count for resumeGame while an ad is on screen; reset when an ad starts showing.
	 */
	int adWaitCount = 0;

	public GameActivity() {
		new Animation() {
			@Override
			protected void applyTransformation(float interpolatedTime, Transformation t) {
			}
		};
	}

	/**
	 * Sends our skill data once per round, with recvSkillDone as the guard. If the other side's
	 * data already came (sendSkillDone) and was stored, it is applied and the round starts here;
	 * otherwise a spinner is posted and the skill listener finishes the step when the data
	 * arrives. If sendSkillDone is set but skillData is null, neither happens here. The skill
	 * popup is hidden in every case that gets past the guard.
	 */
	void beginSkillPhase() {
		if (recvSkillDone)
			return;
		recvSkillDone = true;
		RoomSocketManager.sendSkil(AppUtils.getUserId(this),
				SessionManager.opponentName, BattleEngine.getPlayerSkillData());
		if (sendSkillDone) {
			if (skillData != null) {
				BattleEngine.addEnemySkillData(skillData);
				showRoundIntro();
			}
		} else {
			Runnable showWait = new Runnable() {
				@Override
				public void run() {
					// Checked again when the post runs, since the other side's data may arrive in
					// between; no spinner is then shown after the data is in.
					if (GameActivity.this.sendSkillDone)
						return;
					GameActivity.this.findViewById(R.id.wait_pop).setVisibility(
							View.VISIBLE);
					// Two turns per second about the view's centre, repeated until clearAnimation.
					RotateAnimation rotate = new RotateAnimation(0f, 720f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f,
							RotateAnimation.RELATIVE_TO_SELF, 0.5f);
					rotate.setInterpolator(new LinearInterpolator());
					rotate.setRepeatCount(RotateAnimation.INFINITE);
					rotate.setRepeatMode(RotateAnimation.RESTART);
					rotate.setDuration(1000);
					GameActivity.this.findViewById(R.id.pop_loading)
							.startAnimation(rotate);
				}
			};
			new Handler(Looper.getMainLooper()).post(showWait);

		}
		Runnable hidePop = new Runnable() {
			@Override
			public void run() {
				findViewById(R.id.skill_pop).setVisibility(View.GONE);
			}
		};
		new Handler(Looper.getMainLooper()).post(hidePop);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Static engine state outlives activities, so the pause flag is cleared at start.
		BattleEngine.paused = false;
		// Listener for the other side's deployment is registered before the layout is built; it
		// only registers in mode 6.
		registerSelectionListener(0);
		super.onCreate(savedInstanceState);
		// Screen stays on during the battle.
		this.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_game);

		// Mode 8 gets the replay bar, with a lock toggle and a speed button.
		// SessionManager.mapHeight is set to 800, and updateMinerals shows that field as the other
		// side's total.
		if (SessionManager.gameMode == 8) {
			SessionManager.mapHeight = 800;
			this.findViewById(R.id.replay_pause).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Locking the renderer pauses the replay; a second press unlocks it.
					if(!GameRenderer.isLocked()){
						GameRenderer.setLocked(true);
					}
					else{
						GameRenderer.setLocked(false);
					}
				}
			});

			this.findViewById(R.id.replay_spd).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Speed steps 1, 2, 4, 8, 16 and back to 1; any other value is left as it is.
					// The banner delays in showRoundIntro are divided by it, so at 4 a 2500 ms
					// step takes 625 ms.
					if(SessionManager.speedLevel == 1){
						SessionManager.speedLevel = 2;
					}
					else if(SessionManager.speedLevel == 2){
						SessionManager.speedLevel = 4;
					}
					else if(SessionManager.speedLevel == 4){
						SessionManager.speedLevel = 8;
					}
					else if(SessionManager.speedLevel == 8){
						SessionManager.speedLevel = 16;
					}
					else if(SessionManager.speedLevel == 16){
						SessionManager.speedLevel = 1;
					}

				}
			});

		}
		else{
			// Outside mode 8 the replay bar and the other side's mineral count are hidden.
			this.findViewById(R.id.replay_lay).setVisibility(View.GONE);
			findViewById(R.id.minerals_info_e).setVisibility(View.GONE);

		}

		Log.d("kkk", "game activity onCreate");
		SessionManager.collectSelectedIds();
		CalloutView.defaultTime = 12;
		instance = this;
		RelativeLayout my = (RelativeLayout) this.findViewById(R.id.gamelayout);
		// Read before the first layout pass, so these are normally 0; GameView receives them as
		// they are.
		int width = my.getWidth();
		int height = my.getHeight();
		// Round 1, with the renderer locked until the round intro unlocks it; the finished flag is
		// cleared because onDestroy of a previous game leaves it set and the resend loops stop on
		// it.
		SessionManager.phase = 1;
		GameRenderer.setLocked(true);
		GameRenderer.isFinished = false;
		gameView = new GameView(this, width, height, stageIndex);
		RelativeLayout.LayoutParams v = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		v.leftMargin = 0;
		v.rightMargin = 0;
		v.topMargin = 0;
		v.bottomMargin = 0;
		// Game view first, then the callout overlay with the same full-size params, so callouts
		// draw above the game.
		my.addView(gameView, v);
		effectView = new CalloutView(this);
		my.addView(effectView, v);
		gameMsg = (TextView) findViewById(R.id.game_msg);
		gameMsg2 = (TextView) findViewById(R.id.game_msg2);
		gameMsgLay = findViewById(R.id.game_msg_lay);
		resultPop = findViewById(R.id.result_pop);
		militaryPop = findViewById(R.id.military_pop);
		skillPop = findViewById(R.id.skill_pop);
		findViewById(R.id.ok_in_result_pop).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						SoundManager.playPickSound();
						GameActivity.this.finish();
					}
				});
		confirmPop = findViewById(R.id.confirm_pop);
		pausePop = findViewById(R.id.pause_pop);
		// Surrender asks for confirmation instead of leaving at once.
		findViewById(R.id.surrender_in_puase_pop).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						SoundManager.playPickSound();
						GameActivity.this.pausePop
								.setVisibility(View.GONE);
						GameActivity.this.confirmPop
								.setVisibility(View.VISIBLE);
					}
				});
		findViewById(R.id.resume_in_puase_pop).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						SoundManager.playPickSound();
						GameActivity.this.resumeGame();
						GameActivity.this.pausePop
								.setVisibility(View.GONE);

					}
				});

		findViewById(R.id.yes_in_confirm_pop).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						SoundManager.playPickSound();

						// In mode 9 a nonzero SessionManager.lastSkillIndex is reported as a
						// negative point string before leaving, so 3 becomes -3.
						if (SessionManager.gameMode == 9) {
							if (SessionManager.lastSkillIndex != 0) {
								String point = "-"
										+ SessionManager.lastSkillIndex;
								ServerApi.reportPoints(AppUtils.getUserId(GameActivity.this),
										point, null, GameActivity.this);
							}
						}
						GameActivity.this.finish();
					}
				});
		findViewById(R.id.no_in_confirm_pop).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						SoundManager.playPickSound();
						// Declining resumes play and unlocks the renderer.
						GameActivity.this.resumeGame();
						GameActivity.this.confirmPop
								.setVisibility(View.GONE);
					}
				});
		// Mode 11 seeds the counter from WaveSpawner's bonus for the player's slot before the
		// first display.
		if (SessionManager.gameMode == 11) {
			SessionManager.setCounter(WaveSpawner.getSpawnBonus(SessionManager.playerSlot));

		}
		updateMinerals(SessionManager.getCounterValue());
		View min = findViewById(R.id.minerals_info);
		// Mineral panel is visible only when SessionManager.adsEnabled is set.
		if (!SessionManager.adsEnabled) {
			min.setVisibility(View.GONE);
		} else {
			min.setVisibility(View.VISIBLE);
		}
		remainTime = (TextView) findViewById(R.id.remain_time);

		// Clears the exchange flags before any round starts.
		resetRoundState();
		// Chat buttons are kept only in mode 6 and bot rooms, where a notice bubble is also
		// attached to the body view.
		if (SessionManager.gameMode != 6
                && !SessionManager.botRoom) {
			this.findViewById(R.id.network_talk_bt).setVisibility(View.GONE);
			this.findViewById(R.id.network_talk_set_bt).setVisibility(
					View.GONE);
		} else
			NoticeBubbleView.attach(this, R.id.body);

		// Sound loading runs 100 ms later on the current looper; a failure is only logged, so the
		// game still runs without sounds.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				try {
					SoundManager.loadAllSounds(GameActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, 100);
	}

	public void playCardEffect(Unit h) {
		// Nothing happens when the overlay is null.
		if(effectView != null)
		effectView.addCallout(h);
	}

	/**
	 * Called when a countdown reaches 0, to finish the step for the player. In bot rooms it ends
	 * an unfinished deployment step by jumping to skill selection; otherwise it fills in a skill
	 * for every on-field unit with skills on both sides and starts the round. Outside bot rooms it
	 * submits our deployment and starts skill selection, or fills in only our units' skills and
	 * sends them through beginSkillPhase.
	 */
	public void advanceTurn() {
		if (SessionManager.botRoom) {
			// Taken only when SessionManager.adsEnabled is set.
			if ((!sendMilitaryDone || !recvMilitaryDone)
					&& SessionManager.adsEnabled) {
				BattleLine.goSent = true;
				selectSkill(0);
				return;
			}
			// Both skill flags set means the step already finished, so nothing is forced.
			if (recvSkillDone && sendSkillDone)
				return;
			for (int i = 0; i < SessionManager.playerCards.size(); i++) {
				Unit h = SessionManager.playerCards.get(i);
				if(h.onField == false) continue;
				if (h.hasSkills == false)
					continue;
				// Counts used slots and, while under skillLimit, marks the lowest-numbered slot
				// whose flag is false. Example: skillLimit 2 with only skill1Used counts 1, so
				// skill2Used is set; with limit 1 the unit is skipped.
				int sused = 0;
				if (h.skill1Used)
					sused++;
				if (h.skill2Used)
					sused++;
				if (h.skill3Used)
					sused++;
				if (h.skillLimit <= sused)
					continue;
				if (!h.skill1Used)
					h.skill1Used = true;
				else if (!h.skill2Used)
					h.skill2Used = true;
				else if (!h.skill3Used)
					h.skill3Used = true;
			}

			// Same fill for the other side's units, since in a bot room no other side sends them.
			for (int i = 0; i < SessionManager.opponentCards.size(); i++) {
				Unit h = SessionManager.opponentCards.get(i);
				if(h.onField == false) continue;
				if (h.hasSkills == false)
					continue;
				int sused = 0;
				if (h.skill1Used)
					sused++;
				if (h.skill2Used)
					sused++;
				if (h.skill3Used)
					sused++;
				if (h.skillLimit <= sused)
					continue;
				if (!h.skill1Used)
					h.skill1Used = true;
				else if (!h.skill2Used)
					h.skill2Used = true;
				else if (!h.skill3Used)
					h.skill3Used = true;
			}
			showRoundIntro();
			return;
		} else {
			if ((!sendMilitaryDone || !recvMilitaryDone)
					&& SessionManager.adsEnabled) {
				// Only the first expiry submits; if our data is already out the call just returns
				// and waits for the other side.
				if (!sendMilitaryDone) {
					BattleLine.goSent = true;
					submitMilitary();

					// Minerals committed in the popups are taken from the counter here, as
					// selectMilitary does when its card walk ends.
					SessionManager
							.advanceCounter(-mineralBonus);
					selectSkill(0);
				}
				return;
			}
			// recvSkillDone set means beginSkillPhase has already sent our skill data.
			if (recvSkillDone)
				return;
			// Only our units are filled; the other side sends its own.
			for (int i = 0; i < SessionManager.playerCards.size(); i++) {
				Unit h = SessionManager.playerCards.get(i);
				if(h.onField == false) continue;
				if (h.hasSkills == false)
					continue;
				int sused = 0;
				if (h.skill1Used)
					sused++;
				if (h.skill2Used)
					sused++;
				if (h.skill3Used)
					sused++;
				if (h.skillLimit <= sused)
					continue;
				if (!h.skill1Used)
					h.skill1Used = true;
				else if (!h.skill2Used)
					h.skill2Used = true;
				else if (!h.skill3Used)
					h.skill3Used = true;
			}
			beginSkillPhase();
		}
	}

	/**
	 * Mode 6 only. Restarts the 90-second disconnectRunnable from now and starts a resend loop for
	 * the step in progress: skills once the other side's deployment has arrived, deployment before
	 * that.
	 */
	void startDisconnectTimer() {
		if (SessionManager.gameMode != 6)
			return;
		if (disconnectHandler != null)
			disconnectHandler.removeCallbacks(disconnectRunnable);
		disconnectHandler = new Handler(Looper.getMainLooper());
		disconnectHandler.postDelayed(disconnectRunnable, 90000);
		if (recvMilitaryDone)
			new Handler(Looper.getMainLooper()).postDelayed(skillResend, 5000);
		else
			new Handler(Looper.getMainLooper()).postDelayed(militaryResend, 5000);
	}

	void stopDisconnectTimer() {
		if (SessionManager.gameMode != 6)
			return;
		if (disconnectHandler != null)
			disconnectHandler.removeCallbacks(disconnectRunnable);
	}

	/**
	 * Bumps the stored play count for mode 6, and for mode 9 in bot rooms, since && binds tighter
	 * than ||. MainActivity's statsLoaded is cleared so its stats are read again.
	 */
	void recordPlayCount() {
		int level = SessionManager.gameMode;
		if (level == 6 || level == 9 && SessionManager.botRoom) {
			AppUtils.setPlayCount(AppUtils.getPlayCount(this) + 1, this);
			MainActivity.instance.statsLoaded = false;
		}
	}

	/**
	 * Clears both exchanges for the next round. Outside mode 6 oppData gets a fixed four-field
	 * default; in mode 6 it stays null until the military listener fills it.
	 */
	void resetRoundState() {
		BattleLine.receivedOnce = false;
		BattleLine.goSent = false;
		recvMilitaryDone = false;
		sendMilitaryDone = false;
		sendSkillDone = false;
		recvSkillDone = false;
		oppData = null;
		if (SessionManager.gameMode != 6)
			oppData = "000000999,000000999,000000999,000000999";
		skillData = null;
		GameRenderer.flag_step3 = false;
	}

	/**
	 * Starts a round once both sides' choices are in: clamps over-used skills, resets the buttons,
	 * locks the renderer, clears the clock (which stops both timers), syncs the round in mode 6
	 * and bot rooms and resets the exchange flags. A chain of posts then runs showBanner,
	 * showRound, showFight, hideFight and startPlay; at speed 1 they start at 500, 1250, 3750 and
	 * 6250 ms and play resumes at 7000 ms, and at speed 2 it resumes at 3750 ms.
	 */
	void showRoundIntro() {
		Log.d("kkk", "showStartMsg2");
		showClampedCounts();
		ButtonManager.getInstance().reset();
		GameRenderer.setLocked(true);
		Runnable clearTime = new Runnable() {
			@Override
			public void run() {
				GameActivity.this.remainTime.setText("");
			}
		};
		new Handler(Looper.getMainLooper()).post(clearTime);
		if (SessionManager.gameMode == 6
                || SessionManager.botRoom) {
			SessionManager.syncRound();
		}
		// Flags are cleared here, at the start of the intro, so the next round's exchange starts
		// from nothing.
		resetRoundState();
		lastSyncTime = -100;

		final Runnable startPlay = new Runnable() {
			@Override
			public void run() {

				// Mode 6 registers the sync listener when play resumes. A payload of n carries
				// nothing; any other payload is a list of entries split on the letter I, each
				// holding its time after the first colon. An entry whose time isn't above
				// lastSyncTime is dropped, so times 5, 5 and 7 keep the first 5 and the 7.
				if (SessionManager.gameMode == 6) {
					RoomSocketManager
							.listenSync(new Ack() {
								@Override
								public void call(Object... args) {
									if (!args[0].toString().equals("n")) {
										String ss[] = args[0].toString()
												.split("I");
										for (int i = 0; i < ss.length; i++) {
											String parts[] = ss[i].split(":");
											int time = Integer
													.parseInt(parts[1]);
											if (time <= lastSyncTime) {
												Log.d("sss",
														"sync get same time. discard it because it maybe send after reconnect");
												continue;
											}
											lastSyncTime = time;
											GameRenderer.secondNames.add(ss[i]);
										}

										// Accepted entries wait in secondNames and move to
										// selectedNames one at a time until it is as long as
										// pendingNames, which hideFight seeds with one entry; with
										// two waiting, one moves and one stays.
										while (GameRenderer.secondNames.size() > 0
												&& GameRenderer.pendingNames.size() != GameRenderer.selectedNames
														.size()) {
											String str = GameRenderer.secondNames
													.remove(0);
											GameRenderer.selectedNames.add(str);
										}
									}

									// Equal sizes mark the pack full for the renderer; this is
									// checked even when the payload was n.
									if (GameRenderer.pendingNames.size() == GameRenderer.selectedNames
											.size()) {
										GameRenderer.flag_pack_full = true;
									}
								}
							});
				}
				GameActivity.this.gameMsg2.setText("");
				GameActivity.this.gameMsg2.setVisibility(View.GONE);
				GameActivity.this.gameMsgLay.setVisibility(View.GONE);
				// Unlocks the renderer; SessionManager.isPaused is cleared after it.
				GameActivity.this.resumeGame();
				SessionManager.isPaused = false;
			}
		};

		// Banner positions in pixels: startX is 140 dp past the left edge, centerX is half the
		// layout width less 70 dp, and endX is the right edge. With density 2 and a 1080 px layout
		// they are -280, 400 and 1080.
		float density = MainActivity.getDensity(this);
		final float startX = -140 * density;
		int layoutWidth = Config.layoutWidth;
		final float centerX = density * -70 + layoutWidth / 2;
		final float endX = layoutWidth;
		final Runnable hideFight = new Runnable() {
			@Override
			public void run() {

				// Mode 6 resets the renderer's sync buffers before play and seeds pendingNames
				// with the other side's skill data, so the sync listener knows how many entries to
				// take.
				if (SessionManager.gameMode == 6) {
					GameRenderer.flag_pack_full = false;
					GameRenderer.render_anim_state = 0;
					GameRenderer.selectedNames = new ArrayList<String>();
					GameRenderer.anim_max_count = 1;
					GameRenderer.secondNames = new ArrayList<String>();
					GameRenderer.matchStep = 0;
					GameRenderer.pendingCount = 0;
					BattleEngine.clearFlags();
					GameRenderer.pendingNames = new ArrayList<String>();
					GameRenderer.pendingNames
							.add(BattleEngine.getEnemySkillData());
					GameRenderer.userMove = -1;
				}
				// FIGHT text slides out to the right and fades while the banner background fades
				// over 750 ms.
				TranslateAnimation move = new TranslateAnimation(centerX, endX, 0, 0);
				move.setDuration(300);
				move.setFillAfter(true);
				move.setInterpolator(AnimationUtils.loadInterpolator(
						GameActivity.this,
						android.R.anim.bounce_interpolator));
				AlphaAnimation fade = new AlphaAnimation(1.0f, 0);
				fade.setDuration(300);
				fade.setFillAfter(true);
				AnimationSet set = new AnimationSet(false);
				set.addAnimation(move);
				set.addAnimation(fade);
				set.setFillAfter(true);
				GameActivity.this.gameMsg2.startAnimation(set);
				GameActivity.this.gameMsg.setText("");
				GameActivity.this.gameMsg.setVisibility(View.GONE);

				AlphaAnimation layFade = new AlphaAnimation(1.0f, 0);
				move.setInterpolator(AnimationUtils.loadInterpolator(
						GameActivity.this,
						android.R.anim.bounce_interpolator));
				layFade.setDuration(750);
				layFade.setFillAfter(true);
				GameActivity.this.gameMsgLay.startAnimation(layFade);

				// Play resumes once the banner fade has had 750 ms, divided by speedLevel.
				new Handler().postDelayed(startPlay, 750 / SessionManager.speedLevel);
			}
		};
		final Runnable showFight = new Runnable() {
			@Override
			public void run() {
				// Any wait spinner left from the exchange is removed before FIGHT shows.
				GameActivity.this.findViewById(R.id.wait_pop).setVisibility(
						View.GONE);
				GameActivity.this.findViewById(R.id.pop_loading).clearAnimation();
				SoundManager.playSfxAtVolume(1008, 1.0f);

				refreshEffectView();
				// ROUND text leaves to the right as FIGHT enters from the left to the centre, both
				// over 300 ms.
				TranslateAnimation move = new TranslateAnimation(centerX, endX, 0, 0);
				move.setInterpolator(AnimationUtils.loadInterpolator(
						GameActivity.this,
						android.R.anim.bounce_interpolator));
				move.setDuration(300);
				move.setFillAfter(true);
				AlphaAnimation fade = new AlphaAnimation(1.0f, 0);
				fade.setDuration(300);
				fade.setFillAfter(true);
				AnimationSet set = new AnimationSet(false);
				set.addAnimation(move);
				set.addAnimation(fade);
				set.setFillAfter(true);
				GameActivity.this.gameMsg.startAnimation(set);
				TranslateAnimation moveIn = new TranslateAnimation(startX, centerX, 0, 0);
				moveIn.setDuration(300);
				moveIn.setFillAfter(true);
				moveIn.setInterpolator(AnimationUtils.loadInterpolator(
						GameActivity.this,
						android.R.anim.bounce_interpolator));
				AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1);
				fadeIn.setDuration(300);
				fadeIn.setFillAfter(true);
				AnimationSet setIn = new AnimationSet(false);
				setIn.addAnimation(moveIn);
				setIn.addAnimation(fadeIn);
				setIn.setFillAfter(true);
				GameActivity.this.gameMsg2.startAnimation(setIn);
				GameActivity.this.gameMsg2.setText("FIGHT !!!");
				GameActivity.this.gameMsg2.setVisibility(View.VISIBLE);
				new Handler().postDelayed(hideFight, 2500 / SessionManager.speedLevel);
			}
		};
		final Runnable showRound = new Runnable() {
			@Override
			public void run() {
				// Sound choice: phase 1 first, then BattleEngine.maxAlive() equal to 1, then
				// phases 2 and 3, else a default; phase 1 wins even when maxAlive() is 1.
				if (SessionManager.phase == 1){
                    SoundManager.playSfxAtVolume(5, 0.75f);
                }
				else if (BattleEngine.maxAlive() == 1){
                    SoundManager.playSfxAtVolume(8, 0.75f);
                }
				else if (SessionManager.phase == 2){
                    SoundManager.playSfxAtVolume(6, 0.75f);
                }
				else if (SessionManager.phase == 3){
                    SoundManager.playSfxAtVolume(7, 0.75f);
                }
				else{
                    SoundManager.playSfxAtVolume(1007, 0.75f);
                }

				// ROUND text slides in from the left to the centre and fades in.
				TranslateAnimation move = new TranslateAnimation(startX, centerX, 0, 0);
				move.setInterpolator(AnimationUtils.loadInterpolator(
						GameActivity.this,
						android.R.anim.bounce_interpolator));
				move.setFillAfter(true);
				move.setDuration(300);
				AlphaAnimation fade = new AlphaAnimation(0.0f, 1);
				fade.setDuration(300);
				fade.setFillAfter(true);
				AnimationSet set = new AnimationSet(false);
				set.addAnimation(move);
				set.addAnimation(fade);
				set.setFillAfter(true);
				GameActivity.this.gameMsg.startAnimation(set);
				GameActivity.this.gameMsg.setVisibility(View.VISIBLE);
				GameActivity.this.gameMsg.setText("ROUND "
						+ SessionManager.phase);
				new Handler().postDelayed(showFight, 2500 / SessionManager.speedLevel);
			}
		};

		// Fades the banner background in, then hands over to showRound after 750 ms divided by
		// speedLevel; the division is on ints, so at 16 the wait is 46 ms.
		Runnable showBanner = new Runnable() {
			@Override
			public void run() {
				AlphaAnimation layFade = new AlphaAnimation(0, 1.0f);
				layFade.setInterpolator(AnimationUtils.loadInterpolator(
						GameActivity.this,
						android.R.anim.bounce_interpolator));
				layFade.setDuration(750);
				layFade.setFillAfter(true);
				GameActivity.this.gameMsgLay.startAnimation(layFade);
				GameActivity.this.gameMsgLay.setVisibility(View.VISIBLE);
				new Handler().postDelayed(showRound, 750 / SessionManager.speedLevel);
			}
		};

		// First step waits a fixed 500 ms whatever the speed.
		new Handler(Looper.getMainLooper()).postDelayed(showBanner, 500);

		started = true;

	}

	/**
	 * Mode 6 only: for each on-field unit on both sides with more used flags than skillLimit,
	 * clears flags from slot 3 downward until the count fits. Example: all three used with limit 1
	 * makes two passes, clearing skill3 and then skill2 and leaving skill1.
	 */
	void showClampedCounts() {
		if (SessionManager.gameMode == 6) {
			for (int i = 0; i < SessionManager.playerCards.size(); i++) {
				Unit h = SessionManager.playerCards.get(i);
				if(h.onField == false) continue;
				int sused = 0;
				if (h.skill1Used)
					sused++;
				if (h.skill2Used)
					sused++;
				if (h.skill3Used)
					sused++;
				if (sused <= h.skillLimit)
					continue;
				for (int k = 0; k < sused - h.skillLimit; k++) {
					if (h.skill3Used)
						h.skill3Used = false;
					else if (h.skill2Used)
						h.skill2Used = false;
					else if (h.skill1Used)
						h.skill1Used = false;
				}
			}

			for (int i = 0; i < SessionManager.opponentCards.size(); i++) {
				Unit h = SessionManager.opponentCards.get(i);
				if(h.onField == false) continue;
				int sused = 0;
				if (h.skill1Used)
					sused++;
				if (h.skill2Used)
					sused++;
				if (h.skill3Used)
					sused++;
				if (sused <= h.skillLimit)
					continue;
				for (int k = 0; k < sused - h.skillLimit; k++) {
					if (h.skill3Used)
						h.skill3Used = false;
					else if (h.skill2Used)
						h.skill2Used = false;
					else if (h.skill1Used)
						h.skill1Used = false;
				}
			}
		}
	}

	/**
	 * Win screen. Counts our on-field units that aren't dead; exactly 4 picks the perfect panel,
	 * anything else the plain win panel. The panel comes at once when SessionManager.isFinished is
	 * set, else after 3 s, and the activity closes itself 15 s after this call either way.
	 */
	public void showWinResult() {
		recordPlayCount();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {

				int my = 0;
				for (int i = 0; i < SessionManager.playerCards.size(); i++) {
					if(SessionManager.playerCards.get(i).onField == false) continue;
					if (!SessionManager.playerCards.get(i).isDead())
						my++;
				}

				findViewById(R.id.help_in_result_pop).setVisibility(View.GONE);
				GameActivity.this.resultPop.setVisibility(View.VISIBLE);
				if (my == 4) {
					showResultPanel(R.id.msg_in_result_pop_perfect);
					SoundManager.playSfxAtVolume(10, 0.75f);
				} else {
					showResultPanel(R.id.msg_in_result_pop_win);
					SoundManager.playSfxAtVolume(1, 0.5f);
				}
				SoundManager.stopBgm();

				// Mode 6 and bot-room mode 9 raise the stored stage string by one and send the
				// result, 4 for a perfect win and 0 otherwise; other mode 9 games save the win
				// locally with SessionManager.scoreBonus.
				if (SessionManager.gameMode == 6) {
					AppUtils.setStageString(
							"" + (Integer.parseInt(AppUtils.getStageString(GameActivity.this)) + 1), GameActivity.this);

					ServerApi
							.reportResult(AppUtils.getUserId(GameActivity.this), SessionManager.opponentName,
							my == 4 ? 4 : 0, GameActivity.this);
				} else if (SessionManager.gameMode == 9) {
					if (SessionManager.botRoom) {
						AppUtils.setStageString(
								"" + (Integer.parseInt(AppUtils.getStageString(GameActivity.this)) + 1), GameActivity.this);

						ServerApi.reportResult(
								AppUtils.getUserId(GameActivity.this),
								SessionManager.opponentName,	my == 4 ? 4 : 0,GameActivity.this);
					} else {
                        AppUtils.saveWin(true, SessionManager.scoreBonus, GameActivity.this);

					}
				} else if (SessionManager.gameMode == 11) {
					// Mode 11 stores the cleared stage as playerSlot + 1 only when it beats the
					// record: slot 2 raises a record of 2 to 3 but leaves a record of 5 alone.
					// isReplay is then set.
					int record = AppUtils.getClearedStage(GameActivity.this);

					if(record < SessionManager.playerSlot + 1) {
						AppUtils.setClearedStage(SessionManager.playerSlot + 1, GameActivity.this);
					}

					SessionManager.isReplay = true;

				}

			}
		};
		if (SessionManager.isFinished)
			new Handler(Looper.getMainLooper()).post(runnable);
		else
			new Handler(Looper.getMainLooper()).postDelayed(runnable, 3000);

		// Runs after 15 s and acts only on an activity that isn't already finishing or destroyed;
		// gameView is cleared after finish().
		Runnable closer = new Runnable() {
			@Override
			public void run() {

				if (GameActivity.this != null
                        && !GameActivity.this.isFinishing()
						&& !GameActivity.this.isDestroyed()) {
					GameActivity.this.finish();
					GameActivity.this.gameView = null;
				}
			}
		};
		new Handler(Looper.getMainLooper()).postDelayed(closer, 15000);

	}

	/**
	 * Invalidation is posted to the main looper, so this can be called from any thread.
	 */
	public void refreshEffectView() {
		Runnable refresh = new Runnable() {
			@Override
			public void run() {
				if (effectView != null)
					effectView.invalidate();
			}
		};
		new Handler(Looper.getMainLooper()).post(refresh);
	}

	/**
	 * Same posting as refreshEffectView, removing every callout.
	 */
	public void clearEffects() {
		Runnable clear = new Runnable() {
			@Override
			public void run() {
				if (effectView != null)
					effectView.clearAll();
			}
		};
		new Handler(Looper.getMainLooper()).post(clear);
	}

	/**
	 * Type 1 sets a 40-second deployment clock, any other type a 20-second skill clock. The text
	 * is posted first and the first tick 1 s later on the same main looper, so that tick reads the
	 * new text.
	 */
	public void startCountdown(int type) {
		final int t = type;
		Runnable setTime = new Runnable() {
			@Override
			public void run() {

				if (t == 1)
					GameActivity.this.remainTime.setText("40");
				else
					GameActivity.this.remainTime.setText("20");
			}
		};
		new Handler(Looper.getMainLooper()).post(setTime);

		Handler h = new Handler(Looper.getMainLooper());
		if (t == 1) {
			h.postDelayed(militaryTimer, 1000);
		} else {
			h.postDelayed(skillTimer, 1000);
		}
	}

	/**
	 * Loss screen when i is 0, draw screen for any other i, shown at once when
	 * SessionManager.isFinished is set, else after 3 s. Outside mode 11 the activity closes itself
	 * 15 s after this call; mode 11 leaves it open, and on a loss a help button hides the result
	 * and asks for a video ad.
	 */
	public void showResult(final int i) {
		recordPlayCount();
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				GameActivity.this.resultPop.setVisibility(View.VISIBLE);
				findViewById(R.id.help_in_result_pop).setVisibility(View.GONE);
				if (i == 0) {
					GameActivity.this.showResultPanel(R.id.msg_in_result_pop_lose);

                    SoundManager.playSfxAtVolume(2, 0.5f);
					// A mode 6 loss writes a save file keyed by the current UTC time in ISO-8601
					// form with milliseconds.
					if (SessionManager.gameMode == 6) {
						SimpleDateFormat sdf = new java.text.SimpleDateFormat(
								"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
						sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
						Date d = new Date();
						String datestr = sdf.format(d);
						SessionManager.writeSaveFile(
								GameActivity.this, datestr);

					}
					if (SessionManager.gameMode == 6) {
						int c = AppUtils.getStat(2,
								GameActivity.this);
						if (c == 0 || c == 2 || c == 4 || c == 9 || c == 19) {
							boolean b = AppUtils.adsReady;
						}
					}
					if (SessionManager.gameMode == 11) {
						findViewById(R.id.help_in_result_pop).setVisibility(
								View.VISIBLE);
						findViewById(R.id.help_in_result_pop)
								.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										SoundManager.playPickSound();
										resultPop.setVisibility(View.GONE);
										findViewById(R.id.result_face).clearAnimation();
										findViewById(R.id.result_face).setVisibility(View.GONE);
										showAdOnResult();
									}
								});
					}

				} else {
					showResultPanel(R.id.msg_in_result_pop_draw);
					// Only the side with SessionManager.isPlayerFirst reports a mode 6 draw, as
					// result 1.
					if (SessionManager.isPlayerFirst
							&& SessionManager.gameMode == 6) {
						ServerApi
								.reportResult(AppUtils.getUserId(GameActivity.this),
								SessionManager.opponentName, 1, GameActivity.this);

					}
				}
				SoundManager.stopBgm();
				// Mode 6 asks for a review when SessionManager.isLoading is set.
				if (SessionManager.gameMode == 6
						&& SessionManager.isLoading) {
					AppUtils.promptReview(GameActivity.this);
				}
			}
		};
        if (SessionManager.isFinished)
            new Handler(Looper.getMainLooper()).post(runnable);
        else
            new Handler(Looper.getMainLooper()).postDelayed(runnable, 3000);

		if (SessionManager.gameMode != 11) {
			Runnable closer = new Runnable() {
				@Override
				public void run() {
					if (GameActivity.this != null
                            && !GameActivity.this.isFinishing() && !GameActivity.this.isDestroyed()) {
						GameActivity.this.finish();
						GameActivity.this.gameView = null;
					}
				}
			};
			new Handler(Looper.getMainLooper()).postDelayed(closer, 15000);
		}
	}

	/**
	 * Places the face near the middle of its parent and starts one of three motions. The left
	 * margin is half the parent width less 110 dp and the top margin half its height less 25 dp;
	 * with density 2 and a 1000 by 600 px parent that is 280 and 250. Type 1 is one bounce from 60
	 * dp above to 5 dp below, held there; type 0 loops a 400 ms drop and a 400 ms rise; type 2
	 * loops a tilt to 20 degrees, to -20, back to 0 and a 1500 ms still hold.
	 */
	private void animateResultFace(View face, int type) {
		float s = getResources().getDisplayMetrics().density;
		int pw = ((View) face.getParent()).getMeasuredWidth();
		int ph = ((View) face.getParent()).getMeasuredHeight();
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) face
				.getLayoutParams();
		params.leftMargin = (int) (pw / 2 - 110 * s);
		params.topMargin = (int) (ph / 2 - 50 * s / 2);
		face.setLayoutParams(params);

		if (type == 1) {
			TranslateAnimation topToBottom = new TranslateAnimation(0, 0,
					-60 * s, s * 5);
			topToBottom.setDuration(1000);
			topToBottom.setFillAfter(true);
			topToBottom.setInterpolator(AnimationUtils.loadInterpolator(this,
					android.R.anim.bounce_interpolator));
			face.startAnimation(topToBottom);
		} else if (type == 0) {
			ObjectAnimator dropAnim = ObjectAnimator.ofFloat(face,
					View.TRANSLATION_Y, -60 * s, 0).setDuration(400);
			ObjectAnimator riseAnim = ObjectAnimator.ofFloat(face,
					View.TRANSLATION_Y, 0, -60 * s).setDuration(400);
			dropAnim.setInterpolator(new AccelerateInterpolator());
			riseAnim.setInterpolator(new DecelerateInterpolator());
			final AnimatorSet set = new AnimatorSet();
			AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					// Restarting from the end listener makes the loop; onPause sets pauseFlag,
					// which ends it.
					if (!pauseFlag)
						set.start();
				}
			};
			set.addListener(listener);
			set.playSequentially(dropAnim, riseAnim);
			set.start();
		} else if (type == 2) {
			ObjectAnimator tiltRight = ObjectAnimator.ofFloat(face,
					View.ROTATION, 0f, 20f).setDuration(200);
			ObjectAnimator tiltLeft = ObjectAnimator.ofFloat(face,
					View.ROTATION, 20f, -20f).setDuration(400);
			ObjectAnimator tiltBack = ObjectAnimator.ofFloat(face,
					View.ROTATION, -20f, 0f).setDuration(200);
			ObjectAnimator hold = ObjectAnimator.ofFloat(face,
					View.ROTATION, 0f, 0f).setDuration(1500);
			final AnimatorSet set = new AnimatorSet();
			AnimatorListenerAdapter listener = new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					if (!pauseFlag)
						set.start();
				}
			};
			set.addListener(listener);
			set.playSequentially(tiltRight, tiltLeft, tiltBack, hold);
			set.start();

		}
	}

	/**
	 * i is the id of a result panel; the loss sound plays only for msg_in_result_pop_dislose, and
	 * every other id gets the win sound. Unlike showResult, this neither records a play nor closes
	 * the activity.
	 */
	public void showResultMsg(final int i) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				GameActivity.this.resultPop.setVisibility(View.VISIBLE);

				showResultPanel(i);
				if(i == R.id.msg_in_result_pop_dislose) {
                    SoundManager.playSfxAtVolume(2, 0.5f);
                }
				else
                {
                    SoundManager.playSfxAtVolume(1, 0.5f);

                }
				SoundManager.stopBgm();

			}
		};
		new Handler(Looper.getMainLooper()).post(show);
	}

	/**
	 * Unlocks the renderer and hides the dim overlay. While an ad is on screen it also posts
	 * another call one second later, up to 30 in all, and the current call still unlocks. Once the
	 * ad has been dismissed, the reinforcement is summoned here once.
	 */
	public void resumeGame() {
		Log.d("kkk", "onr2 progress:" + GameRenderer.moveCount);

		// While an ad is showing, retry every second (up to 30 times)
		if (adShowing && !adDismissed) {
			if (adWaitCount < 30) {
				adWaitCount++;
				Runnable retry = new Runnable() {
					@Override
					public void run() {
						resumeGame();
					}
				};
				new Handler(Looper.getMainLooper()).postDelayed(retry, 1000);
			}
		}
		GameRenderer.setLocked(false);
		findViewById(R.id.game_dim).setVisibility(View.GONE);
		Log.d("kkk", "onr3 progress:" + GameRenderer.moveCount);

		if (adDismissed) {
			summonReinforcement();
			adDismissed = false;
		}

	}

	/**
	 * Shows the panel whose id matches and hides the other six. Perfect, diswin, win and end get
	 * the winning face with the looping bounce; the two loss panels get the losing face with one
	 * drop; draw gets the third face with the wobble. An id outside the list hides every panel and
	 * leaves the face as it was.
	 */
	void showResultPanel(int id) {
		int ids[] = { R.id.msg_in_result_pop_draw, R.id.msg_in_result_pop_end, R.id.msg_in_result_pop_lose,
				R.id.msg_in_result_pop_perfect, R.id.msg_in_result_pop_win, R.id.msg_in_result_pop_diswin,
				R.id.msg_in_result_pop_dislose };
		for (int i = 0; i < ids.length; i++) {
			View v = findViewById(ids[i]);
			if (ids[i] == id) {
				v.setVisibility(View.VISIBLE);
				ImageView iv = ((ImageView) findViewById(R.id.result_face));
				iv.setVisibility(View.VISIBLE);
				if (id == R.id.msg_in_result_pop_perfect) {
					iv.setImageResource(R.drawable.result_face_w);
					animateResultFace(iv, 0);
				} else if (id == R.id.msg_in_result_pop_diswin) {
					iv.setImageResource(R.drawable.result_face_w);
					animateResultFace(iv, 0);
				} else if (id == R.id.msg_in_result_pop_win) {
					iv.setImageResource(R.drawable.result_face_w);
					animateResultFace(iv, 0);
				} else if (id == R.id.msg_in_result_pop_end) {
					iv.setImageResource(R.drawable.result_face_w);
					animateResultFace(iv, 0);
				} else if (id == R.id.msg_in_result_pop_dislose) {
					iv.setImageResource(R.drawable.result_face_l);
					animateResultFace(iv, 1);
				} else if (id == R.id.msg_in_result_pop_lose) {
					iv.setImageResource(R.drawable.result_face_l);
					animateResultFace(iv, 1);
				} else {
					iv.setImageResource(R.drawable.result_face_d);
					animateResultFace(iv, 2);
				}
			} else {
				v.setVisibility(View.GONE);
			}
		}

	}

	// TutoActivity overrides showSkillPopup; the round's callers use this name
	void showSkillPopupForIndex(int i) { showSkillPopup(i); }

	/**
	 * Skill popup for player card i. Each of the three slots starts disabled, with its mark
	 * hidden, 0.2 alpha and a click that does nothing, and is enabled only if the unit has that
	 * skill and hasn't used it. A click marks the skill used, rolls skills for the enemy of the
	 * same group and moves on with selectSkill(i + 1). The popup is then placed near the unit's
	 * row.
	 */
	void showSkillPopup(int i) {
		// True for cards in the later half: with maxAlive() at 4, card 2 gives 3 > 2, while card 1
		// gives 2 > 2, which is false.
		boolean below = BattleEngine.maxAlive() / 2.0f < (i + 1);
		final View pop = findViewById(R.id.skill_pop);
		Unit h = BattleEngine.findPlayerUnit(i);
		TextView txt = (TextView) findViewById(R.id.popup2_name);
		txt.setText(h.name + ": " + getString(R.string.select_skill));
		((ImageView) findViewById(R.id.popup2_you_iv))
				.setImageResource(h.getIconRes());
		((TextView) findViewById(R.id.popup2_sk1_desc)).setText("?");
		((ImageView) findViewById(R.id.popup2_sk1_iv))
				.setImageBitmap(null);
		((TextView) findViewById(R.id.popup2_sk2_desc)).setText("?");
		((ImageView) findViewById(R.id.popup2_sk2_iv))
				.setImageBitmap(null);
		((TextView) findViewById(R.id.popup2_sk3_desc)).setText("?");
		((ImageView) findViewById(R.id.popup2_sk3_iv))
				.setImageBitmap(null);
		// Looked up once, by the unit's group, for the click handlers.
		final Unit enemy = BattleEngine.findEnemyByType(h.group);
		final int cardIndex = i;
		final View select1Parent = (View) findViewById(R.id.popup2_select1)
				.getParent();
		findViewById(R.id.popup2_select1).setVisibility(View.GONE);
		// Disabled look and a no-op click are set first, so a slot keeps no handler from the
		// previous card.
		select1Parent.setAlpha(0.2f);
		select1Parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		skillSelecting = true;
		if (h.hasSkill1) {
			((TextView) findViewById(R.id.popup2_sk1_desc)).setText(h
					.getSkillDesc(0));
			h.loadSkillIcon(0, this,
					(ImageView) findViewById(R.id.popup2_sk1_iv));
			if (!h.skill1Used) {
				findViewById(R.id.popup2_select1).setVisibility(View.VISIBLE);
				select1Parent.setAlpha(1.0f);
				select1Parent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SoundManager.playPickSound();
						Unit selected = BattleEngine.findPlayerUnit(cardIndex);
						if (skillSelecting) {
							selected.skill1Used = true;
						}
						skillSelecting = false;
						BattleEngine.rollSkills(enemy);
						GameActivity.this.selectSkill(cardIndex + 1);
					}
				});
			}
		}
		final View select2Parent = (View) findViewById(R.id.popup2_select2)
				.getParent();
		findViewById(R.id.popup2_select2).setVisibility(View.GONE);
		select2Parent.setAlpha(0.2f);
		select2Parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		if (h.hasSkill2) {
			((TextView) findViewById(R.id.popup2_sk2_desc)).setText(h
					.getSkillDesc(1));
			h.loadSkillIcon(1, this,
					(ImageView) findViewById(R.id.popup2_sk2_iv));
			if (!h.skill2Used) {
				findViewById(R.id.popup2_select2).setVisibility(View.VISIBLE);
				select2Parent.setAlpha(1.0f);
				select2Parent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SoundManager.playPickSound();
						Unit selected = BattleEngine.findPlayerUnit(cardIndex);
						if (skillSelecting) {
							selected.skill2Used = true;
						}
						skillSelecting = false;
						BattleEngine.rollSkills(enemy);
						GameActivity.this.selectSkill(cardIndex + 1);
					}
				});
			}
		}
		final View select3Parent = (View) findViewById(R.id.popup2_select3)
				.getParent();
		findViewById(R.id.popup2_select3).setVisibility(View.GONE);
		select3Parent.setAlpha(0.2f);
		select3Parent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		if (h.hasSkill3) {
			((TextView) findViewById(R.id.popup2_sk3_desc)).setText(h
					.getSkillDesc(2));
			h.loadSkillIcon(2, this,
					(ImageView) findViewById(R.id.popup2_sk3_iv));
			// Type 20 can take its third skill only after the second one
			if (!h.skill3Used && !(h.unitType == 20 && !h.skill2Used)) {
                findViewById(R.id.popup2_select3).setVisibility(View.VISIBLE);
				select3Parent.setAlpha(1.0f);
				select3Parent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						SoundManager.playPickSound();
						Unit selected = BattleEngine.findPlayerUnit(cardIndex);
						if (skillSelecting) {
							selected.skill3Used = true;
						}
						skillSelecting = false;
						BattleEngine.rollSkills(enemy);
						GameActivity.this.selectSkill(cardIndex + 1);
					}
				});

			}
		}
		// Wait until the layout height is known
		while (Config.layoutHeight <= 0);
		// On screens over 320 px and over 320 dp tall, the popup's top margin follows the unit's
		// row. When below is set, r drops by 160 dp and heroWidth and is kept at 0 or more.
		// Otherwise it drops by 40 dp and is pulled up so that a 160 dp popup ends inside
		// layoutHeight. Smaller screens get a fixed 30 dp margin.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pop
				.getLayoutParams();
		int height = getApplicationContext().getResources()
				.getDisplayMetrics().heightPixels;
		float s = MainActivity.getDensity(this);
		if (height > 320 && !(height / s <= 320)) {
			// scale is cast to int before the multiply and the divide is on ints: with height
			// 1920, scale 2.5, layoutHeight 1000 and baseHeight 500, r = 1920 - 2 * 1000 / 500 =
			// 1916.
			int r = height - (int) h.scale * Config.layoutHeight
					/ Config.baseHeight;
			if (below) {
				r = (int) (r
						- (int) (MainActivity.getDensity(this) * 160) - GameRenderer.heroWidth);
				if (r < 0)
					r = 0;
				params.setMargins(0, r, 0, 0);
			} else {
				r = r - (int) (MainActivity.getDensity(this) * 40);
				if (r
						+ (int) (MainActivity.getDensity(this) * 160) > Config.layoutHeight) {
					r = Config.layoutHeight
							- (int) (MainActivity.getDensity(this) * 160);
				}
				params.setMargins(0, r, 0, 0);
			}
		} else {
			params.setMargins(0, (int) (30 * s), 0, 0);
		}
		pop.setLayoutParams(params);
		pop.setVisibility(View.VISIBLE);
	}

	/**
	 * Sends our deployment, marks it sent and clears sendSkillDone (arrival of the other side's
	 * skills) for the coming skill step, then hides the popup on the main thread.
	 */
	void submitMilitary() {
		RoomSocketManager.sendMilitary(AppUtils.getUserId(this),
				SessionManager.opponentName, BattleLine.getDeployData());
		sendSkillDone = false;
		sendMilitaryDone = true;
		Runnable hidePop = new Runnable() {
			@Override
			public void run() {
				GameActivity.this.findViewById(R.id.military_pop).setVisibility(View.GONE);
			}
		};
		new Handler(Looper.getMainLooper()).post(hidePop);
	}

	public void playCardEffectWithText(Unit h, int txt) {
		if(effectView != null)
		effectView.addCallout(h, getString(txt));
	}

	/**
	 * Always locks the renderer; dim only decides whether the dim overlay appears. resumeGame
	 * unlocks and hides it.
	 */
	void setLocked(boolean dim) {
		GameRenderer.setLocked(true);
		if (dim)
			findViewById(R.id.game_dim).setVisibility(View.VISIBLE);
	}

	// TutoActivity overrides selectMilitaryUnit; the round's callers use this name
	public void showMilitaryPopup(int index, boolean usesMinerals) { selectMilitaryUnit(index, usesMinerals); }

	/**
	 * Opens the deployment popup for card index, with the counter shown less the minerals already
	 * committed this round. A new BattleLine replaces militaryController each time; its listener
	 * adds the reported amount to mineralBonus, only for units that use minerals, before moving to
	 * the next card.
	 */
	public void selectMilitaryUnit(final int index, final boolean usesMinerals) {
		updateMinerals(SessionManager.getCounterValue() - mineralBonus);
		findViewById(R.id.military_pop).setVisibility(View.VISIBLE);
		ResultListener listener = new ResultListener() {
			@Override
			public void onResult(int amount) {
				if (usesMinerals)
					GameActivity.this.mineralBonus += amount;
				GameActivity.this.selectMilitary(index + 1);
			}
		};
		militaryController = new BattleLine(findViewById(R.id.body), this, listener, index, usesMinerals);
		militaryController.open(true);
	}

	/**
	 * Shows +amount fading out over 1 s, then updates the total without the minerals still carried
	 * by actors of kind 19 in phase 0. Example: a counter of 50 with two such orbs carrying 5 and
	 * 3 shows 42. An exception during the scan is logged and the sum gathered so far is used.
	 */
	public void showPlusMinerals(final int amount) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				final TextView text = (TextView) GameActivity.this.findViewById(R.id.plus_minerals);
				text.setText("+" + amount);
				text.clearAnimation();
				Animation fade = new Animation() {
					@Override
					protected void applyTransformation(float interpolatedTime, Transformation t) {
						text.setAlpha(1.0f - interpolatedTime);
					}
				};
				fade.setDuration(1000);
				text.startAnimation(fade);
				int pending = 0;
				try {
					for (int i = 0; i < Actor.actors.size(); i++) {
						Actor actor = Actor.actors.get(i);
						if (actor.kind == 19 && actor.phase == 0)
							pending += ((SeekingOrb) actor).minerals;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				GameActivity.this.updateMinerals(SessionManager.getCounterValue() - pending);
			}
		};
		new Handler(Looper.getMainLooper()).post(show);
	}

	/**
	 * Posted to the main looper and built on the static instance.
	 */
	public void showToast(final String text, final boolean longDuration) {
		Runnable show = new Runnable() {
			@Override
			public void run() {
				if (longDuration)
					Toast.makeText(GameActivity.instance, text, Toast.LENGTH_LONG).show();
				else
					Toast.makeText(GameActivity.instance, text, Toast.LENGTH_SHORT).show();
			}
		};
		new Handler(Looper.getMainLooper()).post(show);
	}

	/**
	 * Puts a summoned unit of type 9 on our side. Every opponent card first gets state 6, and the
	 * anchor is the first enemy found for types 0 to 3, else opponentCards[0]. The new unit copies
	 * the anchor's group, scale, offset and lane, has all three skills marked used, joins
	 * SessionManager's units and playerCards, and gets Buff 7 with 360. A long toast is shown at
	 * the bottom.
	 */
	void summonReinforcement() {
		for (int i = 0; i < SessionManager.opponentCards.size(); i++) {
			SessionManager.opponentCards.get(i).state = 6;
		}
		GameRenderer.targetUnit = null;
		Unit anchor = null;
		for (int i = 0; i < 4; i++) {
			anchor = BattleEngine.findEnemyByType(i);
			if (anchor != null)
				break;
		}
		if (anchor == null) {
			Log.d("kkk", " h is null");
			anchor = SessionManager.opponentCards.get(0);
			Log.d("kkk", " h: " + anchor);
		}
		if (anchor != null) {
			Unit summoned = BattleEngine.createUnit(9);
			summoned.kind = UnitKinds.SUMMON;
			summoned.level = GameRenderer.summonLevel;
			summoned.baseLevel = summoned.level;
			summoned.group = anchor.group;
			summoned.scale = anchor.scale;
			summoned.offset = anchor.offset;
			summoned.lane = anchor.lane;
			summoned.summoned = true;
			summoned.onField = true;
			summoned.skill1Used = true;
			summoned.skill2Used = true;
			summoned.skill3Used = true;
			summoned.refresh(false);
			summoned.refresh(false);
			summoned.power = summoned.basePower;
			summoned.usesMinerals = true;
			summoned.init();
			SessionManager.addUnit(summoned);
			SessionManager.playerCards.add(summoned);
			// Asks ButtonManager to rebuild, since playerCards has grown.
			ButtonManager.resetRequested = true;
			for (int i = 0; i < SessionManager.opponentCards.size(); i++) {
				if (SessionManager.opponentCards.get(i).state == 4
						&& SessionManager.opponentCards.get(i).group == summoned.group) {
					SessionManager.opponentCards.get(i).state = 6;
				}
			}
			Buff.apply(summoned, 7, 0, 360);
		}
		Toast toast = Toast.makeText(this, getResources().getString(R.string.why_zard_come), Toast.LENGTH_LONG);
		toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		toast.show();
	}

	void initTapjoyVideoAd(final Context context) {
		Log.d("kkk", "initTapjoyVideoAd");
		// Placement named call_zard. Content is shown as soon as it is ready; showing sets
		// adShowing and resets adWaitCount, and dismissal leads to resumeGame, which summons the
		// reinforcement. A failed request shows the error in a toast, and the purchase, reward and
		// success callbacks only log.
		tjPlacement = Tapjoy.getPlacement("call_zard", new TJPlacementListener() {
			@Override
			public void onContentDismiss(TJPlacement placement) {
				Log.d("kkk", "tj onContentDismiss");
				GameActivity.this.adDismissed = true;
				GameActivity.this.resumeGame(); // J4: nothing else resumes after the ad; resumeGame summons Zard
			}

			@Override
			public void onContentReady(TJPlacement placement) {
				Log.d("kkk", "tj onContentReady");
				GameActivity.this.tjPlacement.showContent();
			}

			@Override
			public void onContentShow(TJPlacement placement) {
				Log.d("kkk", "tj onContentShow");
				GameActivity.this.adShowing = true;
				GameActivity.this.adWaitCount = 0;
			}

			@Override
			public void onPurchaseRequest(TJPlacement placement, TJActionRequest request, String productId) {
				Log.d("kkk", "tj onPurchaseRequest");
			}

			@Override
			public void onRequestFailure(TJPlacement placement, TJError error) {
				try {
					Log.d("kkk", "tj onRequestFailure: " + error);
					Toast toast = Toast.makeText(context,
							context.getResources().getString(R.string.sys_msg_adv_recv_err) + " " + error,
							Toast.LENGTH_LONG);
					toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
					toast.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onRequestSuccess(TJPlacement placement) {
				Log.d("kkk", "tj onRequestSuccess");
			}

			@Override
			public void onRewardRequest(TJPlacement placement, TJActionRequest request, String itemId, int quantity) {
				Log.d("kkk", "tj onRewardRequest");
			}
		});
	}

	/**
	 * Locks play. A local connection failure shows the disconnect-loss panel; otherwise the other
	 * side is reported to the server and no panel is shown here.
	 */
	public void handleDisconnect() {
		GameRenderer.setLocked(true);
		if (RoomSocketManager.connectFailed) {
			Log.d("sss", "me disconnected");
			Runnable show = new Runnable() {
				@Override
				public void run() {
					GameActivity.this.resultPop.setVisibility(View.VISIBLE);
					GameActivity.this.showResultPanel(R.id.msg_in_result_pop_dislose);
					SoundManager.playSfxAtVolume(2, 0.5f);
					SoundManager.stopBgm();
				}
			};
			new Handler(Looper.getMainLooper()).post(show);
		} else {
			Log.d("sss", "opp disconnected");
			ServerApi.reportDisconnect(SessionManager.opponentName, AppUtils.getUserId(this), this);
		}
	}

	/**
	 * Clears adShowing and asks for ad content. The first call creates the placement and returns
	 * false; later calls reuse it and return true. The ad itself is shown from onContentReady, not
	 * here.
	 */
	public boolean requestVideoAd(Context context) {
		adShowing = false;
		TJPlacement placement = tjPlacement;
		if (placement == null) {
			initTapjoyVideoAd(context);
			tjPlacement.requestContent();
			return false;
		}
		placement.requestContent();
		return true;
	}

	void showAdOnResult() {
		requestVideoAd(this);
	}

	/**
	 * Posts the display update, so callers on any thread can use it; the other side's figure comes
	 * from SessionManager.mapHeight, not from total.
	 */
	public void updateMinerals(final int total) {
		Runnable update = new Runnable() {
			@Override
			public void run() {
				TextView text = (TextView) findViewById(R.id.total_minerals);
				text.setText(total + "");
				TextView enemyText = (TextView) findViewById(R.id.total_minerals_e);
				enemyText.setText(SessionManager.mapHeight+"");


			}
		};
		new Handler(Looper.getMainLooper()).post(update);
	}

	/**
	 * Mode 6 only. Type 0 listens for the other side's deployment and type 1 for its skills; a
	 * payload of a is an acknowledgement and is ignored, and a message arriving after the step's
	 * flag is set is treated as a duplicate.
	 */
	public void registerSelectionListener(int type) {
		if (SessionManager.gameMode == 6) {
			if (type == 0) {
				RoomSocketManager.listenMilitary(new Ack() {
					@Override
					public void call(Object... args) {
						if (args[0].toString().equals("a")) {
							Log.d("sss", "mili select ack recv");
							return;
						}
						if (recvMilitaryDone) {
							Log.d("sss", "maybe other sent same msg after reconnect(mili) or resend");
							return;
						}
						// If our deployment is already out, recvMilitaryDone is set before
						// selectSkill(0), so that call goes straight on instead of showing the
						// wait spinner; if not, our own submit path later finds the flag set. The
						// disconnect timer then restarts, now starting the skill resend loop.
						oppData = args[0].toString();
						if (sendMilitaryDone) {
							Runnable hideWait = new Runnable() {
								@Override
								public void run() {
									GameActivity.this.findViewById(R.id.wait_pop).setVisibility(View.GONE);
									GameActivity.this.findViewById(R.id.pop_loading).clearAnimation();
								}
							};
							new Handler(Looper.getMainLooper()).post(hideWait);
							recvMilitaryDone = true;
							registerSelectionListener(1);
							selectSkill(0);
						}
						recvMilitaryDone = true;
						stopDisconnectTimer();
						startDisconnectTimer();
						Log.d("sss",
								"recvMilitaryDataDone:" + recvMilitaryDone + ", sendMilitaryDataDone:"
								+ sendMilitaryDone);
					}
				});
			}
			if (type == 1) {
				RoomSocketManager.listenSkill(new Ack() {
					@Override
					public void call(Object... args) {
						if (args[0].toString().equals("a")) {
							Log.d("sss", "skil select ack recv");
							return;
						}
						// sendSkillDone here means the other side's skills already arrived.
						if (sendSkillDone) {
							Log.d("sss", "maybe other sent same msg after reconnect(skil) or resend");
							return;
						}
						stopDisconnectTimer();
						// If our skills were already sent (recvSkillDone), the round starts here;
						// otherwise beginSkillPhase later finds skillData and sendSkillDone and
						// starts it.
						skillData = args[0].toString();
						if (recvSkillDone) {
							Runnable hideWait = new Runnable() {
								@Override
								public void run() {
									GameActivity.this.findViewById(R.id.wait_pop).setVisibility(View.GONE);
									GameActivity.this.findViewById(R.id.pop_loading).clearAnimation();
								}
							};
							new Handler(Looper.getMainLooper()).post(hideWait);
							BattleEngine.addEnemySkillData(skillData);
							showRoundIntro();
						}
						sendSkillDone = true;
					}
				});
			}
		}
	}

	/**
	 * Walks player cards from i for the deployment step. Index 0 re-registers the deployment
	 * listener and zeroes mineralBonus. A card with skills gets the popup and one without is
	 * skipped by recursion; once i equals countPlayerAlive() or no unit is found, the step ends:
	 * the selection id is cleared, the popup hidden, mineralBonus charged to the counter and skill
	 * selection begun. Mode 8 goes straight to skills. With three cards alive, selectMilitary(3)
	 * after card 2's confirm ends the step.
	 */
	public void selectMilitary(final int i) {
		if (SessionManager.gameMode == 8) {
			selectSkill(0);
			return;
		}
		if (i == 0)
			registerSelectionListener(0);
		if (i == 0)
			mineralBonus = 0;
		Log.d("kkk", "mil select i=" + i);
		Unit h = BattleEngine.findPlayerUnit(i);
		if (BattleEngine.countPlayerAlive() != i && h != null) {
			final boolean usesMinerals = h.usesMinerals;
			if (h.hasSkills) {
				GameRenderer.selectedId = i;
				GameRenderer.selectedMilitaryId = i;
				if (i == 0) {
					Runnable show = new Runnable() {
						@Override
						public void run() {
							GameActivity.this.showMilitaryPopup(i, usesMinerals);
						}
					};
					Handler handler = new Handler(Looper.getMainLooper());
					if (firstPhase)
						handler.postDelayed(show, 0);
					else
						handler.post(show);
				} else {
					final Runnable show = new Runnable() {
						@Override
						public void run() {
							GameActivity.this.showMilitaryPopup(i, usesMinerals);
						}
					};
					final Handler handler = new Handler(Looper.getMainLooper());
					// Later cards hide the previous popup before the next one is posted.
					if (firstPhase) {
						Runnable hideThenShow = new Runnable() {
							@Override
							public void run() {
								GameActivity.this.findViewById(R.id.military_pop).setVisibility(View.GONE);
								handler.postDelayed(show, 0);
							}
						};
						new Handler(Looper.getMainLooper()).post(hideThenShow);
					} else
						handler.post(show);
				}
			} else {
				selectMilitary(i + 1);
			}
			return;
		}
		GameRenderer.selectedMilitaryId = -1;
		findViewById(R.id.military_pop).setVisibility(View.GONE);
		SessionManager.advanceCounter(-mineralBonus);
		selectSkill(0);
	}

	/**
	 * Walks player cards from i for the skill step. Index 0 first closes the deployment step for
	 * each kind of game. A card with exactly one skill gets it marked without a popup, one with an
	 * unused skill gets the popup, and the rest are skipped. Past the last card, games outside
	 * mode 6 finish locally, with extra passes in phase 1 and a random wait in bot rooms, while
	 * mode 6 hands over to beginSkillPhase. Mode 8 goes straight to the round intro.
	 */
	public void selectSkill(final int i) {
		if (SessionManager.gameMode == 8) {

			showRoundIntro();
			return;
		}
		if (i == 0) {
			BattleLine line = militaryController;
			if (line != null)
				line.hideConfirm();
			if (SessionManager.gameMode != 6) {
				if (SessionManager.botRoom) {
					int randomPrevent;
					// Bot-room wait in whole seconds before the deployment step counts as done: 0
					// if both flags are set or fewer than 15 seconds were left; otherwise a random
					// value below militaryCountdown, plus 3 when more than 35 remained, capped at
					// 8. With 38 left, a roll of 4 gives 7 and a roll of 10 gives 13, capped to 8.
					// After the wait both flags are set and selectSkill(i) runs again, this time
					// without a wait.
					if (sendMilitaryDone && recvMilitaryDone || militaryCountdown < 15) {
						randomPrevent = 0;
					} else {
						int next = GameRenderer.getRandom().nextInt(militaryCountdown);
						int extra = militaryCountdown > 35 ? 3 : 0;
						randomPrevent = (militaryCountdown < 15 ? 0 : next) + extra;
						if (randomPrevent > 8)
							randomPrevent = 8;
					}
					Log.d("kkk", "rrrrr:" + randomPrevent + ", "
							+ militaryCountdown);

					if (randomPrevent != 0) {
						Runnable showWait = new Runnable() {
							@Override
							public void run() {
								GameActivity.this.findViewById(
										R.id.wait_pop).setVisibility(View.VISIBLE);
								RotateAnimation rotate = new RotateAnimation(0f, 720f,
										RotateAnimation.RELATIVE_TO_SELF, 0.5f,
										RotateAnimation.RELATIVE_TO_SELF, 0.5f);
								rotate.setInterpolator(new LinearInterpolator());
								rotate.setRepeatCount(RotateAnimation.INFINITE);
								rotate.setRepeatMode(RotateAnimation.RESTART);
								rotate.setDuration(1000);
								GameActivity.this.findViewById(R.id.pop_loading)
										.startAnimation(rotate);
							}
						};
						new Handler(Looper.getMainLooper()).post(showWait);

						Runnable resume = new Runnable() {
							@Override
							public void run() {
								sendMilitaryDone = true;
								recvMilitaryDone = true;
								GameActivity.this.findViewById(R.id.wait_pop)
										.setVisibility(View.GONE);
								GameActivity.this.findViewById(R.id.pop_loading).clearAnimation();
								selectSkill(i);
							}
						};
						new Handler(Looper.getMainLooper()).postDelayed(resume,
								1000 * randomPrevent);
						return;
					}
					// Skill clock starts, and mapHeight drops by what BattleLine.autoDeploy
					// returns.
					startCountdown(2);
					sendMilitaryDone = true;
					recvMilitaryDone = true;

					SessionManager.mapHeight -= BattleLine.autoDeploy(this);
				} else if (SessionManager.adsEnabled) {
					SessionManager.mapHeight -= BattleLine.autoDeploy(this);
				}
			} else {
				// Mode 6: our deployment is submitted if still pending, then a spinner waits for
				// the other side's; the military listener calls selectSkill(0) again when it
				// arrives.
				if (SessionManager.adsEnabled && !sendMilitaryDone) {
					submitMilitary();

				}
				if (SessionManager.adsEnabled && !recvMilitaryDone) {
                    Runnable showWait = new Runnable() {
                        @Override
                        public void run() {
                            GameActivity.this.findViewById(R.id.wait_pop)
                                    .setVisibility(View.VISIBLE);
                            RotateAnimation rotate = new RotateAnimation(0f,
                                    720f, RotateAnimation.RELATIVE_TO_SELF,
                                    0.5f, RotateAnimation.RELATIVE_TO_SELF,
                                    0.5f);
                            rotate.setInterpolator(new LinearInterpolator());
                            rotate.setRepeatCount(RotateAnimation.INFINITE);
                            rotate.setRepeatMode(RotateAnimation.RESTART);
                            rotate.setDuration(1000);
                            GameActivity.this.findViewById(R.id.pop_loading)
                                    .startAnimation(rotate);
                        }
                    };
                    new Handler(Looper.getMainLooper()).post(showWait);
					return;
				}
				// Both deployments are in: the other side's goes to the BattleLine, the skill
				// listener is registered and the 20-second clock starts.
				if (SessionManager.adsEnabled)
					militaryController.onReceive(oppData);
				registerSelectionListener(1);
				startCountdown(2);
			}
		}
		Log.d("kkk", "sk select i=" + i);

		final Unit h = BattleEngine.findPlayerUnit(i);
		if (BattleEngine.countPlayerAlive() != i && h != null) {
			if (h.hasSkills) {
				// With exactly one skill, that skill is marked used without a popup, even if it
				// was used before.
				int count = 0;
				if (h.hasSkill1)
					count++;
				if (h.hasSkill2)
					count++;
				if (h.hasSkill3)
					count++;

				if (count == 1) {
					if (h.hasSkill1)
						h.skill1Used = true;
					if (h.hasSkill2)
						h.skill2Used = true;
					if (h.hasSkill3)
						h.skill3Used = true;
					selectSkill(i + 1);
				} else if ((!h.skill1Used && h.hasSkill1)
						|| (!h.skill2Used && h.hasSkill2)
						|| (!h.skill3Used && h.hasSkill3)) {
					GameRenderer.selectedId = i;
					if (i == 0) {
						final Runnable show = new Runnable() {
							@Override
							public void run() {
								GameActivity.this.updateMinerals(SessionManager
										.getCounterValue());
								GameActivity.this.showSkillPopupForIndex(i);
							}
						};
						final Handler handler = new Handler(Looper.getMainLooper());
						if (firstPhase)
							handler.postDelayed(show, 0);
						else
							handler.post(show);
					} else {

						final Runnable show = new Runnable() {
							@Override
							public void run() {
								GameActivity.this.showSkillPopupForIndex(i);
							}
						};
						final Handler handler = new Handler(Looper.getMainLooper());
						if (firstPhase) {
							Runnable hideThenShow = new Runnable() {
								@Override
								public void run() {
									GameActivity.this.findViewById(R.id.skill_pop)
											.setVisibility(View.GONE);
									handler.postDelayed(show, 0);
								}
							};
							new Handler(Looper.getMainLooper()).post(hideThenShow);
						} else
							handler.post(show);
					}
				} else {
					if (SessionManager.gameMode == 9) {
						Unit enemy = BattleEngine.findEnemyByType(h.group);
						if (enemy != null)
							BattleEngine.rollSkills(enemy);
					}
					selectSkill(i + 1);
				}
			} else {
				selectSkill(i + 1);
			}
			return;
		}
		findViewById(R.id.skill_pop).setVisibility(View.GONE);
		if (SessionManager.gameMode != 6) {
			// Phase 1 outside mode 6 repeats the whole skill walk while CardLayout.getCardCount()
			// is above skillPassCount.
			if (SessionManager.phase == 1 && CardLayout.getCardCount() > skillPassCount) {
				skillPassCount++;
				selectSkill(0);
				return;
			}
			if (SessionManager.botRoom) {
				int randomPrevent;
				// Bot-room wait before the skill step counts as done: 0 if both skill flags are
				// set; otherwise a random value below skillCountdown (0 when the clock is at 0,
				// and ignored below 8 seconds), plus 2 above 17 seconds, capped at 6. With 18 left
				// a roll of 3 gives 5; with 10 left it gives 3; with 5 left the wait is 0.
				if (recvSkillDone && sendSkillDone) {
					randomPrevent = 0;
				} else {
					int next = skillCountdown > 0
							? GameRenderer.getRandom().nextInt(skillCountdown) : 0;
					int extra = skillCountdown <= 17 ? 0 : 2;
					randomPrevent = (skillCountdown < 8 ? 0 : next) + extra;
					if (randomPrevent > 6)
						randomPrevent = 6;
				}
				if (randomPrevent != 0) {

					Runnable showWait = new Runnable() {
						@Override
						public void run() {
							GameActivity.this.findViewById(
									R.id.wait_pop).setVisibility(View.VISIBLE);
							RotateAnimation rotate = new RotateAnimation(0f, 720f,
									RotateAnimation.RELATIVE_TO_SELF, 0.5f,
									RotateAnimation.RELATIVE_TO_SELF, 0.5f);
							rotate.setInterpolator(new LinearInterpolator());
							rotate.setRepeatCount(RotateAnimation.INFINITE);
							rotate.setRepeatMode(RotateAnimation.RESTART);
							rotate.setDuration(1000);
							GameActivity.this.findViewById(R.id.pop_loading)
									.startAnimation(rotate);
						}
					};
					new Handler(Looper.getMainLooper()).post(showWait);
					Runnable resume = new Runnable() {
						@Override
						public void run() {
							recvSkillDone = true;
							sendSkillDone = true;
							GameActivity.this.findViewById(R.id.wait_pop)
									.setVisibility(View.GONE);
							GameActivity.this.findViewById(R.id.pop_loading).clearAnimation();
							selectSkill(i);
						}
					};
					new Handler(Looper.getMainLooper()).postDelayed(resume, 1000
							* randomPrevent);
					return;
				}
				// With the wait over or skipped, both flags are set; the intro starts only when
				// GameRenderer.selectedId isn't -1.
				recvSkillDone = true;
				sendSkillDone = true;
				if (GameRenderer.selectedId != -1)
					showRoundIntro();

			} else {
				// Other local games start the round directly.
				recvSkillDone = true;
				sendSkillDone = true;
				showRoundIntro();
			}
			return;
		}
		// Mode 6: sends our skills and waits for the other side's.
		beginSkillPhase();
	}

	/**
	 * With the result showing, back leaves. Otherwise, once GameRenderer.moveCount is above 0,
	 * play locks with the dim overlay and the pause popup comes to the front; before any move
	 * nothing happens.
	 */
	public void handleBack(){
		if(resultPop.getVisibility() == View.VISIBLE){
			GameActivity.this.finish();
		}
		else{
			if (GameRenderer.moveCount > 0) {
				setLocked(true);
				pausePop.bringToFront();
				pausePop.setVisibility(View.VISIBLE);
			}
		}

	}

	/**
	 * Starts a round's choices. Mode 8 loads the recorded round data for the current phase into a
	 * BattleLine with no listener. The clock is shown only in mode 6 and bot rooms, where the
	 * 40-second deployment countdown starts, plus the disconnect timer in mode 6. After
	 * BattleLine.resetLines, the deployment step is skipped when SessionManager.canProceed() is
	 * false.
	 */
	public void prepareGame(){
        Log.d("kkk", "showStartMsg");
		if (SessionManager.gameMode == 8) {
			militaryController = new BattleLine(this.findViewById(R.id.body),
					this, null, 0, true);
			SessionManager.applyRoundData(SessionManager.phase);
            updateMinerals(SessionManager.getCounterValue());
            Log.d("kkk", "ok apply round data success.");

		}

		Runnable showTime = new Runnable() {
			@Override
			public void run() {
				if (SessionManager.gameMode != 6
                        && !SessionManager.botRoom) {
					remainTime.setVisibility(View.GONE);
				} else {
					remainTime.setVisibility(View.VISIBLE);
					startCountdown(1);

					if (SessionManager.gameMode == 6)
						startDisconnectTimer();

				}
			}
		};
		new Handler(Looper.getMainLooper()).post(showTime);
		BattleLine.resetLines();
		if (!SessionManager.canProceed()) {
			mineralBonus = 0;
			firstPhase = true;
			selectSkill(0);
		} else {
			firstPhase = true;
			selectMilitary(0);

		}
	}

    @Override
	protected void onDestroy(){
		// Set before teardown, so the resend loops stop at their next run.
		GameRenderer.isFinished = true;
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// Back is always consumed. Mode 8 leaves at once; mode 6, mode 9 with a positive
		// lastSkillIndex and bot rooms ignore it; other games go to handleBack.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (SessionManager.gameMode == 8) {
				GameActivity.this.finish();
			} else if (SessionManager.gameMode == 6) {

			} else if (SessionManager.gameMode == 9
					&& SessionManager.lastSkillIndex > 0) {

			} else if(SessionManager.botRoom){

			} else{
				handleBack();
			}
			return true;
		default:
			return super.onKeyDown(keyCode, e);
		}
	}

	@Override
	public void onPause() {
		Log.d("kkk", "onp1 progress:" + GameRenderer.moveCount);

		// pauseFlag is set first so the result-face loops stop. The pause popup opens by itself
		// only when no popup is visible, the intro has started, the mode is neither 6 nor 8,
		// paused is false and it isn't a bot room.
		pauseFlag = true;
		if (skillPop.getVisibility() != View.VISIBLE
				&& militaryPop.getVisibility() != View.VISIBLE
				&& resultPop.getVisibility() != View.VISIBLE
				&& confirmPop.getVisibility() != View.VISIBLE
				&& pausePop.getVisibility() != View.VISIBLE && started && SessionManager.gameMode != 6 && SessionManager.gameMode != 8 && !paused) {
            if(!SessionManager.botRoom)
			handleBack();
		}
		Log.d("kkk", "game activity onPause");
		super.onPause();
		SoundManager.stopBgm();
		Log.d("kkk", "onp2 progress:" + GameRenderer.moveCount);

	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d("kkk", "onr1 progress:" + GameRenderer.moveCount);

		// Background music uses this class's own gameMode field.
		SoundManager.playBgm(gameMode, this);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Ad library session start and stop follow the activity's start and stop.
		Tapjoy.onActivityStart(this);
	}

	@Override
	protected void onStop() {
		Tapjoy.onActivityStop(this);
		super.onStop();
	}

}
