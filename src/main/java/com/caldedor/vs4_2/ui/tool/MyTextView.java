package com.caldedor.vs4_2.ui.tool;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import app.game.core.Config;

/**
 * Applies the app typeface from Config to every instance it constructs, unless fontIndex is 0.
 */
public class MyTextView  extends TextView {
    public static int fontIndex=-1;

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyFont();
    }

    public void applyFont() {
        // Only fontIndex 0 keeps the default typeface; any other value, including the initial -1,
        // loads Config's typeface.
        if(fontIndex==0);
        else
            setTypeface(MyTextView.loadFont(getContext()), Typeface.NORMAL);
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont();
    }

    /**
     * Shared font loader, also used by CustomButton4 for its paint.
     */
    public static Typeface loadFont(Context context){return Config.getTypeface(context);}

    public MyTextView(Context context) {
        super(context);
        applyFont();
    }
}
