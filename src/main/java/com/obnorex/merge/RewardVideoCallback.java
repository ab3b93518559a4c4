package com.obnorex.merge;

/**
 * Handed in by the game: the events of one reward video show.
 */
public interface RewardVideoCallback {
    /**
     * Not called for a show that failed up front; that show only gets onFail.
     */
    void onAdShow(double ecpm);

    void onAdClick();

    void onVideoComplete();

    void onAdClose();

    void onReward(String positionName, String rewardName, int rewardCount);

    /** No reward video was ready to show. */
    void onFail(String message);
}
