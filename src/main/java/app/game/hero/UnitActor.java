package app.game.hero;

/** TaekwonHero reaches BattleEngine under this name. */
public class UnitActor extends BattleEngine {
}
