/*
 * Runs a hero draft in which the player and an opponent take turns picking heroes until both
 * yourHeroes and yourHeroes' rival list enemyHeroes hold four. Once both are full, it copies the
 * picks into SessionManager lists and animates into LoadingActivity. Control flows through
 * nextTurn, which calls startYourTurn or startEnemyTurn based on the two list sizes. Each start
 * method posts countdownTask, which ticks once a second and either makes a pick through
 * pickEnemyHero or, after confirmSelection sets refreshPending, hands control back to nextTurn.
 * Player picks come from the popup built by showHeroDetail. Opponent picks come from a random draw
 * biased by SessionManager.scoreBonus, and in mode 9 the draw is also filtered by tier and record
 * score. The static active flag stops a queued tick after onDestroy.
 */
package com.caldedor.vs4_2.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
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
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.hero.BattleEngine;
import app.game.hero.Unit;

import app.game.util.AppUtils;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.ui.tool.AbilityGraph;
import com.caldedor.vs4_2.ui.tool.FrameAnimator;
import com.caldedor.vs4_2.ui.tool.NoticeBubbleView;

import java.util.ArrayList;

/**
 * Adds draft state and turn control on top of HeroInfoActivity; isPicked and showHeroDetail
 * override its versions so the popup reflects picks from both sides.
 */
public class HeroSelectActivity extends HeroInfoActivity {

    /**
     * When true, onCreate sets enemyFirst without the coin toss; enemyFirst true makes onCreate
     * open with startYourTurn.
     */
    protected boolean forceEnemyFirst = false;
    /**
     * Set to the most recently created instance in onCreate; onDestroy does not clear it.
     */
    public static HeroSelectActivity instance;

    // True when either side has already picked the given hero.
    @Override
    boolean isPicked(int heroId) {
        // Linear scans of both pick lists, which hold at most four units each once nextTurn
        // finishes the draft.
        for (int i = 0; i < yourHeroes.size(); i++) {
            if (yourHeroes.get(i).heroId == heroId)
                return true;
        }
        for (int i = 0; i < enemyHeroes.size(); i++) {
            if (enemyHeroes.get(i).heroId == heroId)
                return true;
        }
        return false;
    }

    /**
     * Set true by startYourTurn and false by startEnemyTurn; pickEnemyHero and showSlotImage read
     * it to decide which side a pick belongs to, so it must not change between the pick and
     * showSlotImage.
     */
    boolean yourTurn;
    /**
     * Raised by confirmSelection; the next countdown tick clears it and calls nextTurn instead of
     * counting down.
     */
    boolean refreshPending = false;
    ListView heroListView;
    Unit selectedHero;
    /**
     * Reset to 15 at each turn start in bot rooms; startEnemyTurn sets it to 0 first, so outside
     * bot rooms it goes negative on the first tick.
     */
    int secondsLeft;
    /**
     * Static so a countdownTask still queued on the main thread after onDestroy sees false and
     * stops reposting.
     */
    public static boolean active = true;
    ArrayList<Unit> yourHeroes = new ArrayList<>();
    ArrayList<Unit> enemyHeroes = new ArrayList<>();
    /**
     * Recomputed in showSlotImage as the index of the last pick on the side whose turn it is.
     */
    int slotIndex = 0;
    /**
     * confirmSelection refuses picks while this is true; startYourTurn clears it at the start of
     * each of your turns.
     */
    boolean selectLocked = false;
    boolean enemyFirst = false;

    /**
     * Shrinks the view's height from its measured value to zero over one second. For example, with
     * a 200 px view, a frame at interpolatedTime 0.25 sets the height to 200 - 50 = 150.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden with GONE so it takes no layout space,
                // instead of keeping a zero-height entry.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                // Tells the animation framework that bounds change every frame, so layout is
                // redone rather than only redrawn.
                return true;
            }
        };
        a.setDuration(1000L);
        v.startAnimation(a);
    }

    /**
     * Turn timer shared by both turn starters: each run either acts and returns, which ends this
     * chain, or reposts itself one second later.
     */
    Runnable countdownTask = new Runnable() {
        @Override
        public void run() {
            Log.d("kkk", "" + secondsLeft);
            // Stops the chain once onDestroy has cleared the static flag.
            if (!active) return;
            // A confirmed player pick moves the draft on one tick later, without waiting for the
            // timer.
            if (refreshPending) {
                refreshPending = false;
                nextTurn();
                return;
            }
            --secondsLeft;
            // In bot rooms a player who lets the timer pass zero gets an automatic pick.
            // pickEnemyHero draws for the player here because yourTurn is true. Starting from 15,
            // the 16th tick reaches -1 and triggers this.
            if (yourTurn && secondsLeft < 0 && SessionManager.botRoom) {
                pickEnemyHero();
                nextTurn();
                return;
            }
            if (SessionManager.botRoom) {
                ((TextView) findViewById(R.id.seconds)).setText(secondsLeft + "");
            }
            // The opponent picks once the countdown falls to enemyPickTime. In a bot room with
            // enemyPickTime 4, that is after 11 ticks (15 down to 4). Outside bot rooms both
            // values start at 0, so the first tick gives -1 and the pick happens at once. The mode
            // 9 clause picks immediately too.
            if ((enemyPickTime >= secondsLeft && !yourTurn)
                    || (!yourTurn && SessionManager.gameMode == 9 && !SessionManager.botRoom)) {
                pickEnemyHero();
                nextTurn();
                return;
            }
            // Nothing above acted, so the same task is queued again for the next second.
            Handler h = new Handler();
            h.postDelayed(this, 1000L);
        }
    };

