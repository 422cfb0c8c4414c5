package app.game.effect;

/** The hit callback under the name ArrowTower uses. */
public interface OnHitListener extends Listener {
}
