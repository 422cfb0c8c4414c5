/*
 * Scripts a hero-selection tutorial on top of HeroSelectActivity. The enemy picks first with fixed
 * units (id 10, then 6). The player may open the detail popup only for hero 2 as the first pick
 * and hero 21 as the second. The static tutoStep tracks the script: 1 after the first hint, 2
 * after the enemy hint, 10 after the second hero hint, and 12 then 0 in finishHint. Every runnable
 * that changes it invalidates the hero list adapter. One hand-pointer ImageView moves between the
 * hero list layout and the popup layout, with a toast at each step. Order: showSecondHint runs 3.5
 * s after onCreate; showPopupBlink runs on the allowed hero taps; hidePopup posts showEnemyHint or
 * finishHint; nextTurn posts showHeroHint once the player's second pick is due.
 */
package com.caldedor.vs4_2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.hero.BattleEngine;
import app.game.hero.Unit;

import com.caldedor.vs4_2.R;

public class HeroSelectActivityTuto extends HeroSelectActivity {

    /**
     * Parent of the hand pointer while it points at list rows. showPopupBlink removes the hand
     * from here before moving it.
     */
    RelativeLayout heroListLayout;
    /**
     * Parent of the hand pointer while the detail popup is open. showEnemyHint detaches the hand
     * from it.
     */
    RelativeLayout popupLayout;
    ImageView handImage;

    /**
     * Static, so it outlives this screen. finishHint returns it to 0, and showHeroDetail lets taps
     * through only at 1 or 10.
     */
    public static int tutoStep = 0;

    /**
     * Moves the hand from the list to the popup and starts the popup_select view blinking. It is
     * posted from showHeroDetail. The hand must leave its old parent first, because addView throws
     * when the child already has one.
     */
    Runnable showPopupBlink = new Runnable() {
        @Override
        public void run() {
            try {
                int margin_left = 0;
                int margin_top = 0;
                popupSelect = findViewById(R.id.popup_select);
                handImage.setImageResource(R.drawable.hand);
                handImage.setScaleX(1);
                heroListLayout.removeView(handImage);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (60 * MainActivity.getDensity(HeroSelectActivityTuto.this)), (int) (60 * MainActivity.getDensity(HeroSelectActivityTuto.this)));
                // The 60 dp hand sits 100 dp left of the popup's centre, with its bottom edge on
                // the popup's bottom. At density 2 on an 800 x 600 px popup: leftMargin = 400 -
                // 200 = 200 px and topMargin = 600 - 120 = 480 px.
                params.leftMargin = (int) (popupLayout.getWidth() / 2 - 100 * MainActivity.getDensity(HeroSelectActivityTuto.this));
                params.rightMargin = margin_left;
                params.topMargin = (int) (popupLayout.getHeight() - 60 * MainActivity.getDensity(HeroSelectActivityTuto.this));
                params.bottomMargin = margin_top;
                popupLayout.addView(handImage, params);
                handImage.setVisibility(View.VISIBLE);
                // Alpha goes from 1 to 0 in 500 ms and back again in REVERSE mode, so each blink
                // cycle lasts one second until showEnemyHint clears it.
                Animation ab = new AlphaAnimation(1, 0); // Change alpha from fully visible to invisible
                ab.setDuration(500); // duration - half a second
                ab.setInterpolator(new LinearInterpolator()); // do not alter animation rate
                ab.setRepeatCount(Animation.INFINITE); // Repeat animation infinitely
                ab.setRepeatMode(Animation.REVERSE);
                popupSelect.startAnimation(ab);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };
    /**
     * Static and assigned in showPopupBlink. showEnemyHint calls clearAnimation on it, so that
     * runnable depends on showPopupBlink having run first.
     */
    public static View popupSelect;

    @Override
    void showHeroDetail(Unit selected, boolean set) {
        if (SessionManager.playerCards.size() == 0 && selected.heroId == 2) {
            if (tutoStep == 1) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(showPopupBlink);
                super.showHeroDetail(selected, false);
            }
        }
        else if (SessionManager.playerCards.size() == 1 && selected.heroId == 21) {
            if (tutoStep == 10) {
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(showPopupBlink);
                super.showHeroDetail(selected, false);
            }
        }
    }

