/*
 * Draws quads through OpenGL ES 2.0. A rectangle in screen units becomes four corner vertices,
 * optionally mirrored around x = 960 and rotated about its centre, and is drawn as two triangles.
 * Each quad gets either a flat colour or a texture cell taken from a grid of precomputed texture
 * coordinates. The coordinate tables are built once in the constructor, and every draw call
 * refills the same shared vertex and index buffers, so draws must run one after another on the
 * thread that holds the GL context. A vertical jitter offset, raised by shake and counted down by
 * updateJitter, is added to every vertex y.
 */
package app.game.render;

import android.graphics.RectF;
import android.opengl.GLES20;

import app.game.core.Config;
import app.game.core.GameRenderer;
import app.game.core.SessionManager;
import app.game.effect.Actor;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/** Renders textured quads with configurable alpha blending */
@SuppressWarnings({"WeakerAccess", "SameParameterValue"})
public class QuadRenderer {
    // Added to every vertex y by the draw methods that build corners from a RectF; set by
    // updateJitter and cleared by resetJitter.
    float yOffset = 0;
    // Frames of jitter still to play; updateJitter decrements it and does nothing once it reaches
    // zero.
    int jitterFrames = 0;
    // Largest amplitude requested so far. It is never lowered, so once it is positive the bound
    // passed to nextInt stays positive.
    int jitterAmplitude = 0;
    // Read by drawTextured only; when set, Config.invertedColors is used instead of the other two
    // colour tables.
    public static boolean invertBlend = false;
    // Chooses Config.fadedColors over Config.plainColors in drawTextured (when invertBlend is off)
    // and in drawWithTexCoords.
    public static boolean invertAlpha = false;

    // Direct native-order buffers, one per cell, for grids of 32x32, 16x16, 8x8 and 4x4 cells;
    // each array length equals its grid's cell count.
    FloatBuffer[] buffers32 = new FloatBuffer[1024];
    FloatBuffer[] buffers16 = new FloatBuffer[256];
    FloatBuffer[] buffers8 = new FloatBuffer[64];
    FloatBuffer[] buffers4 = new FloatBuffer[16];

    // Texture coordinates spanning the whole texture, in the same corner order as the grid cells.
    float[] unitQuad;
    FloatBuffer unitQuadBuffer;
    float[][] coords32;
    float[][] coords16;
    float[][] coords8;
    float[][] coords4;
    // Guards initBuffers so that the tables are built only once per instance.
    boolean initialized = false;
    // Two triangles that share the diagonal 0-2 across the four corners, which are emitted as
    // left-bottom, left-top, right-top, right-bottom.
    short drawOrder[] = {0, 1, 2, 0, 2, 3};
    FloatBuffer vertexBuffer;
    ShortBuffer drawListBuffer;
    // Backing storage for vertexBuffer and drawListBuffer. It is allocated by the first draw of
    // any kind and reused by every later one, so its size is fixed by that first call.
    ByteBuffer buf0, buf1;

    public QuadRenderer() {
        initBuffers();
    }

    // Merges a request into the current jitter: each limit keeps the larger of its current and
    // requested value, so a weaker shake never shortens or softens a stronger one already running.
    public void setJitterLimits(int amplitude, int frames) {
        if (frames > jitterFrames) jitterFrames = frames;
        if (amplitude > jitterAmplitude)
            jitterAmplitude = amplitude;
    }

    public void shake(int amplitude, int frames) {
        setJitterLimits(amplitude, frames);
    }

    // Meant to run once per frame; while frames remain it picks a new random vertical offset.
    public void updateJitter() {
        if (jitterFrames == 0) return;
        // nextInt(amplitude * 51) yields 0 to 51*amplitude - 1, and the 25 shifts it. With
        // amplitude 1 the range is -25..25, which after the division below is -2.5..2.5 units.
        yOffset = GameRenderer.getRandom().nextInt(jitterAmplitude * 51) - 25;
        // Converts tenths of a unit into screen units through GameRenderer.unitSize.
        yOffset = yOffset / 10 * GameRenderer.unitSize;
        jitterFrames--;
    }

