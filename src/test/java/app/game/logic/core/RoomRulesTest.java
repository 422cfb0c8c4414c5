/*
 * Checks two RoomRules behaviours on hand-built rooms: the computer's level for a win count, and
 * how a room list is sorted once a bot room is added. The tests share no state; each builds its
 * own input through the room helper.
 */
package app.game.logic.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.game.core.UserRequest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoomRulesTest {

    /**
     * Puts the password into loginId and the win count, as text, into userId; the sort test
     * expects a room with an empty loginId to count as open.
     */
    static UserRequest room(String title, String password, int wins) {
        UserRequest r = new UserRequest();
        r.title = title;
        r.loginId = password;
        r.userId = "" + wins;
        return r;
    }

    @Test
    public void computerLevelRisesWithWins() {
        // Nine and ten pin the first step exactly; the other counts only show the level reached at
        // that many wins.
        assertEquals(0, RoomRules.getScoreBonus(9));
        assertEquals(1, RoomRules.getScoreBonus(10));
        assertEquals(2, RoomRules.getScoreBonus(30));
        assertEquals(3, RoomRules.getScoreBonus(100));
        assertEquals(4, RoomRules.getScoreBonus(300));
    }

    /** One open bot room is added; open rooms come before private ones, nearest in wins first. */
    @Test
    public void sortAddsABotAndPutsNearOpenRoomsFirst() {
        List<UserRequest> rooms = new ArrayList<>();
        rooms.add(room("locked", "pw", 500));
        rooms.add(room("far", "", 1000));
        rooms.add(room("near", "", 520));

        // At 500 wins, near (520) is 20 away and far (1000) is 500 away, so near sorts first;
        // locked matches exactly but still goes last because it has a password, and the added bot
        // room, active with no password, comes before all.
        RoomRules.sortRooms(rooms, 500);

        assertEquals(4, rooms.size());
        assertTrue(rooms.get(0).isActive);
        assertEquals("", rooms.get(0).loginId);
        assertEquals("near", rooms.get(1).title);
        assertEquals("far", rooms.get(2).title);
        assertEquals("locked", rooms.get(3).title);
    }
}
