/*
 * Declares what AgentBridge asks of each ad channel: for interstitial, reward video and message
 * ads a prefetch, a has-cache check and a show; banner show and destroy; splash show; and two
 * flags. AgentBridge picks the first entry whose has-cache check is true, and uses tryCache and
 * tryShow to skip channels already tried in the current cache round or banner walk.
 */
package com.obnorex.merge.agent;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;

import org.json.JSONObject;

/**
 * An ad channel as AgentBridge drives it. The JSONObject arguments are the channel's config entry
 * (codeId, adSid) with what the show adds (positionName, appId, the game's message arguments).
 */
public interface CacheAdUtil {
    void init(JSONObject config);

    void cacheInterstitialAd(JSONObject entry);

    boolean hasInterstitialCache();

    double getInterstitialEcpm();

    void showInterstitial(String positionName, InterstitialCallback callback);

    void cacheRewardVideo(JSONObject entry);

    boolean hasRewardVideoCache();

    double getRewardVideoEcpm();

    void showRewardVideo(String positionName, RewardVideoCallback callback);

    void cacheMessageAd(JSONObject entry);

    boolean hasMessageCache();

    void showMessageAd(JSONObject args, FrameLayout messageContainer, MessageCallback callback);

    void destroyMessageAd();

    void cacheBanner(JSONObject entry);

    boolean hasBannerCache();

    void showBanner(JSONObject args, ViewGroup container, FrameLayout wrapBanner);

    void destroyBanner();

    void showSplash(JSONObject args);

    void showFullVideoAd(String positionName, MessageCallback callback);

    void showAd();

    /**
     * Set true by AgentBridge after a failed fill and cleared by resetTryCache.
     */
    boolean getTryCache();

    void setTryCache(boolean tryCache);

    boolean getTryShow();

    void setTryShow(boolean tryShow);
}
