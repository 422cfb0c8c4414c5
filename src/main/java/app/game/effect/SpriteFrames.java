package app.game.effect;

/** ArrowTower.frameFor (a unit's sprite frame in the status states) under the name SummonerHero uses. */
public class SpriteFrames extends ArrowTower {
}