    // Fills each grid table in row-major order: cell i sits at column i % N and row i / N of an N
    // x N grid, and each cell spans 1/N in both directions.
    void initBuffers() {
        if (initialized) return;
        initialized = true;
        unitQuad = new float[]{
                0.0f, 1.0f,
                0.0f, 0.0f,
                1.0f, 0.0f,
                1.0f, 1.0f,
        };

        ByteBuffer bq = ByteBuffer.allocateDirect(unitQuad.length * 4);
        bq.order(ByteOrder.nativeOrder());
        unitQuadBuffer = bq.asFloatBuffer();
        unitQuadBuffer.put(unitQuad);
        unitQuadBuffer.position(0);


        coords4 = new float[16][8];
        float x = 0, y = 0;
        for (int i = 0; i < coords4.length; i++) {
            // Corners go (x, y+h), (x, y), (x+w, y), (x+w, y+h), which matches the vertex order of
            // rotatedCorners, so each screen corner gets the matching texture corner.
            coords4[i][0] = 0.0f + x;
            coords4[i][1] = 0.25f + y;
            coords4[i][2] = 0.0f + x;
            coords4[i][3] = 0.00f + y;
            coords4[i][4] = 0.25f + x;
            coords4[i][5] = 0.00f + y;
            coords4[i][6] = 0.25f + x;
            coords4[i][7] = 0.25f + y;
            x += 0.25f;
            // An exact float comparison works here because every step is a power-of-two fraction,
            // so the running sum reaches exactly 1.0 and the next row begins.
            if (x == 1.00f) {
                y += 0.25f;
                x = 0.00f;
            }

            // glVertexAttribPointer reads client-side data from a direct, native-order buffer;
            // position(0) rewinds after put so GL reads from the first float.
            ByteBuffer btc = ByteBuffer.allocateDirect(coords4[i].length * 4);
            btc.order(ByteOrder.nativeOrder());
            buffers4[i] = btc.asFloatBuffer();
            buffers4[i].put(coords4[i]);
            buffers4[i].position(0);
        }


        // Example: cell 10 of this 8x8 grid is column 2, row 1, so x = 0.25 and y = 0.125.
        coords8 = new float[64][8];
        x = 0;
        y = 0;
        for (int i = 0; i < coords8.length; i++) {
            coords8[i][0] = 0.0f + x;
            coords8[i][1] = 0.125f + y;
            coords8[i][2] = 0.0f + x;
            coords8[i][3] = 0.00f + y;
            coords8[i][4] = 0.125f + x;
            coords8[i][5] = 0.00f + y;
            coords8[i][6] = 0.125f + x;
            coords8[i][7] = 0.125f + y;
            x += 0.125f;
            if (x == 1.00f) {
                y += 0.125f;
                x = 0.00f;
            }

            ByteBuffer btc = ByteBuffer.allocateDirect(coords8[i].length * 4);
            btc.order(ByteOrder.nativeOrder());
            buffers8[i] = btc.asFloatBuffer();
            buffers8[i].put(coords8[i]);
            buffers8[i].position(0);
        }

        coords16 = new float[256][8];
        x = 0;
        y = 0;
        for (int i = 0; i < coords16.length; i++) {
            coords16[i][0] = 0.0f + x;
            coords16[i][1] = 0.0625f + y;
            coords16[i][2] = 0.0f + x;
            coords16[i][3] = 0.00f + y;
            coords16[i][4] = 0.0625f + x;
            coords16[i][5] = 0.00f + y;
            coords16[i][6] = 0.0625f + x;
            coords16[i][7] = 0.0625f + y;
            x += 0.0625f;
            if (x == 1.00f) {
                y += 0.0625f;
                x = 0.00f;
            }

            ByteBuffer btc = ByteBuffer.allocateDirect(coords16[i].length * 4);
            btc.order(ByteOrder.nativeOrder());
            buffers16[i] = btc.asFloatBuffer();
            buffers16[i].put(coords16[i]);
            buffers16[i].position(0);
        }


        coords32 = new float[1024][8];
        x = 0;
        y = 0;
        for (int i = 0; i < coords32.length; i++) {
            coords32[i][0] = 0.0f + x;
            coords32[i][1] = 0.03125f + y;
            coords32[i][2] = 0.0f + x;
            coords32[i][3] = 0.00f + y;
            coords32[i][4] = 0.03125f + x;
            coords32[i][5] = 0.00f + y;
            coords32[i][6] = 0.03125f + x;
            coords32[i][7] = 0.03125f + y;
            x += 0.03125f;
            if (x == 1.00f) {
                y += 0.03125f;
                x = 0.00f;
            }

            ByteBuffer btc = ByteBuffer.allocateDirect(coords32[i].length * 4);
            btc.order(ByteOrder.nativeOrder());
            buffers32[i] = btc.asFloatBuffer();
            buffers32[i].put(coords32[i]);
            buffers32[i].position(0);
        }
    }

