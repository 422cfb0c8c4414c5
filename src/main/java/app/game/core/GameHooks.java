/*
 * Holds two static methods with empty bodies; calling either has no effect.
 */
package app.game.core;

import app.game.hero.Unit;

public class GameHooks {
    public static void noop() {}
    public static void noopWithSkin(Unit ref, int idx) {}
}
