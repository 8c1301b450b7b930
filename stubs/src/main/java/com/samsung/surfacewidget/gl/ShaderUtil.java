package com.samsung.surfacewidget.gl;

/**
 * Stand-in for the launcher's GL helpers (can't be had here): a quad from -1 to 1 on x and y,
 * drawn as two triangles, with the texture's top row at the top.
 */
public class ShaderUtil {
    public static final float[] mQuadVertices = {
            -1f, 1f, 0f, -1f, -1f, 0f, 1f, -1f, 0f,
            -1f, 1f, 0f, 1f, -1f, 0f, 1f, 1f, 0f };

    public static final float[] mQuadTextureCoordinates = {
            0f, 0f, 0f, 1f, 1f, 1f,
            0f, 0f, 1f, 1f, 1f, 0f };
}
