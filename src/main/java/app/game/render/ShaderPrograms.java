/*
 * Holds the program handles shared by the renderers, and compiles one shader source into a new
 * handle, returned right after glCompileShader.
 */
package app.game.render;

import android.opengl.GLES20;

public class ShaderPrograms {
    public static int textureProgram;
    public static int mvpProgram;

    public static int compileShader(final int shaderType, final String shaderSource) {
        int shaderHandle = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shaderHandle, shaderSource);
        GLES20.glCompileShader(shaderHandle);
        return shaderHandle;
    }
}
