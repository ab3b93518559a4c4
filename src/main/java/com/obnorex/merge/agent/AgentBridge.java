/*
 * Builds one CacheAdUtil per channel named in the config and picks among them per ad type in
 * config order. Interstitial, reward video and message ads are prefetched: cacheAd asks one
 * untried channel at a time, a channel's failure report marks it tried and moves on, and a show
 * takes the first entry whose channel holds an ad. Banners walk the same order at show time
 * through tryShow flags, and splash uses only the first entry. mConfig, mUtils and the two view
 * wrappers are static state shared by all these calls.
 */
package com.obnorex.merge.agent;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.agent.xiaomi.CacheXiaomiMessageUtil;
import com.obnorex.merge.agent.xiaomi.CacheXiaomiNativeTransparentUtil;
import com.obnorex.merge.agent.xiaomi.CacheXiaomiUtil;
import com.obnorex.merge.agent.xiaomi.CacheXiaomiVUtil;
import com.obnorex.merge.agent.xiaomi.ChannelUtilXiaomi;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes the game's ad calls to the channels that the config names. For each type the config holds
 * an ordered list of entries {channel, codeId, adSid}; a channel that fails hands the type on to the
 * next one not yet tried.
 */
public class AgentBridge {
    /**
     * Every channel listed under any of TYPES gets a util in init, but only CACHE_TYPES are
     * prefetched; banner and splash channels load when shown.
     */
    private static final String[] TYPES = {"Interstitial", "RVideo", "Banner", "Msg", "Splash"};
    private static final String[] CACHE_TYPES = {"Interstitial", "RVideo", "Msg"};

    private static JSONObject mConfig = new JSONObject();
    /**
     * Keyed by channel name, so a channel listed under several types has one util and one pair of
     * tryCache and tryShow flags; a reset for one type also clears the flags it shares with other
     * types.
     */
    private static Map<String, CacheAdUtil> mUtils = new HashMap<>();
    private static ChannelUtil mChannelUtil;
    private static String mChannelUserId;
    private static FrameLayout mWrapBanner;
    private static FrameLayout mMessageContainer;

    public static void init(Activity activity, JSONObject config) {
        mConfig = config;
        mUtils = new HashMap<>();
        mChannelUtil = new ChannelUtilXiaomi();
        mChannelUtil.applicationInit(activity.getApplication(), config);
        for (String type : TYPES) {
            JSONArray entries = config.optJSONArray(type);
            for (int i = 0; entries != null && i < entries.length(); i++) {
                String channel = entries.optJSONObject(i).optString("channel");
                // A channel met again, in the same or another type, is not created or initialized
                // twice.
                if (!mUtils.containsKey(channel)) {
                    CacheAdUtil util = newUtil(channel);
                    if (util == null) {
                        LogInfo.error("unknown ad channel " + channel);
                        // Unknown channels stay out of mUtils, so entries() later drops them; one
                        // is logged for each entry that names it.
                        continue;
                    }
                    util.init(config);
                    mUtils.put(channel, util);
                }
            }
        }
        // Starts the first cache round as soon as the utils exist.
        cacheAd();
    }

    private static CacheAdUtil newUtil(String channel) {
        switch (channel) {
            case "xiaomi":
                return new CacheXiaomiUtil();
            case "xiaomiV":
                return new CacheXiaomiVUtil();
            case "xiaomiMessage":
                return new CacheXiaomiMessageUtil();
            case "xiaomiFullTrans":
                return new CacheXiaomiNativeTransparentUtil();
            default:
                return null;
        }
    }

    public static ChannelUtil getChannelUtil() {
        return mChannelUtil;
    }

    public static void setChannelUserId(String uid) {
        mChannelUserId = uid;
    }

    public static String getChannelUserId() {
        return mChannelUserId;
    }

