/*
 * Overlays an activity with speech-bubble notices. addNotice pushes entries into a static list,
 * and attach adds a full-size view whose draw is triggered every 200 ms. Each draw lowers an
 * entry's framesLeft, so a notice lasts about displayFrames redraws (36 × 200 ms ≈ 7.2 s) and
 * fades during its last five. Notices sit in rows on the left or right side. attach also wires the
 * talk button to a text popup and a mute toggle, and sendMessage sends text through the socket or,
 * in a bot room, shows it locally.
 */
package com.caldedor.vs4_2.ui.tool;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.game.core.Config;
import app.game.core.RoomSocketManager;
import app.game.core.SessionManager;
import app.game.client.util.AppUtils;

import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.MainActivity;

import java.util.ArrayList;
import java.util.List;

public class NoticeBubbleView extends View {
    static List<NoticeEntry> notices=new ArrayList<>();
    int gapPx=0;
    int rowHeight=0;
    Paint paint=new Paint();
    public static int displayFrames=36;
    Rect bounds=new Rect();
    Rect textBounds=new Rect();
    RectF rect=new RectF();
    public NoticeBubbleView(Context context) {
        super(context);
        // rowHeight is both the row pitch and the side margin kept free beside each bubble; gapPx
        // is the padding and corner radius.
        rowHeight=(int)(60*MainActivity.getDensity(context));
        gapPx=(int)(5* MainActivity.getDensity(context));
        paint.setTextSize(12*MainActivity.getDensity(context));
        paint.setAntiAlias(true);
        paint.setARGB(255,0,0,0);
    }
    public static void addNotice(String msg, boolean reverseColor,Context context) {
        // While talk is muted, new notices are dropped instead of queued.
        if(AppUtils.isTalkMuted(context))return;
        NoticeEntry entry=new NoticeEntry();
        entry.text=msg;
        entry.framesLeft=displayFrames;
        // reversed flips the side. With reversed false, reverseColor true gives direction 1, which
        // puts the bubble on the left.
        boolean dirRight=reversed?!reverseColor:reverseColor;
        entry.direction=dirRight?1:-1;
        // Insertion at index 0 puts the newest notice in the first row of its side.
        notices.add(0,entry);

    }

    public static boolean reversed=false;

    @Override
    public synchronized void draw(Canvas canvas)    {
        super.draw(canvas);
        if(AppUtils.isTalkMuted(getContext()))return;
        // Each side counts its own rows, and the row n text top is rowHeight*(n-0.6). At rowHeight
        // 120, the first two tops are 48 and 168.
        int noticeRowIndexLeft=0,noticeRowIndexRight=0;
        for (int i = 0; i < notices.size(); i++) {
            NoticeEntry noticeEntry = notices.get(i);
            paint.setStyle(Paint.Style.FILL);
            paint.setTypeface(Config.getCurrentTypeface());
            paint.getTextBounds(noticeEntry.text,0,noticeEntry.text.length(),textBounds);
            int profileWidth=rowHeight;

            int textLeft;
            int textRight;
            if(noticeEntry.direction==1){
                textLeft=profileWidth;
                textRight=profileWidth+textBounds.width();
            }
            else {
                textLeft=canvas.getWidth()-profileWidth-textBounds.width();
                textRight=canvas.getWidth()-profileWidth;
            }
            int textTop;
            int textBot;
            if(noticeEntry.direction==1){
                noticeRowIndexLeft++;
                textTop=(int)(rowHeight*(noticeRowIndexLeft-0.6f))+0;
                textBot=textTop+textBounds.height();
            }
            else {
                noticeRowIndexRight++;
                textTop=(int)(rowHeight*(noticeRowIndexRight-0.6f))+0;
                textBot=textTop+textBounds.height();
            }
            textLeft=textLeft-gapPx;textRight=textRight+gapPx;textTop=textTop-gapPx;textBot=textBot+gapPx;
            // The path traces a rounded rectangle clockwise from the top-left, with corners of
            // radius gapPx. A tail at the bottom middle leans 3 gaps toward the bubble's own side.
            Path p=new Path();
            p.moveTo(textLeft+gapPx, textTop);
            p.lineTo(textRight-gapPx, textTop);
            rect.left=textRight-gapPx*2;rect.right=textRight;rect.top=textTop;rect.bottom=textTop+gapPx*2;
            p.arcTo(rect, 270, 90);
            p.lineTo(textRight, textBot-gapPx);
            rect.left=textRight-gapPx*2;rect.right=textRight;rect.top=textBot-gapPx*2;rect.bottom=textBot;
            p.arcTo(rect,0,90);
            p.lineTo((textRight-textLeft)/2+textLeft+gapPx,textBot);
            if(noticeEntry.direction==-1)p.lineTo((textRight-textLeft)/2+textLeft+gapPx*3,textBot+gapPx*3);
            else p.lineTo((textRight-textLeft)/2+textLeft-gapPx*3,textBot+gapPx*3);
            p.lineTo((textRight-textLeft)/2+textLeft-gapPx,textBot);
            p.lineTo(textLeft+gapPx,textBot);
            rect.left=textLeft;rect.right=textLeft+gapPx*2;rect.top=textBot-gapPx*2;rect.bottom=textBot;
            p.arcTo(rect, 90, 90);
            p.lineTo(textLeft,textTop+gapPx);
            rect.left=textLeft;rect.right=textLeft+gapPx*2;rect.top=textTop;rect.bottom=textTop+gapPx*2;
            p.arcTo(rect,180,90);
            int alpha=255;
            // Opacity falls 40 steps per frame over the last five frames: framesLeft 5 gives 215
            // and 1 gives 55. An entry is removed before it reaches 0.
            if(noticeEntry.framesLeft<6)alpha=255-(6-noticeEntry.framesLeft)*40;
            paint.setARGB(alpha, 255, 255, 255);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawPath(p,paint);
            paint.setARGB(alpha, 0, 0, 0);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(2);
            canvas.drawPath(p,paint);


            paint.setARGB(alpha, 0, 0, 0);
            paint.setStyle(Paint.Style.FILL);
            // The baseline sits four fifths of the text height below the padded top, roughly the
            // ascent of the glyphs.
            canvas.drawText(noticeEntry.text,textLeft+gapPx,textTop+gapPx+textBounds.height()*4/5,paint);
            noticeEntry.framesLeft--;
            // Removing the entry during the loop shifts later entries down, so i steps back to
            // avoid skipping one.
            if(noticeEntry.framesLeft<=0){
                notices.remove(noticeEntry);
                i--;
            }
        }
    }

