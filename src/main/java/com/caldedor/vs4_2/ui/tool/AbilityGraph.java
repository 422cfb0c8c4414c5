/*
 * Draws four horizontal stat bars, one row per stat, and sets the bar lengths from a unit's type.
 * setHeroTypeId copies four values from a fixed table into the stat fields and calls invalidate,
 * and onDraw then turns each value into a bar length. Each row has a grey track with a black
 * outline. Three filled layers sit on top of the track, drawn from widest to narrowest. The view's
 * clip bounds are split into four equal row slices and ten equal length steps, so a value of 10
 * spans the full width and 0 gives no length.
 */
package com.caldedor.vs4_2.ui.tool;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import app.game.core.GameRenderer;
import app.game.hero.Unit;

// 네 가지 능력치를 막대 그래프로 그린다
public class AbilityGraph extends View {
    /**
     * The four stats fill the rows from top to bottom: statOne is the top row and statFour the
     * bottom. Table values run from 0 to 10, which matches the ten width steps in onDraw. All four
     * stay 0 until setHeroTypeId finds a matching type.
     */
    int statOne = 0;
    int statTwo = 0;
    int statThree = 0;
    int statFour = 0;
    /**
     * A single Paint and two Rects are shared by every draw call and changed in place for each
     * shape, so the colour and style must be set again before each drawRect.
     */
    Paint paint = new Paint();
    Rect clipBounds = new Rect();
    Rect barRect = new Rect();

    public AbilityGraph(Context context) {
        super(context);
        initialize();
    }

    public AbilityGraph(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public AbilityGraph(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize();
    }

    void initialize() {
    }

    /**
     * Every piece of geometry comes from the canvas clip bounds rather than fixed sizes. The stat
     * bars are drawn in three passes: a wide dark-orange fill, a shorter bright-orange band, then
     * a thin white strip. Each later pass is inset further, so the earlier layers show around it.
     */
    public void onDraw(Canvas canvas) {

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.argb(0, 255, 255, 255));
        canvas.getClipBounds(clipBounds);
        canvas.drawRect(clipBounds, paint);

        // The row height is a quarter of the clip height and one stat step is a tenth of the clip
        // width, both rounded down by integer division. For example, a clip of 400 by 200 gives
        // height 50 and width 40.
        int height = (clipBounds.height())/4;
        int width = clipBounds.width()/10;

        // Track i starts a quarter-row below the top of its slice and is half a row tall. With
        // height 50, track 0 covers y 12 to 37 and track 1 covers y 62 to 87.
        for(int i=0; i<4; i++) {
            barRect.left = clipBounds.left;
            barRect.top = clipBounds.top+height/4+i*height;
            barRect.bottom = barRect.top+height/2;
            // The track ends at ten steps minus GameRenderer.unitSize, truncated to int. It
            // therefore stops short of where a value of 10 would reach: with width 40 and unitSize
            // 20, the track ends at 380.
            barRect.right = clipBounds.left+(width*10)-((int)GameRenderer.unitSize);
            paint.setColor(Color.rgb(96, 96, 96));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(barRect, paint);
            paint.setColor(Color.rgb(0, 0, 0));
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(barRect, paint);
        }

        // The first fill layer sits 2 px inside the track on the left and top, and its height is
        // the track height minus 4.
        paint.setColor(Color.rgb(198, 119, 23));
        paint.setStyle(Paint.Style.FILL);
        barRect.left = clipBounds.left+2;
        barRect.top = clipBounds.top+height/4+2;
        barRect.bottom = barRect.top+height/2-4;
        // The bar's right edge is value times step minus 4. With width 40 and statOne 7 this is
        // 276, and with a clip top of 0 the bar covers y 14 to 35.
        barRect.right = clipBounds.left+statOne*width-4;
        canvas.drawRect(barRect, paint);
        barRect.left = clipBounds.left+2;
        barRect.top = clipBounds.top+height/4+height+2;
        barRect.bottom = barRect.top+height/2-4;
        barRect.right = clipBounds.left+statTwo*width-4;
        canvas.drawRect(barRect, paint);
        barRect.left = clipBounds.left+2;
        barRect.top = clipBounds.top+height/4+height*2+2;
        barRect.bottom = barRect.top+height/2-4;
        barRect.right = clipBounds.left+statThree*width-4;
        canvas.drawRect(barRect, paint);
        barRect.left = clipBounds.left+2;
        barRect.top = clipBounds.top+height/4+height*3+2;
        barRect.bottom = barRect.top+height/2-4;
        barRect.right = clipBounds.left+statFour*width-4;
        canvas.drawRect(barRect, paint);

        // The second layer is inset 3 px and uses a third of a row instead of a half, so it covers
        // only the upper part of the first layer.
        paint.setColor(Color.rgb(247, 148, 29));
        paint.setStyle(Paint.Style.FILL);
        barRect.left = clipBounds.left+3;
        barRect.top = clipBounds.top+height/4+3;
        // With height 50 this layer is 16 minus 6, or 10 px tall. For statOne 7 it covers y 15 to
        // 25 and ends at x 274.
        barRect.bottom = barRect.top+height/3-6;
        barRect.right = clipBounds.left+statOne*width-6;
        canvas.drawRect(barRect, paint);
        barRect.left = clipBounds.left+3;
        barRect.top = clipBounds.top+height/4+height+3;
        barRect.bottom = barRect.top+height/3-6;
        barRect.right = clipBounds.left+statTwo*width-6;
        canvas.drawRect(barRect, paint);
        barRect.left = clipBounds.left+3;
        barRect.top = clipBounds.top+height/4+height*2+3;
        barRect.bottom = barRect.top+height/3-6;
        barRect.right = clipBounds.left+statThree*width-6;
        canvas.drawRect(barRect, paint);
        barRect.left = clipBounds.left+3;
        barRect.top = clipBounds.top+height/4+height*3+3;
        barRect.bottom = barRect.top+height/3-6;
        barRect.right = clipBounds.left+statFour*width-6;
        canvas.drawRect(barRect, paint);

        // The white strip is inset 5 px from the left and from the top of the track. It is a fixed
        // 5 px tall and ends 10 px short of the stat length, so with width 40 and value 7 it runs
        // from x 5 to 270.
        paint.setColor(Color.rgb(255, 255, 255));
        paint.setStyle(Paint.Style.FILL);
        barRect.left = clipBounds.left+5;
        barRect.top = clipBounds.top+height/4+5;
        barRect.bottom = barRect.top+5;
        barRect.right = clipBounds.left+statOne*width-10;
        canvas.drawRect(barRect, paint);
        barRect.left = clipBounds.left+5;
        barRect.top = clipBounds.top+height/4+height+5;
        barRect.bottom = barRect.top+5;
        barRect.right = clipBounds.left+statTwo*width-10;
        canvas.drawRect(barRect, paint);
        barRect.left = clipBounds.left+5;
        barRect.top = clipBounds.top+height/4+height*2+5;
        barRect.bottom = barRect.top+5;
        barRect.right = clipBounds.left+statThree*width-10;
        canvas.drawRect(barRect, paint);
        barRect.left = clipBounds.left+5;
        barRect.top = clipBounds.top+height/4+height*3+5;
        barRect.bottom = barRect.top+5;
        barRect.right = clipBounds.left+statFour*width-10;
        canvas.drawRect(barRect, paint);
    }

