/*
 * Renders one of a unit's three action slots, chosen by side (0, 1 or 2), and handles clicks on
 * it. draw advances the press pulse and paints the slot icon. It then adds either a clockwise
 * shade over the unfilled part or, once the slot is full, a dimming or a ready flash, and stores
 * the fill in progress. The click listener combines that progress with isMoveAllowed and the
 * tutorial step. It then marks the slot used, or armed while waiting in game mode 6.
 * isHintAvailable makes the background flicker in one game-mode and slot case.
 */
package com.caldedor.vs4_2.ui.tool.button;

import android.view.View;

import app.game.core.Config;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.core.TutorialHelper;
import app.game.effect.Actor;
import app.game.effect.Buff;
import app.game.hero.GoodmanHero;
import app.game.hero.GuanYuHero;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;

class HintIndicator extends BaseButton {
    /**
     * Holds the slot fill from 0 to 1, recomputed by every draw and read by the click listener. A
     * click before the first draw sees 0.
     */
    float progress = 0.0F;
    Unit card;
    /**
     * Selects which of the card's ticks, used and armed fields this button reads and sets.
     */
    int side = 0;

    public HintIndicator() {
        clickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View paramAnonymousView)
            {
                // A slot that is not full accepts a click only for side 0 of a type-1 unit whose
                // isCharging returns true. The GuanYuHero cast is reached only once unitType is 1.
                if (progress != 1.0F)
                {
                    if (side != 0) {
                        return;
                    }
                    if ((card.unitType != 1) || (!((GuanYuHero)card).isCharging())) {
                        return;
                    }
                }
                if (!card.canAct(side)) {
                    return;
                }
                if ((card != null) && (card.unitType > 32)) {
                    return;
                }
                if (!isMoveAllowed(card, side)) {
                    return;
                }
                // Tutorial steps 2, 4 and 6 accept only their slot: step 4 rejects side 1, and
                // steps 2 and 6 reject side 0. An accepted click advances the step, unlocks the
                // renderer and clears the selection.
                if ((TutorialHelper.tutorialStep == 2)
                        || (TutorialHelper.tutorialStep == 4)
                        || (TutorialHelper.tutorialStep == 6))
                {
                    if ((side == 1) && (TutorialHelper.tutorialStep == 4)) {
                        return;
                    }
                    if ((side == 0) && ((TutorialHelper.tutorialStep == 2)
                            || (TutorialHelper.tutorialStep == 6))) {
                        return;
                    }
                    TutorialHelper.tutorialStep++;
                    GameRenderer.setLocked(false);
                    GameRenderer.selectedId = -1;
                }
                // While waiting in game mode 6 a click only arms the slot; otherwise it marks it
                // used. A side outside 0 to 2 sets neither flag.
                if ((SessionManager.gameMode == 6) && (GameRenderer.isWaiting)) {
                    if (side == 0) {
                        card.armed0 = true;
                    } else if (side == 1) {
                        card.armed1 = true;
                    } else if (side == 2) {
                        card.armed2 = true;
                    }
                } else {
                    if (side == 0) {
                        card.used0 = true;
                    } else if (side == 1) {
                        card.used1 = true;
                    } else if (side == 2) {
                        card.used2 = true;
                    }
                }
            }
        };
    }

    /**
     * Returns false in game mode 8 and for a null, hidden or removed unit or one with a special
     * buff active. Otherwise the state must be 1, 3 or 6, with three exceptions: side 0 of a
     * charging type-1 unit, side 1 of any type-1 unit, and side 0 of a type-32 unit in state 9. A
     * unit that passes is allowed only when nothing is selected (selectedId -1) or in game mode 2.
     */
    public static boolean isMoveAllowed(Unit paramUnit, int paramInt)
    {
        if (SessionManager.gameMode == 8) {
        	return false;
        }
        if ((paramUnit == null) || (paramUnit.hidden) || (paramUnit.removed) || (Buff.hasSpecialActive(paramUnit)) ) {
        	return false;
        }
        // Short-circuit order keeps the GuanYuHero cast to units whose unitType is 1.
        if ((paramUnit.state != 3) && (paramUnit.state != 6) && (paramUnit.state != 1)
        		&& ((paramInt != 0) || (paramUnit.unitType != 1) || (!((GuanYuHero)paramUnit).isCharging()))
        		&& ((paramInt != 1) || (paramUnit.unitType != 1)) && ((paramInt != 0) || (paramUnit.unitType != 32) || (paramUnit.state != 9))) {
        	return false;
        }
        return (GameRenderer.selectedId == -1) || (SessionManager.gameMode == 2);
    }

    /**
     * Shades the unfilled part of the slot as a clockwise wipe that starts at 90 degrees, where y
     * is centerY plus the radius. The loop takes the first quadrant i whose end (i + 1) / 4
     * exceeds progress and covers the part of it still ahead of the edge. The three ifs after the
     * loop then cover each later quadrant whole.
     */
    void drawProgressArc(float[] arrayOfFloat, QuadRenderer paramQuadRenderer)
    {
        // Example: progress 0.375 gives -45 degrees. The loop stops at i = 1 with the edge point
        // at (centerX + 0.707r, centerY - 0.707r), and the < 0.5 and < 0.75 branches shade
        // quadrants 2 and 3, leaving quadrant 0 clear.
        float f1 = 90.0F - 360.0F * progress;
        float f2 = 0.0F;
        float f4;
        float f3;
        float[] arrayOfFloat2;
        // draw the partially filled quadrant, then the fully covered ones below
        for (int i = 0; i < 4; i++) {
            float f5 = (i + 1) * 0.25F;
            if (f5 > progress)
            {
                // The edge point lies on a circle of radius scale * size * arcRadiusFactor *
                // unitScale. It is clamped into hitBounds, so a radius wider than the box slides
                // the point along the box edge.
                f3 = (float)Math.toRadians(f1);
                f4 = (float)Math.sin(f3) * scale * size * BaseButton.arcRadiusFactor * Config.unitScale;
                float f8 = centerX + (float)Math.cos(f3) * scale * size * BaseButton.arcRadiusFactor * Config.unitScale;
                float f9 = centerY + f4;
                float f7 = f8;
                if (f8 > hitBounds.right) {
                    f7 = hitBounds.right;
                }
                if (f7 < hitBounds.left) {
                    f7 = hitBounds.left;
                }
                float f6 = f9;
                if (f9 > hitBounds.bottom) {
                    f6 = hitBounds.bottom;
                }
                f4 = f6;
                if (f6 < hitBounds.top) {
                    f4 = hitBounds.top;
                }
                if (i == 0)
                {
                    // Each quad is four vertices of three floats, the third always f2, which is 0.
                    // In quadrant 0 the quad spans from the center-to-edge line out to the right
                    // edge, between centerY and the edge point's y.
                    arrayOfFloat2 = new float[12];
                    arrayOfFloat2[0] = centerX;
                    arrayOfFloat2[1] = centerY;
                    arrayOfFloat2[2] = f2;
                    arrayOfFloat2[3] = f7;
                    arrayOfFloat2[4] = f4;
                    arrayOfFloat2[5] = f2;
                    arrayOfFloat2[6] = hitBounds.right;
                    arrayOfFloat2[7] = f4;
                    arrayOfFloat2[8] = f2;
                    arrayOfFloat2[9] = hitBounds.right;
                    arrayOfFloat2[10] = centerY;
                    arrayOfFloat2[11] = f2;
                    paramQuadRenderer.drawVertices(arrayOfFloat2, Config.textureCoords[12], arrayOfFloat, ShaderPrograms.mvpProgram);
                }
                else if (i == 1)
                {
                    arrayOfFloat2 = new float[12];
                    arrayOfFloat2[0] = centerX;
                    arrayOfFloat2[1] = hitBounds.top;
                    arrayOfFloat2[2] = f2;
                    arrayOfFloat2[3] = centerX;
                    arrayOfFloat2[4] = centerY;
                    arrayOfFloat2[5] = f2;
                    arrayOfFloat2[6] = f7;
                    arrayOfFloat2[7] = f4;
                    arrayOfFloat2[8] = f2;
                    arrayOfFloat2[9] = f7;
                    arrayOfFloat2[10] = hitBounds.top;
                    arrayOfFloat2[11] = f2;
                    paramQuadRenderer.drawVertices(arrayOfFloat2, Config.textureCoords[12], arrayOfFloat, ShaderPrograms.mvpProgram);
                }
                else if (i == 2)
                {
                    arrayOfFloat2 = new float[12];
                    arrayOfFloat2[0] = hitBounds.left;
                    arrayOfFloat2[1] = f4;
                    arrayOfFloat2[2] = f2;
                    arrayOfFloat2[3] = hitBounds.left;
                    arrayOfFloat2[4] = centerY;
                    arrayOfFloat2[5] = f2;
                    arrayOfFloat2[6] = centerX;
                    arrayOfFloat2[7] = centerY;
                    arrayOfFloat2[8] = f2;
                    arrayOfFloat2[9] = f7;
                    arrayOfFloat2[10] = f4;
                    arrayOfFloat2[11] = f2;
                    paramQuadRenderer.drawVertices(arrayOfFloat2, Config.textureCoords[12], arrayOfFloat, ShaderPrograms.mvpProgram);
                }
                else if (i == 3)
                {
                    arrayOfFloat2 = new float[12];
                    arrayOfFloat2[0] = f7;
                    arrayOfFloat2[1] = f4;
                    arrayOfFloat2[2] = f2;
                    arrayOfFloat2[3] = f7;
                    arrayOfFloat2[4] = hitBounds.bottom;
                    arrayOfFloat2[5] = f2;
                    arrayOfFloat2[6] = centerX;
                    arrayOfFloat2[7] = hitBounds.bottom;
                    arrayOfFloat2[8] = f2;
                    arrayOfFloat2[9] = centerX;
                    arrayOfFloat2[10] = centerY;
                    arrayOfFloat2[11] = f2;
                    paramQuadRenderer.drawVertices(arrayOfFloat2, Config.textureCoords[12], arrayOfFloat, ShaderPrograms.mvpProgram);
                }
                // Only one partial quadrant is drawn. At progress 1 no i would qualify, but draw
                // calls this only below 1.
                break;
            }
        }

        // Whole quadrants after the partial one: below 0.25 adds quadrant 1 (right of centerX,
        // between top and centerY), below 0.5 adds quadrant 2 and below 0.75 adds quadrant 3.
        // Quadrant 0 is only ever drawn partially.
        if (progress < 0.25F)
        {
            float[] arrayOfFloat1 = new float[12];
            arrayOfFloat1[0] = centerX;
            arrayOfFloat1[1] = hitBounds.top;
            arrayOfFloat1[2] = f2;
            arrayOfFloat1[3] = centerX;
            arrayOfFloat1[4] = centerY;
            arrayOfFloat1[5] = f2;
            arrayOfFloat1[6] = hitBounds.right;
            arrayOfFloat1[7] = centerY;
            arrayOfFloat1[8] = f2;
            arrayOfFloat1[9] = hitBounds.right;
            arrayOfFloat1[10] = hitBounds.top;
            arrayOfFloat1[11] = f2;
            paramQuadRenderer.drawVertices(arrayOfFloat1, Config.textureCoords[12], arrayOfFloat, ShaderPrograms.mvpProgram);
        }
        if (progress < 0.5F)
        {
            float[] arrayOfFloat1 = new float[12];
            arrayOfFloat1[0] = hitBounds.left;
            arrayOfFloat1[1] = hitBounds.top;
            arrayOfFloat1[2] = f2;
            arrayOfFloat1[3] = hitBounds.left;
            arrayOfFloat1[4] = centerY;
            arrayOfFloat1[5] = f2;
            arrayOfFloat1[6] = centerX;
            arrayOfFloat1[7] = centerY;
            arrayOfFloat1[8] = f2;
            arrayOfFloat1[9] = centerX;
            arrayOfFloat1[10] = hitBounds.top;
            arrayOfFloat1[11] = f2;
            paramQuadRenderer.drawVertices(arrayOfFloat1, Config.textureCoords[12], arrayOfFloat, ShaderPrograms.mvpProgram);
        }
        if (progress < 0.75F)
        {
            float[] arrayOfFloat1 = new float[12];
            arrayOfFloat1[0] = hitBounds.left;
            arrayOfFloat1[1] = centerY;
            arrayOfFloat1[2] = f2;
            arrayOfFloat1[3] = hitBounds.left;
            arrayOfFloat1[4] = hitBounds.bottom;
            arrayOfFloat1[5] = f2;
            arrayOfFloat1[6] = centerX;
            arrayOfFloat1[7] = hitBounds.bottom;
            arrayOfFloat1[8] = f2;
            arrayOfFloat1[9] = centerX;
            arrayOfFloat1[10] = centerY;
            arrayOfFloat1[11] = f2;
            paramQuadRenderer.drawVertices(arrayOfFloat1, Config.textureCoords[12], arrayOfFloat, ShaderPrograms.mvpProgram);
        }
    }

    void draw(float[] arrayOfFloat, QuadRenderer paramQuadRenderer)
    {
        // This is the same press pulse as the cursor button: pressProgress moves 0 to 25 in steps
        // of 3, giving a scale of 1.0 to 1.25.
        if (held) {
            pressProgress += 3;
            if (pressProgress >= 25)
            {
                held = false;
                pressProgress = 25;
            }
        } else if ((!pressed) && (pressProgress > 0)) {
            pressProgress -= 3;
            if (pressProgress < 0) {
                pressProgress = 0;
            }
        }
        scale = (pressProgress / 100.0F + 1.0F);
        hitBounds.left = ((int)(centerX - scale * size * Config.unitScale));
        hitBounds.top = ((int)(centerY - scale * size * Config.unitScale));
        hitBounds.right = ((int)(centerX + scale * size * Config.unitScale));
        hitBounds.bottom = ((int)(centerY + scale * size * Config.unitScale));
        drawBounds.left = ((int)(centerX - size * 1.25D * Config.unitScale));
        drawBounds.top = ((int)(centerY - size * 1.25D * Config.unitScale));
        drawBounds.right = ((int)(centerX + size * 1.25D * Config.unitScale));
        drawBounds.bottom = ((int)(centerY + size * 1.25D * Config.unitScale));
        // A finishing unit, or one with unitType above 32, gets updated bounds but nothing drawn,
        // not even the frame.
        if ((card != null) && (card.isFinishing())) {
        	return;
        }
        if ((card != null) && (card.unitType > 32)) {
        	return;
        }
        // swap top and bottom to flip the quad vertically
        float f1 = hitBounds.top;
        hitBounds.top = hitBounds.bottom;
        hitBounds.bottom = f1;
        int j;
        int k;
        // Icon index j is 63 for side 2 of a type-4 unit whose checkSkillWindow passes. Otherwise
        // there are three icons per type, counted from type 1 in texSwoop or from type 22 in
        // texWalk. For example, type 3 side 1 gives 7 and type 23 side 2 gives 5.
        if ((card.unitType == 4) && (((GoodmanHero)card).checkSkillWindow(!GameRenderer.isSettled)) && (side == 2)) {
        	j = 63;
        } else {
            if (card.unitType < 22) {
                k = (card.unitType - 1) * 3;
            } else {
                k = (card.unitType - 22) * 3;
            }
            j = k + side;
        }
        // While a hint applies, the background takes one of the first seven heroFrames at random
        // each frame, so it flickers.
        if (isHintAvailable()) {
            k = GameRenderer.getRandom().nextInt(7);
            paramQuadRenderer.drawRect(hitBounds, Config.heroFrames[k], arrayOfFloat, ShaderPrograms.mvpProgram);
        } else {
            paramQuadRenderer.drawRect(hitBounds, Config.textureCoords[3], arrayOfFloat, ShaderPrograms.mvpProgram);
        }
        if (card.unitType < 22) {
            paramQuadRenderer.drawAtDefaultRotation(hitBounds, 1, arrayOfFloat, ShaderPrograms.textureProgram, Actor.texSwoop, j);
        } else {
            paramQuadRenderer.drawAtDefaultRotation(hitBounds, 1, arrayOfFloat, ShaderPrograms.textureProgram, Actor.texWalk, j);
        }
        f1 = hitBounds.top;
        hitBounds.top = hitBounds.bottom;
        hitBounds.bottom = f1;
        if (card != null)
        {
            progress = 0.0F;
            // The tick bonus counts only in game mode 6. It raises the fill, so a slot can read
            // full before its ticks finish.
            int i = Config.progressBonus;
            if (SessionManager.gameMode != 6) {
                i = 0;
            }
            // Index 63 makes the slot full at once. Otherwise progress = (total - elapsed + bonus)
            // / total, capped at 1. For example, total 300, elapsed 240 and no bonus give 0.2, and
            // elapsed 0 gives 1.
            if (j == 63) {
                progress = 1.0F;
            } else if (side == 0) {
                progress = ((float) (card.totalTicks0 - card.elapsedTicks0 + i) / card.totalTicks0);
            } else if (side == 1) {
                progress = ((float) (card.totalTicks1 - card.elapsedTicks1 + i) / card.totalTicks1);
            } else if (side == 2) {
                progress = ((float) (card.totalTicks2 - card.elapsedTicks2 + i) / card.totalTicks2);
            }
            if (progress > 1.0F) {
                progress = 1.0F;
            }
            if (progress == 1.0F)
            {
                boolean bool = false;
                // A full slot gets the same overlay as the arc shade when the unit cannot move or
                // act on this side, or when any of its three slots is already used. bool then
                // suppresses the ready flash.
                if (!((isMoveAllowed(card, side)) && (card.canAct(side)) && (!card.used0) && (!card.used1) && (!card.used2))) {
                    paramQuadRenderer.drawRect(hitBounds, Config.textureCoords[12], arrayOfFloat, ShaderPrograms.mvpProgram);
                    bool = true;
                }
                // For the slot the tutorial points at (side 1 at steps 2 and 6, side 0 at step 4),
                // the timer zeroes pressState every 30 frames so the flash replays.
                if ((TutorialHelper.tutorialStep == 2)
                        || (TutorialHelper.tutorialStep == 4)
                        || (TutorialHelper.tutorialStep == 6))
                {
                    if (((side == 1) && ((TutorialHelper.tutorialStep == 2) || (TutorialHelper.tutorialStep == 6))) || ((side == 0) && (TutorialHelper.tutorialStep == 4))) {
                        if (TutorialHelper.tutorialTimer == 0)
                        {
                            pressState = 0;
                            TutorialHelper.tutorialTimer = 30;
                        }
                        TutorialHelper.tutorialTimer--;
                    }
                }
                // The ready flash starts pressState at 33 and counts down, each frame drawing
                // textureCoords[29 - pressState / 2], which are indices 13 up to 29. At 1 it stops
                // there, and lastIndex cycles 0 to 15 instead.
                if (pressState == 0) {
                    pressState = 33;
                }
                if (pressState > 1)
                {
                    pressState -= 1;
                    if (!bool) {
                        paramQuadRenderer.drawRect(hitBounds, Config.textureCoords[(17 - pressState / 2 + 12)], arrayOfFloat, ShaderPrograms.mvpProgram);
                    }
                } else {
                    lastIndex += 1;
                    if (lastIndex >= 16) {
                        lastIndex = 0;
                    }
                }
            }
            else
            {
                // Resetting pressState while the slot fills lets the flash play again the next
                // time it becomes full.
                pressState = 0;
                drawProgressArc(arrayOfFloat, paramQuadRenderer);
            }
        }
        // The frame is drawn last so it sits over the icon and all overlays, using the same
        // 124/116 sizing as the cursor button.
        float f2 = hitBounds.width() * 124.0F / 116.0F / 2.0F;
        spareBounds.left = (hitBounds.centerX() - f2);
        spareBounds.right = (hitBounds.centerX() + f2);
        spareBounds.top = (hitBounds.centerY() - f2);
        spareBounds.bottom = (hitBounds.centerY() + f2);
        paramQuadRenderer.drawTextured(spareBounds, 1, arrayOfFloat, ShaderPrograms.textureProgram, Actor.texFly, 112, 1, 0.0F);
    }

    /**
     * Applies only in game mode 11 with playerSlot 3. It looks at the first player and opponent
     * cards, never at this button's card.
     */
    boolean isHintAvailable()
    {
        if ((SessionManager.gameMode == 11) && (SessionManager.playerSlot == 3)) {
            // Side 0 hint: in phase 2, the first player card is type 4 with elapsedTicks0 0. The
            // first opponent card is type 1, subType 7, with elapsedTicks0 more than 90 below its
            // totalTicks0.
            if ((SessionManager.phase == 2) && (SessionManager.playerCards.size() > 0) && (SessionManager.playerCards.get(0).unitType == 4) && (SessionManager.opponentCards.size() > 0) && (SessionManager.opponentCards.get(0).unitType == 1) && (SessionManager.playerCards.get(0).elapsedTicks0 == 0) && (SessionManager.opponentCards.get(0).subType == 7) && (SessionManager.opponentCards.get(0).elapsedTicks0 < SessionManager.opponentCards.get(0).totalTicks0 - 90) && (side == 0)) {
            	return true;
            }
            // Side 1 hint: the first player card is type 4 with elapsedTicks1 0, can act on side
            // 1, and is at or below 30% health. For example, 300 of 1000 qualifies but 301 does
            // not.
            if ((SessionManager.playerCards.size() > 0) && (SessionManager.playerCards.get(0).unitType == 4) && (SessionManager.playerCards.get(0).elapsedTicks1 == 0) && (SessionManager.playerCards.get(0).canAct(1)) && (SessionManager.playerCards.get(0).health <= SessionManager.playerCards.get(0).maxHealth * 0.3D) && (side == 1)) {
            	return true;
            }
        }
        return false;
    }
}
