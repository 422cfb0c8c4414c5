package app.game.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActorTest {

    /** An effect that counts in `frames` (FlashEffect: 30 / speed) is removed when they run out, and moves with its bounds. */
    @Test
    public void frameCountedEffectEndsWhenItsFramesRunOut() {
        GameRenderer.isSettled = false;                  // a battle runs (an earlier test's match may have ended)
        // The effect is put into Actor.actors, which the loop below watches.
        Actor a = Actor.spawnFrom(100, 100, 27, null, new Unit() {});
        assertSame(a.dstRect, a.bounds);
        QuadRenderer renderer = new QuadRenderer();
        int updates = 0;
        // The loop ends when update takes the effect out; 100 updates caps a run that never ends.
        while (Actor.actors.contains(a) && updates < 100) {
            a.update(new float[16], renderer);
            updates++;
        }
        // At speedLevel 1 that is 30 updates; at 2 it is 15.
        assertEquals(30 / SessionManager.speedLevel, updates);
    }
}
