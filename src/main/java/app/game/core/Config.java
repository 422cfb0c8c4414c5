/*
 * Holds process-wide static settings that other classes read and write directly: the fixed
 * 1920×1080 design space, shared rectangles and surface sizes, RGBA colour tables built once in a
 * static block, the game-server address, a lazily made typeface, and the checks on nicknames and
 * room titles. init takes a Context, records the display density and then picks the server through
 * loadServer. Each check shows a long Toast at the bottom on the first rule that fails and returns
 * false, so a caller can hand its result straight back.
 */
package app.game.core;

import android.content.Context;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.Toast;

import app.util.AppUtils;

/** Screen/world geometry, colour tables, server list, typeface and the name/title checks. */
public class Config {

    // world (design) size: the field is mirrored around x = 960
    public static final float backWidth = 1920, backHeight = 1080;
    public static final float designWidth = backWidth, designHeight = backHeight, worldWidth = backWidth;
    public static final int baseHeight = 1080;
    public static final float aspect = backHeight / backWidth;

    public static float toPx(float v) {
        return v;
    }

    public static final RectF backRect = new RectF();
    // the letterboxed play area (top > bottom); one object under every name
    public static final RectF viewRect = new RectF();
    /**
     * These are extra references to the viewRect object, not copies, so a write through any of
     * these names is seen under all the others.
     */
    public static final RectF screenRect = viewRect, fieldBounds = viewRect, boardBounds = viewRect, battleArea = viewRect,
            fieldRect = viewRect, headerRect = viewRect, actionArea = viewRect;
    public static final RectF leftRect = new RectF(), rightRect = new RectF();

    // GL surface size in pixels; writers set every name
    public static int viewWidth, viewHeight, surfaceWidth, surfaceHeight, screenWidth, screenHeight, layoutWidth, layoutHeight;
    public static float density = 1;

    public static float uiScale = 3, unitScale = 3;

    // RGBA colours for QuadRenderer.drawRect/drawVertices: [0] background, [12..29] dims
    public static final float[][] scales = new float[30][];
    public static final float[][] textureCoords = scales, cornerMatrices = scales;
    public static final float[][] heroFrames = {
            {1, 0, 0, 1}, {1, 0.5f, 0, 1}, {1, 1, 0, 1}, {0, 1, 0, 1}, {0, 1, 1, 1}, {0, 0, 1, 1}, {1, 0, 1, 1}};
    // texture shader "alpha" uniforms for alpha 1..16 (premultiplied)
    public static final float[][] plainColors = new float[16][], fadedColors = new float[16][], invertedColors = new float[16][];
    public static boolean mirrored = true;

    static {
        // Every entry first gets opaque black, then the lines below overwrite some of them;
        // entries 0 and 4 to 10 stay opaque black.
        for (int i = 0; i < 30; i++) scales[i] = new float[]{0, 0, 0, 1};
        scales[1] = new float[]{1, 1, 1, 1};
        scales[2] = new float[]{0.5f, 0.5f, 0.5f, 1};
        scales[3] = new float[]{0.3f, 0.3f, 0.3f, 0.6f};
        scales[11] = new float[]{0.2f, 0.2f, 0.2f, 0.8f};
        // Alpha rises by 0.025 per step: entry 12 gets 0.5, entry 20 gets 0.7 and entry 29 gets
        // 0.925.
        for (int i = 12; i < 30; i++) scales[i] = new float[]{0, 0, 0, 0.5f + (i - 12) * 0.025f};
        for (int i = 0; i < 16; i++) {
            // a falls from 1 in sixteenths: i = 0 gives 1, i = 8 gives 0.5 and i = 15 gives
            // 0.0625, so it never reaches 0.
            float a = 1 - i / 16f;
            plainColors[i] = new float[]{a, a, a, a};
            fadedColors[i] = new float[]{a, a, a, 0};
            invertedColors[i] = new float[]{a, a, a, a};
        }
    }

    // online lock-step: frames per exchanged pack
    public static int max_anim_count = 5;
    /**
     * Copied once when the class loads; a later change to max_anim_count does not reach this
     * field.
     */
    public static int progressBonus = max_anim_count;

    // drag of the skill selector (TouchHandler, RangedSupportHero)
    public static float touchOriginY, lastTouchY;
    public static int skillLevel;

