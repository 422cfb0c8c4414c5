/*
 * Checks that CardLayout.setup with round 0 and slot 2 fills the opponent side with eight enemies
 * in state 7, and that both sides then take damage. The test sets the renderer's static field
 * metrics and SessionManager's statics first, clears both card lists, and then steps the battle
 * loop frame by frame.
 */
package game.wave;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.effect.Actor;
import app.game.hero.BattleEngine;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import com.caldedor.vs4_2.activity.GameActivity;

import game.enemies.FallingRapidUnit;
import game.enemies.SpinnerTrap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WaveSpawnerTest {

    /** Campaign stage 3 (index 2): GameRenderer spawns the wave at round start, the soldiers rise, walk and fight. */
    @Test
    public void campaignWaveSpawnsAndFights() {
        // The activity is built but not created; setup only needs GameActivity.instance to be set.
        GameActivity.instance = Robolectric.buildActivity(GameActivity.class).get();
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        new GameRenderer(activity, 1920, 1080); // the field metrics: heroWidth, leftX, rightX...
        SessionManager.gameMode = 11;
        SessionManager.isPlayerFirst = true;
        // Resets the engine statics an earlier test may have left settled or paused.
        GameRenderer.isSettled = false;
        BattleEngine.paused = false;
        SessionManager.playerSlot = 2;
        SessionManager.roundCount = 0;
        // Both lists are static, so they are cleared before setup fills them.
        SessionManager.playerCards.clear();
        SessionManager.opponentCards.clear();

        CardLayout.setup(SessionManager.roundCount, SessionManager.playerSlot, activity);

        assertEquals(2, SessionManager.playerCards.size());
        assertEquals(8, SessionManager.opponentCards.size());
        int rising = 0;
        for (Unit u : SessionManager.opponentCards) {
            assertTrue(u instanceof FallingRapidUnit || u instanceof SpinnerTrap);
            // Each enemy must start right of leftX, in lane 0 or 1.
            assertTrue(u.posX > GameRenderer.leftX && u.lane >= 0 && u.lane <= 1);
            if (u.state == 7) rising++;
        }
        assertEquals(8, rising);

        // The matrix and batch only let the update calls run; nothing is asserted on what they
        // draw.
        float[] mvp = new float[16];
        QuadRenderer batch = new QuadRenderer();
        boolean enemyHurt = false, heroHurt = false;
        // Runs at most 3000 frames and stops as soon as both sides have taken damage.
        for (int frame = 0; frame < 3000 && !(enemyHurt && heroHurt); frame++) {
            BattleEngine.tick(false);
            Actor.tickAll();
            BattleEngine.update(mvp, batch);
            Actor.updateAll(mvp, batch);
            // Using |= keeps a flag true once any unit has lost health.
            for (Unit u : SessionManager.opponentCards) enemyHurt |= u.health < u.maxHealth;
            for (Unit u : SessionManager.playerCards) heroHurt |= u.health < u.maxHealth;
        }
        // Every enemy must have left state 7 by the time the loop ends, including when it ends
        // early.
        for (Unit u : SessionManager.opponentCards) assertTrue(u.state != 7);
        assertTrue("the heroes hit the wave", enemyHurt);
        assertTrue("the wave hits the heroes", heroHurt);
    }
}
