package app.game.core;

/** The renderer's static state under the name WaveSpawner, BattleLine and TouchHandler use. */
public abstract class GameState extends GameRenderer {
    private GameState() {
        super(null, 0, 0);
    }
}
