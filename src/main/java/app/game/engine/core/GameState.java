package app.game.engine.core;

import app.game.core.GameRenderer;

/** The renderer's static state under the name ButtonManager and CalloutView import. */
public abstract class GameState extends GameRenderer {
    private GameState() {
        super(null, 0, 0);
    }
}
