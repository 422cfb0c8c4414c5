package app.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;

import app.game.core.SessionManager;

import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * The player's preferences (one SharedPreferences file) and the device's identity.
 * The same value is read under several names across the app; each group below is one preference.
 * The packages app.game.util, app.game.core.util, app.game.engine.util, app.game.client.util and
 * app.game.logic.util hold empty subclasses of this class, so their callers reach the same statics.
 */
public class AppUtils {

    static final String PREFS = "vs4_2";

    // in-memory state of this run (not stored)
    public static boolean userLoaded, dataLoaded, historyLoaded, loaded, soundDisabled, adsReady;
    static boolean sessionFlag;

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    static String getString(String key, String def, Context context) {
        return prefs(context).getString(key, def);
    }

    static void putString(String key, String value, Context context) {
        prefs(context).edit().putString(key, value).apply();
    }

    static int getInt(String key, int def, Context context) {
        return prefs(context).getInt(key, def);
    }

    static void putInt(String key, int value, Context context) {
        prefs(context).edit().putInt(key, value).apply();
    }

    static boolean getBool(String key, Context context) {
        return prefs(context).getBoolean(key, false);
    }

    static void putBool(String key, boolean value, Context context) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static void loadPreferences(Context context) {
        soundDisabled = isSoundMuted(context);
    }

    // ---- the device's key (device_app_id sent to the server), made once per install ----
    public static String getUserKey(Context context) {
        String key = getString("user_key", null, context);
        if (key == null) {
            key = UUID.randomUUID().toString();
            putString("user_key", key, context);
        }
        return key;
    }

    public static String getDeviceAppId(Context context) { return getUserKey(context); }

    // ---- secret tag: the player's id on the server (also SessionManager.playerName, the socket id,
    //      and what the other side sends as winner/loser) ----
    public static String getSecretTag(Context context) { return getString("secret_tag", "", context); }
    public static String getTag(Context context) { return getSecretTag(context); }
    public static String getUserId(Context context) { return getSecretTag(context); }
    public static void saveSecretTag(String tag, Context context) { putString("secret_tag", tag, context); }
    public static void setTag(String tag, Context context) { saveSecretTag(tag, context); }

    // ---- nickname (roomInfo/user_data field 3 is the name the other player sees) ----
    public static String getNickname(Context context) { return getString("nickname", "", context); }
    public static String getUserName(Context context) { return getNickname(context); }
    public static String getAreaName(Context context) { return getNickname(context); }
    public static String getDeviceId(Context context) { return getNickname(context); }
    public static String getDeviceModel(Context context) { return getNickname(context); }
    public static void saveNickname(String name, Context context) { putString("nickname", name, context); }
    public static void setNickname(String name, Context context) { saveNickname(name, context); }

    // ---- wins on the server, kept as text (user_data field 4 is shown as "<n> WIN") ----
    public static String getWinCount(Context context) { return getString("win", "0", context); }
    public static String getWin(Context context) { return getWinCount(context); }
    public static String getAreaDetail(Context context) { return getWinCount(context); }
    public static String getAreaSubName(Context context) { return getWinCount(context); }
    public static String getCountryCode(Context context) { return getWinCount(context); }
    public static String getOsVersion(Context context) { return getWinCount(context); }
    public static void saveWinCount(String win, Context context) { putString("win", win, context); }
    public static void setWin(String win, Context context) { saveWinCount(win, context); }

    // ---- local counters ----
    public static String getStageString(Context context) { return getString("online_win", "0", context); }
    public static void setStageString(String wins, Context context) { putString("online_win", wins, context); }
    public static int getPlayCount(Context context) { return getInt("play_count", 0, context); }
    public static void setPlayCount(int count, Context context) { putInt("play_count", count, context); }
    public static int getStat(int index, Context context) { return index == 2 ? getPlayCount(context) : 0; }
    public static int getAdCount(Context context) { return getInt("ad_count", 0, context); }
    public static void setAdCount(int count, Context context) { putInt("ad_count", count, context); }

    /** Called on every return to the main menu: counts towards the forced video ad. */
    public static void refreshUser(Context context) {
        setAdCount(getAdCount(context) + 1, context);
    }

    public static void setSessionFlag(boolean flag, Context context) { sessionFlag = flag; }

    // ---- money ----
    public static int getMoney(Context context) { return getInt("money", 0, context); }
    public static void setMoney(int money, Context context) { putInt("money", money, context); }
    public static void addDelayedMoney(int money, Context context) {
        putInt("delayed_money", getInt("delayed_money", 0, context) + money, context);
    }