    /** The config's entries of a type whose channel is known, in order. */
    private static List<JSONObject> entries(String type) {
        // Rebuilt from mConfig on each call, so it follows the current config order and never
        // holds an entry without a util.
        List<JSONObject> list = new ArrayList<>();
        JSONArray entries = mConfig.optJSONArray(type);
        for (int i = 0; entries != null && i < entries.length(); i++) {
            if (mUtils.containsKey(entries.optJSONObject(i).optString("channel"))) {
                list.add(entries.optJSONObject(i));
            }
        }
        return list;
    }

    private static CacheAdUtil util(JSONObject entry) {
        return mUtils.get(entry.optString("channel"));
    }

    private static boolean hasCache(CacheAdUtil util, String type) {
        switch (type) {
            case "Interstitial":
                return util.hasInterstitialCache();
            case "RVideo":
                return util.hasRewardVideoCache();
            default:
                // Msg, the only other type passed here, asks for a message cache.
                return util.hasMessageCache();
        }
    }

    /** The first entry of the type whose channel holds a ready ad, or null. */
    private static JSONObject ready(String type) {
        // Config order decides, not ecpm: with entries xiaomi then xiaomiV both holding an
        // interstitial, the xiaomi entry is returned.
        for (JSONObject entry : entries(type)) {
            if (hasCache(util(entry), type)) {
                return entry;
            }
        }
        return null;
    }

    /** A cache round for each type that has no ready ad. */
    public static void cacheAd() {
        for (String type : CACHE_TYPES) {
            // Types that already hold a ready ad are skipped, so calling this after each show does
            // not start a new round for them.
            if (ready(type) == null) {
                // The flags are cleared before the first request so the round starts from the
                // first entry even if an earlier round marked every channel tried.
                resetTryCache(null, type);
                cacheNext(type);
            }
        }
    }

    /** The channel failed to fill the type: the next channel not yet tried is asked. */
    public static void cacheAd(String channel, String type) {
        LogInfo.info("cache " + type + " failed on " + channel);
        // The channel must be a key of mUtils. Example: Interstitial entries xiaomi then xiaomiV;
        // xiaomi fails, its flag is set, and cacheNext asks xiaomiV; if that fails too, cacheNext
        // logs the round's end and nothing more is asked until cacheAd() runs again.
        mUtils.get(channel).setTryCache(true);
        cacheNext(type);
    }

    private static void cacheNext(String type) {
        for (JSONObject entry : entries(type)) {
            CacheAdUtil util = util(entry);
            // Only one channel is asked per call; the round moves on only when that channel's
            // failure comes back through cacheAd(channel, type).
            if (!util.getTryCache()) {
                if (type.equals("Interstitial")) {
                    util.cacheInterstitialAd(entry);
                } else if (type.equals("RVideo")) {
                    util.cacheRewardVideo(entry);
                } else {
                    util.cacheMessageAd(entry);
                }
                return;
            }
        }
        LogInfo.info("cache round of " + type + " ends: every channel was tried");
    }

    /** A fill: the channels of the type may all be tried again. */
    public static void resetTryCache(String channel, String type) {
        // channel appears only in the log; the flags of every entry of the type are cleared.
        LogInfo.info("reset try cache of " + type + " by " + channel);
        for (JSONObject entry : entries(type)) {
            util(entry).setTryCache(false);
        }
    }

    public static void resetTryShow(String channel, String type) {
        LogInfo.info("reset try show of " + type + " by " + channel);
        for (JSONObject entry : entries(type)) {
            util(entry).setTryShow(false);
        }
    }

