package app.game.hero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.caldedor.vs4_2.activity.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.effect.Actor;
import app.game.render.QuadRenderer;

@RunWith(RobolectricTestRunner.class)
public class BattleTest {
    static final float[] mvp = new float[16];
    static final QuadRenderer renderer = new QuadRenderer();

    @Before
    public void setUp() {
        GameActivity.instance = Robolectric.buildActivity(GameActivity.class).get();
        GameRenderer.heroWidth = 200;
        GameRenderer.spacingX = 12;
        GameRenderer.leftX = 100;
        GameRenderer.rightX = 1820;
        GameRenderer.isSettled = false;
        GameRenderer.isWaiting = false;
        SessionManager.isPaused = true; // no drawing
        SessionManager.isPlayerFirst = true;
        SessionManager.gameMode = 0;
        SessionManager.playerCards.clear();
        SessionManager.opponentCards.clear();
        SessionManager.pendingCards.clear();
        SessionManager.reserveCards.clear();
        BattleEngine.paused = false;
    }

    static Unit place(int cardId, boolean player, float x, int slot) {
        Unit u = BattleEngine.createUnit(cardId);
        u.isPlayer = player;
        u.onField = true;
        u.posX = x;
        u.posY = 500;
        u.slotIndex = slot;
        u.group = slot;
        u.skill1Used = u.skill2Used = u.skill3Used = true; // the skills chosen for the round
        (player ? SessionManager.playerCards : SessionManager.opponentCards).add(u);
        return u;
    }

    @After
    public void tearDown() {
        GameActivity.instance = null;
        SessionManager.isPaused = false;
        SessionManager.playerCards.clear();
        SessionManager.opponentCards.clear();
        GameRenderer.isSettled = false;
        GameRenderer.isWaiting = false;
    }

    /** One frame as GameRenderer.onDrawFrame runs it. */
    static void frame() {
        BattleEngine.tick(GameRenderer.isWaiting);
        Actor.tickAll();
        BattleEngine.update(mvp, renderer);
        Actor.updateAll(mvp, renderer);
    }

    /**
     * Two teams walk up and fight with attacks and their chosen skills until one side is dead; BattleEngine then ends
     * the round (GameRenderer.finishRound) with the dead removed.
     */
    @Test
    public void battleEndsWithOneSideDead() {
        Unit strong = place(4, true, 300, 0);   // GoodmanHero
        place(3, true, 400, 1);                  // RangeHero
        Unit weak = place(19, false, 1500, 0);   // MeleeHero
        weak.health = weak.maxHealth = 1500;
        place(240, false, 1600, 1);              // ArcherUnit

        int frames = 0;
        boolean walked = false;
        boolean skilled = false;
        while (!GameRenderer.isSettled && frames < 20000) {
            frame();
            if (strong.state == 1) walked = true;
            for (Unit u : SessionManager.opponentCards) skilled |= u.state >= 7 && u.state <= 9;
            for (Unit u : SessionManager.playerCards) skilled |= u.state >= 7 && u.state <= 9;
            frames++;
        }
        assertTrue("round ended after " + frames + " frames", GameRenderer.isSettled);
        assertTrue(walked);
        assertTrue(skilled);
        assertEquals(0, SessionManager.opponentCards.size());
        assertTrue(SessionManager.playerCards.size() > 0);
    }

    /** A hit in the back costs half again as much as one in the face (the rule of SummonerHero.applyDamage). */
    @Test
    public void aHitInTheBackCountsMore() {
        Unit attacker = place(2, true, 500, 0);
        attacker.facingRight = true;
        Unit facing = place(2, false, 600, 0), turned = place(2, false, 600, 1);
        facing.facingRight = false;
        turned.facingRight = true;
        float full = facing.health;
        assertTrue(attacker.performAttack(true, 0, 0, 100, 0, 1, attacker, 1, attacker.facingRight ? 1 : 0));
        assertEquals((full - facing.health) * 1.5f, full - turned.health, 0.01f);
    }
}
