package com.obnorex.merge;

/**
 * Handed in by the game: the events of one message ad show.
 */
public interface MessageCallback {
    void onAdShow();

    void onAdClicked();

    void onAdClosed();

    /**
     * Called without any show when no message ad is ready; a cache round is started right after.
     */
    void onFail(String message);
}
