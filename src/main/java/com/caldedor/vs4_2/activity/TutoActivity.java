/*
 * A GameActivity subclass that runs a fixed tutorial stage, narrowing the player's choices and
 * giving hints by toast. onCreate sets stageIndex 3 and TutorialHelper.tutorialStep 1 before the
 * parent setup runs. showSkillPopup leaves one option visible and tappable and makes it blink.
 * selectMilitaryUnit shows a hint for unit 0 or 1 and always raises. On a win, the result panel
 * appears and the activity then finishes itself. The static tutorialStep here records the hint
 * stage separately from TutorialHelper.tutorialStep.
 */
package com.caldedor.vs4_2.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import app.game.core.SoundManager;
import app.game.core.TutorialHelper;

import com.caldedor.vs4_2.R;

public class TutoActivity extends GameActivity {

    // tutorial hint step
    public static int tutorialStep = 0;

    // init
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both are set before super.onCreate, so they are already in place while the parent's
        // onCreate runs.
        stageIndex = 3;

        TutorialHelper.tutorialStep = 1;

        super.onCreate(savedInstanceState);
    }

    @Override
    void showSkillPopup(int unitIndex) { // block taps on the other choices
        // The parent builds the popup first; the tutorial's visibility and listener changes below
        // then take effect over it.
        super.showSkillPopup(unitIndex);
        final View targetView;
        final View targetParent;

        // Index 0 leaves only select1 showing. Any other index leaves only select2.
        if (unitIndex == 0) {
            final View otherView1 = (View)findViewById(R.id.popup2_select2).getParent();
            final View otherView2 = (View)findViewById(R.id.popup2_select3).getParent();

            // Empty click listeners replace whatever the other options' parents had, so taps on
            // them do nothing.
            otherView1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                }
            });

            otherView2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                }
            });

            targetView = findViewById(R.id.popup2_select1);
            // Nothing blinks yet in this branch, so there is no animation to clear.
            targetParent = null;
            Toast toast = Toast.makeText(TutoActivity.this, TutoActivity.this.getString(R.string.tuto_zf_sk1), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();

            findViewById(R.id.popup2_select2).setVisibility(View.GONE);
            findViewById(R.id.popup2_select3).setVisibility(View.GONE);

        } else {
            findViewById(R.id.popup2_select1).setVisibility(View.GONE);
            findViewById(R.id.popup2_select2).setVisibility(View.VISIBLE);
            findViewById(R.id.popup2_select3).setVisibility(View.GONE);

            final View otherView1 = (View)(findViewById(R.id.popup2_select1).getParent());
            final View otherView2 = (View)(findViewById(R.id.popup2_select3).getParent());

            otherView1.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                }
            });

            otherView2.setOnClickListener(new View.OnClickListener() {
                public void onClick(View arg0) {
                }
            });

            targetView = findViewById(R.id.popup2_select2);
            // select1 may still be blinking from an earlier unit-0 popup, so its animation is
            // cleared here.
            targetParent = findViewById(R.id.popup2_select1);
            Toast toast = Toast.makeText(TutoActivity.this, TutoActivity.this.getString(R.string.tuto_mg_sk2), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();
        }

        if (targetView != null) {
            // Fades from opaque to clear over 500 ms and back again, repeating until the animation
            // is cleared.
            Animation anim = new AlphaAnimation(1, 0);
            anim.setDuration(500);
            anim.setInterpolator(new LinearInterpolator());
            anim.setRepeatCount(-1);
            anim.setRepeatMode(Animation.REVERSE);
            targetView.startAnimation(anim);
        }
        if (targetParent != null) {
            targetParent.clearAnimation();
        }

        // Reset after every popup, whichever branch ran.
        tutorialStep = 0;
    }

    @Override
    public void selectMilitaryUnit(int unitIndex, boolean raiseUpMilitary) {
        // Unit 0 sets step 1 and unit 1 sets step 3. Other units get no toast and leave the step
        // unchanged.
        if (unitIndex == 0) {
            Toast toast = Toast.makeText(TutoActivity.this, TutoActivity.this.getString(R.string.tuto_atk_up), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();

            tutorialStep=1;
        } if (unitIndex == 1) {
            Toast toast = Toast.makeText(TutoActivity.this, TutoActivity.this.getString(R.string.tuto_tree), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            toast.show();

            tutorialStep=3;
        }
        // Passes true whatever raiseUpMilitary was.
        super.selectMilitaryUnit(unitIndex, true);
    }

    // tuto end
    @Override
    public void showWinResult() {
        // The result appears 3000 ms after the win, and the activity finishes 4000 ms after that,
        // 7 seconds in all.
        Runnable task = new Runnable() {
            @Override
            public void run() {
                resultPop.setVisibility(View.VISIBLE);
                // The help button is hidden in the tutorial's result popup.
                findViewById(R.id.help_in_result_pop).setVisibility(View.GONE);
                showResultPanel(R.id.msg_in_result_pop_win);

                SoundManager.playSfxAtVolume(1, 1.0f);
                SoundManager.stopBgm();

                Runnable task = new Runnable() {
                    @Override
                    public void run() {
                        // After finishing, the static GameActivity.instance and gameView are
                        // cleared.
                        TutoActivity.this.finish();
                        GameActivity.instance = null;
                        gameView = null;
                    }
                };
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(task, 4000);

                // Ends the tutorial step when the result shows, 4 seconds before the activity
                // finishes.
                TutorialHelper.tutorialStep = 0;
                Toast toast = Toast.makeText(TutoActivity.this, TutoActivity.this.getString(R.string.tuto_end), Toast.LENGTH_LONG);
                toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                toast.show();
            }
        };
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(task, 3000);
    }
}
