package com.samsung.surfacewidget.gl;

import android.opengl.Matrix;

/** Stand-in for the launcher's GL helpers (can't be had here): a column-major 4x4 matrix. */
public class Matrix4x4 {
    public float[] mData = new float[16];

    public Matrix4x4() {
        Matrix.setIdentityM(mData, 0);
    }
}
