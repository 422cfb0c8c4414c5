package game.wave;

import app.game.render.QuadRenderer;

/** The battlefield layers drawn before the units (background) and after them (foreground); the field has none yet. */
public class Overlay {
    static Overlay instance;

    public static Overlay getInstance() {
        if (instance == null) instance = new Overlay();
        return instance;
    }

    /** Background layer. */
    public void draw(float[] mvp, int mode, QuadRenderer batch) {
    }

    /** Foreground layer. */
    public void draw(float[] mvp, int mode) {
    }
}