    // written only
    public static int pendingIndex, lastIndex = -1;
    public static float progress;
    public static boolean drawingEffects, isUpdating;

    public static boolean debug = false, debugLog = false;

    // game servers: all on this machine unless the host/port settings say otherwise
    public static String[] serverNames = {"SERVER 1", "SERVER 2"};
    /**
     * Set while the class loads, which works because serverNames is declared above; until
     * loadServer runs, these point at server index 0.
     */
    public static String serverUrl = serverAddress(0), serverAddress = serverUrl, serverName = serverNames[0];

    static String serverAddress(int idx) {
        return "http://" + System.getProperty("vs4.server.host", "127.0.0.1") + ":"
                + (Integer.getInteger("vs4.server.port", 3000) + idx) + "/";
    }

    public static void loadServer(Context context) {
        int idx = AppUtils.getServerIndex(context);
        // A stored index outside serverNames, such as -1 or 2, falls back to the first server
        // instead of throwing.
        if (idx < 0 || idx >= serverNames.length) idx = 0;
        serverUrl = serverAddress = serverAddress(idx);
        serverName = serverNames[idx];
    }

    public static void init(Context context) {
        // Until this runs, density keeps its default of 1 and the server stays at index 0.
        density = context.getResources().getDisplayMetrics().density;
        loadServer(context);
    }

    static Typeface typeface;

    public static Typeface getTypeface() {
        if (typeface == null) typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
        return typeface;
    }

    public static Typeface getCurrentTypeface() {
        return getTypeface();
    }

    public static Typeface getTypeface(Context context) {
        return getTypeface();
    }

    // Names and room titles travel inside "|"-separated fields (roomInfo, "title|password") and ","/":"-separated
    // records, so those characters are refused.
    static final int NAME_MIN = 2, NAME_MAX = 12, TITLE_MAX = 20;
    static final String SEPARATORS = "|,:";
    static final String[] RESERVED = {"admin", "gm", "system", "server", "null"};
    static final String[] BAD_WORDS = {"fuck", "shit", "bitch"};

    static boolean refuse(Context context, String msg) {
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        toast.show();
        return false;
    }

    static boolean hasSeparator(String s) {
        for (int i = 0; i < s.length(); i++) {
            if (SEPARATORS.indexOf(s.charAt(i)) >= 0) return true;
        }
        return false;
    }

    static boolean hasBadWord(String s) {
        // Lower-cases once, then matches each listed word as a substring, so a word inside a
        // longer one also counts.
        String l = s.toLowerCase();
        for (String w : BAD_WORDS) {
            if (l.contains(w)) return true;
        }
        return false;
    }

    /** Length and characters of a nickname. */
    public static boolean isNameValid(String name, Context context) {
        // The length rule comes first: "a" and a 13-character name are refused, and 2 to 12
        // characters go on to the character rule.
        if (name.length() < NAME_MIN || name.length() > NAME_MAX)
            return refuse(context, "NAME: " + NAME_MIN + "-" + NAME_MAX + " CHARACTERS");
        // trim catches leading or trailing whitespace and control characters, and contains catches
        // inner spaces, so both "ab cd" and " ab" are refused.
        if (hasSeparator(name) || name.trim().length() != name.length() || name.contains(" "))
            return refuse(context, "INVALID NAME");
        return true;
    }

    /** Reserved and bad words in a nickname. */
    public static boolean isNameAllowed(String name, Context context) {
        for (String w : RESERVED) {
            // Only an exact match, ignoring case, is refused here, so "Admin" fails but "admin1"
            // passes this loop.
            if (name.equalsIgnoreCase(w)) return refuse(context, "NAME NOT ALLOWED");
        }
        if (hasBadWord(name)) return refuse(context, "NAME NOT ALLOWED");
        return true;
    }

    /** Length and characters of a room title. */
    public static boolean validateTitle(String title, Context context) {
        // There is no minimum length, so an empty title passes both rules; a title of 21 or more
        // characters is refused.
        if (title.length() > TITLE_MAX) return refuse(context, "TITLE: MAX " + TITLE_MAX + " CHARACTERS");
        if (hasSeparator(title)) return refuse(context, "INVALID TITLE");
        return true;
    }

    /** Bad words in a room title. */
    public static boolean isTitleFree(String title, Context context) {
        if (hasBadWord(title)) return refuse(context, "TITLE NOT ALLOWED");
        return true;
    }
}