    // 유닛 종류별로 네 능력치 값을 정한다
    public void setHeroTypeId(Unit hero) {

        // The lookup depends only on typeId, except for three types that also check hero.level. A
        // null hero throws a NullPointerException here.
        int typeId = hero.typeId;

        // The checks are separate if statements rather than else-if, but each id appears only
        // once, so at most one block runs. An id not in the table leaves the four stats from the
        // previous call unchanged, and the redraw at the end still happens.
        if(typeId == 1) {
            statOne = 8;
            statTwo = 9;
            statThree = 1;
            statFour = 4;
        }

        if(typeId == 32) {
            statOne = 8;
            statTwo = 2;
            statThree = 7;
            statFour = 7;
        }

        if(typeId == 2) {
            statOne = 8;
            statTwo = 8;
            statThree = 3;
            statFour = 4;
        }

        if(typeId == 4) {
            statOne = 7;
            statTwo = 8;
            statThree = 5;
            statFour = 4;
        }

        // Types 6, 5, 10 and 21 all use the same four values.
        if(typeId == 6) {
            statOne = 7;
            statTwo = 2;
            statThree = 1;
            statFour = 8;
        }

        if(typeId == 5) {
            statOne = 7;
            statTwo = 2;
            statThree = 1;
            statFour = 8;
        }

        if(typeId == 3) {
            statOne = 9;
            statTwo = 2;
            statThree = 3;
            statFour = 4;
        }

        if(typeId == 8) {
            statOne = 7;
            statTwo = 5;
            statThree = 7;
            statFour = 7;
        }

        if(typeId == 7) {
            statOne = 7;
            statTwo = 10;
            statThree = 3;
            statFour = 6;
        }

        if(typeId == 9) {
            statOne = 8;
            statTwo = 7;
            statThree = 10;
            statFour = 4;
        }

        if(typeId == 10) {
            statOne = 7;
            statTwo = 2;
            statThree = 1;
            statFour = 8;
        }

        if(typeId == 11) {
            statOne = 8;
            statTwo = 8;
            statThree = 3;
            statFour = 4;
        }

        if(typeId == 13) {
            statOne = 8;
            statTwo = 8;
            statThree = 2;
            statFour = 6;
        }

        if(typeId == 14) {
            statOne = 9;
            statTwo = 6;
            statThree = 5;
            statFour = 6;
        }

        if(typeId == 17) {
            statOne = 8;
            statTwo = 3;
            statThree = 5;
            statFour = 6;
        }

        if(typeId == 16) {
            statOne = 10;
            statTwo = 1;
            statThree = 5;
            statFour = 8;
        }

        if(typeId == 19) {
            statOne = 6;
            statTwo = 5;
            statThree = 7;
            statFour = 7;
        }

        if(typeId == 22) {
            statOne = 7;
            statTwo = 8;
            statThree = 3;
            statFour = 7;
        }

        if(typeId == 18) {
            statOne = 8;
            statTwo = 1;
            statThree = 0;
            statFour = 7;
        }

        if(typeId == 21) {
            statOne = 7;
            statTwo = 2;
            statThree = 1;
            statFour = 8;
        }

        if(typeId == 20) {
            statOne = 9;
            statTwo = 6;
            statThree = 6;
            statFour = 5;
        }

        // Type 24 sets all four stats to 0, which clears any earlier values.
        if(typeId == 24) {
            statOne = 0;
            statTwo = 0;
            statThree = 0;
            statFour = 0;
        }

        if(typeId == 25) {
            statOne = 7;
            statTwo = 9;
            statThree = 1;
            statFour = 3;
        }

        if(typeId == 26) {
            statOne = 7;
            statTwo = 7;
            statThree = 1;
            statFour = 9;
        }

        if(typeId == 200) {
            statOne = 2;
            statTwo = 2;
            statThree = 4;
            statFour = 0;
        }

        if(typeId == 202) {
            statOne = 3;
            statTwo = 2;
            statThree = 3;
            statFour = 0;
        }

        if(typeId == 203) {
            statOne = 1;
            statTwo = 1;
            statThree = 1;
            statFour = 0;
        }

        if(typeId == 205) {
            statOne = 1;
            statTwo = 1;
            statThree = 1;
            statFour = 0;
        }

        if(typeId == 223) {
            statOne = 2;
            statTwo = 3;
            statThree = 1;
            statFour = 0;
        }

        // Only a level of exactly 2 picks the first set of values; every other level, including 0
        // and 3, falls to the else branch.
        if(typeId == 201) {
            if(hero.level == 2) {
                statOne = 8;
                statTwo = 10;
                statThree = 1;
                statFour = 7;
            } else {
                statOne = 2;
                statTwo = 8;
                statThree = 1;
                statFour = 0;
            }
        }

        if(typeId == 210) {
            statOne = 2;
            statTwo = 1;
            statThree = 5;
            statFour = 0;
        }

        if(typeId == 211) {
            statOne = 5;
            statTwo = 3;
            statThree = 3;
            statFour = 0;
        }

        if(typeId == 212) {
            statOne = 3;
            statTwo = 3;
            statThree = 1;
            statFour = 3;
        }

        if(typeId == 213) {
            statOne = 9;
            statTwo = 7;
            statThree = 3;
            statFour = 0;
        }

        if(typeId == 221) {
            statOne = 3;
            statTwo = 2;
            statThree = 5;
            statFour = 0;
        }

        if(typeId == 224) {
            statOne = 4;
            statTwo = 4;
            statThree = 5;
            statFour = 1;
        }

        if(typeId == 225) {
            statOne = 1;
            statTwo = 1;
            statThree = 1;
            statFour = 0;
        }

        if(typeId == 222) {
            statOne = 2;
            statTwo = 4;
            statThree = 1;
            statFour = 0;
        }

        if(typeId == 240) {
            statOne = 3;
            statTwo = 5;
            statThree = 8;
            statFour = 0;
        }

        if(typeId == 220) {
            statOne = 2;
            statTwo = 4;
            statThree = 1;
            statFour = 0;
        }

        if(typeId == 227) {
            statOne = 8;
            statTwo = 10;
            statThree = 5;
            statFour = 5;
        }

        if(typeId == 226) {
            statOne = 2;
            statTwo = 3;
            statThree = 6;
            statFour = 2;
        }

        if(typeId == 260) {
            statOne = 5;
            statTwo = 3;
            statThree = 8;
            statFour = 0;
        }

        if(typeId == 261) {
            statOne = 6;
            statTwo = 4;
            statThree = 1;
            statFour = 0;
        }

        if(typeId == 262) {
            statOne = 8;
            statTwo = 3;
            statThree = 8;
            statFour = 0;
        }

        if(typeId == 263) {
            statOne = 8;
            statTwo = 5;
            statThree = 3;
            statFour = 0;
        }

        if(typeId == 264) {
            statOne = 9;
            statTwo = 9;
            statThree = 9;
            statFour = 0;
        }

        if(typeId == 265) {
            statOne = 8;
            statTwo = 6;
            statThree = 4;
            statFour = 0;
        }

        if(typeId == 228) {
            statOne = 5;
            statTwo = 1;
            statThree = 4;
            statFour = 0;
        }

        if(typeId == 266) {
            statOne = 0;
            statTwo = 2;
            statThree = 1;
            statFour = 7;
        }

        // As with type 201, only level 2 uses the higher set.
        if(typeId == 267) {
            if(hero.level == 2) {
                statOne = 10;
                statTwo = 10;
                statThree = 1;
                statFour = 10;
            } else {
                statOne = 7;
                statTwo = 9;
                statThree = 1;
                statFour = 0;
            }
        }

        if(typeId == 214) {
            statOne = 2;
            statTwo = 1;
            statThree = 5;
            statFour = 0;
        }

        // Level 2 uses the higher set here too; all other levels use the second set.
        if(typeId == 215) {
            if(hero.level == 2) {
                statOne = 10;
                statTwo = 10;
                statThree = 3;
                statFour = 10;
            } else {
                statOne = 9;
                statTwo = 7;
                statThree = 3;
                statFour = 0;
            }
        }

        if(typeId == 270) {
            statOne = 5;
            statTwo = 6;
            statThree = 2;
            statFour = 0;
        }

        if(typeId == 271) {
            statOne = 6;
            statTwo = 4;
            statThree = 6;
            statFour = 0;
        }

        if(typeId == 272) {
            statOne = 5;
            statTwo = 4;
            statThree = 6;
            statFour = 2;
        }

        if(typeId == 216) {
            statOne = 3;
            statTwo = 1;
            statThree = 6;
            statFour = 0;
        }

        if(typeId == 273) {
            statOne = 6;
            statTwo = 6;
            statThree = 3;
            statFour = 0;
        }

        if(typeId == 274) {
            statOne = 4;
            statTwo = 5;
            statThree = 3;
            statFour = 3;
        }

        if(typeId == 204) {
            statOne = 2;
            statTwo = 2;
            statThree = 5;
            statFour = 0;
        }

        if(typeId == 230) {
            statOne = 3;
            statTwo = 2;
            statThree = 4;
            statFour = 0;
        }

        if(typeId == 231) {
            statOne = 6;
            statTwo = 5;
            statThree = 2;
            statFour = 0;
        }

        if(typeId == 237) {
            statOne = 9;
            statTwo = 10;
            statThree = 3;
            statFour = 5;
        }

        if(typeId == 232) {
            statOne = 5;
            statTwo = 1;
            statThree = 3;
            statFour = 2;
        }

        if(typeId == 233) {
            statOne = 3;
            statTwo = 2;
            statThree = 3;
            statFour = 0;
        }

        if(typeId == 234) {
            statOne = 5;
            statTwo = 4;
            statThree = 3;
            statFour = 0;
        }

        if(typeId == 235) {
            statOne = 9;
            statTwo = 10;
            statThree = 2;
            statFour = 2;
        }

        if(typeId == 300 ) {
            statOne = 7;
            statTwo = 8;
            statThree = 6;
            statFour = 2;
        }

        if(typeId == 301) {
            statOne = 1;
            statTwo = 4;
            statThree = 1;
            statFour = 4;
        }

        if(typeId == 302) {
            statOne = 10;
            statTwo = 10;
            statThree = 6;
            statFour = 10;
        }

        if(typeId == 401 ) {
            statOne = 2;
            statTwo = 2;
            statThree = 2;
            statFour = 3;
        }

        if(typeId == 280 ) {
            statOne = 7;
            statTwo = 5;
            statThree = 3;
            statFour = 0;
        }

        if(typeId == 281) {
            statOne = 2;
            statTwo = 10;
            statThree = 2;
            statFour = 0;
        }

        if(typeId == 282) {
            statOne = 5;
            statTwo = 2;
            statThree = 4;
            statFour = 0;
        }

        if(typeId == 283) {
            statOne = 10;
            statTwo = 10;
            statThree = 6;
            statFour = 0;
        }

        if(typeId == 284) {
            statOne = 10;
            statTwo = 10;
            statThree = 6;
            statFour = 5;
        }

        // invalidate queues a redraw so that onDraw picks up the new stats. Without it, the old
        // bars stay on screen until something else redraws the view.
        invalidate();
    }
}
