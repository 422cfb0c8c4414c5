/*
 * Keeps a static frame counter that the tick runnable advances through 0, 1 and 2. On each run it
 * works out bitmap options from the view height and reposts itself after 120 ms, until view or
 * context is null. stop cancels any pending tick on the handler.
 */
package com.caldedor.vs4_2.ui.tool;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.View;

public class FrameAnimator {
    static int frame;
    static Handler handler;
    static View view;
    static Context context;
    static boolean running = true;

    public static void stop() {
        if(handler!=null)handler.removeCallbacks(tick);
    }

    static Runnable tick = new Runnable() {
        public void run() {
            if(view==null||context==null){
                running =false;
                return;
            }
            frame++;
            if(frame==3)frame=0;
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Width keeps a 420:120 ratio to the height; a 240 px tall view gives 840.
            options.outWidth = 420 * view.getHeight() / 120;
            options.outHeight = view.getHeight();
            handler.postDelayed(this, 120);
        }
    };
}
