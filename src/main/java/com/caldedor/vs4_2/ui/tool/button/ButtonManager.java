/*
 * Lazily created singleton that owns three static lists of GL-drawn controls: ScalingButton
 * buttons, HintIndicator skill hints for each player card, and CursorIndicator choices. reset
 * rebuilds these lists from the session. draw runs each frame: it performs any requested reset,
 * drops stale targeting or choices, draws either the choices or the hints whose card is not
 * cooling down, and then the buttons. onTouch converts the touch to design coordinates under
 * GameState.queueLock. It then either resolves a target pick begun by startTargeting into a
 * pending attack or skill flag on the unit, or sends the press to the control under the finger.
 */
package com.caldedor.vs4_2.ui.tool.button;

import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import app.game.core.Config;
import app.game.engine.core.GameState;
import app.game.core.SessionManager;
import app.game.core.SkinEventScreen;
import app.game.effect.Buff;
import app.game.hero.BattleEngine;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;

import com.caldedor.vs4_2.activity.GameActivity;

import java.util.ArrayList;
import java.util.List;

public class ButtonManager{
    static ButtonManager instance;
    /**
     * Set from elsewhere; the next draw calls reset and clears the flag, so the rebuild runs on
     * the thread that calls draw.
     */
    public static boolean resetRequested = false;

    /**
     * Creates the instance on the first call and returns the same one afterwards.
     */
    public static ButtonManager getInstance() {
        if (instance == null) {
            instance = new ButtonManager();
        }

        return instance;
    }

    /**
     * While non-null, onTouch treats the next touch as picking this unit's target, and draw shows
     * neither choices nor hints.
     */
    public Unit target;
    /**
     * Chooses which pending flag (0, 1, or any other value for 2) a picked target sets.
     */
    int slot;
    /**
     * One callback shared by every current choice; each showChoices call replaces it.
     */
    View.OnClickListener callback;
    /**
     * Set to the tapped unit just before the callback runs, so the callback can read it.
     */
    public Unit selected;
    /**
     * Unit whose state decides whether the open choices stay on screen.
     */
    public Unit lastTarget;

    public void beginTargeting(Unit unit, int slot) { startTargeting(unit, slot); }

    public void startTargeting(Unit unit, int slot) {
        this.target = unit;
        this.slot = slot;
    }

    /**
     * Untyped lists; every read casts to the element type expected in that list.
     */
    static ArrayList buttons = new ArrayList();
    static ArrayList callouts = new ArrayList();
    static ArrayList choices = new ArrayList();