    /**
     * Posted from nextTurn when the player's second pick is due. It points the hand at a list row,
     * shows the select toast and moves the script to step 10 so hero 21 can be opened.
     */
    Runnable showHeroHint = new Runnable() {
        @Override
        public void run() {
            // The hand is placed 230 dp left of the list centre and 15 dp above its middle.
            // showSecondHint uses the same x but 135 dp above, so this pointer sits 120 dp lower;
            // at density 2 that is 240 px lower.
            int margin_left = (int) (heroListLayout.getWidth() / 2 - 230 * MainActivity.getDensity(HeroSelectActivityTuto.this));
            int margin_top = (int) (heroListLayout.getHeight() / 2 - 15 * MainActivity.getDensity(HeroSelectActivityTuto.this));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (60 * MainActivity.getDensity(HeroSelectActivityTuto.this)), (int) (60 * MainActivity.getDensity(HeroSelectActivityTuto.this)));
            params.leftMargin = margin_left;
            params.rightMargin = 0;
            params.topMargin = margin_top;
            params.bottomMargin = 0;
            // The hand must have no parent here; showEnemyHint removes it from the popup layout
            // beforehand.
            heroListLayout.addView(handImage, params);
            handImage.setVisibility(View.VISIBLE);
            handImage.setImageResource(R.drawable.hand);
            Toast toast = Toast.makeText(HeroSelectActivityTuto.this, getString(R.string.tuto_select_mg), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
            toast.show();
            tutoStep = 10;
            ListView lv = (ListView) findViewById(R.id.hero_list_view);
            ((BaseAdapter) lv.getAdapter()).notifyDataSetInvalidated();
        }
    };

    /**
     * Ends the script. Step 12 is set while the list is invalidated, then tutoStep drops to 0,
     * where neither showHeroDetail gate matches.
     */
    Runnable finishHint = new Runnable() {
        @Override
        public void run() {
            tutoStep = 12;
            ListView lv = (ListView) findViewById(R.id.hero_list_view);
            ((BaseAdapter) lv.getAdapter()).notifyDataSetInvalidated();
            // Only hidden, not detached, so the hand stays in whichever layout last held it.
            handImage.setVisibility(View.GONE);
            Toast toast = Toast.makeText(HeroSelectActivityTuto.this, getString(R.string.tuto_select_done), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
            toast.show();
            tutoStep = 0;
        }
    };

    @Override
    void hidePopup() {
        super.hidePopup();
        Handler handler = new Handler(Looper.getMainLooper());
        if (yourTurn && yourHeroes.size() == 1) {
            handler.post(showEnemyHint);
        } else {
            handler.post(finishHint);
        }
    }

    @Override
    public void nextTurn() {
        Log.d("kkk", yourHeroes.size() + "," + enemyHeroes.size() + "," + yourTurn);
        if (yourHeroes.size() == 2 && enemyHeroes.size() == 2) {
            finishSelection(0);
        } else
        if (yourHeroes.size() < enemyHeroes.size()) {
            startYourTurn();
        } else if (yourHeroes.size() > enemyHeroes.size()) {
            startEnemyTurn();
        } else if (yourTurn) {
            startYourTurn();
        } else {
            startEnemyTurn();
        }
        // Checked after the turn has started, so it sees the yourTurn value that the start call
        // left.
        if (yourTurn && yourHeroes.size() == 1) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(showHeroHint);
        }
    }

