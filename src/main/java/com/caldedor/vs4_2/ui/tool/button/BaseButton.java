/*
 * Shared state of a touchable on-screen control: its centre and size, the press flags and
 * progress, its drawing and hit-test bounds, and its click listener.
 */
package com.caldedor.vs4_2.ui.tool.button;

import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

class BaseButton {

    static final float arcRadiusFactor = (float)Math.sqrt(2);
    float centerX, centerY, size, scale;
    public View.OnClickListener clickListener;
    boolean pressed = false;
    boolean held = false;
    int pressProgress = 0;
    RectF hitBounds = new RectF();
    RectF spareBounds = new RectF();
    Rect drawBounds = new Rect();
    int lastIndex = 0;
    int pressState = 0;
    public boolean suppressClick = false;

}
