/*
 * Draws a small button from two bitmaps: a normal image and a pressed image. The chosen image is
 * stretched over the view's clip bounds and the text is drawn in white on top. The same rule as
 * CustomButton picks the image: the normal bitmap when the pressed and toggled flags match, and
 * the pressed bitmap otherwise. onTouchEvent sets pressed, and callers set toggled.
 */
package com.caldedor.vs4_2.ui.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.MainActivity;

// 미니버튼 사용
public class CustomButton3 extends Button {
    Paint paint;
    Rect bounds;
    RectF faceRect, borderRect;
    int textColor;
    boolean pressed;
    public boolean toggled;
    /**
     * Both bitmaps are decoded once per instance in initView and kept for the life of the view.
     */
    Bitmap normalBitmap, pressedBitmap;
    Context context;

    public CustomButton3(Context context) {
        super(context);
        paint = new Paint();
        bounds = new Rect();
        faceRect = null;
        borderRect = null;
        toggled = false;

        this.context = context;
        initView();
    }

    public CustomButton3(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        bounds = new Rect();
        faceRect = null;
        borderRect = null;
        toggled = false;

        this.context = context;
        initView();
    }

    @SuppressLint("NewApi")
	private void initView() {
        // The text is 12 density-pixels, smaller than in CustomButton, and its colour is fixed to
        // white instead of coming from the view tag.
        paint.setTextSize(12 * MainActivity.getDensity(context));
        Typeface font = MyTextView.loadFont(MainActivity.instance);
        paint.setTypeface(font);
        Paint.FontMetrics fontMetrics = new Paint.FontMetrics();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.getFontMetrics(fontMetrics);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(MainActivity.getDensity(context));
         textColor =  Color.rgb(255, 255, 255);

        Resources res = context.getResources();
        normalBitmap = BitmapFactory.decodeResource(res, R.drawable.main_bt_mini1);
        pressedBitmap = BitmapFactory.decodeResource(res, R.drawable.main_bt_mini2);

        // From API 16 setBackground is used, and older devices use setBackgroundDrawable. This
        // removes the stock background so only the bitmap is shown.
        if(Build.VERSION.SDK_INT < 16) {
            setBackgroundDrawable(null);
        } else {
            setBackground(null);
        }
    }

    public void onDraw(Canvas canvas) {
        float density = MainActivity.getDensity(context);

        if(faceRect == null) {
            // With an inset of zero, faceRect matches the first clip bounds exactly, so the bitmap
            // fills the whole view.
            int inset = (int)(0);

            canvas.getClipBounds(bounds);
            faceRect = new RectF(bounds.left+inset, bounds.top+inset, bounds.right+inset, bounds.bottom+inset);
            borderRect = new RectF(bounds.left+inset+density/2, bounds.top+inset+density/2, bounds.right+inset-density/2, bounds.bottom+inset-density/2);
            RectF highlightRect = new RectF(bounds.left + inset + density / 2, bounds.top + inset + density / 2, bounds.right + inset - density / 2, bounds.bottom + inset - density / 2 - borderRect.height() * 1.0f / 5);
        }

        // A toggled button that is being pressed draws the normal bitmap, so a press always shows
        // the opposite of the current toggle state.
        if(toggled == false && pressed == false) {
            // A null source rect draws the whole bitmap scaled into faceRect, so the image
            // stretches to the view size without keeping its aspect ratio.
            canvas.drawBitmap(normalBitmap, null, faceRect, null);
        } else if(toggled && pressed) {
            canvas.drawBitmap(normalBitmap, null, faceRect, null);
        } else {
            canvas.drawBitmap(pressedBitmap, null, faceRect, null);
        }

        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        // The text baseline sits 3 density-pixels below the centre, which is less offset than in
        // CustomButton because the text here is smaller.
        canvas.drawText(getText() + "", faceRect.centerX(), faceRect.centerY() + 3 * MainActivity.getDensity(context), paint);
    }

    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        invalidate();
    }

    @SuppressLint("ClickableViewAccessibility")
	public boolean onTouchEvent(MotionEvent event) {

        // The super call keeps click handling, and the pressed flag follows DOWN and UP, CANCEL or
        // OUTSIDE, with a redraw after every event.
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