    // ---- campaign: stages cleared (stage n is open when n <= this) ----
    public static int getClearedStage(Context context) { return getInt("stage", 0, context); }
    public static int getLevel(Context context) { return getClearedStage(context); }
    public static void setClearedStage(int stage, Context context) { putInt("stage", stage, context); }

    // ---- vs computer: a win at level n opens level n+1 (0 Easy, 1 Medium, 2 Hard) ----
    public static void saveWin(boolean win, int level, Context context) {
        if (win) putBool("vscom_win" + level, true, context);
    }

    public static boolean isLevelUnlocked(int level, Context context) {
        return getBool("vscom_win" + level, context);
    }

    // ---- heroes: Zard (9) and Voodoo (25) are sold; all_hero buys both. Only a purchase that
    //      BillingHelper found in the store's history opens them. ----
    public static boolean isHeroUnlocked(int heroId, Context context) {
        if (SessionManager.allHeroPurchased == 1) return true;
        if (heroId == 9) return SessionManager.zardPurchased == 1;
        if (heroId == 24) return SessionManager.voodooPurchased == 1;
        return true;
    }

    public static boolean isHeroAvailable(int heroId, Context context) { return isHeroUnlocked(heroId, context); }
    public static boolean isHeroOwned(int heroId, Context context) { return isHeroUnlocked(heroId, context); }

    public static String getLockReason(int heroId, Context context) {
        return heroId == 9 ? "BUY ZARD IN THE SHOP." : "BUY VOODOO IN THE SHOP.";
    }

    // ---- sound (all sound; effects follow soundDisabled), music, talk ----
    public static boolean isSoundMuted(Context context) { return getBool("sound_off", context); }
    public static void setSoundMuted(boolean muted, Context context) {
        putBool("sound_off", muted, context);
        soundDisabled = muted;
    }
    public static boolean isMusicMuted(Context context) { return getBool("music_off", context); }
    public static void setMusicMuted(boolean muted, Context context) { putBool("music_off", muted, context); }
    public static boolean isTalkMuted(Context context) { return getBool("talk_off", context); }
    public static void setTalkMuted(boolean muted, Context context) { putBool("talk_off", muted, context); }

    // ---- server and ranking tab ----
    public static int getServerIndex(Context context) { return getInt("server", 0, context); }
    public static void setServerIndex(int index, Context context) { putInt("server", index, context); }
    public static int getRankPeriod(Context context) { return getInt("rank_period", 0, context); }
    public static void setRankPeriod(int period, Context context) { putInt("rank_period", period, context); }

    // ---- language (1 Korean, 0 English); MainActivity marks the first run (which opens the tutorial) with
    //      setFirstRun(true), and from the next start on the language counts as set ----
    public static boolean isLanguageSet(Context context) { return getBool("first_run", context); }
    public static void setFirstRun(boolean firstRun, Context context) { putBool("first_run", firstRun, context); }

    public static void initLanguage(Context context) {
        putInt("language", "ko".equals(Locale.getDefault().getLanguage()) ? 1 : 0, context);
    }

    public static int getLanguageType(Context context) { return getInt("language", 0, context); }

    public static void applyLanguage(boolean recreate, Context context) {
        Locale locale = getLanguageType(context) == 1 ? Locale.KOREAN : Locale.ENGLISH;
        Locale.setDefault(locale);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
        if (recreate && context instanceof Activity) ((Activity) context).recreate();
    }

    // ---- a match left while running: opponent, -, detail; reported on the next start ----
    public static Date getDisconnectTime(Context context) {
        long time = prefs(context).getLong("dc_time", 0);
        return time == 0 ? null : new Date(time);
    }

    public static String[] getDisconnectInfo(Context context) {
        return getString("dc_info", "||", context).split("\\|", 3);
    }

    public static void resetDisconnectTimer(Context context) { prefs(context).edit().remove("dc_time").apply(); }
    public static void clearDisconnectInfo(Context context) { prefs(context).edit().remove("dc_info").apply(); }

    /** Asks once for a store review after an online game. */
    public static void promptReview(final Activity activity) {
        if (getBool("review_asked", activity)) return;
        putBool("review_asked", true, activity);
        new AlertDialog.Builder(activity).setMessage("Do you enjoy the game? Please rate it.")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + activity.getPackageName())));
                    }
                }).setNegativeButton("NO", null).show();
    }
}