    /**
     * Posted from hidePopup after the player's first hero. It stops the blink, hides and detaches
     * the hand, and sets step 2 so the enemy's turn runs without a pointer.
     */
    Runnable showEnemyHint = new Runnable() {
        @Override
        public void run() {
            tutoStep = 2;
            popupSelect.clearAnimation();
            handImage.setVisibility(View.GONE);
            Toast toast = Toast.makeText(HeroSelectActivityTuto.this, getString(R.string.tuto_select_enemy), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
            toast.show();
            popupLayout.removeView(handImage);
            ListView lv = (ListView) findViewById(R.id.hero_list_view);
            ((BaseAdapter) lv.getAdapter()).notifyDataSetInvalidated();
        }
    };

    /**
     * The first hint, posted 3.5 s after onCreate. It puts the hand over a list row 135 dp above
     * the list's middle and sets step 1 so hero 2 can be opened.
     */
    Runnable showSecondHint = new Runnable() {
        @Override
        public void run() {
            int margin_left = (int) (heroListLayout.getWidth() / 2 - 230 * MainActivity.getDensity(HeroSelectActivityTuto.this));
            int margin_top = (int) (heroListLayout.getHeight() / 2 - 135 * MainActivity.getDensity(HeroSelectActivityTuto.this));
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (60 * MainActivity.getDensity(HeroSelectActivityTuto.this)), (int) (60 * MainActivity.getDensity(HeroSelectActivityTuto.this)));
            params.leftMargin = margin_left;
            params.rightMargin = 0;
            params.topMargin = margin_top;
            params.bottomMargin = 0;
            heroListLayout.addView(handImage, params);
            handImage.setVisibility(View.VISIBLE);
            Toast toast = Toast.makeText(HeroSelectActivityTuto.this, getString(R.string.tuto_select_zf), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
            toast.show();
            tutoStep = 1;
            ListView lv = (ListView) findViewById(R.id.hero_list_view);
            ((BaseAdapter) lv.getAdapter()).notifyDataSetInvalidated();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the flag is already in place when HeroSelectActivity's
        // onCreate runs.
        forceEnemyFirst = true;
        super.onCreate(savedInstanceState);
        // The hand view is created unattached and hidden; showSecondHint is the first to attach
        // it.
        handImage = new ImageView(this);
        handImage.setImageResource(R.drawable.hand);
        handImage.setScaleX(1);
        handImage.setVisibility(View.GONE);
        heroListLayout = (RelativeLayout)findViewById(R.id.hero_list_view_p);
        popupLayout = (RelativeLayout)findViewById(R.id.popup_lay_p);
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(showSecondHint, 3500);

        Toast toast = Toast.makeText(this, getString(R.string.tuto_start), Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
        toast.show();

        // Replaces countdownTask with a scripted loop. Once per second it lowers secondsLeft,
        // never below 0. When enemyPickTime reaches secondsLeft on the enemy's turn, it adds a
        // fixed unit and calls nextTurn instead of rescheduling itself.
        countdownTask = new Runnable() {
            @Override
            public void run() {
                if (!active) return;
                // A pending refresh is handled by nextTurn alone, and this run does not reschedule
                // itself.
                if (refreshPending) {
                    refreshPending = false;
                    nextTurn();
                    return;
                }
                if (secondsLeft > 0) {
                    secondsLeft--;
                }
                // The enemy picks a fixed hero once its pick time is reached
                if (enemyPickTime >= secondsLeft && !yourTurn)
                {
                    Unit enemyHeroPicked = null;
                    // The first enemy pick is unit 10 and every later one is unit 6; in this
                    // script the enemy picks twice.
                    if (enemyHeroes.size() == 0) {
                        enemyHeroPicked = BattleEngine.createUnit(10);
                        SessionManager.passThrough(enemyHeroPicked);
                    } else {
                        enemyHeroPicked = BattleEngine.createUnit(6);
                        SessionManager.passThrough(enemyHeroPicked);
                    }
                    enemyHeroes.add(enemyHeroPicked);
                    showSlotImage(enemyHeroPicked);
                    SoundManager.playPickSound();
                    nextTurn();
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });
                    new Handler().postDelayed(countdownTask, 1000);
                }
            }
        };
        // These empty listeners replace any set earlier, so taps on the eight slot pictures and on
        // the popup background do nothing.
        findViewById(R.id.your_hero1_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.your_hero2_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.your_hero3_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.your_hero4_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.enemy_hero1_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.enemy_hero2_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.enemy_hero3_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.enemy_hero4_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // With the back and close buttons hidden and the back key consumed below, the player
        // cannot leave the script through those controls.
        findViewById(R.id.back_bt).setVisibility(View.GONE);
        findViewById(R.id.hero_popup_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        findViewById(R.id.popup_close).setVisibility(View.GONE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                return true;
            }
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
