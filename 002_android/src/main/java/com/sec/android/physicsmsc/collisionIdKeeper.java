package com.sec.android.physicsmsc;

/**
 * Holder the native getCollisions fills. Nothing reads collisions, so it holds nothing.
 */
public class collisionIdKeeper {
}
