package app.game.effect;

/** ArrowTower.frameFor (a unit's sprite frame in the status states) under the name RangeHero2 uses. */
public class StatusAnimator extends ArrowTower {
}
