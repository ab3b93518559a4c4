package com.obnorex.merge.agent.xiaomi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obnorex.merge.ChannelConfigCallBack;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.LoginCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.PayCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.agent.xiaomi.activityx.NativeInterstitialActivity;
import com.obnorex.merge.util.LogInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The game's part, shared by the tests and the example: a config whose codeIds are in the ad
 * stand-in's inventory, the start through SdkManager.init, and a callback that records what it
 * receives.
 */
public abstract class XiaomiTestBase {
    /** Per type, its entries as channel:codeId; each entry's adSid is "sid-" + codeId. */
    static final String[] EXAMPLE = {
            "Interstitial", "xiaomi:itl-xiaomi-1 xiaomiV:itl-xiaomiv-1 xiaomiMessage:itl-feed-1",
            "RVideo", "xiaomi:rv-xiaomi-1",
            "Banner", "xiaomi:banner-xiaomi-1 xiaomiMessage:banner-feed-1 xiaomiFullTrans:banner-feed-2",
            "Msg", "xiaomi:msg-feed-1 xiaomiMessage:msg-feed-2 xiaomiFullTrans:msg-feed-3",
            "Splash", "xiaomi:splash-xiaomi-1"};

    Activity activity;

    @Before
    public void resetStatics() {
        // Robolectric keeps static state between tests; the first commit's classes keep theirs there.
        CacheXiaomiUtil.mHasInitSdk = false;
        // These flags also gate the SDK init, so a stale true would skip the next test's init.
        CacheXiaomiUtil.mHasInitSdkSuccess = false;
        CacheXiaomiUtil.lastInterstitialShowTimestamp = 0;
        CacheXiaomiUtil.lastBannerShowTimestamp = 0;
        CacheXiaomiUtil.lastMessageShowTimestamp = 0;
        CacheXiaomiMessageUtil.mMMFeedAdInterstitial = null;
        // The transparent message test turns this on, and it would otherwise carry over into later
        // tests.
        NativeInterstitialActivity.controlWuChu = false;
    }

    /** The example's config with the given keys replaced: a type with "channel:codeId ...", or a plain value. */
    static JSONObject config(String... overrides) throws JSONException {
        JSONObject config = new JSONObject().put("appId", "demo10001");
        List<String> pairs = new ArrayList<>(Arrays.asList(EXAMPLE));
        pairs.addAll(Arrays.asList(overrides));
        // Overrides come after EXAMPLE, so a repeated key is put again and its later value wins.
        // An odd count throws.
        for (int i = 0; i < pairs.size(); i += 2) {
            String value = pairs.get(i + 1);
            // A value with no colon is a plain setting, and any value with a colon is read as
            // entries.
            if (!value.contains(":")) {
                config.put(pairs.get(i), value);
                continue;
            }
            JSONArray entries = new JSONArray();
            // Entries are split on single spaces. A codeId holding a colon would lose everything
            // after it.
            for (String entry : value.split(" ")) {
                String[] channelAndCode = entry.split(":");
                entries.put(new JSONObject().put("channel", channelAndCode[0]).put("codeId", channelAndCode[1])
                        .put("adSid", "sid-" + channelAndCode[1]));
            }
            config.put(pairs.get(i), entries);
        }
        return config;
    }

    /** A game activity, the start, and time for the first cache round to fill. */
    Activity start(String... overrides) throws JSONException {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager.init(activity, config(overrides));
        // Six seconds of looper time lets the first cache round of every type fill.
        idle(6);
        return activity;
    }

    static void idle(int seconds) {
        // Advances the main looper's clock, so delayed posts run without real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Runs the main looper until the condition holds, for answers that come from another thread. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        // Gives up after 200 × 50 ms = 10 s without failing, so the caller's assertions catch it.
        for (int i = 0; i < 200 && !condition.call(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** How many of this test's SDK log lines begin with this text. */
    static int logged(String message) {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(LogInfo.TAG)) {
            count += item.msg.startsWith(message) ? 1 : 0;
        }
        return count;
    }

    /** The first view under root that shows this text, or null. */
    static View find(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        // Depth-first, in child order, so the first match wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    View content() {
        return activity.findViewById(android.R.id.content);
    }

    static JSONObject json(String json) throws JSONException {
        return new JSONObject(json);
    }

    /** Records, and prints, every call the SDK makes to the game. */
    static class Recorder implements LoginCallback, PayCallback, InterstitialCallback, MessageCallback,
            RewardVideoCallback, ChannelConfigCallBack {
        final String name;
        final List<String> calls = new ArrayList<>();
        /**
         * Set only by onSuccess(JSONObject), which is what waitFor polls for.
         */
        JSONObject result;

        Recorder(String name) {
            this.name = name;
        }

        private void record(String call) {
            calls.add(call);
            System.out.println(name + ": " + call);
        }

        @Override
        public void onSuccess(int code, String message) {
            // The login and pay answer, with a code and a message, unlike the JSON answer below.
            record("onSuccess(" + code + ", " + message + ")");
        }

        @Override
        public void onFail(int code, String message) {
            record("onFail(" + code + ", " + message + ")");
        }

        @Override
        public void onSuccess(JSONObject result) {
            this.result = result;
            record("onSuccess(" + result + ")");
        }

        @Override
        public void onAdShow(double ecpm) {
            record("onAdShow(" + ecpm + ")");
        }

        @Override
        public void onAdShow() {
            record("onAdShow()");
        }

        @Override
        public void onAdClicked() {
            record("onAdClicked()");
        }

        @Override
        public void onAdClick() {
            record("onAdClick()");
        }

        @Override
        public void onAdClosed() {
            record("onAdClosed()");
        }

        @Override
        public void onAdClose() {
            record("onAdClose()");
        }

        @Override
        public void onVideoComplete() {
            record("onVideoComplete()");
        }

        @Override
        public void onReward(String positionName, String rewardName, int rewardCount) {
            record("onReward(" + positionName + ", " + rewardName + ", " + rewardCount + ")");
        }

        @Override
        public void onFail(String message) {
            record("onFail(" + message + ")");
        }
    }
}
