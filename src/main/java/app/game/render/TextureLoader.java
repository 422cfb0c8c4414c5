/*
 * Uploads the soldier sprite sheets into GL textures, sets the Actor effect slot numbers, and puts
 * unit icons into ImageViews straight from their resource ids. loadAll must run on the thread that
 * holds the GL context, because it generates and fills 64 texture names. load just repeats loadAll
 * for the preview renderer. Slot s holds SOLDIER_SHEETS[s - texBurst - 1], and every other slot
 * from 1 up gets a 1x1 white texture.
 */
package app.game.render;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.widget.ImageView;

import app.game.effect.Actor;
import app.game.hero.Unit;

import com.caldedor.vs4_2.R;

/** Loads the sprite sheets into GL textures (on the GL thread) and unit pictures into ImageViews. */
public class TextureLoader {
    /**
     * GL texture names indexed by slot; slot 0 is generated but never filled.
     */
    public static int[] textureIds = new int[64];
    /**
     * Stays true while loadAll is uploading, so other code can tell that the textures are
     * incomplete.
     */
    public static boolean skipDraw = false;

    // texture slot -> sprite sheet; slots 1-4 are the lane sheets, then the effect sheets, then texBurst+1.. the soldier sheets
    static final int FIRST_EFFECT_SLOT = 5;
    static final int[] SOLDIER_SHEETS = {R.drawable.sols1, R.drawable.sols2, R.drawable.sols3, R.drawable.sols4, R.drawable.sols5,
            R.drawable.sols6, R.drawable.sols7, R.drawable.sols8, R.drawable.sols9, R.drawable.sols10, R.drawable.sols_normal,
            R.drawable.sols_elite, R.drawable.sols_knights, R.drawable.sols_musa, R.drawable.sols_halbe, R.drawable.sols_killer,
            R.drawable.sols_bomb, R.drawable.sols_girl, R.drawable.sols_angel, R.drawable.sols_dragon, R.drawable.sols_tree};

    /** Game renderer: every sheet. */
    public static void loadAll(Context context) {
        // This is cleared again at the end of loadAll, so an exception partway through leaves it
        // true.
        skipDraw = true;
        Actor.texFly = FIRST_EFFECT_SLOT;
        Actor.texWalk = FIRST_EFFECT_SLOT + 1;
        Actor.texSwoop = FIRST_EFFECT_SLOT + 2;
        Actor.texSpin = FIRST_EFFECT_SLOT + 3;
        Actor.texHit = FIRST_EFFECT_SLOT + 4;
        Actor.texBurst = FIRST_EFFECT_SLOT + 5;
        GLES20.glGenTextures(textureIds.length, textureIds, 0);
        for (int slot = 1; slot < textureIds.length; slot++) {
            // With texBurst at 10, slot 11 maps to sheet 0 (sols1) and slot 31 to sheet 20. Slots
            // 1..10 and 32..63 fall outside the table.
            int sheet = slot - Actor.texBurst - 1;
            Bitmap bitmap = null;
            if (sheet >= 0 && sheet < SOLDIER_SHEETS.length) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Decodes at the file's own pixel size, with no density scaling.
                options.inScaled = false;
                bitmap = BitmapFactory.decodeResource(context.getResources(), SOLDIER_SHEETS[sheet], options);
            }
            if (bitmap == null) {
                // Gives a slot with no sheet, or a failed decode, a white 1x1 texture instead of
                // an empty one.
                bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
                bitmap.eraseColor(Color.WHITE);
            }
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureIds[slot]);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
            GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
            // GL keeps its own copy after texImage2D, so the bitmap's pixels can be freed here.
            bitmap.recycle();
        }
        skipDraw = false;
    }

    /** Hero preview renderer: the same sheets. */
    public static void load(Context context) {
        loadAll(context);
    }

    /** The unit's picture into an ImageView. */
    public static void loadIcon(Context context, Unit unit, ImageView view) {
        view.setImageResource(unit.getImageResId());
    }
}