    /**
     * Paints all eight slot backings black so only the slot highlighted afterwards stays yellow.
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

    /**
     * The secondsLeft value at which the opponent's pick fires; stays 0 outside bot rooms.
     */
    int enemyPickTime;

    /**
     * Hands the turn to the opponent. It blocks the hero list with the disable_list overlay,
     * blinks the enemy panel, highlights the next empty enemy slot and starts the countdown.
     */
    void startEnemyTurn() {
        findViewById(R.id.disable_list).setVisibility(View.VISIBLE);
        findViewById(R.id.highlight_select_hero).setVisibility(View.GONE);
        yourTurn = false;
        secondsLeft = 0;
        enemyPickTime = 0;

        final View enemyBackground = findViewById(R.id.enemy_background);
        final View youBackground = findViewById(R.id.you_background);
        enemyBackground.clearAnimation();
        enemyBackground.setBackgroundColor(Color.rgb(85, 85, 85));
        youBackground.clearAnimation();
        final int color = Color.rgb(212, 212, 90);
        final int colorBlack = Color.rgb(85, 85, 85);
        // Blinks once per second: yellow for the first half of each cycle and gray for the second.
        // A repeat count of -1 is Animation.INFINITE, so it runs until clearAnimation is called.
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime > 0.5) {
                    enemyBackground.setBackgroundColor(colorBlack);
                } else {
                    enemyBackground.setBackgroundColor(color);
                }
            }
        };
        a.setDuration(1000);
        a.setRepeatCount(-1);
        enemyBackground.startAnimation(a);
        resetHeroBackgrounds();

        // The highlighted slot is the next empty one, so its index equals the current count; with
        // four picks nothing is highlighted.
        if (enemyHeroes.size() == 0) {
            findViewById(R.id.enemy_hero1_back).setBackgroundColor(
                    Color.rgb(255, 255, 0));
        } else if (enemyHeroes.size() == 1) {
            findViewById(R.id.enemy_hero2_back).setBackgroundColor(
                    Color.rgb(255, 255, 0));
        } else if (enemyHeroes.size() == 2) {
            findViewById(R.id.enemy_hero3_back).setBackgroundColor(
                    Color.rgb(255, 255, 0));
        } else if (enemyHeroes.size() == 3) {
            findViewById(R.id.enemy_hero4_back).setBackgroundColor(
                    Color.rgb(255, 255, 0));
        }
        if (SessionManager.botRoom) {
            // In bot rooms, two times in three the opponent waits briefly, with enemyPickTime from
            // 2 to 4. Otherwise enemyPickTime is drawn from 3 to 11. Lower values mean a longer
            // wait, because the countdown starts at 15.
            if (GameRenderer.getRandom().nextInt(3) != 0) {
                enemyPickTime = GameRenderer.getRandom().nextInt(3) + 2;
            } else {
                enemyPickTime = GameRenderer.getRandom().nextInt(9) + 3;
            }
        }
        Log.d("kkk", "kkkkkkkkkkkkkkkkk");
        Log.d("kkk", "" + enemyPickTime);
        ((TextView) findViewById(R.id.title)).setText("Enemy Selecting...");
        if (SessionManager.botRoom) {
            secondsLeft = 15;
            ((TextView) findViewById(R.id.seconds)).setText("" + secondsLeft);
        }
        // Bot rooms tick every second to show the countdown; other rooms make the first tick after
        // 100 ms so the opponent's pick comes almost at once.
        Handler h = new Handler();
        if (SessionManager.botRoom) {
            h.postDelayed(countdownTask, 1000L);
        } else {
            h.postDelayed(countdownTask, 100L);
        }
    }

    /**
     * Fills the three ability rows of the popup. A row shows the ability name and icon only when
     * the unit's matching skill flag is set, and shows "?" with no image otherwise.
     */
    void fillPopupAbilities(Unit unit) {
        TextView sk1T = (TextView) findViewById(R.id.popup_sk1_desc);
        TextView sk2T = (TextView) findViewById(R.id.popup_sk2_desc);
        TextView sk3T = (TextView) findViewById(R.id.popup_sk3_desc);
        ImageView sk1I = (ImageView) findViewById(R.id.popup_sk1_iv);
        ImageView sk2I = (ImageView) findViewById(R.id.popup_sk2_iv);
        ImageView sk3I = (ImageView) findViewById(R.id.popup_sk3_iv);
        if (unit.skill1Known) {
            sk1T.setText(getString(unit.getAbilityName(0)));
            unit.loadSkillIcon(0, this, sk1I);
        } else {
            sk1T.setText("?");
            sk1I.setImageDrawable(null);
        }
        if (unit.skill2Known) {
            sk2T.setText(getString(unit.getAbilityName(1)));
            unit.loadSkillIcon(1, this, sk2I);
        } else {
            sk2T.setText("?");
            sk2I.setImageDrawable(null);
        }
        if (unit.skill3Known) {
            sk3T.setText(getString(unit.getAbilityName(2)));
            unit.loadSkillIcon(2, this, sk3I);
        } else {
            sk3T.setText("?");
            sk3I.setImageDrawable(null);
        }
    }

    /**
     * Game mode 2 uses two slots per side, so the containers of slots three and four are hidden.
     * max is only ever 2 or 4, so slots one and two always stay visible.
     */
    void hideUnusedSlots() {
        int max = SessionManager.gameMode == 2 ? 2 : 4;
        if (max < 4) {
            ((View) findViewById(R.id.your_hero4).getParent()).setVisibility(View.GONE);
            ((View) findViewById(R.id.enemy_hero4).getParent()).setVisibility(View.GONE);
        }
        if (max < 3) {
            ((View) findViewById(R.id.your_hero3).getParent()).setVisibility(View.GONE);
            ((View) findViewById(R.id.enemy_hero3).getParent()).setVisibility(View.GONE);
        }
        if (max < 2) {
            ((View) findViewById(R.id.your_hero2).getParent()).setVisibility(View.GONE);
            ((View) findViewById(R.id.enemy_hero2).getParent()).setVisibility(View.GONE);
        }

    }

    /**
     * INVISIBLE rather than GONE, so the popup keeps its layout size while hidden.
     */
    void hidePopup() {
        findViewById(R.id.hero_popup_lay).setVisibility(View.INVISIBLE);
    }

    /**
     * Ends the draft at four picks each. Otherwise the side with fewer picks goes next, and on a
     * tie the side that just picked goes again. With enemy first, the order runs opponent 1, you
     * 2, opponent 2, you 2, opponent 1: after (0,1) you pick to reach (1,1), yourTurn is still
     * true, so you pick again to reach (2,1).
     */
    public void nextTurn() {
        Log.d("kkk", yourHeroes.size() + "," + enemyHeroes.size() + "," + yourTurn);
        if (yourHeroes.size() == 4 && enemyHeroes.size() == 4) {
            finishSelection(0);
        } else if (yourHeroes.size() < enemyHeroes.size()) {
            startYourTurn();
        } else if (yourHeroes.size() > enemyHeroes.size()) {
            startEnemyTurn();
        } else if (yourTurn) {
            startYourTurn();
        } else {
            startEnemyTurn();
        }
    }

    /**
     * Called from the popup select button. refreshPending is set before any check, so the next
     * tick calls nextTurn whether or not a pick was added; when nothing was added, nextTurn starts
     * the same side's turn again.
     */
    void confirmSelection() {
        if (refreshPending) return;
        refreshPending = true;

        // Caps the player at four picks.
        if (yourHeroes.size() > 3) return;
        if (selectLocked) return;
        // Rejects a hero the player already holds; isPicked in showHeroDetail already disables the
        // button for heroes held by either side.
        for (int i = 0; i < yourHeroes.size(); i++) {
            if (yourHeroes.get(i).heroId == selectedHero.heroId) {
                return;
            }
        }
        SoundManager.playPickSound();
        // Adds the popup's unit object itself, carrying the cost that showHeroDetail set on it.
        yourHeroes.add(selectedHero);
        showSlotImage(selectedHero);
        // Covers the list so no second hero can be opened for picking before the turn passes.
        findViewById(R.id.disable_list).setVisibility(View.VISIBLE);
    }

    // Picks a random hero for the side whose turn it is; the computer's pick is weighted by difficulty.
    void pickEnemyHero() {
        // Retry loop: each pass draws a candidate id from 1 to 32 and applies the bias rules.
        // continue then throws a candidate away and draws again, and the loop only breaks on an id
        // that neither side holds and that exists in BattleEngine.units.
        int heroId = 0;
        while (true) {
            // The player's automatic pick is uniform; the unlock check further down filters it.
            if (yourTurn) {
                heroId = GameRenderer.getRandom().nextInt(32) + 1;
            } else {
                // One roll, val from 0 to 99, is shared by several rules below, so those rules
                // fire on overlapping ranges of the same roll.
                int val = GameRenderer.getRandom().nextInt(100);
                heroId = GameRenderer.getRandom().nextInt(32) + 1;
                // At scoreBonus 3 or more, when val is above 70 (29 chances in 100) and the
                // opponent is behind, the candidate reacts to the player's latest pick through
                // chains of 1-in-n rolls. For lastOne.heroId 1 the chance of 17 is 1/3, and the
                // chance of 4 is 2/3 × 1/3 = 2/9.
                if (SessionManager.scoreBonus >= 3
                        && val > 70 && yourHeroes.size() > enemyHeroes.size()) {
                    Unit lastOne = yourHeroes.get(yourHeroes.size() - 1);
                    if (lastOne.charge > 0) {
                        if (GameRenderer.getRandom().nextInt(7) == 0) {
                            heroId = 9;
                        } else if (GameRenderer.getRandom().nextInt(7) == 0) {
                            heroId = 14;
                        }
                    } else if (lastOne.heroId == 26) {

                        if (GameRenderer.getRandom().nextInt(2) == 0) {
                            heroId = 16;
                        } else {
                            if (GameRenderer.getRandom().nextInt(2) == 0) {
                                heroId = 3;
                            }
                        }
                    } else if (lastOne.heroId == 1) {
                        if (GameRenderer.getRandom().nextInt(3) == 0) {
                            heroId = 17;
                        } else if (GameRenderer.getRandom().nextInt(3) == 0) {
                            heroId = 4;
                        }
                    } else if (lastOne.charge != 0) {
                        if (lastOne.healthRatio > 0.4) {
                            if (GameRenderer.getRandom().nextInt(5) == 0) {
                                heroId = 1;
                            } else if (GameRenderer.getRandom().nextInt(5) == 0) {
                                heroId = 13;
                            }
                        } else if (lastOne.heroId == 6) {
                            if (GameRenderer.getRandom().nextInt(5) == 0) {
                                heroId = 19;
                            } else if (GameRenderer.getRandom().nextInt(5) == 0) {
                                heroId = 21;
                            } else {
                                if (GameRenderer.getRandom().nextInt(5) == 0) {
                                    heroId = 2;
                                }
                            }
                        }
                    } else {
                        if (GameRenderer.getRandom().nextInt(6) == 0) {
                            heroId = 3;
                        } else{
                            if (GameRenderer.getRandom().nextInt(5) == 0) {
                                heroId = 4;
                            }else{
                            if (GameRenderer.getRandom().nextInt(4) == 0) {
                                heroId = 21;
                            }
                            }
                        }
                    }
                } else if (SessionManager.scoreBonus == 2) {

                    if (val < 5) {
                        heroId = 21;
                    } else if (val < 10) {
                        heroId = 16;
                    } else if (val < 15) {
                        heroId = 10;
                    }
                } else if (SessionManager.scoreBonus == 3) {

                    if (val < 5) {
                        heroId = 26;
                    } else if (val < 10) {
                        heroId = 32;
                    } else if (val < 15) {
                        heroId = 16;
                    }
                } else if (SessionManager.scoreBonus == 4) {
                    if (val < 5) {
                        heroId = 26;
                    } else if (val < 10) {
                        heroId = 9;
                    } else if (val < 15) {
                        heroId = 16;
                    }
                }
                // When the opponent already holds 16 or 10, val below 20 forces 16. If 16 is
                // already taken, isPicked rejects it below and the loop draws again with a fresh
                // val.
                if (SessionManager.scoreBonus >= 2) {
                    boolean hasLena = false;
                    for (int i = 0; i < enemyHeroes.size(); i++) {
                        if (enemyHeroes.get(i).heroId == 16 || enemyHeroes.get(i).heroId == 10) {
                            hasLena = true;
                        }
                    }
                    if (hasLena && val < 20) {
                        heroId = 16;
                    }
                }
                // When BattleEngine.canSpawn returns true for the two lists, the chance of
                // switching to one of four fixed ids grows with the opponent's pick count: val
                // below 15, 30, 50 and then 70 for counts 0 to 3. The four ids are then equally
                // likely.
                if (SessionManager.scoreBonus >= 2 && BattleEngine.canSpawn(enemyHeroes, yourHeroes)) {
                    if (enemyHeroes.size() == 0 && val < 15 ||
                            enemyHeroes.size() == 1 && val < 30 ||
                            enemyHeroes.size() == 2 && val < 50 ||
                            enemyHeroes.size() == 3 && val < 70) {


                        int r = GameRenderer.getRandom().nextInt(4);
                        if (r == 0) {
                            heroId = 21;
                        } else if (r == 1) {
                            heroId = 10;
                        } else if (r == 2) {
                            heroId = 5;
                        } else {
                            heroId = 6;
                        }
                    }
                }
            }
            {
                // Only at scoreBonus 3: if any player hero has id 26, the candidate becomes 16
                // with a 60 percent chance.
                if (!yourTurn && SessionManager.scoreBonus == 3) {
                    boolean zozu = false;
                    for (int i = 0; i < yourHeroes.size(); i++) {
                        if (yourHeroes.get(i).heroId == 26) zozu = true;
                    }
                    if (zozu) {
                        if (GameRenderer.getRandom().nextInt(100) < 60) {
                            heroId = 16;
                        }
                    } else if (yourHeroes.size() > 0 && yourHeroes.get(yourHeroes.size() - 1).heroId == 26) {
                        int val = GameRenderer.getRandom().nextInt(100);
                        if (val < 12) {
                            heroId = 2;
                        } else if (val < 24) {
                            heroId = 11;
                        } else if (val < 36) {
                            heroId = 9;
                        } else if (val < 48) {
                            heroId = 21;
                        } else if (val < 60) {
                            heroId = 16;
                        } else if (val < 72) {
                            heroId = 3;
                        }
                    }
                }
                // Each player hero among ids 5, 21, 10 and 6 adds 15 percentage points to the
                // chance of switching to 25. With two such heroes, nextInt(100) below 30 gives a
                // 30 percent chance.
                if (!yourTurn && SessionManager.scoreBonus == 3){
                    int campCount = 0;
                    for (int i = 0; i < yourHeroes.size(); i++) {
                        if (yourHeroes.get(i).heroId == 5
                                || yourHeroes.get(i).heroId == 21
                                || yourHeroes.get(i).heroId == 10
                                || yourHeroes.get(i).heroId == 6
                                    ) campCount++;
                    }
                    if (GameRenderer.getRandom().nextInt(100)<campCount*15){
                        heroId = 25;
                    }
                }
                // The player's automatic pick never lands on a hero that AppUtils reports as
                // locked.
                if (yourTurn && !AppUtils.isHeroUnlocked(heroId,this)){
                    continue;
                }

                // In mode 9 the opponent's candidates are filtered by tier. Id 24 passes only one
                // time in five, and each lower scoreBonus bans more ids. At scoreBonus 1, for
                // example, 9, 24, 32, 26, 14, 10 and 22 are rejected and 11 is allowed.
                if (!yourTurn && SessionManager.gameMode == 9) {
                    if (heroId == 24 && GameRenderer.getRandom().nextInt(5) != 0) {
                        continue;
                    }
                    if (SessionManager.scoreBonus < 4 && (heroId == 9 || heroId == 24)) {
                        continue;
                    }
                    if (SessionManager.scoreBonus < 3 && (heroId == 32 || heroId == 26)) {
                        continue;
                    }
                    if (SessionManager.scoreBonus < 2 && (heroId == 14 || heroId == 10 || heroId == 22)) {
                        continue;
                    }
                    if (SessionManager.scoreBonus < 1 && (heroId == 11 || heroId == 25 || heroId == 21 || heroId == 20 || heroId == 16)) {
                        continue;
                    }
                    // nextInt(100) > 5 holds for 94 of 100 values, so the record-score thresholds
                    // usually apply. getRecordScore must return a decimal integer string here, or
                    // parseInt throws. With score 40, ids 21 and 16 pass but 11, which needs 45,
                    // is redrawn.
                    if (SessionManager.botRoom && GameRenderer.getRandom().nextInt(100) > 5) {
                        int score = Integer.parseInt(SessionManager.getRecordScore());
                        if (heroId == 21 && score < 15) continue;
                        if (heroId == 16 && score < 30) continue;
                        if (heroId == 11 && score < 45) continue;
                        if (heroId == 25 && score < 60) continue;
                        if (heroId == 20 && score < 80) continue;
                        if (heroId == 17 && score < 0) continue;
                        if (heroId == 10 && score < 100) continue;
                        if (heroId == 14 && score < 150) continue;
                        if (heroId == 22 && score < 200) continue;
                        if (heroId == 26 && score < 250) continue;
                        if (heroId == 32 && score < 300) continue;
                    }
                }
            }

            // Final acceptance: the id must be free on both sides and must match a unit in
            // BattleEngine.units.
            boolean locked = isPicked(heroId);
            boolean found = false;
            for (int i = 0; i < BattleEngine.units.size(); i++) {
                if (BattleEngine.units.get(i).heroId == heroId) found = true;
            }
            if (!locked && found) {
                break;
            }
        }
        
        // The pick is a new unit built from the id. A player pick gets its cost from resolveOne;
        // an opponent pick gets cost 1 with a 1-in-30 chance.
        Unit u = BattleEngine.createUnit(heroId);
        if (yourTurn) {
            u.cost = SessionManager.resolveOne(true, u.heroId, this);
            yourHeroes.add(u);
            // An automatic player pick closes any detail popup still open from that turn.
            hidePopup();
        } else {
            if (GameRenderer.getRandom().nextInt(30) == 0) {
                u.cost = 1;
            }
            enemyHeroes.add(u);
        }
        // Must run before yourTurn changes, because showSlotImage uses it to choose the side and
        // slot.
        showSlotImage(u);
        SoundManager.playPickSound();
    }

    /**
     * Gives the turn to the player. It is the mirror of startEnemyTurn, but it unblocks the list,
     * blinks the player panel and always ticks every second.
     */
    void startYourTurn() {
        selectLocked = false;
        findViewById(R.id.disable_list).setVisibility(View.GONE);
        findViewById(R.id.highlight_select_hero).setVisibility(View.VISIBLE);
        final View enemyBackground = findViewById(R.id.enemy_background);
        final View youBackground = findViewById(R.id.you_background);
        enemyBackground.clearAnimation();
        enemyBackground.setBackgroundColor(Color.rgb(85, 85, 85));
        youBackground.clearAnimation();
        final int color = Color.rgb(212, 212, 90);
        final int colorBlack = Color.rgb(85, 85, 85);
        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {

                if (interpolatedTime > 0.5) {
                    youBackground.setBackgroundColor(colorBlack);
                } else {
                    youBackground.setBackgroundColor(color);
                }
            }
        };
        a.setDuration(1000);
        a.setRepeatCount(-1);
        youBackground.startAnimation(a);
        resetHeroBackgrounds();
        // Highlights the player's next empty slot, whose index equals the current count.
        if (yourHeroes.size() == 0) {
            findViewById(R.id.your_hero1_back).setBackgroundColor(
                    Color.rgb(255, 255, 0));
        } else if (yourHeroes.size() == 1) {
            findViewById(R.id.your_hero2_back).setBackgroundColor(
                    Color.rgb(255, 255, 0));
        } else if (yourHeroes.size() == 2) {
            findViewById(R.id.your_hero3_back).setBackgroundColor(
                    Color.rgb(255, 255, 0));
        } else if (yourHeroes.size() == 3) {
            findViewById(R.id.your_hero4_back).setBackgroundColor(
                    Color.rgb(255, 255, 0));
        }
        // Set after the slot highlight and before the timer is posted, so the first tick already
        // sees the player's turn.
        yourTurn = true;
        // Only bot rooms reset and show the timer. Elsewhere the automatic pick in countdownTask
        // needs botRoom, so a player's turn ends only through confirmSelection.
        if (SessionManager.botRoom) {
            secondsLeft = 15;
            ((TextView) findViewById(R.id.seconds)).setText("" + secondsLeft);
        }
        ((TextView) findViewById(R.id.title)).setText("Select Hero");
        Handler h = new Handler();
        h.postDelayed(countdownTask, 1000L);
    }

    /**
     * Setup order matters: the layout is set before any findViewById, BattleEngine.initUnits runs
     * before the adapter and any pick read BattleEngine.units, and the first turn starts before
     * the slot listeners and sounds are set up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_select_hero_online);

        // The talk buttons are shown only in bot rooms, which also get a NoticeBubbleView on the
        // body.
        if (!SessionManager.botRoom) {
            findViewById(R.id.network_talk_bt).setVisibility(View.GONE);
            findViewById(R.id.network_talk_set_bt).setVisibility(View.GONE);
        } else {
            NoticeBubbleView.attach(this, R.id.body);
        }

        // Builds a label from scoreBonus 0 to 4; other values leave only the prefix. The toast
        // appears only when InfoActivity.cheatStep is at least 10.
        if (SessionManager.botRoom) {
            String stt = "";
            if (SessionManager.scoreBonus == 0) {
                stt += "EASY";
            } else if (SessionManager.scoreBonus == 1) {
                stt += "MEDIUM";
            } else if (SessionManager.scoreBonus == 2) {
                stt += "HARD";
            } else if (SessionManager.scoreBonus == 3) {
                stt += "VERYHARD";
            } else if (SessionManager.scoreBonus == 4) {
                stt += "VERYVERYHARD";
            }
            stt = "FAKE: " + stt;
            if (InfoActivity.cheatStep >= 10) {
                Toast t = Toast.makeText(this, stt, Toast.LENGTH_LONG);
                t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                t.show();
            }
        }
        instance = this;
        // Reset because the static flag stays false after an earlier instance was destroyed, and
        // the new countdown would otherwise stop at its first tick.
        active = true;
        if (forceEnemyFirst) {
            enemyFirst = true;
        } else {
            // Without forceEnemyFirst, nextInt(2) gives a 50 percent chance of setting enemyFirst.
            if (GameRenderer.getRandom().nextInt(2) == 0)
                enemyFirst = true;
        }
        BattleEngine.initUnits();

        heroListView = (ListView) findViewById(R.id.hero_list_view);
        heroAdapter = new HeroListAdapter(this, BattleEngine.units);
        heroListView.setAdapter(heroAdapter);
        View exit = findViewById(R.id.back_bt);
        // Bot rooms hide the back button, and onKeyDown also swallows the back key there, so the
        // draft cannot be left.
        if (SessionManager.botRoom) {
            exit.setVisibility(View.GONE);
        } else {
            exit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    SoundManager.playPickSound();
                    HeroSelectActivity.this.finish();
                }
            });
        }
        slotIndex = 0;
        // enemyFirst true opens with the player's turn, and false opens with the opponent's.
        if (enemyFirst) {
            startYourTurn();
        } else {
            startEnemyTurn();
        }
        // An empty listener makes this view consume its clicks.
        findViewById(R.id.popup_lay_p).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // Tapping the popup layer itself closes the popup.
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
        // Confirms the shown hero, then closes the popup; the turn itself passes on the next tick.
        findViewById(R.id.popup_select).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmSelection();
                hidePopup();
            }
        });


        // Tapping a filled slot reopens that hero's details with f false, so its cost is not
        // recomputed; the size check ignores taps on empty slots.
        findViewById(R.id.your_hero1_pic).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (yourHeroes.size() > 0)
                    showHeroDetail(yourHeroes.get(0), false);
            }
        });

        findViewById(R.id.your_hero2_pic).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (yourHeroes.size() > 1)
                    showHeroDetail(yourHeroes.get(1), false);
            }
        });

        findViewById(R.id.your_hero3_pic).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (yourHeroes.size() > 2)
                    showHeroDetail(yourHeroes.get(2), false);
            }
        });

        findViewById(R.id.your_hero4_pic).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (yourHeroes.size() > 3)
                    showHeroDetail(yourHeroes.get(3), false);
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


        SoundManager.loadAllSounds(this);

        // Runs after setContentView, so in mode 2 the slot containers exist to be hidden.
        hideUnusedSlots();

        // Bot rooms fill both header areas with the player's area and the record name and score;
        // other rooms clear the timer text.
        if (SessionManager.botRoom) {


            ((TextView) findViewById(R.id.area_you)).setText(AppUtils.getAreaName(this));
            ((TextView) findViewById(R.id.area_you2)).setText(AppUtils.getAreaDetail(this));
            ((TextView) findViewById(R.id.area_enemy)).setText(SessionManager.getRecordName());
            ((TextView) findViewById(R.id.area_enemy2)).setText(SessionManager.getRecordScore());
        } else {
            ((TextView) findViewById(R.id.seconds)).setText("");
        }
        if (SessionManager.botRoom) {
            Log.d("kkk", "VSCOM_TYPE:" + SessionManager.scoreBonus);
        }
    }

    /**
     * Shows u's portrait in the slot for the latest pick of the side whose turn it is, so u must
     * already be the last unit in that list. With three player picks, slotIndex is 2 and the image
     * goes to your_hero3_pic.
     */
    void showSlotImage(Unit u) {
        int slot = 0;

        int slotId = 0;
        if (yourTurn) {
            slotIndex = yourHeroes.size() - 1;
            slot = slotIndex;

            slotId = R.id.your_hero1_pic;
            if (slot == 1) {
                slotId = R.id.your_hero2_pic;
            } else if (slot == 2) {
                slotId = R.id.your_hero3_pic;
            } else if (slot == 3) {
                slotId = R.id.your_hero4_pic;
            }
        } else {
            slotIndex = enemyHeroes.size() - 1;
            slot = slotIndex;

            slotId = R.id.enemy_hero1_pic;
            if (slot == 1) {
                slotId = R.id.enemy_hero2_pic;
            } else if (slot == 2) {
                slotId = R.id.enemy_hero3_pic;
            } else if (slot == 3) {
                slotId = R.id.enemy_hero4_pic;
            }
        }

        ImageView iv = ((ImageView) findViewById(slotId));
        iv.setImageResource(u.getPortraitRes());
        ((BaseAdapter) heroListView.getAdapter()).notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        // Cleared before the rest of teardown, so any tick still queued stops without touching
        // views.
        active = false;
        super.onDestroy();
        FrameAnimator.stop();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // In bot rooms back is consumed. Otherwise the activity finishes, and the key still goes
        // on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (SessionManager.botRoom) return true;
            else finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Background music stops while paused and track 1 restarts in onResume.
        SoundManager.stopBgm();
    }

    @Override
    public void onResume() {
        super.onResume();
        SoundManager.playBgm(1, this);
    }

    @Override
    void showHeroDetail(Unit unit, boolean f) {
        super.showHeroDetail(unit, f);
        selectedHero = unit;
        if (f) {
            selectedHero.cost = SessionManager.resolveOne(true, selectedHero.heroId, this);
        }
        {
            // Replaces the animated preview in ani_lay with one for this hero before the popup
            // becomes visible.
            showHeroOverlay(selectedHero);
            findViewById(R.id.hero_popup_lay).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.popup_name)).setText("" + unit.name);
            ((TextView) findViewById(R.id.popup_desc)).setText(getString(unit.getDescriptionRes()));
            ((ImageView) findViewById(R.id.hero_pop1_f)).setImageResource(unit.getPortraitRes());
            fillPopupAbilities(unit);
            ((TextView) findViewById(R.id.hero_type_desc)).setText(unit.getTypeDescription(this));
            ((AbilityGraph) findViewById(R.id.hero_ability_graph)).setHeroTypeId(unit);
        }
        {
            // The first failing check sets the button text: locked, then held by either side, then
            // not your turn. An unlocked hero held by the opponent shows "ALREADY SELECTED." even
            // during your turn.
            View btn = findViewById(R.id.popup_select);
            TextView desc = ((TextView) findViewById(R.id.popup_select_need));
            if (!AppUtils.isHeroUnlocked(unit.heroId,this)){
                desc.setText(AppUtils.getLockReason(unit.heroId,this));
                btn.setEnabled(false);
                btn.setAlpha(0.2f);
            }else if (isPicked(unit.heroId)){
                desc.setText("ALREADY SELECTED.");
                btn.setEnabled(false);
                btn.setAlpha(0.2f);
            }else if (!yourTurn) {
                desc.setText("NOT YOUR TURN.");
                btn.setEnabled(false);
                btn.setAlpha(0.2f);
            }else{
                desc.setText("");
                btn.setEnabled(true);
                btn.setAlpha(1f);
            }

            findViewById(R.id.popup_level);
            View mt = findViewById(R.id.popup_more);
            // The more button is dimmed and disabled only for hero id 24.
            if (unit.heroId==24){
                mt.setAlpha(.25f);
                mt.setEnabled(false);
            }else{
                mt.setAlpha(1f);
                mt.setEnabled(true);
            }
        }
    }
    /**
     * Hides the header and list. After 500 ms it slides the two team sections inward and fades in
     * the vs view over two seconds. One second after the final frame it finishes this activity and
     * starts LoadingActivity.
     */
    void startBattleTransition() {
        findViewById(R.id.header).setVisibility(View.GONE);
        findViewById(R.id.disable_list).setVisibility(View.GONE);
        findViewById(R.id.highlight_select_hero).setVisibility(View.GONE);
        findViewById(R.id.hero_list_view).setVisibility(View.GONE);
        Handler h = new Handler();
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                final View myBg = findViewById(R.id.you_section);
                final View otherBg = findViewById(R.id.enemy_section);
                final View vs = findViewById(R.id.vs);
                vs.setVisibility(View.VISIBLE);
                vs.setAlpha(0);
                DisplayMetrics metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);
                float density = getResources().getDisplayMetrics().density;

                // Margin that centres both sections around a 250 dp gap. For a 1080 px parent at
                // density 3, (1080 - 750) / 2 = 165 px.
                final int off = (int) (
                        (((View) myBg.getParent()).getWidth() - 250 * density) / 2);

                Animation a = new Animation() {

                    // Makes sure only one launch is posted, even if the final frame is applied
                    // more than once.
                    public boolean started = false;

                    @Override
                    protected void applyTransformation(float interpolatedTime, Transformation t) {
                        {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) myBg.getLayoutParams();
                            // The left margin grows on one section while the right margin grows on
                            // the other, so they move toward each other in step with the fade.
                            lp.leftMargin = (int) (interpolatedTime * off);
                            myBg.setLayoutParams(lp);
                        }
                        {
                            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) otherBg.getLayoutParams();
                            lp.rightMargin = (int) (interpolatedTime * off);
                            otherBg.setLayoutParams(lp);
                        }
                        vs.setAlpha(interpolatedTime);
                        if (interpolatedTime == 1 && !started) {
                            started = true;
                            Handler h = new Handler();
                            h.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    // Finishes before starting the next screen, so the draft is
                                    // not left on the back stack.
                                    Intent i = new Intent(HeroSelectActivity.this, LoadingActivity.class);
                                    finish();
                                    startActivity(i);
                                }
                            }, 1000L);
                        }
                    }
                };
                a.setDuration(2000L);
                myBg.startAnimation(a);
            }
        }, 500L);
    }

    private HeroListAdapter heroAdapter;

    /**
     * Runs when both sides hold four. It stops both blinking panels, removes the preview view, and
     * then copies the picks into SessionManager before starting the battle transition.
     */
    void finishSelection(int a) {

        final View enemyBackground = findViewById(R.id.enemy_background);
        final View youBackground = findViewById(R.id.you_background);
        enemyBackground.clearAnimation();
        enemyBackground.setBackgroundColor(Color.rgb(85, 85, 85));
        youBackground.clearAnimation();
        youBackground.setBackgroundColor(Color.rgb(85, 85, 85));
        resetHeroBackgrounds();

        RelativeLayout aniLay = (RelativeLayout) findViewById(R.id.ani_lay);
        if (effectView != null) {
            aniLay.removeView(effectView);
            effectView = null;
        }
        Handler h = new Handler();
        // Posted with no delay, so the copy runs after the current callback returns.
        h.postDelayed(new Runnable() {
            @Override
            public void run() {
                {
                    // Both session lists are cleared first, so they hold exactly this draft's
                    // picks.
                    SessionManager.selectedCards.clear();
                    SessionManager.pendingSelection.clear();
                    for (int i = 0; i < yourHeroes.size(); i++) {
                        // Each pick is rebuilt from its hero id alone, so only the ids from the
                        // draft units reach the session lists.
                        Unit u = BattleEngine.createUnit(yourHeroes.get(i).heroId);
                        SessionManager.selectedCards.add(u);
                    }
                    for (int i = 0; i < enemyHeroes.size(); i++) {
                        Unit u = BattleEngine.createUnit(enemyHeroes.get(i).heroId);
                        SessionManager.pendingSelection.add(u);

                        // In game mode 2 the first opponent unit keeps only skill 1 known, and the
                        // second keeps only skill 2.
                        if (SessionManager.gameMode == 2) {
                            if (i == 0) {
                                u.skill2Known = false;
                                u.skill3Known = false;
                            } else if (i == 1) {
                                u.skill1Known = false;
                                u.skill3Known = false;
                            }
                        }
                    }
                }
                startBattleTransition();

            }
        }, 0L);

    }

    /**
     * Shows an animated preview of one hero. It pauses BattleEngine, clears
     * GameRenderer.isSettled, sets SessionManager.playerCards to a single new unit with an empty
     * opponentCards, and puts a new GameView sized to ani_lay into it.
     */
    public void showHeroOverlay(Unit unit) {
        BattleEngine.paused = true;
        GameRenderer.isSettled = false;


        RelativeLayout aniLay = (RelativeLayout) findViewById(R.id.ani_lay);
        // Removes the previous preview first, so ani_lay holds at most one GameView.
        if (effectView != null) {
            aniLay.removeView(effectView);
            effectView = null;
        }
        {
            SessionManager.playerCards.clear();
            Unit u = BattleEngine.createUnit(unit.heroId);
            SessionManager.playerCards.add(u);
            SessionManager.opponentCards.clear();
        }
        {
            // Uses ani_lay's current size; before the first layout pass this is 0 by 0.
            int a = aniLay.getWidth();
            int b = aniLay.getHeight();
            effectView = new GameView(this, a, b, 10);
            RelativeLayout.LayoutParams lay = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            lay.leftMargin = 0;
            lay.rightMargin = 0;
            lay.topMargin = 0;
            lay.bottomMargin = 0;
            aniLay.addView(effectView, lay);
        }
    }

    /**
     * The preview currently in ani_lay, or null. showHeroOverlay replaces it and finishSelection
     * removes it.
     */
    GameView effectView;
}