    // Clears only the offset and leaves jitterFrames alone, so a later updateJitter call can set a
    // new offset.
    public void resetJitter() {
        yOffset = 0;
    }

    // Returns 12 floats, three per corner with z = 0, in the order left-bottom, left-top,
    // right-top, right-bottom, with every y shifted by yOffset.
    float[] rotatedCorners(RectF sq, float angle) {
        // An angle of zero skips the trigonometry and returns the axis-aligned corners directly.
        if (angle == 0) {
            float squareCoords[] = {sq.left, sq.bottom + yOffset, 0.0f, sq.left, sq.top + yOffset, 0.0f, sq.right, sq.top + yOffset, 0.0f, sq.right, sq.bottom + yOffset, 0.0f};
            return squareCoords;
        }
        // Converts degrees to radians; c receives the sine and s the cosine.
        angle = (float) Math.toRadians(angle);
        float c = (float) Math.sin(angle);
        float s = (float) Math.cos(angle);
        float cx = sq.centerX(), cy = sq.centerY();

        // Each corner is rotated about the centre: x' = cx + cos*(x-cx) - sin*(y-cy), y' = cy +
        // sin*(x-cx) + cos*(y-cy). At 90 degrees, a corner offset (dx, dy) from the centre becomes
        // (-dy, dx).
        float squareCoords[] = {cx + s * (sq.left - cx) - c * (sq.bottom - cy), cy + c * (sq.left - cx) + s * (sq.bottom - cy) + yOffset, 0.0f,
                cx + s * (sq.left - cx) - c * (sq.top - cy), cy + c * (sq.left - cx) + s * (sq.top - cy) + yOffset, 0.0f,
                cx + s * (sq.right - cx) - c * (sq.top - cy), cy + c * (sq.right - cx) + s * (sq.top - cy) + yOffset, 0.0f,
                cx + s * (sq.right - cx) - c * (sq.bottom - cy), cy + c * (sq.right - cx) + s * (sq.bottom - cy) + yOffset, 0.0f
        };
        return squareCoords;
    }

    // Draws one cell of the texture at TextureLoader.textureIds[texType]: bound picks the cell and
    // coordType picks the grid (0 is 4x4, 1 is 16x16, 2 is 8x8, 3 is 32x32). The RectF is changed
    // in place for mirroring and restored before the method returns.
    public void drawTextured(RectF sq, int alpha, float[] mvpMatrix, int program, int texType, int bound, int coordType, float textureAngle) {
        // Returning here, before any change to sq, leaves the caller's rectangle untouched.
        if (SessionManager.isPaused || TextureLoader.skipDraw) return;
        GLES20.glUseProgram(program); //shader bind

        float xleft = sq.left;
        float xright = sq.right;

        // When mirrored and the player is not first, x is reflected about 960, so left 100 and
        // right 200 become 1820 and 1720. Negating the angle makes the rotation mirror as well.
        if (!SessionManager.isPlayerFirst && Config.mirrored) {
            sq.left = 960.0f - xleft + 960.0f;
            sq.right = 960.0f - xright + 960.0f;
            textureAngle = -textureAngle;
        }

        float squareCoords[] = rotatedCorners(sq, textureAngle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, TextureLoader.textureIds[texType]);

        // The first draw allocates; later draws clear and overwrite the same buffer, so its vertex
        // data is valid only until the next draw call.
        if (buf0 == null) {
            buf0 = ByteBuffer.allocateDirect(squareCoords.length * 4);
            buf0.order(ByteOrder.nativeOrder());
            vertexBuffer = buf0.asFloatBuffer();
        } else {
            vertexBuffer.clear();
        }
        vertexBuffer.put(squareCoords);
        vertexBuffer.position(0);

        // Sized from the vertex count, 48 bytes, which is more than the 12 bytes the six short
        // indices need.
        if (buf1 == null) {
            buf1 = ByteBuffer.allocateDirect(squareCoords.length * 4);
            buf1.order(ByteOrder.nativeOrder());
            drawListBuffer = buf1.asShortBuffer();
        } else {
            drawListBuffer.clear();
        }
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);

