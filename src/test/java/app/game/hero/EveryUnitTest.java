package app.game.hero;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.caldedor.vs4_2.activity.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import app.game.core.BattleLine;
import app.game.core.Config;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;

@RunWith(RobolectricTestRunner.class)
public class EveryUnitTest {
    /** Every card id BattleEngine.createUnit knows. */
    static final int[] CARDS = {206, 1, 26, 25, 23, 24, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 13, 14, 201, 220, 221, 223, 225, 226,
            240, 228, 204, 205, 216, 274, 230, 231, 235, 232, 300, 301, 501, 502, 505, 503, 17, 16, 19, 20, 22, 21, 600, 32, 18};
    /** HoppingEnemy and the soldier (GuardUnit, no damage) are walls: what they do is hold the enemy up. */
    static final int WALL = 501, SOLDIER = 206;

    @Before
    public void setUp() {
        GameActivity.instance = Robolectric.buildActivity(GameActivity.class).get();
        GameRenderer.heroWidth = 200;
        GameRenderer.spacingX = 12;
        GameRenderer.leftX = 100;
        GameRenderer.rightX = 1820;
        Config.fieldBounds.set(0, 0, 1920, 1080);
        SessionManager.isPaused = true; // skip drawing
        SessionManager.isPlayerFirst = true;
        SessionManager.gameMode = 0;
        BattleEngine.paused = false;
    }

    @After
    public void tearDown() {
        // Statics outlive the test, so they are put back for the tests that follow.
        GameActivity.instance = null;
        SessionManager.isPaused = false;
        SessionManager.playerCards.clear();
        SessionManager.opponentCards.clear();
        GameRenderer.isSettled = false;
        GameRenderer.isWaiting = false;
    }

    /**
     * Every card spawns against a sturdy enemy that does not fight back and, within 40 seconds, hurts it (by its attack,
     * its shots, its skills or, for a trap, by going off), or, being a wall, stops it; then it dies when its health is
     * used up. A hero (id < 200) also has its three skill texts under the names the screens call.
     */
    @Test
    public void everyCardActsAndDies() {
        ArrayList<String> failed = new ArrayList<>();
        for (int id : CARDS) {
            // Reset for each card so units and renderer flags left by the previous card cannot
            // sway this one.
            SessionManager.playerCards.clear();
            SessionManager.opponentCards.clear();
            GameRenderer.isSettled = false;
            GameRenderer.isWaiting = false;
            Unit u = BattleEngine.createUnit(id);
            Unit foe = BattleEngine.createUnit(4);
            face(u, foe);
            // A huge, harmless foe with no skills means any health it loses comes from the card,
            // and the card is never killed by it first.
            foe.maxHealth = foe.health = 1000000;
            foe.attackDamage = 0;
            foe.skill1Unlocked = foe.skill2Unlocked = foe.skill3Unlocked = false;
            // the soldier is deployed from the army panel, which it reads when drawn
            if (id == SOLDIER) GameActivity.instance.militaryController = new BattleLine(null, GameActivity.instance, null, 0, true);
            // Only heroes (id below 200) are checked; a 0 means that skill has no text.
            for (int k = 0; k < 3 && id < 200; k++) {
                if (u.getAbilityName(k) == 0 || u.getSkillDescription(k) == 0 || u.getSkillDesc(k) == 0) failed.add(id + " skill text " + k);
            }
            boolean acted = false;
            // 2400 frames at 60 frames a second are the 40 seconds the test allows; the loop stops
            // as soon as the card has acted.
            for (int f = 0; f < 2400 && !acted; f++) {
                BattleTest.frame(); // one frame as GameRenderer.onDrawFrame runs it
                // Walls deal no damage, so for them the foe reaching state 3 counts as acting
                // instead.
                acted = foe.health < foe.maxHealth || ((id == WALL || id == SOLDIER) && foe.state == 3);
            }
            // Ten times the unit's max health, so one hit uses up its health whatever it is.
            u.takeDamage((int) u.maxHealth * 10, (int) u.maxHealth * 10, 1, foe, 1, 0);
            // One more frame before isDead is read.
            BattleTest.frame();
            if (!acted || !u.isDead()) {
                failed.add(id + " " + u.getClass().getSimpleName() + (acted ? "" : " did nothing") + (u.isDead() ? "" : " survived"));
            }
        }
        assertTrue(failed.toString(), failed.isEmpty());
    }

    /** The computer's Summoner calls its zombie with skill 1, and when the call is over it fights on (state 7 ends). */
    @Test
    public void summonerCallsAndFightsOn() {
        Unit s = BattleEngine.createUnit(6);
        Unit foe = BattleEngine.createUnit(4);
        // Here the foe is the player's unit and the Summoner is the computer's.
        face(foe, s);
        foe.attackDamage = 0;
        s.skill1Used = true;
        for (int f = 0; f < 60 && s.state != 7; f++) BattleTest.frame();
        assertTrue(s.state == 7);
        for (int f = 0; f < 300 && s.state == 7; f++) BattleTest.frame();
        // Two opponent cards: the Summoner and the zombie it called.
        assertTrue(s.state != 7 && SessionManager.opponentCards.size() == 2);
    }

    /** The computer's Guan Yu leaps with skill 3: he can't be hit while in the air, and can again once the leap is over. */
    @Test
    public void guanYuCanBeHitAgainAfterHisLeap() {
        Unit g = BattleEngine.createUnit(1);
        Unit foe = BattleEngine.createUnit(4);
        face(foe, g);
        foe.attackDamage = 0;
        g.skill3Used = true;
        boolean leapt = false;
        for (int f = 0; f < 600 && (!leapt || g.state == 9); f++) {
            BattleTest.frame();
            // Seen only if, during the leap, the foe finds no enemy to target.
            leapt |= g.state == 9 && foe.nearestEnemy() == null;
        }
        assertTrue(leapt);
        assertSame(g, foe.nearestEnemy());
    }

    /** The player's unit at x 700 and the computer's at 1000, on one row, both on the field. */
    static void face(Unit mine, Unit theirs) {
        mine.isPlayer = true;
        mine.onField = theirs.onField = true;
        mine.posX = 700;
        theirs.posX = 1000;
        mine.posY = theirs.posY = 500;
        SessionManager.playerCards.add(mine);
        SessionManager.opponentCards.add(theirs);
    }
}
