package com.caldedor.vs4_2.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import app.game.core.Config;
import app.util.AppUtils;
import com.caldedor.vs4_2.AppHost;
import com.caldedor.vs4_2.activity.LogActivity;
import com.caldedor.vs4_2.activity.RankActivity;
import org.json.JSONArray;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The online jobs of one player against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineJobsTest extends PlayerScreens {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Two servers on consecutive ports give choosingAnotherServerLogsInThere a second one at
     * url(1); minimum version "1" is raised only inside oldClientGetsTheUpdateDialog.
     */
    @Rule public GameServer server = new GameServer(2, "1");

    /** A returning player (no tutorial) starts the app, which logs in. */
    void start() throws Exception {
        // The flag is static, so it is cleared first; otherwise the await below could pass on a
        // login left from an earlier test.
        AppUtils.userLoaded = false;
        AppUtils.setFirstRun(true, RuntimeEnvironment.getApplication());
        host = new AppHost().start(folder.newFolder());
        await(() -> AppUtils.userLoaded);
    }

    String tag() {
        return AppUtils.getTag(RuntimeEnvironment.getApplication());
    }

    /** Another player, made on the server by its own login; returns its secret tag. */
    String player(String name) throws Exception {
        return new JSONArray(server.call(0, "rest/login?secret_tag=&device_app_id=" + name + "&nickname=" + name, null))
                .getJSONObject(0).getString("secret_tag");
    }

    void win(String winner, String loser) throws Exception {
        // Records a result straight through rest/result, as a winner's app would after a match;
        // only winner and loser change between calls.
        server.call(0, "rest/result", "winner=" + winner + "&loser=" + loser + "&wintype=0&money=0&heros=1,2,3,4,5,6,7,8,2"
                + "&detail=1,2_000000999,000000999_0100,0010:5,6_000000999,000000999_0000,0000");
    }

    @Test
    public void profileShowsWhatTheServerKeeps() throws Exception {
        start();
        win(tag(), player("rival"));

        host.perform("tap:setting_bt");
        // The settings screen fills from the server asynchronously; waiting for the win count
        // keeps the checks below from reading an unfilled profile.
        await(() -> text("win").equals("1"));

        assertEquals("guest1", text("user_name"));
        assertEquals(tag(), text("tag"));
        assertEquals("1.0", text("version"));
    }

    @Test
    public void badNicknameIsRefusedAndAGoodOneIsSent() throws Exception {
        start();
        host.perform("tap:setting_bt");
        host.perform("tap:change_name");
        host.perform("type:pop_input_name_edit:x");
        host.perform("tap:pop_input_name_done");
        // A one-character name breaks the 2-12 rule that the toast states.
        assertEquals("NAME: 2-12 CHARACTERS", ShadowToast.getTextOfLatestToast());

        host.perform("type:pop_input_name_edit:kim");
        host.perform("tap:pop_input_name_done");
        await(() -> text("user_name").equals("kim"));

        // Reads the name back from the server, not the screen, so the check proves the name was
        // sent there.
        assertEquals("[{\"nickname\":\"kim\",\"secret_tag\":\"" + tag() + "\"}]", server.call(0, "rest/select?secret_tag=" + tag(), null));
    }

    @Test
    public void choosingAnotherServerLogsInThere() throws Exception {
        start();
        String first = tag();
        host.perform("tap:setting_bt");
        host.perform("tap:game_server_select");
        ((View) host.find("SERVER 2").getParent()).performClick();
        await(() -> text("game_server_select_value").equals("SERVER 2"));

        assertEquals(server.url(1), Config.serverUrl);
        // Choosing server 2 logs in there anew: the tag differs, and that player has no wins on
        // server 1.
        assertNotEquals(first, tag());
        assertEquals("[{\"cnt\":0}]", server.call(1, "rest/select_win?secret_tag=" + tag(), null));
    }

    @Test
    public void rankingsListPlayersByRecordedWins() throws Exception {
        start();
        String a = player("ann"), b = player("bob");
        // Of these six results bob wins three, ann two and the app's player one; the ranking must
        // show that order and those counts.
        win(b, a);
        win(b, tag());
        win(a, b);
        win(tag(), a);
        win(b, a);
        win(a, tag());

        host.perform("tap:rank_bt");
        host.perform("tap:top_bt");
        await(() -> view("wait_pop").getVisibility() != View.VISIBLE);
        assertEquals("bob 3, ann 2, guest1 1", rows());

        host.perform("tap:top_1day_bt");
        await(() -> view("wait_pop").getVisibility() != View.VISIBLE);
        assertEquals("Rank during Recent 1 Day", text("title"));
        // All six results were just recorded, so the one-day ranking matches the all-time one.
        assertEquals("bob 3, ann 2, guest1 1", rows());
    }

    /** The room list's bot room reports a win with the bot's name, which the server doesn't know, as the loser. */
    @Test
    public void aWinOverTheBotRoomCounts() throws Exception {
        start();
        win(tag(), "kingkong");

        host.perform("tap:rank_bt");
        host.perform("tap:top_bt");
        await(() -> view("wait_pop").getVisibility() != View.VISIBLE);
        assertEquals("guest1 1", rows());
    }

    String rows() {
        ListView list = ((RankActivity) host.top()).findViewById(com.caldedor.vs4_2.R.id.listview);
        StringBuilder b = new StringBuilder();
        // getView with a null convertView builds each row fresh from the adapter at that position.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Each row becomes "name count", e.g. bob with "3 WIN" gives "bob 3"; rows are joined
            // with ", ".
            b.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(com.caldedor.vs4_2.R.id.name)).getText())
                    .append(' ').append(((TextView) row.findViewById(com.caldedor.vs4_2.R.id.win)).getText().toString().replace(" WIN", ""));
        }
        return b.toString();
    }

    @Test
    public void oldClientGetsTheUpdateDialog() throws Exception {
        server.after();
        server.minVersion = "2";
        server.before();
        start();
        host.perform("tap:battle_bt");
        host.perform("tap:train_warn_pop_yes");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        assertEquals("Update the app", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertEquals("This version is too old. Please update the app.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void gameLogListsRecentGamesAndReplayNeedsTheFile() throws Exception {
        start();
        win(tag(), player("rival"));
        Thread.sleep(1000);

        host.perform("open:LogActivity");
        ListView list = host.top().findViewById(com.caldedor.vs4_2.R.id.listview);
        await(() -> list.getAdapter().getCount() == 1);
        // Clicking the only row opens the detail popup for that game; its second player is the
        // rival made above.
        list.getAdapter().getView(0, null, list).performClick();
        assertEquals(View.VISIBLE, view("detail_pop").getVisibility());
        assertEquals("rival", text("user2_nickname"));

        host.perform("tap:replay");
        // The result was posted over REST, so the app wrote no replay file for it. The tap only
        // shows a toast and leaves the log screen on top.
        assertEquals("No replay file for this game.", ShadowToast.getTextOfLatestToast());
        assertTrue(host.top() instanceof LogActivity);
    }
}
