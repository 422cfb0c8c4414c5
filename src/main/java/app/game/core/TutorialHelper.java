/*
 * Extends GameRenderer with a scripted tutorial that is checked at the start of every drawScene
 * call. When moveCount reaches 480, 600 or 1730 and tutorialStep is 1, 3 or 5, the step advances
 * to the next even number. Each advance sets selectedId and isSettled, resets tutorialTimer, and
 * posts a task to the main looper. That task shows a bottom-centred Toast and sets one skill
 * cooldown of a player card to zero. Nothing in this class sets the odd steps or clears isSettled,
 * so the next trigger can fire only after other code does both.
 */
package app.game.core;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.GameActivity;

public class TutorialHelper extends GameRenderer {

    public TutorialHelper(Context context, int w, int h) {
        super(context, w, h);
        Log.d("kkk", "tuto started.");
    }

    /**
     * Static, so the step and the timer are shared by all instances and persist between renderer
     * objects.
     */
    public static int tutorialStep;
    public static int tutorialTimer;

    /**
     * A trigger fires only on the exact frame where moveCount equals its value. Advancing the step
     * and setting isSettled both stop it from firing twice.
     */
    @Override
    protected void drawScene(float[] mvpMatrix) {
        if (moveCount == 480 && tutorialStep == 1 && !isSettled) {
            tutorialStep = 2;
            selectedId = 1;
            isSettled = true;
            tutorialTimer = 0;

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    // Toast.makeText needs a thread with a Looper, which is why this task is
                    // posted to the main looper instead of running in drawScene. The task reads
                    // GameActivity.instance at the moment it runs.
                    Activity activity = GameActivity.instance;
                    Toast t = Toast.makeText(activity, activity.getString(R.string.tuto_use_mg_sk2), Toast.LENGTH_LONG);
                    t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    t.show();

                    // Requires at least two player cards; with fewer, get(1) throws on the main
                    // thread.
                    SessionManager.playerCards.get(1).skillCooldown2 = 0;
                }
            };


            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(r);
        }

        if (moveCount == 600 && tutorialStep == 3 && !isSettled) {
            tutorialStep = 4;
            selectedId = 0;
            isSettled = true;
            tutorialTimer = 0;

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    Activity activity = GameActivity.instance;
                    Toast t = Toast.makeText(activity, activity.getString(R.string.tuto_use_zf_sk1), Toast.LENGTH_LONG);
                    t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    t.show();

                    // Step 4 zeroes the first skill cooldown of card 0, while steps 2 and 6 zero
                    // the second cooldown of card 1.
                    SessionManager.playerCards.get(0).skillCooldown1 = 0;
                }
            };

            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(r);
        }

        if (moveCount == 1730 && tutorialStep == 5 && !isSettled) {
            tutorialStep = 6;
            selectedId = 1;
            isSettled = true;
            tutorialTimer = 0;

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    Activity activity = GameActivity.instance;
                    Toast t = Toast.makeText(activity, activity.getString(R.string.tuto_use_mg_sk2_2), Toast.LENGTH_LONG);
                    t.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    t.show();

                    SessionManager.playerCards.get(1).skillCooldown2 = 0;
                }
            };

            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(r);

        }

        // The tutorial checks run before the normal drawing, so the frame that fires a trigger is
        // drawn with the new selectedId.
        super.drawScene(mvpMatrix);
    }
}
