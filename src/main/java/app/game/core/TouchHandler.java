/*
 * Turns touches on a view into game input. It scales each touch point from view size to
 * back-buffer size, records where a drag starts in Config, and in mode 0 reads vertical drags to
 * pick a skill mode from 0 to 2 for ranged support units. That choice is either queued on the unit
 * (game mode 6) or applied at once through prepareSkill. Events then go to ButtonManager in mode
 * 0, or in mode 3 only on some tutorial steps.
 */
package app.game.core;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import app.game.hero.BattleEngine;
import app.game.hero.RangedSupportHero;
import app.game.hero.Unit;
import com.caldedor.vs4_2.ui.tool.button.ButtonManager;

public class TouchHandler implements View.OnTouchListener {
    /**
     * Selects which branches run: 0 is normal play (skill drags and buttons), 2 tests opponent
     * cards on press, 3 is the tutorial.
     */
    public int mode = 0;

    // vertical drag distance needed before a skill direction change is taken
    public float touchSlop;

    public TouchHandler() {
        // Scales with screen density, so at density 2.0 the slop is 60.
        this.touchSlop = Config.density * 30;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // Maps view pixels to back-buffer units; with backWidth 1280 and viewWidth 640, x = 100
        // gives rx = 200.
        float rx = (x * Config.backWidth / Config.viewWidth);
        float ry = (y * Config.backHeight / Config.viewHeight);

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            // Set only on press, so every later move in the same gesture compares against this one
            // starting y.
            Config.touchOriginY = ry;
            Log.d("kkk", "ACTION_DOWN org_y:" + Config.touchOriginY);

            if (mode == 2) {
                // Measures y from the bottom of the screen, since opponent card bounds are tested
                // in that flipped space.
                float y1 = GameState.mScreenHeight - ry;
                for (int i = 0; i < GameData.opponentCards.size(); i++) {
                    if (GameData.opponentCards.get(i).bounds != null) {
                        if (((GameData.opponentCards.get(i).bounds.right <= rx) && (GameData.opponentCards.get(i).bounds.left >= rx)) &&
                                (((GameData.opponentCards.get(i).bounds.bottom <= y1) && (GameData.opponentCards.get(i).bounds.top >= y1)) ||
                                GameData.opponentCards.get(i).scale > 1)) {
                            //HIT.

                            Log.d("kkk", "hit!!! " + GameData.opponentCards.get(i));
                        }
                    }
                }
            }
        }

        else if (event.getAction() == MotionEvent.ACTION_MOVE) {


            //MG MOVEMENT
            if (mode == 0) {
                for (int i = 0; i < GameData.playerCards.size(); i++) {
                    Unit unit = GameData.playerCards.get(i);
                    // Only type-21 units in state 7 whose posY is no more than 250 above startY
                    // take a drag; the cast below relies on type 21 being a RangedSupportHero.
                    if (unit.type == 21 &&
                            unit.state == 7 &&
                            (unit.posY >= unit.startY - 250)) {

                        RangedSupportHero sh = (RangedSupportHero) unit;
                        int recent = sh.skillMode;
                        // Skips units with no skill mode or with a change already queued, so a
                        // queued value is not overwritten.
                        if(recent == -1 || sh.hasPendingSkill || sh.hasPendingLast)continue;

                        int tmp_sk1_dir = sh.pendingSkillMode;


                        float touchSensitivity = Config.touchOriginY;

                        // Drag up past the slop: with origin 400 and slop 60, ry 330 is below 340
                        // and lands here.
                        if (ry < touchSensitivity - this.touchSlop) {



                            // The new mode comes from Config.skillLevel rather than the unit's own
                            // mode; a unit in lane 0 with pending mode 0 is forced to 1.
                            if (recent > 0)
                                tmp_sk1_dir = Config.skillLevel - 1;

                            if (sh.pendingSkillMode == 0 && unit.lane == 0)
                                tmp_sk1_dir = 1;

                            Log.d("kkk", "" + unit.lane + ", " + sh.skillMode + ", " + Config.skillLevel+", "+tmp_sk1_dir + ", minus");

                            if(tmp_sk1_dir != sh.skillMode) {
                                Config.lastTouchY = ry;
                            }
                        } else if (ry > touchSensitivity + this.touchSlop) {

                            // Mirror of the upward case, with the unit in lane
                            // BattleEngine.maxAlive() and pending mode 2 forced to 1.
                            if (recent < 2) {
                                tmp_sk1_dir = Config.skillLevel + 1;
                            }
                            if (sh.pendingSkillMode == 2 && unit.lane == BattleEngine.maxAlive()) {

                                tmp_sk1_dir = 1;
                            }

                            Log.d("kkk", "" + unit.lane + ", " + sh.skillMode + ", " + Config.skillLevel+", "+tmp_sk1_dir + ", plus");

                            if(tmp_sk1_dir != sh.skillMode){
                                Config.lastTouchY = ry;
                            }
                        }




                        // Clamps to 0..2; skillLevel 3 on a downward drag gives 4, stored as 2.
                        if(tmp_sk1_dir < 0) tmp_sk1_dir = 0;
                        if(tmp_sk1_dir > 2) tmp_sk1_dir = 2;


                        if(tmp_sk1_dir != sh.skillMode) {
                            Log.d("kkk", "mg move touch. tmp_sk1_dir="+tmp_sk1_dir
                                    +", sk1_dir:"+sh.skillMode
                                    +", ry:"+ry
                                    +", org_y:"+Config.touchOriginY);


                            // Queues rather than applies; both flags make the skip check above
                            // ignore this unit on later moves.
                            if(GameData.gameMode == 6){
                                if (GameState.isWaiting) {
                                    sh.lastSkillMode = tmp_sk1_dir;
                                    sh.hasPendingLast = true;
                                }else {
                                    sh.pendingSkillMode = tmp_sk1_dir;
                                    sh.hasPendingSkill = true;
                                }

                            }else{
                                // Outside mode 6 the change takes effect at once.
                                sh.pendingSkillMode = tmp_sk1_dir;
                                if (sh.pendingSkillMode != sh.skillMode) {

                                    sh.prepareSkill(0);
                                }
                            }
                        }
                    }
                }
            }
        }


        else if (event.getAction() == MotionEvent.ACTION_UP) {


        }


        if (mode == 0) {
            ButtonManager.getInstance().onTouch(event);
        }

        if (mode == 3) {

            // Other tutorial steps keep buttons from reacting.
            if (TutorialHelper.tutorialStep == 2 ||
                    TutorialHelper.tutorialStep == 4 ||
                    TutorialHelper.tutorialStep == 6 ) {
                ButtonManager.getInstance().onTouch(event);
            }
        }


        // Returning true consumes the press, so the view keeps sending this gesture's move and up
        // events.
        return true;
    }
}