    /**
     * Clears the selection id and all three lists and sets uiScale to 3; all game modes except 6
     * and 2 also get a pause button.
     */
    public void reset() {
        GameState.selectedId = -1;
        buttons.clear();
        callouts.clear();
        choices.clear();
        Config.uiScale = 3;

        if (SessionManager.gameMode != 6
                && SessionManager.gameMode != 2) {
            ScalingButton pauseButton = new ScalingButton();
            // At uiScale 3, the pause button sits 75 design units from actionArea's top and right
            // edges.
            pauseButton.centerY = Config.actionArea.top - Config.uiScale * 25;
            pauseButton.centerX = Config.actionArea.right - Config.uiScale * 25;
            pauseButton.size = 18;
            pauseButton.style = 1;
            pauseButton.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameActivity.instance.handleBack();
                }
            };
            buttons.add(pauseButton);
        }

        // The cast applies to uiScale alone, so at uiScale 3 the spacing is 180.
        int glyphSpacing = (int) Config.uiScale * 60;
        for (int n = 0; n < SessionManager.playerCards.size(); n++) {
            final Unit unit = SessionManager.playerCards.get(n);
            int slots = 0;
            if (unit.hasSlot0)
                slots++;
            if (unit.hasSlot1)
                slots++;
            if (unit.hasSlot2)
                slots++;
            int current = 0;

            float unitY = unit.posY;
            // In mode 11 with a single card, the hints are centred on actionArea vertically
            // instead of on the unit's posY.
            if (SessionManager.gameMode == 11) {
                if (SessionManager.playerCards.size() == 1) {
                    if (Config.actionArea != null)
                        unitY = Config.actionArea.centerY() - GameState.heroWidth / 2f;
                }
            }

            // indicators are stacked vertically, centred on the unit
            if (unit.hasSlot0) {
                HintIndicator indicator = new HintIndicator();
                indicator.centerX = Config.uiScale * 40;
                // Worked offsets: with three slots and a spacing of 180, the hints sit at -180, 0
                // and +180 from the unit's middle; with two slots, at -90 and +90.
                indicator.centerY = unitY + GameState.heroWidth / 2f + current
                        * glyphSpacing - glyphSpacing * (slots - 1) / 2f;
                indicator.size = 25;
                indicator.card = unit;
                // Records which of the unit's three slots this hint stands for.
                indicator.side = 0;
                callouts.add(indicator);
                current++;
            }
            if (unit.hasSlot1) {
                HintIndicator indicator = new HintIndicator();
                indicator.centerX = Config.uiScale * 40;
                indicator.centerY = unitY + GameState.heroWidth / 2f + current
                        * glyphSpacing - glyphSpacing * (slots - 1) / 2f;
                indicator.size = 25;
                indicator.card = unit;
                indicator.side = 1;
                callouts.add(indicator);
                current++;
            }
            if (unit.hasSlot2) {
                HintIndicator indicator = new HintIndicator();
                indicator.centerX = Config.uiScale * 40;
                indicator.centerY = unitY + GameState.heroWidth / 2f + current
                        * glyphSpacing - glyphSpacing * (slots - 1) / 2f;
                indicator.size = 25;
                indicator.card = unit;
                indicator.side = 2;
                callouts.add(indicator);
                current++;
            }
        }
    }

    /**
     * These three entry points all forward unchanged to showChoices.
     */
    public void showOptions(Unit newTarget, List units, View.OnClickListener newCallback, int mode) { showChoices(newTarget, units, newCallback, mode); }
    public void showUnitPicker(Unit newTarget, List units, View.OnClickListener newCallback, int mode) { showChoices(newTarget, units, newCallback, mode); }
    public void showTargetPicker(Unit newTarget, List units, View.OnClickListener newCallback, int mode) { showChoices(newTarget, units, newCallback, mode); }

    /**
     * Adds one CursorIndicator per unit to the existing choices without clearing the list. A tap
     * is ignored while newTarget is in state 10 or dead; otherwise it sets selected, runs the
     * shared callback and closes every choice.
     */
    public void showChoices(final Unit newTarget, List units, View.OnClickListener newCallback, int mode) {
        float oldUiScale = Config.uiScale;
        lastTarget = newTarget;
        for (int n = 0; n < units.size(); n++) {
            final Unit unit = (Unit) units.get(n);
            CursorIndicator indicator = new CursorIndicator();
            indicator.centerX = Config.uiScale * 40;
            // Choices are placed by the unit's homeY rather than its current posY.
            indicator.centerY = unit.homeY + GameState.heroWidth / 2f;
            indicator.size = 25;
            indicator.card = unit;
            indicator.mode = mode;
            choices.add(indicator);
            indicator.clickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (newTarget.state != 10 && !newTarget.isDead()) {
                        selected = unit;
                        callback.onClick(null);
                        choices.clear();
                    }
                }
            };
        }
        // Stored after the loop, but read only when a tap occurs, so every indicator uses this
        // callback.
        callback = newCallback;
    }

    public void draw(float[] mvpMatrix, QuadRenderer renderer) {
        if (resetRequested) {
            // Reset runs before anything is drawn, so this frame already uses the rebuilt lists.
            reset();
            resetRequested = false;
        }

        if (target == null) {
            if (choices.size() > 0) {
                // All choices close once lastTarget is in state 10, dead, or reported by
                // Buff.hasSpecialActive.
                if (lastTarget.state == 10 || lastTarget.isDead()
                        || Buff.hasSpecialActive(lastTarget))
                    choices.clear();
            }
            if (choices.size() > 0) {
                try {
                    for (int n = 0; n < choices.size(); n++) {
                        CursorIndicator choice = (CursorIndicator) choices.get(n);
                        // Choices whose card is disabled or dead are removed, and n steps back so
                        // that the next element is not skipped.
                        if (choice.card.isDisabled || choice.card.isDead()) {
                            choices.remove(n);
                            --n;
                        }

                        choice.draw(mvpMatrix, renderer);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // Hints appear only when no choice is open, and only for cards not cooling down.
                for (int n = 0; n < callouts.size(); n++) {
                    HintIndicator indicator = (HintIndicator) callouts.get(n);
                    if (!BattleEngine.isCoolingDown(indicator.card))
                        indicator.draw(mvpMatrix, renderer);
                }
            }
        } else { // target!=null
            // Targeting is cancelled once the acting unit enters state 10, dies, or has a special
            // buff active.
            if (target.state == 10 || target.isDead()
                    || Buff.hasSpecialActive(target)) {
                target = null;
            }
        }

        // Buttons are drawn every frame, whatever the targeting or choice state.
        for (int n = 0; n < buttons.size(); n++) {
            ScalingButton button = (ScalingButton) buttons.get(n);
            button.draw(mvpMatrix, renderer);
        }
    }

    public void onTouch(MotionEvent event) {
        synchronized (GameState.queueLock) {
            float x = event.getX();
            float y = event.getY();

            // screen coordinates to design coordinates, y pointing up
            x = x * Config.designWidth / Config.screenWidth;
            y = y * Config.designHeight / Config.screenHeight;
            y = GameState.mScreenHeight - y;

            if (target != null) {
                // A player unit picks among opponent cards; any other unit picks among player
                // cards.
                ArrayList<Unit> units = SessionManager.playerCards;;
                if (target.isPlayer) {
                    units = SessionManager.opponentCards;
                }

                Unit tt = null;
                Unit tt2 = null;
                double dist = 9999;

                // nearest unit to the touch point
                for (int i = 0; i < units.size(); i++) {
                    Unit g = units.get(i);
                    // Skips dead units and any unit whose posX or posY equals 9999.
                    if (!g.isDead() && g.posX != 9999 && g.posY != 9999) {
                        float xPos = g.getCenterX();
                        // Mirrors the unit's x like the drawing code does when the player does not
                        // go first, so the distance is measured in the same space as the touch.
                        if (!SessionManager.isPlayerFirst)
                            xPos = 1920 - g.getCenterX();
                        double dist2 = Math.sqrt(Math.pow(xPos - x, 2) + Math.pow(g.hitBox.centerY() - y, 2));

                        if (dist > dist2) {
                            dist = dist2;
                            tt = g;
                        }
                        // The last living candidate with a non-zero selectFlag becomes tt2.
                        if (g.selectFlag != 0) tt2 = g;
                    }
                }
                // When a flagged unit exists, the touch counts only if that unit is also the
                // nearest. A matching touch unlocks GameState and clears the selected skin;
                // otherwise the touch is dropped and targeting stays active.
                if (tt2 != null) {
                    Log.d("kkk", tt2.toString());
                    Log.d("kkk", tt.toString());
                    if (tt2 == tt) {
                        GameState.setLocked(false);
                        SkinEventScreen.selectedSkin.selectFlag = 0;
                        SkinEventScreen.selectedSkin = null;
                    }
                    else {
                        return;
                    }
                }

                // Mode 6 sets skill flags while GameState.isWaiting and attack flags otherwise;
                // every other mode sets attack flags.
                if (target != null && !target.isDead() && tt != null && target.state != 10) {
                    target.target = tt;
                    Log.d("kkk", "target2:" + tt);
                    if (SessionManager.gameMode == 6) {
                        if (GameState.isWaiting) {
                            if (slot == 0)
                                target.pendingSkill0 = true;
                            else if (slot == 1)
                                target.pendingSkill1 = true;
                            else
                                target.pendingSkill2 = true;
                        } else {
                            if (slot == 0)
                                target.pendingAttack0 = true;
                            else if (slot == 1)
                                target.pendingAttack1 = true;
                            else
                                target.pendingAttack2 = true;
                        }
                    } else {
                        if (slot == 0)
                            target.pendingAttack0 = true;
                        else if (slot == 1)
                            target.pendingAttack1 = true;
                        else
                            target.pendingAttack2 = true;
                    }
                }

                // Any touch event of any action that reaches this point ends targeting, whether or
                // not a target was assigned.
                target = null;
                return;
            }

            // Hit tests use drawBounds, the fixed 1.25x area, rather than the animated quad.
            BaseButton button = null;
            for (int n = 0; n < buttons.size(); n++) {
                ScalingButton contender = (ScalingButton) buttons.get(n);
                if (contender.drawBounds.left <= x
                        && x <= contender.drawBounds.right
                        && contender.drawBounds.top <= y
                        && y <= contender.drawBounds.bottom) {
                    button = contender;
                    break;
                }
            }

            // An open choice under the finger wins over a button; a button counts only when no
            // choice is hit.
            if (choices.size() > 0) {
                BaseButton button2 = button;
                button = null;
                for (int n = 0; n < choices.size(); n++) {
                    CursorIndicator contender = (CursorIndicator) choices
                            .get(n);
                    if (contender.drawBounds.left <= x
                            && x <= contender.drawBounds.right
                            && contender.drawBounds.top <= y
                            && y <= contender.drawBounds.bottom) {
                        button = contender;
                        break;
                    }
                }
                if (button == null)
                    button = button2;
            } else {
                BaseButton button2 = button;
                button = null;
                // With no choices open, hints are tested instead, skipping cards that are cooling
                // down, and they also win over buttons.
                for (int n = 0; n < callouts.size(); n++) {
                    HintIndicator contender = (HintIndicator) callouts
                            .get(n);
                    if (!BattleEngine.isCoolingDown(((HintIndicator) contender).card)) {
                        if (contender.drawBounds.left <= x
                                && x <= contender.drawBounds.right
                                && contender.drawBounds.top <= y
                                && y <= contender.drawBounds.bottom) {
                            button = contender;
                            break;
                        }
                    }
                }
                if (button == null)
                    button = button2;
            }

            if (button == null)
                return;

            // DOWN starts the grow animation. UP fires the listener of whichever control is under
            // the finger at release, unless suppressClick is set. CANCEL only releases the press.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                button.pressState = 1;
                button.pressed = true;
                button.held = true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                button.pressed = false;
                if (!button.suppressClick)
                    button.clickListener.onClick(null);

            } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                button.pressed = false;
            }
        }
    }
}
