package app.game.hero;

import java.util.ArrayList;

/** MeleeHero reaches BattleEngine under this name. */
public class Battle extends BattleEngine {
    static boolean applyToGroup(boolean isPlayer, int range, Unit unit, ArrayList<Unit> units) {
        return trySetupLink(isPlayer, range, unit, units);
    }
}