    static class NoticeEntry{
        String text;
        int framesLeft;
        int direction;
    }

    /**
     * Pairs numeric notice codes with string resource ids; the codes run 1–10, 21–23 and 31–40.
     */
    public static final int[][] noticeTable={
            {1, R.string.nt_1},{2, R.string.nt_2},{3, R.string.nt_3},{4, R.string.nt_4},
            {5, R.string.nt_5},{6, R.string.nt_6},{7, R.string.nt_7},{8, R.string.nt_8},
            {9, R.string.nt_9},{10, R.string.nt_10},{21, R.string.nt_21},{22, R.string.nt_22},
            {23, R.string.nt_23},{31, R.string.nt_31},{32, R.string.nt_32},{33, R.string.nt_33},
            {34, R.string.nt_34},{35, R.string.nt_35},{36, R.string.nt_36},{37, R.string.nt_37},
            {38, R.string.nt_38},{39, R.string.nt_39},{40, R.string.nt_40}

    };

    /**
     * reversed is reset and talk listening restarts on every call, but the overlay, timer and
     * button listeners are set up only once per activity.
     */
    public static void attach(final Activity activity, int rawLayoutId){
        reversed=false;
        RoomSocketManager.listenTalk();
        if(RoomSocketManager.appContext==activity)return;
        RoomSocketManager.appContext=activity;
        RelativeLayout rawLayout=activity.findViewById(rawLayoutId);
        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        lp.leftMargin=0;
        lp.rightMargin=0;
        lp.topMargin=0;
        lp.bottomMargin=0;
        final NoticeBubbleView bubble=new NoticeBubbleView(activity);
        rawLayout.addView(bubble, lp);
        bubble.bringToFront();
        final Runnable r=new Runnable() {
            public void run() {
                // The redraw loop reposts itself every 200 ms until the activity is destroyed;
                // each redraw also ages the notices.
                if(activity!=null&&!activity.isDestroyed()){
                    bubble.invalidate();
                    new Handler(Looper.getMainLooper()).postDelayed(this,200);
                }
            }
        };
        new Handler(Looper.getMainLooper()).post(r);
        activity.findViewById(R.id.network_talk_bt).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showWritePopup(activity);
            }
        });
        setTalkSetBt(activity);
        activity.findViewById(R.id.network_talk_set_bt).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(AppUtils.isTalkMuted(activity))AppUtils.setTalkMuted(false,activity);
                else AppUtils.setTalkMuted(true,activity);
                setTalkSetBt(activity);
            }
        });

    }

    public static void setTalkSetBt(Activity activity) {
        // The icon shows the mute state: bt_talk_set2 when muted, bt_talk_set1 otherwise.
        if(AppUtils.isTalkMuted(activity))((ImageView)activity.findViewById(R.id.network_talk_set_bt)).setImageResource(R.drawable.bt_talk_set2);
        else ((ImageView)activity.findViewById(R.id.network_talk_set_bt)).setImageResource(R.drawable.bt_talk_set1);
    }

    public static void showWritePopup(final Activity activity) {
        activity.findViewById(R.id.write_msg_pop).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.write_msg_pop).bringToFront();
        // A tap on the dimmed popup area closes it. The empty listener on the first child takes
        // taps inside the box, so those do not close it.
        activity.findViewById(R.id.write_msg_pop).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                hideWritePopup(activity);
            }
        });
        ((ViewGroup)activity.findViewById(R.id.write_msg_pop)).getChildAt(0).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            }
        });
        final EditText et=activity.findViewById(R.id.write_msg_et);
        et.setText("");
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The text is sent on a Done or Search action or an Enter key press. With Shift
                // held, Enter returns false and is left to the field.
                if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                        actionId == EditorInfo.IME_ACTION_DONE ||
                        (event != null && event.getAction()==KeyEvent.ACTION_DOWN &&
                                event.getKeyCode()==KeyEvent.KEYCODE_ENTER)) {
                    if (event == null || !event.isShiftPressed()) {
                        Log.d("kkk","input "+v.getText());
                        String msg_f=""+v.getText();
                        sendMessage(activity, msg_f);
                        return true;//consume
                    }
                }
                return false;
            }
        });
        et.requestFocus();
        et.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        InputMethodManager imm1 = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm1.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void hideWritePopup(Activity activity) {
        EditText et=activity.findViewById(R.id.write_msg_et);
        et.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
        InputMethodManager imm1 = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm1.hideSoftInputFromWindow(et.getWindowToken(), 0);
        activity.findViewById(R.id.write_msg_pop).setVisibility(View.GONE);
    }

    public static void sendMessage(Activity activity, String msg) {
        // In a bot room the text skips the socket and shows as a local notice with reverseColor
        // true. In both cases the popup and keyboard are then hidden.
        if(!SessionManager.botRoom)RoomSocketManager.sendTalk(msg,activity);
        else addNotice(msg,true,activity);
        hideWritePopup(activity);
    }

}
