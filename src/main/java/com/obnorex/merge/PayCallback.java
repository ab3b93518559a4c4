package com.obnorex.merge;

/**
 * Handed in by the game: the result of a payment.
 */
public interface PayCallback {
    /**
     * Answers a SdkManager.pay call, whose feeCount is in fen.
     */
    void onSuccess(int code, String message);

    void onFail(int code, String message);
}
