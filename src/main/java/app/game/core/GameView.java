/*
 * Hosts an OpenGL ES 2 surface that renders continuously with one of four renderers chosen by mode
 * (0 the game, 3 and 10 two other screens, anything else a fallback) and attaches a TouchHandler
 * told the same mode.
 */
package app.game.core;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class GameView extends GLSurfaceView {

    public GameRenderer gameRenderer;
    public TutorialHelper menuRenderer;
    public SelectActivity puzzleRenderer;
    public SkinEventScreen fallbackRenderer;
    public TouchHandler touchListener;
    int viewMode;

    public GameView(Context context, int width, int height, int mode) {
        super(context);
        viewMode = mode;

        // The client version must be set before setRenderer.
        setEGLContextClientVersion(2);
        if (viewMode == 0) {
            gameRenderer = new GameRenderer(context, width, height);
            setRenderer(gameRenderer);
        } else {
            if (viewMode == 3) {
                menuRenderer = new TutorialHelper(context, width, height);
                setRenderer(menuRenderer);
            } else if (viewMode == 10) {
                puzzleRenderer = new SelectActivity(context, width, height);
                setRenderer(puzzleRenderer);
            } else {
                fallbackRenderer = new SkinEventScreen(context, width, height);
                setRenderer(fallbackRenderer);
            }
        }
        // Continuous mode requests every frame, so the pacing in GameRenderer.onDrawFrame sets the
        // rate.
        setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);

        touchListener = new TouchHandler();
        touchListener.mode = viewMode;
        setOnTouchListener(touchListener);
    }

    public GameRenderer getRenderer() {
        if (viewMode == 0) {
            return gameRenderer;
        } else {
            if (viewMode == 3) {
                return menuRenderer;
            } else {
                return fallbackRenderer;
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        gameRenderer.releaseAll();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Restarts the frame clock so the pause isn't counted as one long, lagging frame.
        gameRenderer.markFrameTime();
    }
}