    /** The next banner channel not yet tried shows into the banner wrapper kept in the container. */
    public static void showBanner(String positionName, ViewGroup container) {
        // A new wrapper is made when none exists or the old one is detached or sits in another
        // container, as after hideBanner removed it.
        if (mWrapBanner == null || mWrapBanner.getParent() != container) {
            mWrapBanner = new FrameLayout(container.getContext());
            container.addView(mWrapBanner, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        }
        for (JSONObject entry : entries("Banner")) {
            CacheAdUtil util = util(entry);
            if (!util.getTryShow()) {
                // The flag is set before showing, so the next showBanner call moves on to the next
                // channel whether or not this one succeeds.
                util.setTryShow(true);
                // The channel gets a copy of its config entry with positionName added; mConfig
                // stays unchanged.
                util.showBanner(with(entry, "positionName", positionName), container, mWrapBanner);
                return;
            }
        }
        LogInfo.info("no banner channel left to show");
    }

    public static void hideBanner() {
        if (mWrapBanner != null && mWrapBanner.getParent() != null) {
            ((ViewGroup) mWrapBanner.getParent()).removeView(mWrapBanner);
        }
        // destroyBanner reaches every banner channel, not only the one last shown.
        for (JSONObject entry : entries("Banner")) {
            util(entry).destroyBanner();
        }
    }

    public static void showInterstitial(String positionName, InterstitialCallback callback) {
        JSONObject entry = ready("Interstitial");
        // With no ready ad the game hears onFail at once and a cache round starts; the show itself
        // is not retried.
        if (entry == null) {
            callback.onFail("no interstitial ready");
            cacheAd();
            return;
        }
        util(entry).showInterstitial(positionName, callback);
    }

    public static void showRewardVideo(String positionName, RewardVideoCallback callback) {
        JSONObject entry = ready("RVideo");
        if (entry == null) {
            callback.onFail("no reward video ready");
            cacheAd();
            return;
        }
        util(entry).showRewardVideo(positionName, callback);
    }

    /** args: positionName, x, y, topOrBottom as the channels read them. */
    public static void showMessage(JSONObject args, MessageCallback callback) {
        JSONObject entry = ready("Msg");
        if (entry == null) {
            callback.onFail("no message ad ready");
            cacheAd();
            return;
        }
        ViewGroup content = SdkInfo.getActivity().findViewById(android.R.id.content);
        // The message container fills the whole content view and is reused while it stays attached
        // there.
        if (mMessageContainer == null || mMessageContainer.getParent() != content) {
            mMessageContainer = new FrameLayout(content.getContext());
            content.addView(mMessageContainer, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // The codeId and adSid come from the ready entry and are added to a copy of the game's
        // args, which are not modified.
        util(entry).showMessageAd(with(args, "codeId", entry.optString("codeId"), "adSid", entry.optString("adSid")),
                mMessageContainer, callback);
    }

    public static void showSplash(String positionName) {
        List<JSONObject> entries = entries("Splash");
        if (entries.isEmpty()) {
            LogInfo.error("no splash channel");
            return;
        }
        // Only the first known splash entry is used; later splash entries are not tried.
        JSONObject entry = entries.get(0);
        util(entry).showSplash(with(entry, "appId", mConfig.optString("appId"), "positionName", positionName));
    }

    /** A copy of the object with the given keys and values put in. */
    private static JSONObject with(JSONObject object, String... keysAndValues) {
        try {
            // Copying through toString leaves the original untouched. A trailing key with no value
            // is dropped: with(e, "a", "1", "b") puts only a.
            JSONObject copy = new JSONObject(object.toString());
            for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
                copy.put(keysAndValues[i], keysAndValues[i + 1]);
            }
            return copy;
        } catch (JSONException e) {
            // JSONException becomes unchecked so callers need no try block.
            throw new IllegalArgumentException(e);
        }
    }

    // Reports of the channels' ad events.

    public static void showAdInterstitial(int ecpm) {
        // These reports only write to the log.
        LogInfo.info("report interstitial shown " + ecpm);
    }

    public static void showAdHalfInterstitial(int ecpm) {
        LogInfo.info("report half interstitial shown " + ecpm);
    }

    public static void showAdRewardVideo(int ecpm) {
        LogInfo.info("report reward video shown " + ecpm);
    }

    public static void showAdMessage(int ecpm) {
        LogInfo.info("report message shown " + ecpm);
    }

    public static void clickAdInterstitial() {
        LogInfo.info("report interstitial clicked");
    }

    public static void adClose(String type) {
        LogInfo.info("report " + type + " closed");
    }
}
