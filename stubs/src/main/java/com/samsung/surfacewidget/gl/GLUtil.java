package com.samsung.surfacewidget.gl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLES20;
import android.opengl.GLUtils;
import android.opengl.Matrix;

/**
 * Stand-in for the launcher's GL helpers (can't be had here): matrices and textures, handed on to
 * android.opengl.
 */
public class GLUtil {
    public static float[] calcPerspectiveMatrix(float fovy, float aspect, float near, float far) {
        float[] m = new float[16];
        Matrix.perspectiveM(m, 0, fovy, aspect, near, far);
        return m;
    }

    /** Eye at (x, y, z) looking down the z axis, y up. */
    public static float[] calcCameraMatrix(float x, float y, float z) {
        float[] m = new float[16];
        Matrix.setLookAtM(m, 0, x, y, z, x, y, z - 1f, 0f, 1f, 0f);
        return m;
    }

    public static Bitmap loadBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }

    /**
     * Uploads the bitmap to a new texture (edges clamped, so any size will do) and returns its id;
     * smooth picks linear rather than nearest filtering.
     */
    public static int loadTexture(Bitmap bitmap, boolean smooth) {
        int[] id = new int[1];
        GLES20.glGenTextures(1, id, 0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, id[0]);
        int filter = smooth ? GLES20.GL_LINEAR : GLES20.GL_NEAREST;
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, filter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, filter);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);
        return id[0];
    }
}
