/*
 * Checks AppUtils persistence and the hero unlock rules under Robolectric. One test saves values,
 * flushes queued writes, drops the framework's cached SharedPreferences and a static flag, then
 * reloads, so each value read must come from the file. The other flips SessionManager purchase
 * flags, which tearDown sets back to zero.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.QueuedWork;
import android.content.Context;

import app.game.core.SessionManager;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        SessionManager.zardPurchased = SessionManager.voodooPurchased = SessionManager.allHeroPurchased = 0;
    }

    /** What one run saves, the next run (a new process: no cached preferences, no statics) reads from the file. */
    @Test
    public void preferencesSurviveARestart() throws Exception {
        AppUtils.saveNickname("kim", context);
        AppUtils.saveSecretTag("t123", context);
        AppUtils.saveWinCount("12", context);
        AppUtils.setClearedStage(3, context);
        AppUtils.saveWin(true, 0, context);
        AppUtils.setSoundMuted(true, context);
        AppUtils.setFirstRun(true, context);
        String key = AppUtils.getUserKey(context);

        // Flushes any writes queued on QueuedWork so the preference file is on disk before the
        // cache is dropped.
        QueuedWork.waitToFinish();
        // Clearing this static cache throws away the loaded SharedPreferences, so the next read
        // parses the file as a new process would.
        Field cache = Class.forName("android.app.ContextImpl").getDeclaredField("sSharedPrefsCache");
        cache.setAccessible(true);
        cache.set(null, null);
        // Reset first, so true below can only come from loadPreferences reading the muted flag.
        AppUtils.soundDisabled = false;
        AppUtils.loadPreferences(context);

        assertEquals("kim", AppUtils.getUserName(context));
        assertEquals("t123", AppUtils.getUserId(context));
        assertEquals("12", AppUtils.getWin(context));
        assertEquals(3, AppUtils.getLevel(context));
        assertTrue(AppUtils.isLevelUnlocked(0, context));
        assertFalse(AppUtils.isLevelUnlocked(1, context));
        assertTrue(AppUtils.soundDisabled);
        assertTrue(AppUtils.isLanguageSet(context));
        // The key made before the restart must come back unchanged, so it was stored rather than
        // made again.
        assertEquals(key, AppUtils.getDeviceAppId(context));
    }

    /** The sold heroes open only with a purchase that billing recorded; other heroes are free. */
    @Test
    public void soldHeroesNeedTheirPurchase() {
        // With no purchase flags, hero 2 is open while 9 and 24 are not.
        assertTrue(AppUtils.isHeroUnlocked(2, context));
        assertFalse(AppUtils.isHeroUnlocked(9, context));
        assertFalse(AppUtils.isHeroAvailable(24, context));

        // zardPurchased opens hero 9 only; hero 24 needs allHeroPurchased.
        SessionManager.zardPurchased = 1;
        assertTrue(AppUtils.isHeroUnlocked(9, context));
        assertFalse(AppUtils.isHeroOwned(24, context));

        SessionManager.allHeroPurchased = 1;
        assertTrue(AppUtils.isHeroOwned(24, context));
    }
}
