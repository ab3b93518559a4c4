package com.obnorex.merge;

/**
 * Handed in by the game: the result of a channel login.
 */
public interface LoginCallback {
    /**
     * Answers a SdkManager.login call made through the channel util.
     */
    void onSuccess(int loginType, String uid);

    void onFail(int code, String message);
}
