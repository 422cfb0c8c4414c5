/*
 * Plays the app against bob, a socket.io client logged in over REST. start connects bob and queues
 * each room, talk, hero, mili and skil message he gets as an "event args" string. Tests drive the
 * app through host.perform and bob through room or other.emit, then read bob's side with next,
 * which keeps the app's looper running while it waits. meet builds the private room that two tests
 * start from. The army test uses no app: two bare sockets check how the server relays armies
 * across rounds.
 */
package com.caldedor.vs4_2.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.TextView;
import app.game.core.SessionManager;
import app.util.AppUtils;
import com.caldedor.vs4_2.AppHost;
import com.caldedor.vs4_2.activity.HeroSelectActivity;
import com.caldedor.vs4_2.activity.HeroSelectActivityOnline;
import io.socket.client.IO;
import io.socket.client.Socket;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import org.json.JSONArray;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Two players on the server stand-in: the app in the test, and "bob", whose side is played through a plain
 * socket.io client (two apps can't share one Robolectric process).
 */
@RunWith(RobolectricTestRunner.class)
public class TwoPlayersTest extends PlayerScreens {
    @Rule public TemporaryFolder folder = new TemporaryFolder();
    /**
     * One server, default minimum version.
     */
    @Rule public GameServer server = new GameServer();
    String bob;
    Socket other;
    /**
     * Socket callbacks fill the queue on the socket's own thread while next drains it on the test
     * thread, so it must be a thread-safe blocking queue.
     */
    final LinkedBlockingQueue<String> heard = new LinkedBlockingQueue<>();

    void start() throws Exception {
        AppUtils.userLoaded = false;
        SessionManager.botRoom = false; // a new process: no bot game played yet
        AppUtils.setFirstRun(true, RuntimeEnvironment.getApplication());
        // Talk stays unmuted so talk bubbles can show in talkReachesTheOtherPlayerUntilMuted.
        AppUtils.setTalkMuted(false, RuntimeEnvironment.getApplication());
        // a looping bgm never lets Robolectric's looper idle (ShadowMediaPlayer)
        AppUtils.setSoundMuted(true, RuntimeEnvironment.getApplication());
        host = new AppHost().start(folder.newFolder());
        await(() -> AppUtils.userLoaded);
        bob = new JSONArray(server.call(0, "rest/login?secret_tag=&device_app_id=bob&nickname=bob", null))
                .getJSONObject(0).getString("secret_tag");
        // bob's listeners are registered before connect, so none of the messages that follow the
        // connection can slip past them.
        other = IO.socket(server.url(0));
        for (String event : new String[] {"room", "talk", "hero", "mili", "skil"}) {
            // Each message becomes the event name plus its arguments joined by spaces, e.g. a room
            // reply carrying "success" is queued as "room success".
            other.on(event, args -> heard.add(event + " " + join(args)));
        }
        other.connect();
    }

    @After
    public void close() {
        if (other != null) other.close();
    }

    static String join(Object[] args) {
        StringBuilder b = new StringBuilder();
        // The separator goes in only once the builder holds something; a null argument is appended
        // as "null".
        for (Object a : args) b.append(b.length() > 0 ? " " : "").append(a);
        return b.toString();
    }

    /** bob's room command */
    void room(String command, String arg) {
        // Tag, "1" and the user data "1|0|0|bob|0" are the same for every command; only command
        // and argument vary. For example, join takes "u1|pw": the room's name and its password,
        // split by a bar.
        other.emit("room", bob, "1", "1|0|0|bob|0", command, arg);
    }

    /** The next message bob gets. */
    String next() throws Exception {
        // Polls 20 ms at a time and runs the app's looper for 20 ms between polls, so the app can
        // handle bob's messages and send its answers while the test waits. After 10 s it fails.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            String s = heard.poll(20, TimeUnit.MILLISECONDS);
            if (s != null) return s;
            host.perform("wait:20");
        }
        throw new AssertionError("bob heard nothing");
    }

    boolean toast(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    /** The app makes a private room and bob comes in. */
    void meet() throws Exception {
        host.perform("tap:battle_bt");
        host.perform("tap:train_warn_pop_yes");
        host.perform("tap:game_create");
        host.perform("tap:game_room_create_pop_create");
        // An empty title is refused first, then a private room without a password, each with its
        // own toast.
        assertTrue(toast("INPUT TITLE"));
        host.perform("type:game_room_create_name:my room");
        host.perform("tap:check_private");
        host.perform("tap:game_room_create_pop_create");
        assertTrue(toast("INPUT PASSWORD"));
        host.perform("type:game_room_create_password:pw");
        host.perform("tap:game_room_create_pop_create");
        await(() -> view("game_room_pop").getVisibility() == View.VISIBLE);

        room("list", "MY");
        String list = next();
        // The password shows only as "*"; the room's name "u1" is what bob's join argument starts
        // with.
        assertEquals("room [{\"title\":\"my room\",\"password\":\"*\",\"name\":\"u1\",\"user_data\":\"1|0|0|guest1|0\"}]", list);
        room("join", "u1|bad");
        assertEquals("room password_wrong", next());
        room("join", "u1|pw");
        // Only the prefix of the meet reply is checked.
        assertTrue(next().startsWith("room meet:"));
        await(() -> text("user_name2").equals("bob"));
    }

    @Test
    public void roomIsListedJoinedKickedAndStarted() throws Exception {
        start();
        room("make", "bob's|");
        assertEquals("room success", next());
        host.perform("tap:battle_bt");
        host.perform("tap:train_warn_pop_yes");
        ListView list = host.top().findViewById(com.caldedor.vs4_2.R.id.game_list);
        // Two rows: bob's room and the list's bot room, which
        // botRoomPlaysTheComputerAsAnOnlineGame finds alone.
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 2);
        host.perform("type:game_search_edit:nothing");
        host.perform("tap:game_refresh");
        // A search matching neither title may hide the list or leave one row, so the await accepts
        // either.
        await(() -> list.getVisibility() != View.VISIBLE || list.getAdapter().getCount() == 1);
        room("leave", null);
        assertEquals("room leave", next());
        host.perform("tap:game_pop_close");

        meet();
        host.perform("tap:user2_out");
        assertEquals("room out", next());
        // The toast names bob with his win count, zero for a new player.
        await(() -> toast("bob (0 WIN) has left."));
        room("join", "u1|pw");
        // The meet reply to the second join is taken off the queue unchecked.
        next();
        await(() -> view("game_start").getVisibility() == View.VISIBLE);
        host.perform("tap:game_start");

        assertEquals("room start 0", next());
        await(() -> host.top() instanceof HeroSelectActivityOnline);
    }

    /** The list's bot room (RoomRules) meets the player as a room would, then plays the computer as an online game. */
    @Test
    public void botRoomPlaysTheComputerAsAnOnlineGame() throws Exception {
        start();
        host.perform("tap:battle_bt");
        host.perform("tap:train_warn_pop_yes");
        ListView list = host.top().findViewById(com.caldedor.vs4_2.R.id.game_list);
        await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == 1);
        host.perform("row:game_list:0");
        String bot = text("user_name1");                        // the bot is the room's host
        assertTrue(view("game_room_pop").isShown() && !bot.isEmpty());
        // Gives the bot room up to eight one-second waits to open the draft by itself.
        for (int i = 0; i < 8 && !(host.top() instanceof HeroSelectActivity); i++) host.perform("wait:1000");
        assertTrue(host.top() instanceof HeroSelectActivity);
        assertEquals(9, SessionManager.gameMode);
        assertTrue(SessionManager.botRoom);               // the online flavour: the draft is timed
        assertEquals(bot, SessionManager.opponentName);
        assertTrue(Integer.parseInt(text("seconds")) > 0);
        // the computer's turn lasts seconds here: a hero opened in it can't be picked
        if (!text("title").startsWith("Enemy")) {
            // When the title does not show the enemy's turn, the app picks hero1 first, so the
            // checks below run in the computer's turn.
            host.perform("row:hero_list_view:0:hero1");
            host.perform("tap:popup_select");
        }
        // Opens heroes 2 to 4 until one shows a "NOT" message; a hero the computer already took
        // may show something else.
        for (int h = 2; h < 5 && !text("popup_select_need").startsWith("NOT"); h++) {
            host.perform("row:hero_list_view:0:hero" + h);   // one the computer hasn't taken
        }
        assertEquals("NOT YOUR TURN.", text("popup_select_need"));
        assertFalse(view("popup_select").isEnabled());
    }

    @Test
    public void talkReachesTheOtherPlayerUntilMuted() throws Exception {
        start();
        meet();
        host.perform("tap:network_talk_bt");
        host.perform("type:write_msg_et:hello bob");
        ((TextView) host.find("write_msg_et")).onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals("talk hello bob", next());

        other.emit("talk", "u1", "hi there");
        await(() -> {
            // bubbles reads by reflection; its checked exception is rethrown as an assertion
            // failure because the supplier cannot throw it.
            try {
                return AppHost.bubbles().contains("hi there");
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        });
        host.perform("tap:network_talk_set_bt");
        other.emit("talk", "u1", "muted?");
        // Nothing can be awaited for a message that must not show, so a fixed real-time pause lets
        // it arrive before the looper runs.
        Thread.sleep(500);
        host.perform("wait:100");
        assertTrue(!AppHost.bubbles().contains("muted?"));
    }

    /**
     * A round's army exchange on the server, two players' sockets: A's army, sent while B's copy still ran the round
     * before (B not listening), reaches B with the answer to B's own; B's, which A had at once, is not answered to A's
     * army of the next round.
     */
    @Test
    public void armySentBeforeThePartnerListensReachesItInItsRoundOnly() throws Exception {
        String[] tags = new String[2];
        Socket[] players = new Socket[2];
        List<LinkedBlockingQueue<String>> got = List.of(new LinkedBlockingQueue<>(), new LinkedBlockingQueue<>());
        for (int i = 0; i < 2; i++) {
            final int n = i;
            tags[i] = new JSONArray(server.call(0, "rest/login?secret_tag=&device_app_id=p" + i + "&nickname=p" + i, null))
                    .getJSONObject(0).getString("secret_tag");
            players[i] = IO.socket(server.url(0));
            for (String event : new String[] {"find2", "mili"}) players[i].on(event, args -> got.get(n).add(event + " " + join(args)));
            players[i].connect();
            // Each socket joins the find2 queue with its tag; the first reply each hears is the
            // ack "find2 a".
            players[i].emit("find2", tags[i], "1", "");
            assertTrue(heard(got.get(i), "find2 a"));            // A queues first: A is "1"
        }
        try {
            // Once both are queued, each hears the other's side: p0 gets "find2 1", p1 gets "find2
            // 0".
            for (int i = 0; i < 2; i++) assertTrue(heard(got.get(i), "find2 " + (1 - i)));
            players[0].emit("mili", tags[0], "p1", "A1");
            assertTrue(heard(got.get(1), "mili A1"));
            got.get(1).clear();                                  // B still in its battle: not taken
            players[1].emit("mili", tags[1], "p0", "B1");
            assertTrue("B gets A's army", heard(got.get(1), "mili A1")); // once B listens
            assertTrue(heard(got.get(0), "mili B1"));
            // Skill and sync from both players close round one, so A's next army belongs to round
            // two.
            for (int i = 0; i < 2; i++) players[i].emit("skil", tags[i], "p" + (1 - i), "s");
            for (int i = 0; i < 2; i++) players[i].emit("sync", tags[i], "p" + (1 - i), "1:");
            // A's queue is emptied so the loop below sees only what follows A2.
            got.get(0).clear();
            players[0].emit("mili", tags[0], "p1", "A2");        // round 2
            assertTrue(heard(got.get(1), "mili A2"));
            // Reads A's messages up to the ack "mili a"; B1 among them would be B's old army
            // answered again.
            for (String m = ""; !m.equals("mili a"); m = got.get(0).poll(10, TimeUnit.SECONDS)) {
                assertNotEquals("mili B1", m);                     // what comes before the ack
            }
        } finally {
            for (Socket player : players) player.close();
        }
    }

    /** Whether the queue gets the message within 10 s. */
    static boolean heard(LinkedBlockingQueue<String> queue, String message) throws InterruptedException {
        // Unlike next, it runs no app looper, so the socket-only test can use it.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            String s = queue.poll(20, TimeUnit.MILLISECONDS);
            // Matches the message alone or followed by a space and more text: "find2 a" matches
            // "find2 a x" but not "find2 ab". Every other message polled is removed from the
            // queue, so a later check cannot find it.
            if (message.equals(s) || s != null && s.startsWith(message + " ")) return true;
        }
        return false;
    }
}
