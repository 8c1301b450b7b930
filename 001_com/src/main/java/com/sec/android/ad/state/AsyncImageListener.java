/*
 * Receives either a still-image result or an animated-GIF result.
 */
package com.sec.android.ad.state;

public interface AsyncImageListener<T1, T2, T3> {
	void onImageComplete(T1 t1, T2 t2);

	// For GIF ani
	void onGifImageComplete(T1 t1, T3 t3);
}
