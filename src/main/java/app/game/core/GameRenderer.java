/*
 * Drives the OpenGL ES 2 game screen: it lays out the letterboxed play area, compiles two shader
 * programs, places both teams' units in rows, and each frame paces timing, runs battle steps and
 * draws the background, overlays, units, buttons and selection dimming. Almost all state is static
 * and shared with other classes, and the two lock objects guard the per-frame battle steps and the
 * name queues that mode 6 sends through RoomSocketManager. The constructor must run initScreen
 * before setCardPositions, since positions read leftX, rightX and Config.viewRect. Each round ends
 * through finishRound, which either shows a result or calls resetGame to prune units, reposition
 * them and start the next round.
 */
package app.game.core;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.RectF;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.os.Build;
import android.util.Log;
import android.view.Display;

import app.game.effect.Actor;
import app.game.effect.SparkleEffect;
import app.game.hero.BattleEngine;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;
import app.game.render.TextureLoader;
import game.wave.CardLayout;
import game.wave.Overlay;
import com.caldedor.vs4_2.activity.GameActivity;
import com.caldedor.vs4_2.ui.tool.button.ButtonManager;

import java.util.ArrayList;
import java.util.Random;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer {

    public static float unitSize = 3.4f;
    public static float heroWidth;
    public static float spacingX;
    public static float heroOffsetX;
    public static int mJointOffset;
    public static float leftX;
    public static float rightX;
    public static boolean isLetterboxY;
    public static float letterboxSpace;
    /**
     * Held while units are stepped and drawn in drawScene; renderLock below is the same object, so
     * synchronizing on either name excludes the other.
     */
    public static Object lock_obj = new Object();
    /**
     * Queue of names consumed from the front in mode 6: the first is sent when no move has been
     * made yet, and one is removed for each entry of selectedNames when a batch is resolved.
     */
    public static ArrayList<String> pendingNames = new ArrayList<>();
    /**
     * Frame counter of the mode 6 cycle; it climbs from 0 to Config.max_anim_count, where a batch
     * is either held or resolved.
     */
    public static int render_anim_state = 0;

    public static boolean flag_pack_full = false;
    public static int anim_max_count = 0;
    public static ArrayList<String> selectedNames = new ArrayList<>();
    public static ArrayList<String> wait_pack = new ArrayList<>();
    public static boolean flag_trigger_anim = false;
    public static boolean flag_step3 = false;
    /**
     * Guards the mode 6 name queues and each battle step; queueLock is the same object.
     */
    public static Object lock_pack = new Object();
    public static String statusText = "";
    /**
     * moveCount captured when a mode 6 cycle starts; a value of -1 makes drawScene treat the frame
     * as waiting.
     */
    public static int userMove;

    /**
     * slotIndex of the pack1 unit to highlight, or -1 for none; any other value makes drawScene
     * dim the screen above and below that unit.
     */
    public static int selectedId = -1;
    public static int hover_card_y = -1;
    public static boolean show_ident;
    /**
     * While set, drawScene runs exactly one step per frame and ignores speedLevel; resetGame
     * clears it.
     */
    public static Unit targetUnit;
    public static boolean isWaiting;
    public static boolean isFinished;


    public int mCardCount = 0;
    public QuadRenderer batch;

    long prev_time;

    private final float[] mProjMatrix = new float[16];
    private final float[] mVMatrix = new float[16];
    private final float[] mVPMatrix = new float[16];


    int mode = 0;

    public static int update_skip_counter;
    /**
     * Set by onDrawFrame in mode 6 when a frame came more than 45 ms after the previous one.
     */
    boolean is_lagging;
    public static float mScreenWidth;
    public static float mScreenHeight;
    static Random m_rand;
    public static int total_cards;
    /**
     * When true, battle steps run in waiting mode without counting moves; setReceived, setLocked
     * and their getters all read and write this flag.
     */
    public static boolean isSettled;
    Context mContext;
    /**
     * Frame counters for the mode 6 wait, checked in drawScene against 1800 and 3600 frames.
     */
    public static int waitingDelay;
    public static int waitingTimeout;
    public static int waitingOverflow;
    boolean is_first = false;

    // names the other classes use
    public static Object renderLock = lock_obj, queueLock = lock_pack;
    public static String pendingSyncData = "";
    public static int selectedMilitaryId = -1;
    public static ArrayList<String> secondNames = new ArrayList<>();
    public static int matchStep, pendingCount, roundCount, summonLevel = 1;
    // SupportHero's names for the layout values, set with them
    public static float cellWidth, moveUnit, fieldLeft, fieldRight, pixelUnit;

    public static void setLocked(boolean locked) {
        setReceived(locked);
    }

    public static boolean isLocked() {
        return isReceived();
    }

    public static Random getRandom() {
        return getMainRand();
    }

    public static Random random() {
        return getMainRand();
    }

    /**
     * Copies the layout values into their alias fields; the copies don't follow later changes, so
     * initScreen calls this after computing every value copied here.
     */
    static void setLayoutAliases() {
        cellWidth = heroWidth;
        moveUnit = pixelUnit = unitSize;
        fieldLeft = leftX;
        fieldRight = rightX;
    }

    public static void setReceived(boolean received) {
        isSettled = received;
    }

    public static boolean isReceived() {
        return isSettled;
    }

    public void releaseAll() {
    }

    /**
     * Creates the shared generator on first use, seeded with the current time in milliseconds, and
     * returns that same instance afterwards; getRandom and random return it too.
     */
    public static Random getMainRand() {
        if (m_rand == null) {
            m_rand = new Random();
            m_rand.setSeed(System.currentTimeMillis());
        }
        return m_rand;
    }

    public static void prepareGame() {
        GameActivity.instance.prepareGame();
    }

    @SuppressLint("NewApi")
    public GameRenderer(Context context, int screenWidth, int screenHeight) {

        mContext = context;

        RectF draw_rect = new RectF();

        batch = new QuadRenderer();
        // initScreen must come first: setCardPositions reads leftX, rightX and Config.viewRect,
        // which it sets.
        initScreen(context);

        setCardPositions();
    }

    void initScreen(Context context) {
        render_anim_state = 0;
        flag_pack_full = false;
        update_skip_counter = 0;
        Display display = ((Activity) context).getWindowManager().getDefaultDisplay();


        Point ssize = new Point();
        if (Build.VERSION.SDK_INT > 12) {
            display.getSize(ssize);
            mScreenWidth = ssize.x;
            mScreenHeight = ssize.y;
        } else {
            mScreenWidth = display.getWidth();
            mScreenHeight = display.getHeight();
        }


        // From here on the sizes are the logical backWidth and backHeight, the same space the
        // projection in onSurfaceChanged maps onto the surface.
        mScreenWidth = Config.backWidth;
        mScreenHeight = Config.backHeight;

        // backRect has y growing upward, bottom 0 and top the full height, matching the
        // orthographic projection.
        Config.backRect.left = 0;
        Config.backRect.right = (int) mScreenWidth;
        Config.backRect.bottom = 0;
        Config.backRect.top = (int) mScreenHeight;

        // Letterbox the view area to keep the configured aspect ratio
        if (mScreenWidth * Config.aspect < mScreenHeight) {
            // The area is taller than the aspect allows, so bars go top and bottom: with 1000 by
            // 1800 and aspect 1.5 the view needs 1500, letterboxSpace is 300 and the view spans y
            // 150 to 1650.
            isLetterboxY = true;
            letterboxSpace = mScreenHeight - mScreenWidth * Config.aspect;

            Config.viewRect.left = 0;
            Config.viewRect.right = mScreenWidth;
            Config.viewRect.top = mScreenHeight - letterboxSpace / 2;
            Config.viewRect.bottom = letterboxSpace / 2;
        } else {
            // Otherwise bars go left and right: with 1000 by 1200 and aspect 1.5 the view is 1200
            // / 1.5 = 800 wide, letterboxSpace is 200 and it spans x 100 to 900.
            isLetterboxY = false;
            letterboxSpace = mScreenWidth - mScreenHeight / Config.aspect;


            Config.viewRect.left = letterboxSpace / 2;
            Config.viewRect.right = mScreenWidth - letterboxSpace / 2;
            Config.viewRect.top = mScreenHeight;
            Config.viewRect.bottom = 0;
        }


        // One card is 68.5 times unitSize wide (232.9 at 3.4) before Config.toPx; leftX and rightX
        // are the centres of a card flush against each side of the view.
        heroWidth = Config.toPx(68.5f * unitSize);
        heroOffsetX = heroWidth * 0.0f;
        spacingX = Config.toPx(3.5f * unitSize);
        leftX = Config.viewRect.left + heroWidth / 2;
        rightX = Config.viewRect.right - heroWidth / 2;
        Log.d("specspec", "mScreenWidth:" + mScreenWidth + ", mScreenHeight:" + mScreenHeight + ", mUnit:" + unitSize + ", backR:" + Config.backRect + ", viewR:" + Config.viewRect + ", is_y_space:" + isLetterboxY + ", space:" + letterboxSpace + ", hero_render_w:" + heroWidth);
        setLayoutAliases();
    }


    /**
     * Restarting the frame clock here, as GameView.onResume does, keeps the time spent paused from
     * counting as one long frame.
     */
    public void markFrameTime() {
        prev_time = System.currentTimeMillis();
    }

    @Override
    public void onDrawFrame(GL10 unused) {

        long cur_time = System.currentTimeMillis();

        // A previous time later than now skips the frame without drawing or updating prev_time.
        if (prev_time > cur_time) {
            return;
        }

        // delta includes the last frame's sleep and drawing, since prev_time takes the time read
        // before sleeping; a 10 ms gap sleeps 15 ms.
        long delta = cur_time - prev_time;
        is_lagging = false;
        // Keep at least 25 ms between frames
        if (delta < 25) {
            try {
                Thread.sleep(25 - delta);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (delta > 45) {
            // Only mode 6 flags a gap over 45 ms as lag; drawScene may then run an extra catch-up
            // pass.
            if (SessionManager.gameMode == 6) {
                is_lagging = true;
            }
        }
        if (!isFinished) {
            drawScene(mVPMatrix);
        }

        prev_time = cur_time;

        // While unsettled, every 10th frame asks the activity to refresh its effect view; frames
        // are counted only in this state.
        if (!isSettled) {
            update_skip_counter++;

            if (update_skip_counter == 10) {
                update_skip_counter = 0;
                if (GameActivity.instance != null) {
                    GameActivity.instance.refreshEffectView();
                }
            }
        }
    }


    @Override
    public void onSurfaceChanged(GL10 unused, int width, int height) {

        // The Config size fields all take the real surface size, while the projection below stays
        // in the logical backWidth by backHeight space, so the scene is scaled to fill the whole
        // viewport.
        Config.viewHeight = height;
        Config.viewWidth = width;
        Config.surfaceHeight = Config.screenHeight = Config.layoutHeight = height;
        Config.surfaceWidth = Config.screenWidth = Config.layoutWidth = width;

        GLES20.glViewport(0, 0, width, height);


        for (int i = 0; i < 16; i++) {
            mProjMatrix[i] = mVMatrix[i] = mVPMatrix[i] = 0;
        }

        Matrix.orthoM(mProjMatrix, 0, 0, Config.backWidth, 0, Config.backHeight, 0, 50);

        // The camera sits at z = 1 looking at the origin with y up, so with near 0 and far 50 the
        // z = 0 drawing plane is in view.
        Matrix.setLookAtM(mVMatrix, 0, 0, 0, 1f, 0f, 0f, 0, 0, 1, 0f);


        // Projection times view, in that order, is the matrix onDrawFrame passes to drawScene.
        Matrix.multiplyMM(mVPMatrix, 0, mProjMatrix, 0, mVMatrix, 0);
    }


    @Override
    public void onSurfaceCreated(GL10 unused, EGLConfig config) {
        Log.d("kkk", "onSurfaceCreated");

        // Mode 11 sets up its card layout before textures load and before the activity prepares
        // the game.
        if (SessionManager.gameMode == 11) {
            CardLayout.setup(SessionManager.roundCount, SessionManager.playerSlot, mContext);
        }

        TextureLoader.loadAll(mContext);
        GameActivity.instance.prepareGame();

        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);


        int vertexShader;
        int fragmentShader;

        // The first program draws flat colour: each position times uMVPMatrix, filled with the
        // vColor uniform; drawScene uses it for the background and the dimming rects.
        vertexShader = ShaderPrograms.compileShader(GLES20.GL_VERTEX_SHADER,
                "uniform    mat4        uMVPMatrix;" +
                        "attribute  vec4        vPosition;" +
                        "void main() {" +
                        "  gl_Position = uMVPMatrix * vPosition;" +
                        "}");
        fragmentShader = ShaderPrograms.compileShader(GLES20.GL_FRAGMENT_SHADER,
                "precision mediump float;" +
                        "uniform vec4 vColor;" +
                        "void main() {" +
                        "  gl_FragColor = vColor;" +
                        "}");

        ShaderPrograms.mvpProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(ShaderPrograms.mvpProgram, vertexShader);
        GLES20.glAttachShader(ShaderPrograms.mvpProgram, fragmentShader);
        GLES20.glLinkProgram(ShaderPrograms.mvpProgram);

        // The second samples s_texture and multiplies each texel by the alpha uniform, a full
        // vec4, so it can tint as well as fade.
        vertexShader = ShaderPrograms.compileShader(GLES20.GL_VERTEX_SHADER,
                "uniform mat4 uMVPMatrix;" +
                        "attribute vec4 vPosition;" +
                        "attribute vec2 a_texCoord;" +
                        "varying vec2 v_texCoord;" +
                        "" +
                        "void main() {" +
                        "  gl_Position = uMVPMatrix * vPosition;" +
                        "  v_texCoord = a_texCoord;" +
                        "}");
        fragmentShader = ShaderPrograms.compileShader(GLES20.GL_FRAGMENT_SHADER,
                "precision mediump float;" +
                        "varying vec2 v_texCoord;" +
                        "uniform sampler2D s_texture;" +
                        "uniform vec4 alpha;" +
                        "void main() {" +
                        "  gl_FragColor = texture2D( s_texture, v_texCoord )*alpha;" +
                        "}");

        ShaderPrograms.textureProgram = GLES20.glCreateProgram();
        GLES20.glAttachShader(ShaderPrograms.textureProgram, vertexShader);
        GLES20.glAttachShader(ShaderPrograms.textureProgram, fragmentShader);
        GLES20.glLinkProgram(ShaderPrograms.textureProgram);


        // GL_ONE as the source factor expects colours already multiplied by their alpha; with
        // depth testing off, draw order alone decides what appears on top.
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);
        GLES20.glDisable(GLES20.GL_CULL_FACE);
        GLES20.glDisable(GLES20.GL_DEPTH_TEST);
        GLES20.glDisable(GLES20.GL_DITHER);
        GLES20.glDisable(GLES20.GL_POLYGON_OFFSET_FILL);
        GLES20.glDisable(GLES20.GL_SAMPLE_ALPHA_TO_COVERAGE);
        GLES20.glDisable(GLES20.GL_SAMPLE_COVERAGE);
        GLES20.glDisable(GLES20.GL_SCISSOR_TEST);
        GLES20.glDisable(GLES20.GL_STENCIL_TEST);
    }

    /**
     * Starts the next round after finishRound found survivors on both sides: units that joined
     * this round or left the field are dropped, the rest get addKillCount, then the round counter,
     * positions and battle state are renewed. The round must be incremented before
     * setCardPositions, which branches on round 1.
     */
    public static void resetGame(int typed_number, int touch_id, float[] mVPMatrix, QuadRenderer mSp_btn_n) {

        targetUnit = null;

        for (int i = 0; i < SessionManager.pack1.size(); i++) {
            Unit hero = SessionManager.pack1.get(i);
            if (!hero.joinedForRound() && hero.onField) {
                hero.addKillCount();
            } else {
                // Removing shifts later units down one index, so i-- makes the loop look next at
                // the unit that moved into this place.
                SessionManager.pack1.remove(hero);
                i--;
            }
        }

        for (int i = 0; i < SessionManager.pack2.size(); i++) {
            Unit hero = SessionManager.pack2.get(i);
            if (!hero.joinedForRound() && hero.onField) {
                hero.addKillCount();
            } else {
                SessionManager.pack2.remove(hero);
                i--;
            }
        }

        SessionManager.current_round++;
        SessionManager.phase = SessionManager.current_round; // the round as GameActivity shows it ("ROUND n")

        GameActivity.instance.clearEffects();


        GameActivity.instance.gameView.getRenderer().setCardPositions();


        // One update with the new positions runs before BattleEngine.reset and prepareGame.
        BattleEngine.update(mVPMatrix, mSp_btn_n);


        BattleEngine.reset();

        prepareGame();
        GameActivity.instance.registerSelectionListener(0);
    }

    /**
     * Spaces the larger team's count evenly down the view and puts pack1 and pack2 on opposite
     * sides by isPlayerFirst, index 0 at the top. Example: a view 1500 high, unitSize 3.4 (card
     * 232.9) and 3 cards give gap (1500 - 698.7) / 4 = 200.325; index 0 gets baseY = bottom + 3
     * gaps + 2 cards, index 2 gets bottom + 1 gap.
     */
    public void setCardPositions() {


        // Round 1 also calls Actor.clear(true); every call clears all actors and resets the move
        // count.
        if (SessionManager.current_round == 1) {
            Actor.clear(true);
        }
        Actor.clearAll();

        moveCount = 0;
        this.mCardCount = SessionManager.pack1.size();

        if (this.mCardCount < SessionManager.pack2.size()) {
            this.mCardCount = SessionManager.pack2.size();
        }

        // Mode 11 after round 1 takes the slot count from CardLayout instead.
        if (SessionManager.gameMode == 11 && SessionManager.current_round != 1) {
            this.mCardCount = CardLayout.countSlots(SessionManager.pack2, SessionManager.pack1.size());
        }

        // viewRect's top lies above its bottom, so RectF.height() is negative and h is the
        // positive view height.
        float h = -Config.viewRect.height();

        float gap = (h - (unitSize * 68.5f) * mCardCount) / (mCardCount + 1);

        // Mode 11 in round 1 places no units here.
        if (SessionManager.gameMode != 11 || SessionManager.current_round != 1) {
            int index = -1;
            for (int i = 0; i < SessionManager.pack1.size(); i++) {
                Unit hero = SessionManager.pack1.get(i);
                index++;

                if (SessionManager.isPlayerFirst) {
                    hero.targetX = leftX;
                    hero.facingRight = true;
                } else {
                    hero.targetX = rightX;
                    hero.facingRight = false;
                }

                hero.baseY = Config.viewRect.bottom + (gap * (mCardCount - 1 - index + 1)) + 68.5f * unitSize * 1.0f * (mCardCount - 1 - index);

                hero.currentY = hero.baseY;
                hero.isRow = true;
                if (SessionManager.current_round == 1) {
                    hero.resetData();
                }
                hero.slotIndex = hero.group = index;
                hero.startSlot = index;
            }


            // Mode 11 after round 1 keeps pack2 where it was: fixed, facing left, currentY snapped
            // back to baseY.
            if (SessionManager.gameMode == 11 && SessionManager.current_round != 1) {

                for (int i = 0; i < SessionManager.pack2.size(); i++) {
                    Unit hero = SessionManager.pack2.get(i);
                    hero.mIsFixed = true;
                    hero.currentY = hero.baseY;
                    hero.facingRight = false;
                }

            } else {
                for (int i = 0; i < SessionManager.pack2.size(); i++) {
                    Unit hero = SessionManager.pack2.get(i);
                    if (SessionManager.isPlayerFirst) {
                        hero.targetX = rightX;
                        hero.facingRight = false;
                    } else {
                        hero.targetX = leftX;
                        hero.facingRight = true;
                    }
                    hero.baseY = Config.viewRect.bottom + (gap * (mCardCount - 1 - i + 1)) + 68.5f * unitSize * (mCardCount - 1 - i);
                    hero.currentY = hero.baseY;
                    hero.isRow = false;
                    if (SessionManager.current_round == 1) {
                        hero.resetData();
                    }
                    hero.slotIndex = hero.group = i;
                    hero.startSlot = i;
                }
            }
        }

        // A unit is matched when the other pack holds a unit with the same slotIndex; all flags
        // are recomputed from false on every call.
        for (int j = 0; j < SessionManager.pack1.size(); j++) {
            Unit hero = SessionManager.pack1.get(j);
            hero.is_matched = false;
            for (int i = 0; i < SessionManager.pack2.size(); i++) {
                Unit hero_other = SessionManager.pack2.get(i);
                if (hero.slotIndex == hero_other.slotIndex) {
                    hero.is_matched = true;
                }
            }
        }
        for (int j = 0; j < SessionManager.pack2.size(); j++) {
            Unit hero = SessionManager.pack2.get(j);
            hero.is_matched = false;
            for (int i = 0; i < SessionManager.pack1.size(); i++) {
                Unit hero_other = SessionManager.pack1.get(i);
                if (hero.slotIndex == hero_other.slotIndex) {
                    hero.is_matched = true;
                }
            }
        }

        // A linked unit is swapped for a fresh copy of the unit BattleEngine.getMainHeroes returns
        // for its index (false for pack1, true for pack2), keeping its row, side and facing. After
        // round 1 the copy takes the old rectangle and gets a kind-6 actor at its centre whose
        // speed comes from the actor following the source unit; pack1 falls back to strength *
        // 0.15 (20 gives 3) when there is none.
        for (int j = 0; j < SessionManager.pack1.size(); j++) {
            Unit hero = SessionManager.pack1.get(j);
            if (hero.isLinked) {
                Unit hero_original = BattleEngine.getMainHeroes(false, j);

                if (hero_original != null) {
                    Unit hero_origin = BattleEngine.copyUnit(hero_original);
                    hero_origin.isRow = hero.isRow;
                    hero_origin.isLinked = true;
                    hero_origin.targetX = hero.targetX;
                    hero_origin.facingRight = hero.facingRight;
                    SessionManager.pack1.set(j, hero_origin);


                    if (SessionManager.current_round != 1) {
                        hero_origin.rect_pos = new RectF();
                        hero_origin.rect_pos.left = hero.rect_pos.left;
                        hero_origin.rect_pos.right = hero.rect_pos.right;
                        hero_origin.rect_pos.bottom = hero.rect_pos.bottom;
                        hero_origin.rect_pos.top = hero.rect_pos.top;

                        Actor actor = Actor.findByTarget(hero_original);
                        if (actor != null) {
                            SparkleEffect effect = (SparkleEffect) Actor.spawn(hero_origin.rect_pos.centerX(), hero_origin.rect_pos.centerY(), 6, hero_origin);
                            effect.speed = (((SparkleEffect) actor).speed);
                        } else {
                            SparkleEffect effect = (SparkleEffect) Actor.spawn(hero_origin.rect_pos.centerX(), hero_origin.rect_pos.centerY(), 6, hero_origin);
                            effect.speed = hero_origin.strength * 0.15f;
                        }
                    }

                    Log.d("kkk", "voodoo:" + hero_origin.heroName + ", " + hero_original.heroName);
                }
            }
        }
        // Same swap for pack2, except that no actor is spawned when none follows the source unit.
        for (int j = 0; j < SessionManager.pack2.size(); j++) {
            Unit hero = SessionManager.pack2.get(j);
            if (hero.isLinked) {
                Unit hero_original = BattleEngine.getMainHeroes(true, j);

                if (hero_original != null) {
                    Unit hero_copy = BattleEngine.copyUnit(hero_original);
                    hero_copy.isRow = hero.isRow;
                    hero_copy.isLinked = true;
                    hero_copy.targetX = hero.targetX;
                    hero_copy.facingRight = hero.facingRight;
                    SessionManager.pack2.set(j, hero_copy);

                    if (SessionManager.current_round != 1) {
                        hero_copy.rect_pos = new RectF();
                        hero_copy.rect_pos.left = hero.rect_pos.left;
                        hero_copy.rect_pos.right = hero.rect_pos.right;
                        hero_copy.rect_pos.bottom = hero.rect_pos.bottom;
                        hero_copy.rect_pos.top = hero.rect_pos.top;

                        Actor actor = Actor.findByTarget(hero_original);
                        if (actor != null) {
                            SparkleEffect effect = (SparkleEffect) Actor.spawn(hero_copy.rect_pos.centerX(), hero_copy.rect_pos.centerY(), 6, hero_copy);
                            effect.speed = (((SparkleEffect) actor).speed);
                        }
                    }

                    Log.d("kkk", "voodoo:" + hero_copy.heroName + ", " + hero_original.heroName);
                }
            }
        }
    }

    public static int moveCount = 0;

    /**
     * One battle step: BattleEngine.tick always runs; a normal step also counts a move and ticks
     * every actor, while a newTurn step, used while waiting, does neither.
     */
    private void resetTimeout(boolean newTurn) {

        if (!newTurn) {
            moveCount++;
        }
        BattleEngine.tick(newTurn);


        if (!newTurn) {
            Actor.tickAll();
        }
    }


    /**
     * Draws one frame and runs the battle: wait counting and the mode 6 exchange first, then
     * background and overlay, battle steps under lock_obj, a second overlay pass, buttons and the
     * selection dimming. Returns without drawing anything while SessionManager.isPaused is set.
     */
    protected void drawScene(float[] mVPMatrix) {

        if (!is_first) {
            is_first = true;
            Log.d("kkk", "Render: is_first");
        }
        if (SessionManager.isPaused) return;

        // Count frames spent waiting and report a disconnect once the limits are passed
        if (flag_trigger_anim) {
            // waitingDelay over 1800 straight frames, at least 45 s at 25 ms each, fires the
            // disconnect; waitingOverflow grows each frame once waitingTimeout reaches 40 and is
            // cleared only when the disconnect fires, so it adds up over separate waits until it
            // passes 3600.
            waitingDelay++;
            waitingTimeout++;
            if (waitingTimeout >= 40) {
                waitingOverflow++;
            }
            if (waitingOverflow > 3600 || waitingDelay > 1800) {
                waitingOverflow = 0;
                waitingDelay = 0;

                // isFinished makes handleDisconnect run once and stops onDrawFrame from drawing
                // further frames.
                if (!isFinished) {
                    GameActivity.instance.handleDisconnect();
                    isFinished = true;
                }
            }
        } else {
            waitingTimeout = 0;
            waitingDelay = 0;
        }

        if (SessionManager.gameMode == 6) {
            // The exchange advances while unsettled or while a batch is held; each such frame
            // moves render_anim_state on by one.
            if (!isSettled || flag_trigger_anim) {
                boolean prev_is_online = SessionManager.isOnline;
                BattleEngine.updateBattleFlag();

                if (!SessionManager.isOnline) {
                    flag_step3 = false;
                    // At the start of a cycle the current move count is kept, and before any move
                    // the first pending name is sent, which needs pendingNames to be non-empty.
                    if (render_anim_state == 0) {
                        userMove = moveCount;
                        if (userMove == 0) {
                            RoomSocketManager.sendSync(SessionManager.playerName, SessionManager.opponentName, pendingNames.get(0));
                        }
                    }
                    render_anim_state++;

                    // On reaching Config.max_anim_count without a full pack, the state steps back
                    // one and the frame is marked settled and held, so every later frame hits the
                    // limit again until flag_pack_full is set; with a full pack the batch is
                    // resolved.
                    if (render_anim_state == Config.max_anim_count) {
                        if (!flag_pack_full) {
                            render_anim_state--;
                            flag_trigger_anim = true;
                            isSettled = true;
                        } else {
                            anim_max_count--;
                            flag_trigger_anim = false;

                            String last_card;
                            synchronized (lock_pack) {
                                last_card = BattleEngine.getEnemySkillData();

                                BattleEngine.clearTempFlags();
                                flag_step3 = true;

                                // Each selected name is paired with the next pending name from the
                                // front, so pendingNames needs at least as many entries; a skill
                                // use is queued with the first player's name first.
                                for (int i = 0; i < selectedNames.size(); i++) {
                                    String hero_name = pendingNames.remove(0);
                                    BattleEngine.hasUsedSkill = false;

                                    BattleEngine.applyPlayerState(hero_name);

                                    BattleEngine.applyEnemyState(selectedNames.get(i));
                                    if (BattleEngine.hasUsedSkill) {
                                        if (SessionManager.isPlayerFirst) {
                                            SessionManager.queueSkillUse(moveCount, hero_name, selectedNames.get(i));
                                        } else {
                                            SessionManager.queueSkillUse(moveCount, selectedNames.get(i), hero_name);
                                        }
                                    }
                                }
                                // The enemy data read above becomes the next pending name and is
                                // sent after the lock is released; the cycle then restarts at 0,
                                // unsettled.
                                selectedNames.clear();
                                pendingNames.add(last_card);
                            }
                            RoomSocketManager.sendSync(SessionManager.playerName, SessionManager.opponentName, last_card);

                            flag_pack_full = false;
                            render_anim_state = 0;
                            isSettled = false;
                        }
                    }

                } else {
                    // While online the cycle is held at 0.
                    render_anim_state = 0;
                }
            }
        }

        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);

        // Background first, through the flat-colour program; Overlay then draws with the batch
        // before the units.
        batch.drawRotated(Config.backRect, Config.scales[0], mVPMatrix, ShaderPrograms.mvpProgram);
        batch.updateJitter();

        QuadRenderer.invertAlpha = false;
        Overlay.getInstance().draw(mVPMatrix, mode, batch);

        // In mode 6 a userMove of -1 also counts as waiting.
        isWaiting = isSettled;
        if (SessionManager.gameMode == 6) {
            if (userMove == -1) {
                isWaiting = true;
            }
        }
        synchronized (lock_obj) {
            // With a target unit set, exactly one normal step runs and show_ident flips every
            // frame.
            if (targetUnit != null) {
                resetTimeout(false);
                show_ident = !show_ident;
                Actor.updateMines(mVPMatrix, batch);
                BattleEngine.update(mVPMatrix, batch);
                Actor.updateAll(mVPMatrix, batch);
            } else {
                int typed_number = SessionManager.speedLevel;

                // Run extra steps in one frame to catch up when frames come late
                if (SessionManager.gameMode != 8) {
                    // Lag catch-up applies only offline, outside mode 8, while not waiting and
                    // with the cycle neither at 0 nor on its last frame; it sets the speed to 4
                    // for this frame and advances the cycle one extra frame.
                    if (is_lagging && !isWaiting) {
                        if (!SessionManager.isOnline) {
                            if (render_anim_state != 0 && render_anim_state != Config.max_anim_count - 1) {
                                Log.d("ooo", "" + render_anim_state);
                                SessionManager.speedLevel = 4;
                                render_anim_state++;
                            }
                        }
                    }
                }

                // the catch-up runs more steps at the game's own speed: the steps' moves and timings read speedLevel
                int ticks = SessionManager.speedLevel;
                // speedLevel goes back before the loop, so only the step count uses the catch-up
                // value: speed 2 runs 2 steps, a lagging frame 4.
                SessionManager.speedLevel = typed_number;
                for (int j = 0; j < ticks; j++) {
                    synchronized (lock_pack) {
                        // Mode 8 applies the pending skill for the current move before each step
                        // that isn't waiting.
                        if (!isWaiting) {
                            if (SessionManager.gameMode == 8) {
                                SessionManager.applyPendingSkill(moveCount);
                            }
                        }
                        resetTimeout(isWaiting);
                    }

                    // isPaused is set during all but the last step and cleared on the last, so
                    // after the loop it is false and the next frame isn't skipped.
                    if (j == ticks - 1) {
                        SessionManager.isPaused = false;
                    } else {
                        SessionManager.isPaused = true;
                    }
                    Actor.updateMines(mVPMatrix, batch);
                    BattleEngine.update(mVPMatrix, batch);
                    Actor.updateAll(mVPMatrix, batch);
                }

                if (SessionManager.gameMode != 8) {
                    SessionManager.speedLevel = typed_number;
                }

            }
        }
        Overlay.getInstance().draw(mVPMatrix, mode);
        batch.resetJitter();

        // Buttons show when unsettled or in mode 2 or 6, once a move has been made and while the
        // session runs, never in mode 8.
        if (!isSettled || SessionManager.gameMode == 6 || SessionManager.gameMode == 2) {
            if (!SessionManager.isFinished && moveCount > 0) {
                if (SessionManager.gameMode != 8) {
                    ButtonManager.getInstance().draw(mVPMatrix, batch);
                }
            }
        }

        // Dims everything above and below the selected pack1 unit: leftRect spans from the top of
        // the screen down to the unit's top, rightRect from its bottom down to the screen bottom.
        // If no unit on the field has that slot, the rects keep their earlier bottom and top.
        if (selectedId != -1) {
            Config.leftRect.left = Config.backRect.left;
            Config.leftRect.right = Config.backRect.right;
            Config.rightRect.left = Config.backRect.left;
            Config.rightRect.right = Config.backRect.right;

            Config.leftRect.top = Config.backRect.top;
            Config.rightRect.bottom = Config.backRect.bottom;

            for (int i = 0; i < SessionManager.pack1.size(); i++) {
                Unit hero = SessionManager.pack1.get(i);
                if (hero.onField && hero.slotIndex == selectedId) {
                    Config.leftRect.bottom = (int) hero.rect_pos.top;
                    Config.rightRect.top = (int) hero.rect_pos.bottom;
                    break;
                }
            }

            batch.drawRotated(Config.leftRect, Config.scales[12], mVPMatrix, ShaderPrograms.mvpProgram);
            batch.drawRotated(Config.rightRect, Config.scales[12], mVPMatrix, ShaderPrograms.mvpProgram);
        }

    }


    /**
     * Ends a round given each side's survivor count: both zero shows result 1, no player survivor
     * result 0, no enemy survivor the win screen, and otherwise resetGame starts the next round.
     * Both-zero must be tested first, since it also meets the other two tests. Settling first puts
     * later battle steps in waiting mode.
     */
    public static void finishRound(final int player_alive, final int enemy_alive, final float[] mVPMatrix, final QuadRenderer mSp_btn_n) {

        isSettled = true;
        isWaiting = true;

        if (SessionManager.isFinished) {
            // When the session is over, every unit's name from both packs is logged joined by
            // commas, as in A, B, C.
            String hero_name = "";

            for (int i = 0; i < SessionManager.pack1.size(); i++) {
                if (!hero_name.equals("")) {
                    hero_name += ", ";
                }
                hero_name += SessionManager.pack1.get(i).heroName;
            }
            for (int i = 0; i < SessionManager.pack2.size(); i++) {
                if (!hero_name.equals("")) {
                    hero_name += ", ";
                }
                hero_name += SessionManager.pack2.get(i).heroName;
            }

            Log.d("test result", SessionManager.current_round + "(" + moveCount + "): " + hero_name);
        }

        if (player_alive == 0 && enemy_alive == 0) {
            GameActivity.instance.showResult(1);
            return;
        }

        if (player_alive == 0) {
            GameActivity.instance.showResult(0);
            return;
        }
        if (enemy_alive == 0) {
            GameActivity.instance.showWinResult();
            return;
        }

        resetGame(player_alive, enemy_alive, mVPMatrix, mSp_btn_n);
    }

}
