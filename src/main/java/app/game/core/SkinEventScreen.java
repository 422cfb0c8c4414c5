/*
 * A GameRenderer that, on its first frame, loads the level config for activeSkinId and adds each
 * of its units to the matching side's card list, copying sprite data from that side's first battle
 * unit. Each later frame compares the config's thresholds with GameRenderer.moveCount in a fixed
 * order and fires at most the first one reached, setting it to Integer.MAX_VALUE so it fires once.
 * A fired notice can show a toast, highlight a unit and pause play through isSettled. The 30-frame
 * blink held in holdFrames and selectedSkin then ends the pause.
 */
package app.game.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.caldedor.vs4_2.activity.GameActivity;
import com.caldedor.vs4_2.activity.MainActivity;

import app.game.hero.BattleEngine;
import app.game.hero.Unit;

public class SkinEventScreen extends GameRenderer {
    /**
     * Frames left in the current blink; 0 means the next blink starts fresh.
     */
    public static int holdFrames = 0;
    public static int activeSkinId = -1;
    public static int pendingSkinId = -1;
    public static Unit selectedSkin = null;
    /**
     * Loaded by drawScene while null, so setting it back to null makes the next frame load the
     * level again and add its units to the card lists once more.
     */
    public static LevelConfig currentState;
    public static int tickCount = 0;

    public SkinEventScreen(Context context, int viewWidth, int viewHeight) {
        super(context, viewWidth, viewHeight);
    }

