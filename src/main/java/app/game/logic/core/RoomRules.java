package app.game.logic.core;

import app.game.core.SessionManager;
import app.game.core.UserRequest;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

/**
 * The room list's rules: each listing gets one bot room (isActive: MainActivity.joinRoom plays it against the
 * computer as if online, at getScoreBonus's level), then open rooms come first, nearest in wins to the player.
 */
public class RoomRules {

    static final String[] TITLES = {"4 VS 4", "come on", "fight!", "let's play", "1:1 please"};
    static Random random = new Random();

    /** The computer's level (0 EASY .. 4 VERYVERYHARD) for a player with this many wins. */
    public static int getScoreBonus(int winCount) {
        if (winCount < 10) return 0;
        if (winCount < 30) return 1;
        if (winCount < 100) return 2;
        if (winCount < 300) return 3;
        return 4;
    }

    public static void sortRooms(List<UserRequest> rooms, final int winCount) {
        UserRequest bot = new UserRequest();
        bot.name = bot.serverId = SessionManager.randomName();
        bot.title = TITLES[random.nextInt(TITLES.length)];
        bot.userId = "" + Math.max(0, winCount + random.nextInt(21) - 10);
        bot.loginId = "";
        bot.isActive = true;
        rooms.add(bot);
        Collections.sort(rooms, new Comparator<UserRequest>() {
            @Override
            public int compare(UserRequest a, UserRequest b) {
                if (a.loginId.isEmpty() != b.loginId.isEmpty()) return a.loginId.isEmpty() ? -1 : 1;
                return Integer.compare(Math.abs(Integer.parseInt(a.userId) - winCount),
                        Math.abs(Integer.parseInt(b.userId) - winCount));
            }
        });
    }
}
