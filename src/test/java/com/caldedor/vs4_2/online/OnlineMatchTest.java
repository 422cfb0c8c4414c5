package com.caldedor.vs4_2.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import app.game.core.GameRenderer;
import app.game.core.RoomSocketManager;
import app.game.core.SessionManager;
import app.game.hero.BattleEngine;
import app.game.hero.Unit;
import app.util.AppUtils;
import com.caldedor.vs4_2.AppHost;
import com.caldedor.vs4_2.R;
import com.caldedor.vs4_2.activity.GameActivity;
import com.caldedor.vs4_2.activity.HeroSelectActivityOnline;
import com.caldedor.vs4_2.activity.MainActivity;
import com.caldedor.vs4_2.jobs.OfflineJobsTest;
import io.socket.client.IO;
import io.socket.client.Socket;
import java.io.File;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.TimeZone;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * A whole online match on the server stand-in: the app makes a room and plays one side; "bob", the other player, is a
 * plain socket.io client that answers as a client does (his hero picks on his turns of the draft, his army, skills and
 * battle steps in the shape the app sends its own).
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppHost.StillAnimatorSet.class)
public class OnlineMatchTest {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * A single server with minimum version "1".
     */
    @Rule public GameServer server = new GameServer();
    Socket bob;
    String tag;

    @After
    public void close() {
        if (bob != null) bob.close();
    }

    final Application app = RuntimeEnvironment.getApplication();

    /** The app makes a room, bob joins and the host starts it: the draft opens. */
    AppHost roomStarted() throws Exception {
        AppUtils.userLoaded = false;
        AppUtils.setFirstRun(true, app);
        AppUtils.setSoundMuted(true, app);
        AppHost host = new AppHost().start(folder.newFolder());
        // Waits up to 100 × 100 ms for the app's login.
        for (int i = 0; i < 100 && !AppUtils.userLoaded; i++) host.perform("wait:100");
        // The tag is bob's, not the app's; every emit from bob carries it.
        tag = new JSONArray(server.call(0, "rest/login?secret_tag=&device_app_id=bob&nickname=bob", null))
                .getJSONObject(0).getString("secret_tag");
        bob = IO.socket(server.url(0));
        // the app picks first (A,B,B,A,A,B,B,A); on his turns bob takes the first hero nobody has
        int[] picked = {0};
        bob.on("hero", args -> {
            String[] half = args[0].toString().split("\\|");
            // half[0] holds bob's picks and half[1] the app's. Each list's first element is not a
            // hero, hence the minus 1.
            int mine = half[0].split(",").length - 1, theirs = half[1].split(",").length - 1;
            // The reply must first show bob's last pick (mine == picked). His turn is the app at 1
            // with bob under 2, or the app at 3 with bob under 4. So after the app's first pick,
            // bob picks at mine 0 and then 1.
            if (mine != picked[0] || !(theirs == 1 && mine < 2 || theirs == 3 && mine < 4)) return;
            // his next hero once the app shows his last, so that his two of a turn come to it one by one, as from a
            // player across the network (both in one reply can leave the draft's 30 s wait for him running)
            int[] shown = {R.id.enemy_hero1_pic, R.id.enemy_hero2_pic, R.id.enemy_hero3_pic};
            // Only index mine - 1 is checked, so three image slots cover bob's second to fourth
            // picks.
            if (mine > 0 && !(host.top() instanceof HeroSelectActivityOnline
                    && ((ImageView) host.top().findViewById(shown[mine - 1])).getDrawable() != null)) return;
            // Commas on both ends make the contains test match whole ids: ",1," is not found in
            // ",12,".
            String taken = "," + half[0].substring(half[0].indexOf(',') + 1) + "," + half[1] + ",";
            for (Unit u : BattleEngine.units) {
                // Ids 9 and 24 are never chosen for bob.
                if (!taken.contains("," + u.id + ",") && u.id != 9 && u.id != 24) {
                    picked[0]++;
                    bob.emit("hero", tag, "" + u.id, "0");
                    return;
                }
            }
        });
        // Each enhanced-for pass has its own event, so each lambda captures a fixed name.
        for (String event : new String[] {"mili", "skil", "sync"}) {
            bob.on(event, args -> {
                // Bob sends back the payload he got, under his own tag, unless it is "a".
                if (!"a".equals(args[0])) bob.emit(event, tag, "u1", args[0]);
            });
        }
        bob.connect();

        host.perform("tap:battle_bt");
        host.perform("tap:train_warn_pop_yes");
        host.perform("tap:game_create");
        host.perform("type:game_room_create_name:match");
        host.perform("tap:game_room_create_pop_create");
        View room = host.top().findViewById(R.id.game_room_pop);
        for (int i = 0; i < 100 && !room.isShown(); i++) host.perform("wait:100");
        bob.emit("room", tag, "1", "1|0|0|bob|0", "join", "u1|");
        TextView guest = host.top().findViewById(R.id.user_name2);
        // Waits up to 10 s for bob's name in the room's guest slot.
        for (int i = 0; i < 100 && !"bob".contentEquals(guest.getText()); i++) host.perform("wait:100");
        host.perform("tap:game_start");
        // Leaving MainActivity means the draft screen opened.
        for (int i = 0; i < 100 && host.top() instanceof MainActivity; i++) host.perform("wait:100");
        GameRenderer.getRandom().setSeed(4); // the draft's automatic picks (a team that wins: the winner's app sends the result)

        return host;
    }

