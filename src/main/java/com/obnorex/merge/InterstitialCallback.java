package com.obnorex.merge;

/**
 * Handed in by the game: the events of one interstitial show.
 */
public interface InterstitialCallback {
    /**
     * ecpm is 0 when the shown ad is a native interstitial.
     */
    void onAdShow(double ecpm);

    void onAdClicked();

    void onAdClosed();

    /**
     * Called instead of any show when no interstitial is ready.
     */
    void onFail(String message);
}
