package app.game.core;

import android.content.Context;

/** The hero preview renderer (GameView mode 10) under the name GameView uses. */
public class SelectActivity extends SceneRenderer {
    public SelectActivity(Context context, int width, int height) {
        super(context, width, height);
    }
}
