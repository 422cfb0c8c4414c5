/*
 * Shows a spinning loader for three seconds, then builds the match from the picks. The session's
 * player and opponent lists are refilled from selectedCards and pendingSelection. The first-move
 * flag is copied from HeroSelectActivityOnline.userFirst. Game mode 2 opens TutoActivity; any
 * other mode opens GameActivity.
 */
package com.caldedor.vs4_2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import app.game.core.SessionManager;
import app.game.hero.Unit;

import com.caldedor.vs4_2.R;

public class LoadingActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        // Two full turns per 1000 ms around the view's centre, restarting without end.
        RotateAnimation anim = new RotateAnimation(0.0f, 360.0f *2, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.RESTART);
        anim.setDuration(1000);
        findViewById(R.id.pop_loading).clearAnimation();
        findViewById(R.id.pop_loading).startAnimation(anim);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent intent = null;
                // Cleared first so cards from an earlier match are not kept alongside the new
                // ones.
                SessionManager.playerCards.clear();
                SessionManager.opponentCards.clear();
                SessionManager.isPlayerFirst = HeroSelectActivityOnline.userFirst;
                for(int i=0;i<SessionManager.selectedCards.size();i++){
                    Unit u=SessionManager.selectedCards.get(i);
                    SessionManager.playerCards.add(u);
                }
                for (int i=0;i<SessionManager.pendingSelection.size();i++){
                    Unit u=SessionManager.pendingSelection.get(i);
                    SessionManager.opponentCards.add(u);
                }
                if (SessionManager.gameMode == 2) {
                    intent = new Intent(LoadingActivity.this, TutoActivity.class);
                } else {
                    intent = new Intent(LoadingActivity.this, GameActivity.class);
                }
                // Finishing this screen before starting the next keeps it out of the back stack,
                // so back from the game does not return here.
                finish();
                startActivity(intent);
            }
        }, 3000);
    }
}
