package com.samsung.surfacewidget.gl;

/** Stand-in for the launcher's GL helpers (can't be had here): a point in space. */
public class Vector3 {
    public float x;
    public float y;
    public float z;

    public void set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
