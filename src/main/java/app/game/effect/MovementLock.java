package app.game.effect;

import app.game.hero.Unit;

/** The control check SupportHero (SpearHero) asks under this name. */
public class MovementLock {
    public static boolean isLocked(Unit u) {
        return Buff.hasSpecialActive(u);
    }
}