    /**
     * The draft's and the rounds' timers run on the looper's clock, bob's replies and the server's in real time: the
     * clock runs ahead only while the app waits for neither (bob's turn of the draft, the server's ack of the app's
     * pick, the "waiting" popup after its army or skill), so that no reply outlasts the app's time for it.
     */
    void idle(AppHost host) {
        TextView title = host.top().findViewById(R.id.title);
        View waitPop = host.top().findViewById(R.id.wait_pop);
        boolean waiting = host.top() instanceof HeroSelectActivityOnline
                && ("Enemy Selecting...".contentEquals(title.getText()) || HeroSelectActivityOnline.waitingForAck)
                || waitPop != null && waitPop.isShown();
        if (!waiting) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
    }

    @Test
    public void roomMatchEndsWithTheWinnersResultAndReplay() throws Exception {
        AppHost host = roomStarted();
        // Wall-clock limit for the whole match loop.
        long end = System.currentTimeMillis() + 150000; // a match of several rounds
        boolean skilled = false;
        while (!(host.top() instanceof MainActivity) && System.currentTimeMillis() < end) {
            if (host.top() instanceof HeroSelectActivityOnline) bob.emit("hero", tag, "-1", "0");
            if (host.top() instanceof GameActivity && RoomSocketManager.checkType == 5) {
                OfflineJobsTest.tapSkills(host);             // the skill the round's timer chose for each hero
                host.perform("frames:50");
                // A hero in state 7 to 9 counts as having used its skill.
                for (Unit u : SessionManager.playerCards) skilled |= u.state >= 7 && u.state <= 9;
            } else if (host.top() instanceof GameActivity) host.perform("frames:5");
            // The looper clock is not pushed ahead during checkType 5.
            if (RoomSocketManager.checkType != 5) idle(host);
            host.perform("wait:100");
        }
        assertTrue(skilled);

        // A last_time far ahead includes every game so far.
        JSONObject game = new JSONArray(server.call(0, "rest/selectRecentGames?nickname=bob&last_time=2100-01-01T00:00:00", null))
                .getJSONObject(0);
        assertEquals(AppUtils.getNickname(app), game.getString("nickname1"));
        assertEquals("bob", game.getString("nickname2"));
        assertEquals(SessionManager.selectedCards.get(0).id, game.getInt("h11"));
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("GMT"));
        // The server's time is UTC. The file name uses the JVM's default zone: in a UTC JVM, a
        // time of T08:05:09.120Z gives a name ending _08-05-09.
        String replay = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss").format(utc.parse(game.getString("time")));
        assertTrue(replay, new File(app.getFilesDir(), replay).exists());

        // the game log replays it from that file
        host.perform("open:LogActivity");
        ListView list = host.top().findViewById(R.id.listview);
        // Up to 5 s for the log to fill.
        for (int i = 0; i < 50 && list.getAdapter().getCount() == 0; i++) host.perform("wait:100");
        list.getAdapter().getView(0, null, list).performClick();
        host.perform("tap:replay");
        assertTrue(host.top() instanceof GameActivity);
        host.perform("frames:300");
        assertEquals(8, SessionManager.gameMode);
        assertEquals(4, SessionManager.opponentCards.size());   // both teams of the match are back on the field
        boolean first = false;
        // The replayed player side includes the hero recorded as h11.
        for (Unit u : SessionManager.playerCards) first |= u.typeId == game.getInt("h11");
        assertTrue(first);
    }

    /** bob drops out after the draft: 90 s later the app reports him (rest/disconnect) and leaves the game. */
    @Test
    public void silentOpponentIsReported() throws Exception {
        AppHost host = roomStarted();
        // Up to 30 s for the draft to reach the game.
        long end = System.currentTimeMillis() + 30000;
        while (!(host.top() instanceof GameActivity) && System.currentTimeMillis() < end) {
            bob.emit("hero", tag, "-1", "0");
            idle(host);
            host.perform("wait:100");
        }
        // From here on the app gets no reply from bob.
        bob.close();
        // Up to 60 passes of 2 s looper time, about 120 s, covering the 90 s wait before the app
        // reports him.
        for (int i = 0; i < 60 && host.top() instanceof GameActivity; i++) {
            host.perform("frames:5");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        }
        assertEquals(app.getString(R.string.sys_msg_opp_disconnect), ShadowToast.getTextOfLatestToast());
        // The report reaches the server asynchronously; this polls for up to 5 s until the game
        // appears.
        for (int i = 0; i < 50 && server.call(0, "rest/selectRecentGames?nickname=bob&last_time=2100-01-01T00:00:00", null)
                .equals("[]"); i++) Thread.sleep(100);
        JSONObject game = new JSONArray(server.call(0, "rest/selectRecentGames?nickname=bob&last_time=2100-01-01T00:00:00", null))
                .getJSONObject(0);
        assertEquals(AppUtils.getNickname(app), game.getString("nickname1"));
        assertEquals("bob", game.getString("nickname2"));
    }
}
