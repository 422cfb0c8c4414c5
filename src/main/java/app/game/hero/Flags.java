package app.game.hero;

/** BowHero and GuanYuHero reach BattleEngine's unit lookups under these names. */
public class Flags extends BattleEngine {
    /** The i-th living unit on the field of the computer's (opponent's) side. */
    static Unit playerSlot(int i) {
        return getUnitAt(false, i);
    }

    /** The i-th living unit on the field of the player's side. */
    static Unit enemySlot(int i) {
        return getUnitAt(true, i);
    }

    static Unit leaderOf(int group) {
        return findPlayerUnit(group);
    }

    static float distanceFrom(float x) {
        return getBottomOf(x);
    }
}
