/*
 * Draws a button entirely by hand. The platform background is removed, and onDraw paints one of
 * two bitmaps stretched over the view, then white text centered on it in the app typeface.
 * onTouchEvent keeps the pressed flag in step with the finger. The public toggled flag reverses
 * which bitmap counts as pressed, so a toggled button looks pressed while at rest. Neither bitmap
 * is assigned here and both are drawn without checks, so callers must set them before the first
 * draw.
 */
package com.caldedor.vs4_2.ui.tool;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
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

import com.caldedor.vs4_2.activity.MainActivity;

public class CustomButton4 extends Button {
    Paint paint = new Paint();
    Context context;
    Bitmap normalBitmap;
    Bitmap pressedBitmap;
    int textColor;
    Rect bounds=new Rect();
    RectF drawRect=null;
    RectF insetRect=null;
    public boolean toggled=false;
    boolean pressed;
    public CustomButton4(Context context) {
        super(context);
        this.context=context;
        initPaint();
    }
    @SuppressLint("NewApi")
    private void initPaint() {
        // Sizes scale with screen density; at density 2 the text is 24 px and the stroke is 2 px.
        paint.setTextSize(12* MainActivity.getDensity(context));
        Typeface font = MyTextView.loadFont(MainActivity.instance);
        paint.setTypeface(font);
        Paint.FontMetrics metrics = new Paint.FontMetrics();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.getFontMetrics(metrics);
        paint.setAntiAlias(true);
        paint.setStrokeWidth( MainActivity.getDensity(context));
        textColor= Color.rgb(255,255,255);
        context.getResources();
        // setBackground exists only from API 16, so older devices use the deprecated call. Either
        // way the default background is cleared and only the bitmaps show.
        if(Build.VERSION.SDK_INT<16)
            setBackgroundDrawable(null);
        else {
            setBackground(null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        float den= MainActivity.getDensity(context);

        // The rectangles are read from the clip bounds on the first draw only and then cached, so
        // a later size change keeps the old drawing area.
        if(drawRect==null){
            canvas.getClipBounds(bounds);
            drawRect=new RectF(0+ bounds.left, 0+ bounds.top, 0+ bounds.right, 0+ bounds.bottom);
            // insetRect moves each edge in by half a density unit; density 2 with bounds
            // 0,0,100,40 gives 1,1,99,39.
            insetRect = new RectF(0+bounds.left+den/2, 0+bounds.top+den/2, 0+bounds.right-den/2, 0+bounds.bottom-den/2);
            RectF foldRect = new RectF(0+bounds.left+den/2, 0+bounds.top+den/2, 0+bounds.right-den/2, 0+bounds.bottom-den/2-
                    (float)((float)insetRect.height()*1.0/5));
        }
        // Works as an exclusive or: the pressed bitmap shows when exactly one of toggled and
        // pressed is true.
        if((toggled==false&&pressed==true)||(toggled==true&&pressed==false))
            canvas.drawBitmap(pressedBitmap, null, drawRect, null);
        else
            canvas.drawBitmap(normalBitmap, null, drawRect, null);
        paint.setColor(textColor);
        paint.setStyle(Paint.Style.FILL);
        // drawText puts the baseline at y, so the text sits 3 density units below the center to
        // look vertically centered. The CENTER alignment set in initPaint centers it on x.
        canvas.drawText(""+getText(), drawRect.centerX(), drawRect.centerY()+3*den, paint);
    }
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(state);
        invalidate();
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The superclass handles click logic first. ACTION_MOVE and other actions leave pressed as
        // it was, and every event triggers a redraw.
        boolean result=super.onTouchEvent(event);
        if(event.getAction()==MotionEvent.ACTION_DOWN) {
            pressed=true;
        }
        else if(event.getAction()==MotionEvent.ACTION_UP||
                event.getAction()==MotionEvent.ACTION_CANCEL||
                event.getAction()==MotionEvent.ACTION_OUTSIDE) pressed=false;
        invalidate();
        return result;

    }
    public CustomButton4(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        initPaint();
    }

}
