package com.caldedor.vs4_2;

import static org.robolectric.Shadows.shadowOf;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.Dialog;
import android.app.QueuedWork;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.TextView;
import app.game.core.GameView;
import app.game.core.SessionManager;
import app.game.hero.Unit;
import com.caldedor.vs4_2.activity.MainActivity;
import com.caldedor.vs4_2.ui.tool.NoticeBubbleView;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a device would: MainActivity in Robolectric, driven by the user's actions from the command line.
 * Not a test (CI doesn't run it):
 *   mvn -q test -Dtest=AppHost -Dprofile=DIR -Dactions="tap:news_bt;tap:Stage 1;frames:600"
 * Actions, separated by ';': tap:ID_NAME or tap:TEXT (a view by its id name or its text, in the open dialog first),
 * row:LIST_ID:N (or row:LIST_ID:N:ID_NAME, the view ID_NAME in row N), type:ID_NAME:TEXT, done:ID_NAME (the keyboard's
 * Done), back, wait:MS (the main looper's clock, in real time), frames:N (the GL part of the game screen or the draft's
 * hero preview), touch:X:Y (on the
 * game screen), open:ACTIVITY_CLASS, restart (the app closed and started again on the kept data). After each it prints
 * the screen and writes DIR/shotN.png. DIR keeps the app's preferences and files between runs.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = AppHost.StillAnimatorSet.class)
public class AppHost {
    /**
     * The result face's AnimatorSet starts itself again when it ends; on a device that is an endless animation, but it
     * keeps Robolectric's looper busy for ever. The host shows it standing still. Job tests that reach a result use it too.
     */
    @Implements(AnimatorSet.class)
    public static class StillAnimatorSet {
        @Implementation
        protected void start() {
        }
    }

    final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    File profile;
    boolean log;
    GameView surface;
    int shots;

    @Test
    public void run() throws Exception {
        log = true;
        start(new File(System.getProperty("profile", "target/profile")));
        for (String action : System.getProperty("actions", "").split(";")) {
            if (!action.isEmpty()) perform(action);
        }
    }

    /** Launches MainActivity on the app data kept in the profile folder. Job tests start here too. */
    public AppHost start(File profile) throws Exception {
        this.profile = profile;
        profile.mkdirs();
        keep(profile, RuntimeEnvironment.getApplication().getDataDir());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        stack.push(Robolectric.buildActivity(MainActivity.class).setup());
        settle();
        show("start");
        return this;
    }

    /** One user action; then the app's reply runs, the screen is shown and the app's data is kept. */
    public void perform(String action) throws Exception {
        try {
            act(action.split(":", 3));
        } catch (RuntimeException e) {
            if (!log) throw e;
            System.out.println("!! " + action + ": " + e);
        }
        settle();
        show(action);
        QueuedWork.waitToFinish();
        keep(RuntimeEnvironment.getApplication().getDataDir(), profile);
    }

    public Activity top() {
        return stack.peek().get();
    }

    void act(String[] a) throws Exception {
        Activity top = stack.peek().get();
        switch (a[0]) {
            case "tap": tap(find(a[1])); break;
            case "row": {
                AbsListView list = (AbsListView) find(a[1]);
                String[] row = a[2].split(":");
                int n = Integer.parseInt(row[0]);
                if (row.length > 1) {
                    list.setSelection(n);
                    list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                    tap(find(list.getChildAt(n - list.getFirstVisiblePosition()), row[1]));
                } else {
                    // a finger on the row: the row's own click handler if it has one, else the list's
                    View v = list.getAdapter().getView(n, null, list);
                    if (!v.performClick()) list.performItemClick(v, n, list.getAdapter().getItemId(n));
                }
                break;
            }
            case "type": ((TextView) find(a[1])).setText(a[2]); break;
            case "back":
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                top.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                break;
            case "wait":
                for (long ms = Long.parseLong(a[1]), t = 0; t < ms; t += 100) {
                    // replies from the network threads come in real time; from the command line all of it does
                    if (log || t < 3000) Thread.sleep(log ? Math.min(100, ms - t) : 20);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
                    settle();   // an activity the app starts meanwhile comes up at once, as on a device
                }
                break;
            case "done": ((TextView) find(a[1])).onEditorAction(EditorInfo.IME_ACTION_DONE); break;
            case "restart":
                while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
                stack.push(Robolectric.buildActivity(MainActivity.class).setup());
                break;
            case "frames": frames(Integer.parseInt(a[1])); break;
            case "touch": {
                float x = Float.parseFloat(a[1]), y = Float.parseFloat(a[2]);
                long t = SystemClock.uptimeMillis();
                surface.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
                surface.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
                break;
            }
            case "open":
                top.startActivity(new Intent().setClassName(top, "com.caldedor.vs4_2.activity." + a[1]));
                break;
            default: throw new IllegalArgumentException("unknown action");
        }
    }

    /** The GL thread's part: surface created and sized once, then one onDrawFrame a frame. */
    void frames(int n) {
        GameView view = find(stack.peek().get().getWindow().getDecorView(), GameView.class);
        GLSurfaceView.Renderer renderer = view.puzzleRenderer != null ? view.puzzleRenderer : view.getRenderer();
        if (view != surface) {
            surface = view;
            renderer.onSurfaceCreated(null, null);
            renderer.onSurfaceChanged(null, view.getWidth(), view.getHeight());
        }
        for (int i = 1; i <= n && view.isAttachedToWindow(); i++) {
            renderer.onDrawFrame(null);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            if (i % 100 == 0 || i == n) units(i);
        }
    }

    void units(int frame) {
        StringBuilder b = new StringBuilder("frame " + frame + ":");
        for (List<Unit> side : List.of(SessionManager.playerCards, SessionManager.opponentCards)) {
            b.append(side == SessionManager.playerCards ? "\n  player:" : "\n  enemy: ");
            for (Unit u : new ArrayList<>(side)) b.append(" [").append(u.typeId).append(" hp ").append((int) u.health).append(" st ").append(u.state).append("]");
        }
        System.out.println(b);
    }

    /** Starts what the app started, closes what it finished, runs what is due on the main looper. */
    void settle() {
        for (int guard = 0; guard < 20; guard++) {
            shadowOf(Looper.getMainLooper()).idle();
            ActivityController<? extends Activity> c = stack.peek();
            Intent next = shadowOf(c.get()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                System.out.println("(outside the app) " + next);
            } else if (next != null) {
                c.pause().stop();
                try {
                    stack.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup());
                } catch (ClassNotFoundException e) {
                    System.out.println("(outside the app) " + next);
                    c.start().resume();
                }
            } else if (c.get().isFinishing() && stack.size() > 1) {
                c.pause().stop().destroy();
                stack.pop();
                ActivityController<? extends Activity> back = stack.peek();
                shadowOf(back.get()).receiveResult(new Intent(back.get(), c.get().getClass()), shadowOf(c.get()).getResultCode(), shadowOf(c.get()).getResultIntent());
                back.restart().resume();
            } else {
                return;
            }
        }
    }

    void show(String action) throws Exception {
        if (!log) return;
        Activity top = stack.peek().get();
        StringBuilder b = new StringBuilder("== " + action + " -> " + top.getClass().getSimpleName() + "\n");
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) texts(dialog.getWindow().getDecorView(), b.append("dialog:"));
        texts(top.getWindow().getDecorView(), b.append("screen:"));
        b.append("\ntoast: ").append(ShadowToast.getTextOfLatestToast());
        if (!bubbles().isEmpty()) b.append("\ntalk: ").append(bubbles().trim().replace('\n', '|'));
        View root = top.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File(profile, "shot" + (shots++) + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(b.append("\nscreenshot: ").append(png));
    }

    /** The texts of the talk bubbles on the screen. */
    public static String bubbles() throws ReflectiveOperationException {
        Field f = NoticeBubbleView.class.getDeclaredField("notices");
        f.setAccessible(true);
        StringBuilder b = new StringBuilder();
        for (Object notice : (List<?>) f.get(null)) {
            Field text = notice.getClass().getDeclaredField("text");
            text.setAccessible(true);
            b.append(text.get(notice)).append('\n');
        }
        return b.toString();
    }

    /** The visible texts, with the id names of the visible popups (views whose id has "pop"). */
    void texts(View v, StringBuilder b) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = v.getId() > 0 ? name(v.getId()) : "";
        if (id.contains("pop")) b.append(" <").append(id).append(">");
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) b.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), b);
        }
    }

    public View find(String key) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<View> roots = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) roots.add(dialog.getWindow().getDecorView());
        roots.add(stack.peek().get().getWindow().getDecorView());
        for (View root : roots) {
            View v = find(root, key);
            if (v != null) return v;
        }
        throw new IllegalArgumentException("no visible view " + key);
    }

    View find(View v, String key) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if ((v.getId() > 0 && key.equals(name(v.getId())))
                || (v instanceof TextView && key.equalsIgnoreCase(((TextView) v).getText().toString().trim()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = ((ViewGroup) v).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) v).getChildAt(i), key);
                if (found != null) return found;
            }
        }
        return null;
    }

    <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** A finger's tap: down and up on the view's centre, as the touch listeners and click handlers get it. */
    static void tap(View v) {
        long t = SystemClock.uptimeMillis();
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        boolean handled = v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        handled |= v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        while (!handled && !v.hasOnClickListeners() && v.getParent() instanceof View) v = (View) v.getParent();
        if (!handled) v.performClick();
    }

    static String name(int id) {
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (RuntimeException e) {
            return "";
        }
    }

    /** The app's data that a device keeps: its preferences and its files. */
    static void keep(File from, File to) throws Exception {
        for (String dir : new String[] {"shared_prefs", "files"}) {
            new File(to, dir).mkdirs();
            copy(new File(from, dir), new File(to, dir));
        }
    }

    static void copy(File from, File to) throws Exception {
        File[] files = from.listFiles();
        if (files == null) return;
        for (File f : files) {
            File target = new File(to, f.getName());
            if (f.isDirectory()) {
                target.mkdirs();
                copy(f, target);
            } else {
                Files.copy(f.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }
}
