/*
 * Drives the app's remaining screens through AppHost actions such as tap:, open:, wait: and
 * frames:, under Robolectric, starting each test from the main menu. Every test calls start() for
 * a fresh host whose login points at a port nothing listens on. Static state that a test changes
 * is put back after each test: the server port property, the billing client's recorded history and
 * its unavailable flag, and SessionManager.voodooPurchased. shown() reads a view's visibility on
 * the top activity, and soundManager() reads SoundManager's private static fields by reflection.
 */
package com.caldedor.vs4_2.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import app.game.core.GameRenderer;
import app.game.core.RoomSocketManager;
import app.game.core.SessionManager;
import app.game.core.SoundManager;
import app.game.hero.Unit;
import app.util.AppUtils;
import com.android.billingclient.api.BillingClient;
import com.caldedor.vs4_2.AppHost;
import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.Buy2Activity;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The remaining screens' jobs, each driven from the main menu as a user does. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = AppHost.StillAnimatorSet.class)
public class ScreensJobsTest {
    /**
     * Gives each start() call its own new data directory, which is deleted after the test.
     */
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    final Context app = RuntimeEnvironment.getApplication();

    /** A returning player (no tutorial) opens the app; no server listens, so the login fails. */
    AppHost start() throws Exception {
        // Binding port 0 gets a free port from the system, and try-with-resources closes the
        // socket before the app starts, so the login's connection to that port is refused.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("vs4.server.port", "" + closed.getLocalPort());
        }
        AppUtils.setFirstRun(true, app);
        // Tests that need a loaded user set this back to true after start(), standing in for the
        // login's answer.
        AppUtils.userLoaded = false;
        return new AppHost().start(folder.newFolder());
    }

    /**
     * Without this reset, the voodoo record or the failing billing connection from one test would
     * reach the next.
     */
    @After
    public void serverSettingAndPurchasesBack() {
        System.clearProperty("vs4.server.port");
        BillingClient.clearPurchaseHistory();
        BillingClient.unavailable = false;
        SessionManager.voodooPurchased = 0;
    }

    /**
     * The id must exist in the top activity's layout; otherwise findViewById returns null and
     * getVisibility throws.
     */
    boolean shown(AppHost host, int id) {
        return host.top().findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * The field is static, so get receives null as its instance; a wrong name throws
     * NoSuchFieldException.
     */
    static Object soundManager(String field) throws Exception {
        Field f = SoundManager.class.getDeclaredField(field);
        f.setAccessible(true);
        return f.get(null);
    }

    @Test
    public void shopShowsTheProductsAndSellsNothing() throws Exception {
        // The history holds voodoo before the shop opens, which is why voodoo shows its text
        // rather than its buy button below.
        BillingClient.recordPurchaseHistory("voodoo");
        AppHost host = start();
        // The first tap comes while userLoaded is still false, so the shop refuses with a toast.
        host.perform("tap:buy_bt");
        assertTrue(ShadowToast.showedToast("USER IS NOT LOADED"));
        AppUtils.userLoaded = true; // the login's answer
        host.perform("tap:buy_bt");
        assertTrue(host.top() instanceof Buy2Activity);
        assertEquals("USD 4.99 USD 9.99 USD 11.99 USD 36.99", ((TextView) host.find("cost_noad")).getText() + " "
                + ((TextView) host.find("cost_zard")).getText() + " " + ((TextView) host.find("cost_voodoo")).getText() + " "
                + ((TextView) host.find("cost_all")).getText());
        assertTrue(shown(host, R.id.buy_voodoo_text));
        assertFalse(shown(host, R.id.buy_voodoo));

        // The billing client answers every purchase flow with a pending purchase (state 2), so the
        // zard button stays, its text stays hidden and zardPurchased stays 0.
        host.perform("tap:buy_zard");

        assertTrue(shown(host, R.id.buy_zard));
        assertFalse(shown(host, R.id.buy_zard_text));
        assertEquals(0, SessionManager.zardPurchased);

        // The flag is set before the second start(), so that host's billing connection answers
        // code 3.
        BillingClient.unavailable = true;
        start().perform("tap:buy_bt");
        assertTrue(ShadowToast.showedToast("BILLING IS NOT READY"));
    }

    @Test
    public void soundAndMusicSwitchesAreSavedAndObeyed() throws Exception {
        AppHost host = start();
        host.perform("tap:setting_bt");
        host.perform("tap:music_bt");
        assertTrue(AppUtils.isMusicMuted(app));
        // Muting music leaves no background player; unmuting creates one that plays.
        assertEquals(null, soundManager("bgmPlayer"));
        host.perform("tap:music_bt");
        assertTrue(((MediaPlayer) soundManager("bgmPlayer")).isPlaying());

        host.perform("tap:sound_bt");
        assertTrue(AppUtils.isSoundMuted(app));
        // After the sound switch, bgmPlayer is null again even though music was just unmuted.
        assertEquals(null, soundManager("bgmPlayer"));
        // Clearing first means only the credit tap below can count as a hero_pick play.
        shadowOf((SoundPool) soundManager("soundPool")).clearPlayed();
        host.perform("tap:credit_bt");
        assertFalse(shadowOf((SoundPool) soundManager("soundPool")).wasResourcePlayed(R.raw.hero_pick));
        host.perform("tap:show_credit_pop_close");
        host.perform("tap:sound_bt");
        host.perform("tap:credit_bt");
        assertTrue(shadowOf((SoundPool) soundManager("soundPool")).wasResourcePlayed(R.raw.hero_pick));
        assertFalse(AppUtils.isSoundMuted(app));
    }

    @Test
    public void encyclopediaSortsEachColumn() throws Exception {
        AppHost host = start();
        host.perform("tap:setting_bt");
        host.perform("tap:book_bt");
        ListView list = (ListView) host.find("cha_list");
        // The expected row count follows SessionManager.cardIds, so changing that array changes
        // this number.
        assertEquals(SessionManager.cardIds.length - 1 + 16 + 5, list.getAdapter().getCount());

        // Each pair names a sort button and the row text view that holds the sorted value.
        String[][] columns = {{"sort_health", "unit_health"}, {"sort_p_def", "unit_p_def"}, {"sort_m_def", "unit_m_def"},
                {"sort_mov_spd", "unit_mov_spd"}, {"sort_atk_type", "unit_atk_type"}, {"sort_aps", "unit_aps"},
                {"sort_range", "unit_range"}};
        for (String[] c : columns) {
            host.perform("tap:" + c[0]);
            ListAdapter rows = list.getAdapter();
            // Turns the view name into an id at runtime; an unknown name gives 0.
            int id = host.top().getResources().getIdentifier(c[1], "id", host.top().getPackageName());
            String first = null, last = null;
            for (int i = 0; i < rows.getCount(); i++) {
                // Passing null as the convert view builds a fresh row for each index.
                String v = ((TextView) rows.getView(i, null, list).findViewById(id)).getText().toString();
                // Each tap must sort its column in non-decreasing order under order().
                if (last != null) assertTrue(c[0] + ": " + last + " before " + v, order(last, v) <= 0);
                if (first == null) first = v;
                last = v;
            }
            // Requiring first and last to differ rules out a column whose rows are all equal,
            // which would pass the order check without any sorting.
            assertNotEquals(c[0], first, last);
        }
    }

    /**
     * Compares as numbers when both strings parse, otherwise as text: order("9", "10") gives -1,
     * while a text comparison would put "10" first; if either fails to parse, both are compared as
     * text.
     */
    static int order(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareTo(b);
        }
    }

    @Test
    public void creditsShowAndTheCommunityLinkLeavesTheApp() throws Exception {
        AppHost host = start();
        host.perform("tap:setting_bt");
        host.perform("tap:credit_bt");
        assertTrue(shown(host, R.id.show_credit_pop));
        host.perform("tap:show_credit_pop_close");
        assertFalse(shown(host, R.id.show_credit_pop));

        // Clicks the view directly rather than through perform.
        host.find("cafe").performClick();

        // Robolectric records started activities instead of launching them, so the link's intent
        // can be read back here.
        Intent link = shadowOf(host.top()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://social.example/studio-page/", link.getDataString());
    }

    @Test
    public void videoAdRunsOnTheMenuOnceItsCounterIsUp() throws Exception {
        AppUtils.saveWinCount("31", app);
        AppUtils.setAdCount(7, app);
        AppHost host = start();
        // The counter was 7 before start and 0 after it, and the ad prepare view is hidden by the
        // time start returns.
        assertEquals(0, AppUtils.getAdCount(app));
        assertFalse(shown(host, R.id.ad_prepare_view));

        host.perform("tap:setting_bt");
        host.perform("tap:back_bt");

        // A single trip to settings and back to the menu adds one to the counter.
        assertEquals(1, AppUtils.getAdCount(app));
    }

    @Test
    public void roomThatOpensWhileAwayIsNotified() throws Exception {
        AppUtils.saveWinCount("40", app);
        AppHost host = start();
        AppUtils.userLoaded = true; // the login's answer
        SessionManager.setPlayerName("me");
        host.perform("tap:battle_bt");
        host.perform("open:RankActivity");
        // Advances the clock to the room poll before the reply is delivered.
        host.perform("wait:20000");

        // the server's answer to the 20 s poll, as the socket's "room" listener gets it (protocol.md: list reply)
        RoomSocketManager.socket.listeners("room").get(0)
                .call("[{\"title\":\"come in\",\"password\":\"\",\"name\":\"r1\",\"user_data\":\"1|0|0|ann|3\"}]");
        // Lets the work that follows the reply run before the notification is read.
        host.perform("wait:100");

        Notification ready = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1234);
        // The notification title is built from the room's title in the reply.
        assertEquals("(come in) Game Found.", ready.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
    }

    @Test
    public void galleryPlaysTheHerosScriptedDemo() throws Exception {
        AppUtils.setMusicMuted(true, app); // a looping ShadowMediaPlayer slows long frame runs
        AppHost host = start();
        host.perform("open:GalleryActivity");
        // One frame is enough for playerCards to hold the hero.
        host.perform("frames:1");
        Unit hero = SessionManager.playerCards.get(0);
        assertEquals(2, hero.typeId);
        // The starting x lets the test show later that the hero has moved right.
        float start = hero.posX;

        host.perform("frames:880");

        // the pauses after the demos ended by themselves and the script went on to its last text
        assertTrue(ShadowToast.showedToast(app.getString(R.string.zf_gal_desc1)));
        assertTrue(ShadowToast.showedToast(app.getString(R.string.zf_gal_desc2)));
        assertEquals(app.getString(R.string.zf_gal_desc3), ShadowToast.getTextOfLatestToast());
        assertTrue(hero.posX > start);
        // demo 1, 2 and 3 showed his skill 1, 2 and 3: the gallery has chosen all three
        assertTrue(hero.activatedA && hero.activatedB && hero.activatedC);

        host.perform("frames:900");
        assertEquals("MainActivity", host.top().getClass().getSimpleName()); // the round is over and the gallery closed
    }
}
