/*
 * Runs a scripted, repeating sequence for one hero card on an OpenGL ES 2.0 surface. Construction
 * fixes a 512 by 768 logical layout, places the player cards and builds a table of (tick, action)
 * pairs chosen by the first player card's typeId. Each onDrawFrame fires the actions whose tick
 * equals the static frame counter, then advances the counter and draws. These actions add a second
 * unit, raise tile-mark, guard or jump flags, or restart the cycle. onSurfaceCreated loads
 * textures and links the flat and textured shader programs, and onSurfaceChanged builds the
 * orthographic matrix that maps the logical space onto the real surface. State is shared through
 * static fields of SessionManager, GameRenderer, Config, Actor and BattleEngine.
 */
package app.game.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.Matrix;
import android.util.Log;

import app.game.effect.Actor;
import app.game.hero.BattleEngine;
import app.game.hero.RainSpiritHero;
import app.game.hero.Unit;
import app.game.render.QuadRenderer;
import app.game.render.ShaderPrograms;
import app.game.render.TextureLoader;

import java.util.ArrayList;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class SceneRenderer implements GLSurfaceView.Renderer
{
	/**
	 * tick counts frames since the last reset and is matched against the schedule's tick entries;
	 * frameSlot cycles through 0 to 9, one step per drawn frame. Both are static, so every
	 * instance and other classes share them.
	 */
	public static int tick, frameSlot;
	/**
	 * Wall-clock time in milliseconds of the last frame that ran; onDrawFrame skips any frame
	 * whose time is earlier.
	 */
	long lastFrameTime;
	Context context;

	/**
	 * Order matters: setupScreen sets leftX and rightX before resetPositions reads them.
	 * buildSchedule reads playerCards.get(0), so at least one player card must exist when this
	 * runs.
	 */
	@SuppressLint("NewApi")
	public SceneRenderer(Context context, int surfaceWidth, int surfaceHeight)
	{
		this.context = context;
		setupScreen(context);
		resetPositions();
		buildSchedule();
	}

	/**
	 * Fixes a 512 by 768 logical screen whatever the real surface size, with y growing upward:
	 * both rects put bottom at 0 and top at 768. Actors are cleared before the layout values are
	 * derived from unitSize.
	 */
	static void setupScreen(Context context)
	{
		Actor.clear(true);
		GameRenderer.mScreenWidth = (int)512;
		GameRenderer.mScreenHeight = (int)768;

		Config.backRect.left = 0;
		Config.backRect.right = (int)GameRenderer.mScreenWidth;
		Config.backRect.bottom = 0;
		Config.backRect.top = (int)GameRenderer.mScreenHeight;

		Config.screenRect.left = 0;
		Config.screenRect.right = GameRenderer.mScreenWidth;
		Config.screenRect.top = GameRenderer.mScreenHeight;
		Config.screenRect.bottom = 0;

		// heroWidth works out to unitSize * 137 (68.5 doubled), and spacingX to unitSize * 7.
		float bs = GameRenderer.unitSize * 68.5f;
		GameRenderer.heroWidth = bs * 2.0f;

		GameRenderer.spacingX = GameRenderer.unitSize * 3.5f * 2.0f;
		// With a screen span of 0 to 512 the centre is 256, so leftX = 256 - 70 = 186 and rightX =
		// 256 + 20 - 50 = 226; the two columns sit 40 apart.
		GameRenderer.leftX = Config.screenRect.centerX() - 20.0f - 50.0f;
		GameRenderer.rightX = Config.screenRect.centerX() + 20.0f - 50.0f;
		Log.d("kkk", "mScreenWidth:" + GameRenderer.mScreenWidth + ", mScreenHeight:" + GameRenderer.mScreenHeight + ", mUnit:" + GameRenderer.unitSize + ", backR:" + Config.backRect);
		Log.d("kkk", GameRenderer.leftX + ", " + GameRenderer.rightX + ", " + GameRenderer.heroWidth);
		GameRenderer.setLayoutAliases();

	}

	// pairs of (tick, action)
	static ArrayList<Integer> schedule = new ArrayList<Integer>();

	/**
	 * Fills schedule with flat pairs: each even index holds a tick and the next index its action
	 * code (0 reset, 1 add second unit, 2 restart, 3 tile marks, 4 guard, 5 jump). Every type gets
	 * (0,0) and (150,1); the rest depends on the first player card's typeId. A typeId not listed
	 * gets no action 2, so tick then grows without a restart.
	 */
	public static void buildSchedule()
	{
		// Cleared first so a repeated call does not append a second copy of the pairs.
		schedule.clear();

		schedule.add(0);
		schedule.add(0); // Reset position of already added cards

		schedule.add(150);
		schedule.add(1); // second player card added

		if (SessionManager.playerCards.get(0).typeId == 4)
		{
			schedule.add(500);
			schedule.add(3); // map green tiles

			schedule.add(1000);
			schedule.add(4); // guard

			schedule.add(1600);
			schedule.add(5); // jump

			schedule.add(2000);
			schedule.add(2); // end
		}
		else if (SessionManager.playerCards.get(0).typeId == 2)
		{
			schedule.add(320);
			schedule.add(3); // map green tiles

			schedule.add(500);
			schedule.add(4); // guard

			schedule.add(720);
			schedule.add(5); // jump

			schedule.add(750);
			schedule.add(2); // end
		}
		else if (SessionManager.playerCards.get(0).typeId == 1)
		{
			schedule.add(340);
			schedule.add(3); // map green tiles

			schedule.add(520);
			schedule.add(4); // guard

			schedule.add(740);
			schedule.add(5); // jump

			schedule.add(860);
			schedule.add(2); // end
		}
		else if (SessionManager.playerCards.get(0).typeId == 5)
		{
			schedule.add(340);
			schedule.add(3); // map green tiles

			schedule.add(940);
			schedule.add(4); // guard
			schedule.add(1040);
			schedule.add(5); // jump

			schedule.add(1130);
			schedule.add(2);
		}
		else if (SessionManager.playerCards.get(0).typeId == 7)
		{
			schedule.add(250);
			schedule.add(3); // map green tiles

			schedule.add(450);
			schedule.add(4); // guard
			schedule.add(620);
			schedule.add(5); // jump

			schedule.add(770);
			schedule.add(2);
		}
		else if (SessionManager.playerCards.get(0).typeId == 6)
		{
			schedule.add(250);
			schedule.add(3); // map green tiles

			schedule.add(520);
			schedule.add(4); // guard

			schedule.add(790);
			schedule.add(5); // jump

			schedule.add(1040);
			schedule.add(2);
		}
		else if (SessionManager.playerCards.get(0).typeId == 3)
		{
			// Type 3 guards twice, at 220 and again at 800, around its single tile marking.
			schedule.add(220);
			schedule.add(4); // guard

			schedule.add(400);
			schedule.add(3); // map green tiles

			schedule.add(800);
			schedule.add(4); // guard
			schedule.add(1050);
			schedule.add(5); // jump

			schedule.add(1140);
			schedule.add(2);
		}
		else if (SessionManager.playerCards.get(0).typeId == 8)
		{
			// Type 8 raises the tile-mark flag twice, at 220 and 340, before guarding.
			schedule.add(220);
			schedule.add(3); // map green tiles

			schedule.add(340);
			schedule.add(3); // map green tiles

			schedule.add(500);
			schedule.add(4); // guard

			schedule.add(620);
			schedule.add(5); // jump

			schedule.add(740);
			schedule.add(2);
		}
		else if (SessionManager.playerCards.get(0).typeId == 17)
		{
			schedule.add(400);
			schedule.add(3); // map green tiles

			schedule.add(560);
			schedule.add(4); // guard

			schedule.add(950);
			schedule.add(5); // jump

			schedule.add(1220);
			schedule.add(2);
		}
		else if (SessionManager.playerCards.get(0).typeId == 22)
		{
			schedule.add(340);
			schedule.add(3); // map green tiles

			schedule.add(700);
			schedule.add(5); // jump

			schedule.add(1120);
			schedule.add(2);
		}
		else if (SessionManager.playerCards.get(0).typeId == 9)
		{
			schedule.add(300);
			schedule.add(3); // map green tiles

			schedule.add(500);
			schedule.add(4); // guard

			schedule.add(700);
			schedule.add(5); // jump

			schedule.add(1040);
			schedule.add(2);
		}
		else if (SessionManager.playerCards.get(0).typeId == 19)
		{
			schedule.add(280);
			schedule.add(3); // map green tiles

			schedule.add(480);
			schedule.add(5); // jump

			schedule.add(780);
			schedule.add(3); // map green tiles

			schedule.add(980);
			schedule.add(2); // end
		}
		else if (SessionManager.playerCards.get(0).typeId == 16)
		{
			schedule.add(380);
			schedule.add(3); // map green tiles

			schedule.add(530);
			schedule.add(4); // guard

			schedule.add(640);
			schedule.add(5); // jump

			schedule.add(730);
			schedule.add(2); // end
		}
		else if (SessionManager.playerCards.get(0).typeId == 26)
		{
			// Types 26, 25 and 10 have no tile marking, and type 13 further down has no jump.
			schedule.add(300);
			schedule.add(4); // guard

			schedule.add(640);
			schedule.add(5); // jump

			schedule.add(1000);
			schedule.add(2); // end
		}
		else if (SessionManager.playerCards.get(0).typeId == 25)
		{
			schedule.add(310);
			schedule.add(4); // guard

			schedule.add(490);
			schedule.add(5); // jump

			schedule.add(670);
			schedule.add(2); // end
		}
		else if (SessionManager.playerCards.get(0).typeId == 21)
		{
			schedule.add(300);
			schedule.add(3); // map green tiles

			schedule.add(670);
			schedule.add(4); // guard
			schedule.add(720);
			schedule.add(4); // guard
			schedule.add(960);
			schedule.add(5); // jump

			schedule.add(1110);
			schedule.add(2); // end
		}
		else if (SessionManager.playerCards.get(0).typeId == 20)
		{
			schedule.add(250);
			schedule.add(4); // guard
			schedule.add(440);
			schedule.add(5); // jump

			schedule.add(660);
			schedule.add(3); // map green tiles

			schedule.add(780);
			schedule.add(2); // end
		}
		else if (SessionManager.playerCards.get(0).typeId == 14)
		{
			schedule.add(130);
			schedule.add(3); // map green tiles
			schedule.add(350);
			schedule.add(4); // guard

			schedule.add(650);
			schedule.add(5); // jump

			schedule.add(890);
			schedule.add(2); // end
		}
		else if (SessionManager.playerCards.get(0).typeId == 10)
		{
			schedule.add(400);
			schedule.add(4); // guard

			schedule.add(600);
			schedule.add(5); // jump

			schedule.add(800);
			schedule.add(2); // end
		}
		else if (SessionManager.playerCards.get(0).typeId == 13)
		{
			schedule.add(340);
			schedule.add(3); // map green tiles

			schedule.add(520);
			schedule.add(4); // guard

			schedule.add(630);
			schedule.add(2); // end
		}
		else if (SessionManager.playerCards.get(0).typeId == 11)
		{
			schedule.add(200);
			schedule.add(3); // map green tiles

			schedule.add(400);
			schedule.add(4); // guard

			schedule.add(600);
			schedule.add(5); // jump

			schedule.add(720);
			schedule.add(2);
		}
		else if (SessionManager.playerCards.get(0).typeId == 32)
		{
			schedule.add(250);
			schedule.add(3); // map green tiles

			schedule.add(400);
			schedule.add(4); // guard

			schedule.add(550);
			schedule.add(5); // jump

			schedule.add(830);
			schedule.add(2);
		}
		else if (SessionManager.playerCards.get(0).typeId == 18)
		{
			// Type 18 only marks tiles and restarts; it never guards or jumps.
			schedule.add(600);
			schedule.add(3); // map green tiles

			schedule.add(1020);
			schedule.add(2); // end
		}
	}

	@Override
	public void onDrawFrame(GL10 unused)
	{
		long time = System.currentTimeMillis();
		// If the system clock moves back below the last frame's time, the whole frame is skipped:
		// no action fires, tick stays put and nothing is drawn, until the clock passes
		// lastFrameTime again.
		if (lastFrameTime > time)
		{
			return;
		}

		// Steps over pairs, with get(i) the tick and get(i + 1) the action. Every pair is tested
		// each frame, so two pairs sharing a tick both fire, in list order.
		for (int i = 0; i < schedule.size(); i += 2)
		{
			if ((tick == schedule.get(i)))
			{
				if (schedule.get(i + 1) == 0) // reset position of currently added cards
				{
					resetPositions();
				}
				else if (schedule.get(i + 1) == 1) // add another opponent card for second player
				{
					// The new unit comes from createUnit(600) and copies the first player card's
					// y, home y and slot fields. It is placed in the right column with atRest
					// false and velocity 0. It is stored in opponentCards even though isPlayer is
					// set true.
					Unit card = SessionManager.playerCards.get(0);
					Unit b = BattleEngine.createUnit(600);
					b.posY = card.posY;
					b.posX = GameRenderer.rightX;
					b.isPlayer = true;
					b.homeY = card.posY;
					b.slotIndex = card.slotIndex;
					b.baseSlot = card.baseSlot;
					b.velocity = 0;
					b.atRest = false;
					SessionManager.opponentCards.add(b);

					// Logs the new unit's fields and then the first player card's, in the same
					// order, so the two can be compared line by line.
					Log.d("kkk", "" + b.homeY);
					Log.d("kkk", "" + b.posY);
					Log.d("kkk", "" + b.posX);
					Log.d("kkk", "" + b.slotIndex);
					Log.d("kkk", "" + b.baseSlot);
					Log.d("kkk", "" + b.velocity);
					Log.d("kkk", "" + b.atRest);

					Log.d("kkk", "" + card.homeY);
					Log.d("kkk", "" + card.posY);
					Log.d("kkk", "" + card.posX);
					Log.d("kkk", "" + card.slotIndex);
					Log.d("kkk", "" + card.baseSlot);
					Log.d("kkk", "" + card.velocity);
					Log.d("kkk", "" + card.atRest);
				}
				else if (schedule.get(i + 1) == 2) // end
				{
					// The first player card is replaced by a fresh unit of the same typeId,
					// dropping any state it built up, and all opponent cards are removed.
					int type = SessionManager.playerCards.get(0).typeId;
					Unit b = BattleEngine.createUnit(type);
					SessionManager.playerCards.clear();
					SessionManager.playerCards.add(b);

					SessionManager.opponentCards.clear();
					// resetPositions zeroes tick as well, and the tick++ after the loop then
					// leaves it at 1. The (0,0) pair is therefore not reached again, and the next
					// cycle starts with the add at 150. For type 4 the ticks run up to 2000, then
					// start again at 1.
					tick = 0;
					resetPositions();
					// Stops the scan, because tick is now 0 and the remaining pairs would
					// otherwise be tested against the reset counter in this same frame.
					break;
				}
				else if (schedule.get(i + 1) == 3) // map green tiles
				{
					Unit b = SessionManager.playerCards.get(0);
					b.setToFireMarks = true;
				}
				else if (schedule.get(i + 1) == 4) // guard
					SessionManager.playerCards.get(0).guarding = true;
				else if (schedule.get(i + 1) == 5) // jump
				{
					Unit b = SessionManager.playerCards.get(0);
					b.jump = true;
					// The cast throws ClassCastException if a typeId 5 unit is not a
					// RainSpiritHero; when it succeeds, the unit becomes its own target.
					if (b.typeId == 5)
						((RainSpiritHero) b).mTarget = b;
				}
			}
		}
		// tick advances once for each frame that passes the clock check, so schedule ticks count
		// drawn frames, not milliseconds.
		tick++;

		// mMVPMatrix is built in onSurfaceChanged and passed here as the viewport argument.
		drawScene(mMVPMatrix);

		lastFrameTime = time;
		// frameSlot wraps from 10 back to 0, keeping it in the range 0 to 9.
		frameSlot++;
		if (frameSlot == 10)
			frameSlot = 0;
	}

	/**
	 * Projection, view and their product; drawing uses only the product.
	 */
	private final float[] mProjectionMatrix = new float[16];
	private final float[] mViewMatrix = new float[16];
	private final float[] mMVPMatrix = new float[16];

	@Override
	public void onSurfaceChanged(GL10 unused, int width, int height)
	{
		// The Config size fields take the real surface size, while drawing stays in the fixed 512
		// by 768 space through the projection below.
		Config.surfaceHeight = height;
		Config.surfaceWidth = width;
		Config.viewHeight = Config.screenHeight = Config.layoutHeight = height;
		Config.viewWidth = Config.screenWidth = Config.layoutWidth = width;
		GLES20.glViewport(0, 0, width, height);
		for (int i = 0; i < 16; i++)
		{
			mProjectionMatrix[i] = 0.0f;
			mViewMatrix[i] = 0.0f;
			mMVPMatrix[i] = 0.0f;
		}

		// Orthographic box x 0..512, y 0..768, depth 0..50, matching setupScreen's logical size,
		// so logical coordinates stretch over the whole viewport.
		Matrix.orthoM(mProjectionMatrix, 0, 0, 512.0f, 0, 768.0f, 0, 50);
		// Eye at z = 1 looking at the origin with y up. The view shifts geometry by -1 in z, so
		// quads at z = 0 land inside the 0..50 depth range.
		Matrix.setLookAtM(mViewMatrix, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0);
		// Product is projection times view, which applies the view to a vertex first.
		Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);

	}

	/**
	 * True while textures load; drawScene then skips all game updates and draws only the
	 * background rectangle.
	 */
	boolean initializing = true;
	@Override
	public void onSurfaceCreated(GL10 unused, EGLConfig config)
	{
		initializing = true;
		TextureLoader.load(context);
		initializing = false;

		// Flat-colour program: vPosition is transformed by uMVPMatrix and every fragment takes the
		// vColor uniform.
		String vertexShaderCode = "uniform    mat4        uMVPMatrix;" + "attribute  vec4        vPosition;" + "void main() {" + "  gl_Position = uMVPMatrix * vPosition;" + "}";
		String fragmentShaderCode = "precision mediump float;" + "uniform vec4 vColor;" + "void main() {" + "  gl_FragColor = vColor;" + "}";
		int vertexShader = ShaderPrograms.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
		int fragmentShader = ShaderPrograms.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
		ShaderPrograms.mvpProgram = GLES20.glCreateProgram(); // create empty OpenGL ES Program
		GLES20.glAttachShader(ShaderPrograms.mvpProgram, vertexShader);   // add the vertex shader to program
		GLES20.glAttachShader(ShaderPrograms.mvpProgram, fragmentShader); // add the fragment shader to program
		GLES20.glLinkProgram(ShaderPrograms.mvpProgram);

		// ****************************************************************

		vertexShaderCode = "uniform mat4 uMVPMatrix;" + "attribute vec4 vPosition;" + "attribute vec2 a_texCoord;" + "varying vec2 v_texCoord;" + "void main() {" + "  gl_Position = uMVPMatrix * vPosition;" + "  v_texCoord = a_texCoord;" + "}";
		// Textured program: the sampled texel is multiplied by the alpha uniform in all four
		// channels, which fades a premultiplied texture evenly under the blend function set below.
		fragmentShaderCode = "precision mediump float;" + "varying vec2 v_texCoord;" + "uniform sampler2D s_texture;" + "uniform vec4 alpha;" + "void main() {" + "  gl_FragColor = texture2D( s_texture, v_texCoord )*alpha;" + "}";
		vertexShader = ShaderPrograms.compileShader(GLES20.GL_VERTEX_SHADER, vertexShaderCode);
		fragmentShader = ShaderPrograms.compileShader(GLES20.GL_FRAGMENT_SHADER, fragmentShaderCode);
		ShaderPrograms.textureProgram = GLES20.glCreateProgram(); // create empty OpenGL ES Program
		GLES20.glAttachShader(ShaderPrograms.textureProgram, vertexShader);   // add the vertex shader to program
		GLES20.glAttachShader(ShaderPrograms.textureProgram, fragmentShader); // add the fragment shader to program
		GLES20.glLinkProgram(ShaderPrograms.textureProgram);


		// Alpha Blending is disabled by default
		GLES20.glEnable(GLES20.GL_BLEND);

		// Function for Alpha Blending
		GLES20.glBlendFunc(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA);    // premultiplied alpha
	}

	/**
	 * Clears all actors and zeroes tick, then lays the player cards in one column: left and facing
	 * right when isPlayerFirst, otherwise right and facing left. Each card rests at y = bottom +
	 * 15, which is 15, with zero velocity. Its slot fields take its list index, so the first card
	 * gets 0 and the second 1. Opponent cards are left where they are.
	 */
	public void resetPositions()
	{
		Actor.clearAll();
		tick = 0;

		int counter = 0;
		for (Unit card : SessionManager.playerCards)
		{
			if (SessionManager.isPlayerFirst)
			{
				card.posX = GameRenderer.leftX;
				card.facingRight = true;
			}
			else
			{
				card.posX = GameRenderer.rightX;
				card.facingRight = false;
			}

			card.homeY = Config.screenRect.bottom + 15.0f;
			card.posY = card.homeY;
			card.atRest = true;
			card.velocity = 0;
			card.slotIndex = counter;
			card.baseSlot = counter;

			counter++;
		}
	}

	/**
	 * The background rectangle is drawn first with the flat program, and the simulation runs only
	 * once textures are loaded. Any exception is caught and printed, so a failing frame does not
	 * escape onDrawFrame, and tick and lastFrameTime still advance.
	 */
	private void drawScene(float[] viewport)
	{
		try
		{
			quadDrawer.drawRect(Config.screenRect, Config.cornerMatrices[0], viewport, ShaderPrograms.mvpProgram);

			if (!initializing)
			{
				BattleEngine.tick(false);

				// Player cards get a depth of height / 2, while every opponent card gets a depth
				// of 99999 and a hidden hero. These values are set again each frame after
				// BattleEngine.tick.
				for (int i = 0; i < SessionManager.playerCards.size(); i++)
					SessionManager.playerCards.get(i).depth = SessionManager.playerCards.get(i).height / 2;
				for (int i = 0; i < SessionManager.opponentCards.size(); i++)
				{
					SessionManager.opponentCards.get(i).depth = 99999;
					SessionManager.opponentCards.get(i).heroHidden = true;
				}

				// Order per frame: actors tick, mines update, the battle engine updates, then the
				// filter below prunes actor types before the remaining actors update.
				Actor.tickAll();
				Actor.updateMines(viewport, quadDrawer);

				BattleEngine.update(viewport, quadDrawer);
				// keep only the listed actor types, remove the rest
				for (int i = 0; i < Actor.actors.size(); i++)
				{
					Actor b = Actor.actors.get(i);

					// Keeps actors whose mType is one of the 21 listed values and removes every
					// other one before updateAll runs.
					if ((b.mType != 12) &&
							(b.mType != 13) &&
							(b.mType != 30) &&
							(b.mType != 2) &&
							(b.mType != 14) &&
							(b.mType != 1) &&
							(b.mType != 8) &&
							(b.mType != 6) &&
							(b.mType != 15) &&
							(b.mType != 3) &&
							(b.mType != 4) &&
							(b.mType != 16) &&
							(b.mType != 10) &&
							(b.mType != 9) &&
							(b.mType != 7) &&
							(b.mType != 11) &&
							(b.mType != 25) &&
							(b.mType != 36) &&
							(b.mType != 29) &&
							(b.mType != 24) &&
							(b.mType != 40))
					{
						Actor.remove(b);
						// Steps back so that, once b has left the list, the actor shifted into
						// index i is checked rather than skipped.
						i--;
					}
				}



				// Runs on the pruned list, so removed types never reach this update in the same
				// frame.
				Actor.updateAll(viewport, quadDrawer);
			}

		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}


	// ********
	public QuadRenderer quadDrawer = new QuadRenderer();
}
