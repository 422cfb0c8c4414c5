/*
 * Draws a rounded button with no background. It has a light face, jittered hatch lines along the
 * bottom edge and a coloured outline. When the button is in the other state, the face is filled
 * solid in the theme colour and the text turns white. The theme colour comes from the view tag
 * when the view is built. The look depends on two flags: pressed, which onTouchEvent updates, and
 * the public toggled flag, which callers set. The face geometry is measured once, on the first
 * draw.
 */
package com.caldedor.vs4_2.ui.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import app.game.core.GameRenderer;

import com.caldedor.vs4_2.activity.MainActivity;

public class CustomButton extends Button {
    /**
     * The rects start as null and are built from the clip bounds on the first onDraw. They are
     * then kept for the life of the view.
     */
    Paint paint;
    Rect bounds;
    RectF faceRect, borderRect, highlightRect;
    int themeColor;
    boolean pressed;
    public boolean toggled;
    Context context;

    public CustomButton(Context context) {
        super(context);
        paint = new Paint();
        bounds = new Rect();
        faceRect = null;
        borderRect = null;
        highlightRect = null;
        toggled = false;

        this.context = context;
        initView();
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        bounds = new Rect();
        faceRect = null;
        borderRect = null;
        highlightRect = null;
        toggled = false;

        this.context = context;
        initView();
    }

    @SuppressLint("NewApi")
	private void initView() {
        paint.setTextSize(15 * MainActivity.getDensity(context));
        Typeface font = MyTextView.loadFont(MainActivity.instance);
        paint.setTypeface(font);
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.getFontMetrics(fontMetrics);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(MainActivity.getDensity(context));
        if(getTag() == null) {
            themeColor =  Color.rgb(51, 51, 51);
        } else {
            int color = Integer.parseInt((String) getTag());
            if(color == 0) {
                themeColor = Color.rgb(153, 153, 153);
            } else if(color == 1) {
                themeColor = Color.rgb(102, 102, 102);
            } else if(color == 2) {
                themeColor = Color.rgb(204, 0, 0);
            }
        }

        // setBackground only exists from API 16, so older devices use setBackgroundDrawable.
        // Either call removes the stock button background, so only what onDraw paints is shown.
        if(Build.VERSION.SDK_INT < 16) {
            setBackgroundDrawable(null);
        } else {
            setBackground(null);
        }
    }

    public void onDraw(Canvas canvas) {
        float density = MainActivity.getDensity(context);

        if(faceRect == null) {
            // The cast applies to density before the multiply, so a density of 1.5 gives an inset
            // of 2 px, not 3.
            int inset = (int)density*2;

            canvas.getClipBounds(bounds);
            faceRect = new RectF(bounds.left+inset, bounds.top+inset, bounds.right-inset, bounds.bottom-inset);
            // borderRect is moved in by half the stroke width, which equals the density, so the
            // outline's stroke stays inside faceRect.
            borderRect = new RectF(bounds.left+inset+density/2, bounds.top+inset+density/2, bounds.right-inset-density/2, bounds.bottom-inset-density/2);
            // The highlight matches the border rect but ends a fifth of the border height above
            // its bottom, which leaves the lower strip of the face darker.
            highlightRect = new RectF(bounds.left + inset + density / 2, bounds.top + inset + density / 2, bounds.right - inset - density / 2, bounds.bottom - inset - density / 2 - borderRect.height() * 1.0f / 5);
        }
        int radius = bounds.height()/3;

        // The light look shows when toggled and pressed have the same value. Pressing a toggled
        // button therefore shows the light look, and pressing an untoggled one shows the filled
        // look.
        if(toggled == false && pressed == false || toggled && pressed) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRoundRect(faceRect, radius, radius, paint);
            paint.setColor(Color.rgb(255, 255, 255));
            canvas.drawRoundRect(highlightRect, radius, radius, paint);

            int diff = 3;
            paint.setColor(Color.argb(96, 51, 51, 51));
            for(int i=0; true; i++) {
                // nextInt(3) minus 1 moves each end of every hatch line by -1, 0 or 1 px. New
                // random values are drawn on every redraw, so the lines shift each time.
                int randomX = GameRenderer.getRandom().nextInt(diff)-diff/2;
                int randomY = GameRenderer.getRandom().nextInt(diff)-diff/2;
                int randomNX = GameRenderer.getRandom().nextInt(diff)-diff/2;
                int randomNY = GameRenderer.getRandom().nextInt(diff)-diff/2;
                // The lines are spaced 3 times the density apart, inside the rounded corners. With
                // density 2, face width 200 and radius 20, the limit is 164 and the step is 6, so
                // i runs from 0 to 27 and draws 28 lines.
                if(i*density*diff > faceRect.width()-radius*2+density*2) break;
                canvas.drawLine(faceRect.left+radius+i*density*diff-density*2+randomX, faceRect.bottom+randomY-2, faceRect.left+radius+i*density*diff+density*3-density*2+randomNX, faceRect.bottom-density*diff+randomNY-2, paint);
            }

            // 외곽선
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(themeColor);
            canvas.drawRoundRect(borderRect, radius, radius, paint);
        } else {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(themeColor);
            canvas.drawRoundRect(faceRect, radius, radius, paint);
        }

        // The text colour is the opposite of the face: the theme colour on the light face, and
        // white on the filled face.
        if(toggled == false && pressed == false || toggled && pressed) {
            paint.setColor(themeColor);
        } else {
            paint.setColor(Color.rgb(255, 255, 255));
        }
        paint.setStyle(Paint.Style.FILL);
        // Align.CENTER puts the text centre on centerX. The baseline is moved 5 density-pixels
        // below the centre.
        canvas.drawText(getText() + "", faceRect.centerX(), faceRect.centerY() + 5 * MainActivity.getDensity(context), paint);
    }

    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {

        // super runs first so that normal click handling still happens. Only DOWN sets pressed,
        // and UP, CANCEL or OUTSIDE clear it. A MOVE leaves pressed as it was.
        boolean result = super.onTouchEvent(event);

        if(event.getAction() == MotionEvent.ACTION_DOWN) {
            pressed = true;
        } else if(event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_OUTSIDE) {
            pressed = false;
        }

        invalidate();
        return result;
    }
}