        int positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        // The texture-coordinate attribute and the matrix and sampler uniforms below are looked up
        // in ShaderPrograms.textureProgram, while position and alpha are looked up in program.
        int texCoordHandle = GLES20.glGetAttribLocation(ShaderPrograms.textureProgram, "a_texCoord");
        GLES20.glEnableVertexAttribArray(texCoordHandle);

        // bound must be below the chosen grid's cell count, for example under 16 for coordType 0.
        if (coordType == 0)
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, buffers4[bound]);
        else if (coordType == 1)
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, buffers16[bound]);
        else if (coordType == 2)
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, buffers8[bound]);
        else if (coordType == 3)
            GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, buffers32[bound]);

        // alpha is capped at 16 and then indexes row alpha - 1 of a colour table, so it must be at
        // least 1; a value of 16 selects row 15.
        int colorHandle = GLES20.glGetUniformLocation(program, "alpha");
        if (alpha > 16) alpha = 16;
        if(invertBlend) {
            if (invertAlpha)
                GLES20.glUniform4fv(colorHandle, 1, Config.invertedColors[alpha - 1], 0);
            else
                GLES20.glUniform4fv(colorHandle, 1, Config.invertedColors[alpha - 1], 0);
        } else {
            if (invertAlpha)
                GLES20.glUniform4fv(colorHandle, 1, Config.fadedColors[alpha - 1], 0);
            else
                GLES20.glUniform4fv(colorHandle, 1, Config.plainColors[alpha - 1], 0);
        }
        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(ShaderPrograms.textureProgram, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(ShaderPrograms.textureProgram, "s_texture"), 0);

        // The six indices from drawOrder form the two triangles.
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);

        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);

        // Restores the caller's horizontal edges, which mirroring may have changed.
        sq.left = xleft;
        sq.right = xright;
    }

    // Moves pos by heroWidth - 2 against the facing direction, draws the previous cell (ndx - 1),
    // then moves pos back, so the caller's rectangle ends where it started.
    public void drawFlipped(RectF pos, int alpha, float[] mvpMatrix, int program, int type, int ndx, float angle, boolean face) {
        float sign = face ? 1 : -1;
        pos.offset(-sign * (GameRenderer.heroWidth - 2), 0);
        drawByType(pos, alpha, mvpMatrix, program, type, ndx - 1, angle);
        pos.offset(sign * (GameRenderer.heroWidth - 2), 0);
    }

    // Works like drawFlipped, but moves toward the facing direction and draws the next cell (ndx +
    // 1) before undoing the offset.
    public void drawShiftedFlipped(RectF pos, int alpha, float[] mvpMatrix, int program, int type, int ndx, float angle, boolean face) {
        float sign = face ? 1 : -1;
        pos.offset(sign * (GameRenderer.heroWidth - 2), 0);
        drawByType(pos, alpha, mvpMatrix, program, type, ndx + 1, angle);
        pos.offset(-sign * (GameRenderer.heroWidth - 2), 0);
    }

    // Offsets pos in y by heroWidth - 2 and draws cell ndx - 4, which in a 4-column grid is the
    // same column one row earlier; the offset is then undone.
    public void drawShifted(RectF pos, int alpha, float[] mvpMatrix, int program, int type, int ndx, float angle) {
        pos.offset(0, GameRenderer.heroWidth - 2);
        drawByType(pos, alpha, mvpMatrix, program, type, ndx - 4, angle);
        pos.offset(0, -(GameRenderer.heroWidth - 2));
    }

    // Maps the texture type to a grid: Actor.texFly uses the 32x32 table, texSwoop and texWalk the
    // 8x8 table, and any other type the 4x4 table. The 16x16 table is reachable only by calling
    // drawTextured or drawFrame directly.
    public void drawByType(RectF pos, int alpha, float[] mvpMatrix, int program, int type, int ndx, float angle) {
        if (type == Actor.texFly)
            drawTextured(pos, alpha, mvpMatrix, program, type, ndx, 3, angle);
        else if (type == Actor.texSwoop || type == Actor.texWalk)
            drawTextured(pos, alpha, mvpMatrix, program, type, ndx, 2, angle);
        else
            drawTextured(pos, alpha, mvpMatrix, program, type, ndx, 0, angle);
    }

    public void drawAtDefaultRotation(RectF pos, int alpha, float[] mvpMatrix, int program, int type, int ndx) {
        drawByType(pos, alpha, mvpMatrix, program, type, ndx, 0);
    }

    // Draws a vertex array built by the caller, three floats per vertex, with an optional flat
    // colour. Only the first four vertices are drawn, because drawOrder's six indices cover 0..3.
    // Unlike the rectangle draws, it applies no mirroring or jitter.
    public void drawVertices(float[] vertices, float[] color, float[] mvpMatrix, int program) {
        if (SessionManager.isPaused) return;
        GLES20.glUseProgram(program);

        // Only the first draw sizes buf0 from the vertices; after that, vertices must fit in the
        // existing buffer, or put throws BufferOverflowException.
        if (buf0 == null) {
            buf0 = ByteBuffer.allocateDirect(vertices.length * 4);
            buf0.order(ByteOrder.nativeOrder());
            vertexBuffer = buf0.asFloatBuffer();
        } else {
            vertexBuffer.clear();
        }
        vertexBuffer.put(vertices);
        vertexBuffer.position(0);

        if (buf1 == null) {
            buf1 = ByteBuffer.allocateDirect(vertices.length * 4);
            buf1.order(ByteOrder.nativeOrder());
            drawListBuffer = buf1.asShortBuffer();
        } else {
            drawListBuffer.clear();
        }
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);

        int positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        // With a null colour, vColor keeps whatever value the program last had.
        if (color != null) {
            int colorHandle = GLES20.glGetUniformLocation(program, "vColor");
            GLES20.glUniform4fv(colorHandle, 1, color, 0);
        }

        // The matrix location is looked up in ShaderPrograms.mvpProgram.
        int mMVPMatrixHandle = GLES20.glGetUniformLocation(ShaderPrograms.mvpProgram, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mvpMatrix, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        GLES20.glDisableVertexAttribArray(positionHandle);
    }

    public void drawFrame(RectF sq, int alpha, float[] mvpMatrix, int program, int texType, int bound, int coordType, float textureAngle) {
        drawTextured(sq, alpha, mvpMatrix, program, texType, bound, coordType, textureAngle);
    }

    public void drawHighlight(RectF pos, int alpha, float[] mvpMatrix, int program, int type, int ndx, float angle) {
        drawShifted(pos, alpha, mvpMatrix, program, type, ndx, angle);
    }

    public void drawHighlightFacing(RectF pos, int alpha, float[] mvpMatrix, int program, int type, int ndx, float angle, boolean face) {
        drawShiftedFlipped(pos, alpha, mvpMatrix, program, type, ndx, angle, face);
    }

    public void drawTrail(RectF pos, int alpha, float[] mvpMatrix, int program, int type, int ndx, float angle, boolean face) {
        drawFlipped(pos, alpha, mvpMatrix, program, type, ndx, angle, face);
    }

    // The int angle is widened to float when passed to drawByType.
    public void drawFramed(RectF pos, int alpha, float[] mvpMatrix, int program, int type, int ndx, int angle) {
        drawByType(pos, alpha, mvpMatrix, program, type, ndx, angle);
    }

    // Passes straight through to drawRect, so no rotation is applied.
    public void drawRotated(RectF sq, float[] color, float[] projectionMatrix, int program) {
        drawRect(sq, color, projectionMatrix, program);
    }

    // Draws an axis-aligned, flat-coloured rectangle with jitter and mirroring, then restores sq.
    public void drawRect(RectF sq, float[] color, float[] projectionMatrix, int program) {
        if (SessionManager.isPaused) return;
        GLES20.glUseProgram(program);

        float xleft = sq.left;
        float xright = sq.right;

        if (!SessionManager.isPlayerFirst && Config.mirrored) {
            sq.left = 960.0f - xleft + 960.0f;
            sq.right = 960.0f - xright + 960.0f;
            // Mirroring reverses the edge order, so the edges are swapped back to keep left <=
            // right: left 100 and right 200 mirror to 1820 and 1720 and end up as 1720 and 1820.
            if (sq.left > sq.right) {
                float t = sq.left;
                sq.left = sq.right;
                sq.right = t;
            }
        }

        float squareCoords[] = {sq.left, sq.bottom + yOffset, 0.0f, sq.left, sq.top + yOffset, 0.0f, sq.right, sq.top + yOffset, 0.0f, sq.right, sq.bottom + yOffset, 0.0f};

        if (buf0 == null) {
            buf0 = ByteBuffer.allocateDirect(squareCoords.length * 4);
            buf0.order(ByteOrder.nativeOrder());
            vertexBuffer = buf0.asFloatBuffer();
        } else {
            vertexBuffer.clear();
        }
        vertexBuffer.put(squareCoords);
        vertexBuffer.position(0);

        if (buf1 == null) {
            buf1 = ByteBuffer.allocateDirect(squareCoords.length * 4);
            buf1.order(ByteOrder.nativeOrder());
            drawListBuffer = buf1.asShortBuffer();
        } else {
            drawListBuffer.clear();
        }
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);

        int positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        if (color != null) {
            int colorHandle = GLES20.glGetUniformLocation(program, "vColor");
            GLES20.glUniform4fv(colorHandle, 1, color, 0);
        }

        int mMVPMatrixHandle = GLES20.glGetUniformLocation(ShaderPrograms.mvpProgram, "uMVPMatrix");
        GLES20.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, projectionMatrix, 0);
        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        GLES20.glDisableVertexAttribArray(positionHandle);
        sq.left = xleft;
        sq.right = xright;
    }

    // Works like drawTextured, but with no rotation, grid lookup, invertBlend or
    // TextureLoader.skipDraw check. The caller supplies the texture-coordinate buffer, which must
    // hold four (s, t) pairs from its current position, in the order left-bottom, left-top,
    // right-top, right-bottom.
    public void drawWithTexCoords(RectF sq, int alpha, float[] mvpMatrix, int program, int type, int ndx, FloatBuffer textureBuffer) {
        if (SessionManager.isPaused) return;
        GLES20.glUseProgram(program); //shader bind

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, TextureLoader.textureIds[type]);

        float xleft = sq.left;
        float xright = sq.right;
        if (!SessionManager.isPlayerFirst && Config.mirrored) {
            sq.left = 960.0f - xleft + 960.0f;
            sq.right = 960.0f - xright + 960.0f;
        }

        float squareCoords[] = {sq.left, sq.bottom + yOffset, 0.0f, sq.left, sq.top + yOffset, 0.0f, sq.right, sq.top + yOffset, 0.0f, sq.right, sq.bottom + yOffset, 0.0f};

        if (buf0 == null) {
            buf0 = ByteBuffer.allocateDirect(squareCoords.length * 4);
            buf0.order(ByteOrder.nativeOrder());
            vertexBuffer = buf0.asFloatBuffer();
        } else {
            vertexBuffer.clear();
        }
        vertexBuffer.put(squareCoords);
        vertexBuffer.position(0);

        if (buf1 == null) {
            buf1 = ByteBuffer.allocateDirect(squareCoords.length * 4);
            buf1.order(ByteOrder.nativeOrder());
            drawListBuffer = buf1.asShortBuffer();
        } else {
            drawListBuffer.clear();
        }
        drawListBuffer.put(drawOrder);
        drawListBuffer.position(0);

        int positionHandle = GLES20.glGetAttribLocation(program, "vPosition");
        GLES20.glEnableVertexAttribArray(positionHandle);
        GLES20.glVertexAttribPointer(positionHandle, 3, GLES20.GL_FLOAT, false, 0, vertexBuffer);

        // Follows the same alpha rule as drawTextured: after capping, the value must lie between 1
        // and 16.
        int colorHandle = GLES20.glGetUniformLocation(program, "alpha");
        if (alpha > 16) alpha = 16;
        if (invertAlpha)
            GLES20.glUniform4fv(colorHandle, 1, Config.fadedColors[alpha - 1], 0);
        else
            GLES20.glUniform4fv(colorHandle, 1, Config.plainColors[alpha - 1], 0);

        int texCoordHandle = GLES20.glGetAttribLocation(ShaderPrograms.textureProgram, "a_texCoord");
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, textureBuffer);

        GLES20.glUniformMatrix4fv(GLES20.glGetUniformLocation(ShaderPrograms.textureProgram, "uMVPMatrix"), 1, false, mvpMatrix, 0);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(ShaderPrograms.textureProgram, "s_texture"), 0);

        GLES20.glDrawElements(GLES20.GL_TRIANGLES, drawOrder.length, GLES20.GL_UNSIGNED_SHORT, drawListBuffer);
        GLES20.glDisableVertexAttribArray(positionHandle);
        GLES20.glDisableVertexAttribArray(texCoordHandle);
        sq.left = xleft;
        sq.right = xright;
    }
}