    @Override
    protected void drawScene(float[] buffer) {
        if (currentState == null) {
            currentState = LevelConfig.createForLevel(activeSkinId, MainActivity.instance);

            LevelConfig cfg = currentState;

            for (int index = 0; index < cfg.items.size(); index++) {
                Unit item = cfg.items.get(index);
                item.needsRefresh = false;
                item.skinChanged = true;
                Unit triggerUnit;
                // Units not owned by the player join the opponent's cards and take their sprite
                // from the opponent's first battle unit; player units use the player's first unit.
                if(!item.isPlayerUnit) {
                    triggerUnit = BattleEngine.getUnitAt(false, 0);
                    SessionManager.opponentCards.add(item);
                }else {
                    triggerUnit = BattleEngine.getUnitAt(true, 0);
                    SessionManager.playerCards.add(item);
                }
                item.skinUnit = triggerUnit; // 적용된다.
                item.spriteRes = triggerUnit.spriteRes;
                item.spriteX = triggerUnit.spriteX;
                item.spriteY = triggerUnit.spriteY;
                item.spriteSize = triggerUnit.spriteSize;
                item.refreshSkin();

                Log.d("kkk", "gal sol skin:" + item.skinId);
            }

        }
        boolean condFlag = GameRenderer.isSettled;
        String message = "";
        int skinRef = -1;
        int conditionType = -1;

        LevelConfig cfg = currentState;
        // Only the first threshold at or below moveCount fires in a frame; if two are reached, the
        // second fires on a later frame. Example: gapLeft 3 and gapTop 3 at moveCount 3 fire on
        // two frames in a row.
        if (cfg.gapLeft <= GameRenderer.moveCount) {
            skinRef = activeSkinId;
            message = cfg.description1;
            conditionType = 0;
            // Integer.MAX_VALUE is never <= moveCount, so this notice is spent.
            cfg.gapLeft = Integer.MAX_VALUE;
        } else if (cfg.gapTop <= GameRenderer.moveCount) {
            skinRef = activeSkinId;
            message = cfg.description2;
            conditionType = 1;
            cfg.gapTop = Integer.MAX_VALUE;
        } else if (cfg.gapRight <= GameRenderer.moveCount) {
            skinRef = activeSkinId;
            message = cfg.description3;
            conditionType = 2;
            cfg.gapRight = Integer.MAX_VALUE;
        } else if (cfg.gapBottom <= GameRenderer.moveCount) {
            skinRef = activeSkinId;
            message = cfg.description4;
            conditionType = 0;
            cfg.gapBottom = Integer.MAX_VALUE;
        } else if (cfg.limitE <= GameRenderer.moveCount) {
            skinRef = activeSkinId;
            message = cfg.alternateDescription;
            conditionType = 1;
            cfg.limitE = Integer.MAX_VALUE;
        } else if (cfg.limitF <= GameRenderer.moveCount) {
            skinRef = activeSkinId;
            message = cfg.description5;
            conditionType = 2;
            cfg.limitF = Integer.MAX_VALUE;
        } else if (cfg.limitG <= GameRenderer.moveCount) {
            skinRef = activeSkinId;
            message = cfg.description5;
            conditionType = 2;
            cfg.limitG = Integer.MAX_VALUE;
        } else if (cfg.timeLimit <= GameRenderer.moveCount) {
            skinRef = cfg.variant;
            message = "";
            conditionType = 0;
            cfg.timeLimit = Integer.MAX_VALUE;
        } else if (cfg.pointsLimit <= GameRenderer.moveCount) {
            skinRef = cfg.variant;
            message = "";
            conditionType = 1;
            cfg.pointsLimit = Integer.MAX_VALUE;
        } else if (cfg.weightLimit <= GameRenderer.moveCount) {
            skinRef = cfg.variant;
            message = "";
            conditionType = 2;
            cfg.weightLimit = Integer.MAX_VALUE;
        } else if (cfg.limitH <= GameRenderer.moveCount) {
            skinRef = activeSkinId;
            message = cfg.extraDescription1;
            conditionType = 0;
            cfg.limitH = Integer.MAX_VALUE;
        } else if (cfg.limitI <= GameRenderer.moveCount) {
            skinRef = activeSkinId;
            message = cfg.extraDescription2;
            conditionType = 0;
            cfg.limitI = Integer.MAX_VALUE;
        } else if (cfg.limitJ <= GameRenderer.moveCount) {
            skinRef = activeSkinId;
            message = cfg.extraDescription3;
            conditionType = 0;
            cfg.limitJ = Integer.MAX_VALUE;
        } else if (cfg.limitK <= GameRenderer.moveCount) {
            skinRef = activeSkinId;
            message = cfg.extraDescription4;
            conditionType = 0;
            cfg.limitK = Integer.MAX_VALUE;
        } else if (cfg.limitL <= GameRenderer.moveCount) {
            skinRef = activeSkinId;
            message = cfg.extraDescription5;
            conditionType = 0;
            cfg.limitL = Integer.MAX_VALUE;
        }
        // An active-skin notice pauses play and marks the player's first unit with highlight A, B
        // or C for condition 0, 1 or 2.
        if (conditionType != -1 && skinRef == activeSkinId) {
            if(skinRef == 25 && conditionType == 0) {
                // skin 25's first notice leaves the game unlocked
            }else {
                GameRenderer.isSettled = true;
                holdFrames = 0;
                selectedSkin = BattleEngine.getUnitAt(true, 0); // the hero holds the field through one blink (below)
                // and, as the tap on him after his skill button (ButtonManager), the pause's end starts the skill it shows
                if(conditionType == 0) selectedSkin.highlightA = true;
                else if(conditionType == 1) selectedSkin.highlightB = true;
                else selectedSkin.highlightC = true;
            }
            final String text = message;
            Runnable showToast = new Runnable() {
                public void run() {
                    Toast moveToast = Toast.makeText(GameActivity.instance, text, Toast.LENGTH_LONG);
                    moveToast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    moveToast.show();
                }
            };
            // The toast is built and shown on the main looper through a Handler, not inside
            // drawScene.
            new Handler(Looper.getMainLooper()).post(showToast);
            // Raised by 2 after every active-skin notice, including skin 25's first one, which can
            // bring the next threshold within reach at once.
            GameRenderer.moveCount += 2;
        } else if (conditionType != -1 && skinRef == cfg.variant) {
                Unit item = SessionManager.opponentCards.get(0);
                if(conditionType == 0) item.highlightA = true;
                else if(conditionType == 1) item.highlightB = true;
                else if(conditionType == 2) item.highlightC = true;

        }

        // Trace: the first frame sets displayHold to 1 and holdFrames to 29. Later frames show 29,
        // 28 and so on down to 1, and the frame that leaves holdFrames at 0 clears isSettled and
        // selectedSkin, 30 frames in all.
        if (selectedSkin != null) {
            if (holdFrames == 0) selectedSkin.displayHold = 1;
            else selectedSkin.displayHold = holdFrames;
            if (holdFrames == 0) holdFrames = 30;
            holdFrames--;
            // the gallery takes no touch (TouchHandler serves modes 0 and 3), so its blink ends the pause, not a tap
            if (holdFrames == 0) { GameRenderer.isSettled = false; selectedSkin = null; }
        }

        super.drawScene(buffer);
    }

}
