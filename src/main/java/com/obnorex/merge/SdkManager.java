/*
 * Gives the game static entry points that forward to AgentBridge for ads and to the channel's
 * ChannelUtil for login, payment, exit and remote config, taking the activity from SdkInfo. init
 * must run first: it fills SdkInfo, keeps appId and isAudit, then has AgentBridge build its
 * channels and start caching. Before init, getChannelUtil() still returns null and the two getters
 * below return null and false.
 */
package com.obnorex.merge;

import android.app.Activity;
import android.view.ViewGroup;

import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.util.SdkInfo;

import org.json.JSONObject;

/**
 * The game's entry. init is the start: config holds appId, isAudit, the message settings
 * (messageAdWidth, messageTopMargin, messageBottomMargin, in dp) and, for each ad type
 * ("Interstitial", "RVideo", "Banner", "Msg", "Splash"), its ordered channel entries.
 */
public class SdkManager {
    private static String mAppId;
    private static boolean mIsAudit;

    public static void init(Activity activity, JSONObject config) {
        SdkInfo.init(activity, config);
        // optString yields an empty string when appId is missing, so after init getAppId() is not
        // null.
        mAppId = config.optString("appId");
        // optBoolean treats a missing or non-boolean isAudit as false.
        mIsAudit = config.optBoolean("isAudit");
        AgentBridge.init(activity, config);
    }

    public static String getAppId() {
        return mAppId;
    }

    public static boolean getIsAudit() {
        return mIsAudit;
    }

    public static void login(LoginCallback callback) {
        AgentBridge.getChannelUtil().login(SdkInfo.getActivity(), callback);
    }

    /** feeCount is in fen. */
    public static void pay(String cpOrderId, int feeCount, String accountId, String goodsDesc, String extra, PayCallback callback) {
        AgentBridge.getChannelUtil().pay(SdkInfo.getActivity(), cpOrderId, feeCount, accountId, goodsDesc, extra, callback);
    }

    public static void exitGame() {
        AgentBridge.getChannelUtil().exitGame(SdkInfo.getActivity());
    }

    public static void getGameSwitch(ChannelConfigCallBack callback, boolean isDebug) {
        AgentBridge.getChannelUtil().getGameSwitch(callback, isDebug);
    }

    public static void getClickRate(ChannelConfigCallBack callback) {
        AgentBridge.getChannelUtil().getClickRate(callback);
    }

    public static void showInterstitial(String positionName, InterstitialCallback callback) {
        AgentBridge.showInterstitial(positionName, callback);
    }

    public static void showRewardVideo(String positionName, RewardVideoCallback callback) {
        AgentBridge.showRewardVideo(positionName, callback);
    }

    /** args: positionName, and x, y (CacheXiaomiUtil) or topOrBottom (the feed channels). */
    public static void showMessage(JSONObject args, MessageCallback callback) {
        AgentBridge.showMessage(args, callback);
    }

    public static void showSplash(String positionName) {
        AgentBridge.showSplash(positionName);
    }

    public static void showBanner(String positionName) {
        // Clearing every banner channel's tryShow flag first makes each showBanner call start
        // again from the first banner entry; without it, once each channel had been tried,
        // AgentBridge.showBanner would find none left and only log. The null channel only shows up
        // in the log.
        AgentBridge.resetTryShow(null, "Banner");
        // The banner goes into the activity's content view, where AgentBridge keeps its
        // bottom-aligned wrapper.
        AgentBridge.showBanner(positionName, (ViewGroup) SdkInfo.getActivity().findViewById(android.R.id.content));
    }

    public static void hideBanner() {
        AgentBridge.hideBanner();
    }
}
