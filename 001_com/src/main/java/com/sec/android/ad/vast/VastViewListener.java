package com.sec.android.ad.vast;

/**
 * Callbacks for events of the VAST player.
 * <p>
 * {@link #onPrepared()} is called when the player is ready to play;
 * <p>
 * {@link #onComplete()} is called when playback has finished;
 * <p>
 * {@link #onError()} is called when an error occurs.
 */

public interface VastViewListener {
    public void onPrepared();

    public void onComplete();

    /**
     * Takes no arguments, so no cause of the error reaches the listener.
     */
    public void onError();
}
