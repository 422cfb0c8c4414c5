/*
 * Runs a demo battle. Before the base GameActivity setup runs, it resets the shared session and
 * puts two units into the card lists: one player unit for the active skin id and one opponent unit
 * from that id's level config. It marks all three skills of both units as used. On a win it shows
 * the result popup after three seconds and closes itself four seconds later. activeSkinId is
 * shared static state: onCreate fills it with the first hero in heroOrder when it is -1, and
 * onDestroy puts it back to -1.
 */
package com.caldedor.vs4_2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import app.game.core.LevelConfig;
import app.game.core.SessionManager;
import app.game.core.SkinEventScreen;
import app.game.core.SoundManager;

import app.game.hero.BattleEngine;
import app.game.hero.Unit;

import com.caldedor.vs4_2.R;

public class GalleryActivity extends GameActivity {
    /**
     * Clears SkinEventScreen's pending id, state, selection and tick count so none of their
     * earlier values carry into this run.
     */
    public static void resetGameState() {
        SkinEventScreen.pendingSkinId = -1;      // 초기화
        SkinEventScreen.currentState = null;
        SkinEventScreen.selectedSkin = null;
        SkinEventScreen.tickCount = 0;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        stageIndex = 4;
        gameMode = 2;
        // nothing in the app starts the gallery: it sets up its session as MainActivity's starters do (no military,
        // no fake opponent), and shows the first hero of the list against its demo's opponent
        SessionManager.gameMode = 2;
        SessionManager.botRoom = false;
        SessionManager.adsEnabled = false;
        SessionManager.resetSession();
        if (SkinEventScreen.activeSkinId == -1) SkinEventScreen.activeSkinId = SessionManager.heroOrder[0];
        SessionManager.playerCards.add(BattleEngine.createUnit(SkinEventScreen.activeSkinId));
        // The opponent unit is created from the variant field that LevelConfig.createForLevel
        // returns for the same skin id.
        SessionManager.opponentCards.add(BattleEngine.createUnit(LevelConfig.createForLevel(SkinEventScreen.activeSkinId, this).variant));
        for (Unit u : new Unit[] {SessionManager.playerCards.get(0), SessionManager.opponentCards.get(0)})
            u.skill1Used = u.skill2Used = u.skill3Used = true; // a demo of all three skills: each is chosen already
        SoundManager.loadAllSounds(this);
        resetGameState();
        // Called last, so the session, cards and sounds are ready by the time GameActivity's own
        // onCreate runs.
        super.onCreate(savedInstanceState);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        SkinEventScreen.activeSkinId = -1;
    }
    @Override
    public void showWinResult() {
        Runnable showDefeatPopup = new Runnable() {
            @Override
            public void run() {
                resultPop.setVisibility(View.VISIBLE);
                showResultPanel(R.id.msg_in_result_pop_win);
                SoundManager.playSfxAtVolume(1,1f);
                SoundManager.stopBgm();
                Runnable r=new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        instance=null;
                        gameView=null;
                    }
                };
                // Timeline: the popup appears 3 s after showWinResult is called, and the screen
                // finishes at 7 s, clearing instance and gameView.
                new Handler(Looper.getMainLooper()).postDelayed(r, 4 * 1000);
            }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(showDefeatPopup, 3 * 1000);
    }
}
