/*
 * Shows the feed ad held by CacheXiaomiMessageUtil full screen and routes its events to the
 * interstitial callback held there, to AdOperateManager counts and to AgentBridge reports.
 * onCreate reads the ad and callback through static getters, so both must be stored before the
 * activity starts; without an ad it reports onFail and finishes. showFeedAd renders and registers
 * the ad and is shared with NativeSplashActivity. The static getControlClick and getMaxClick
 * refresh controlWuChu and maxClick from SdkManager's game switch and click-rate calls.
 */
package com.obnorex.merge.agent.xiaomi.activityx;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minigame.lib_xiaomi.R;
import com.obnorex.merge.ChannelConfigCallBack;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.xiaomi.CacheXiaomiMessageUtil;
import com.obnorex.merge.agent.xiaomi.CacheXiaomiUtil;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the feed interstitial that CacheXiaomiMessageUtil cached, full screen, and reports to the
 * callback that its showInterstitial was given. Extras: positionName, adSid.
 */
public class NativeInterstitialActivity extends Activity {
    public static boolean yuansheng = false;
    /** On while a biz switch of the game switch is on. */
    public static boolean controlWuChu = false;
    /** The click-rate parameter's value. */
    public static int maxClick = 0;

    private String mPositionName;
    private String mAdSid;
    private InterstitialCallback mCallback;

    /** Refreshes controlWuChu from the game switch. */
    public static void getControlClick() {
        SdkManager.getGameSwitch(new ChannelConfigCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                boolean on = false;
                JSONArray biz = result.optJSONArray("biz");
                for (int i = 0; biz != null && i < biz.length(); i++) {
                    // An OR across all biz entries: [{switchStatus:false},{switchStatus:true}]
                    // gives true; a missing or empty biz array gives false.
                    on |= biz.optJSONObject(i).optBoolean("switchStatus");
                }
                controlWuChu = on;
                LogInfo.info("controlWuChu:" + controlWuChu);
            }
        }, false);
    }

    /** Refreshes maxClick from the click-rate parameter. */
    public static void getMaxClick() {
        SdkManager.getClickRate(new ChannelConfigCallBack() {
            @Override
            public void onSuccess(JSONObject result) {
                // A missing or non-numeric value keeps the previous maxClick: {"value":5} sets 5,
                // {} leaves it as it was.
                maxClick = result.optInt("value", maxClick);
                LogInfo.info("maxClick:" + maxClick);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // positionName and adSid serve only as keys of the show and click counts.
        mPositionName = getIntent().getStringExtra("positionName");
        mAdSid = getIntent().getStringExtra("adSid");
        // The callback may be null and is checked before each use.
        mCallback = CacheXiaomiMessageUtil.getInterstitialCallback();
        MMFeedAd ad = CacheXiaomiMessageUtil.getInterstitialAd();
        if (ad == null) {
            if (mCallback != null) {
                mCallback.onFail("no native interstitial cached");
            }
            finish();
            return;
        }
        View closeButton = showFeedAd(this, ad, new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdShown(MMFeedAd ad) {
                LogInfo.info("xiaomi native interstitial show");
                if (mCallback != null) {
                    // The ecpm is reported as 0 to both the callback and AgentBridge.
                    mCallback.onAdShow(0);
                }
                AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
                CacheXiaomiUtil.lastInterstitialShowTimestamp = System.currentTimeMillis();
                AgentBridge.showAdInterstitial(0);
            }

            @Override
            public void onAdClicked(MMFeedAd ad) {
                LogInfo.info("xiaomi native interstitial click");
                if (mCallback != null) {
                    mCallback.onAdClicked();
                }
                AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
                AgentBridge.clickAdInterstitial();
            }

            @Override
            public void onAdError(MMFeedAd ad, MMAdError error) {
                // A render error is only logged: the activity stays open and the callback hears
                // nothing.
                LogInfo.info("xiaomi native interstitial error " + error.errorMessage);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After finishing, a cache round refills any type left without a ready ad before
                // the close is reported to the game.
                finish();
                AgentBridge.cacheAd();
                AgentBridge.adClose("Interstitial");
                if (mCallback != null) {
                    mCallback.onAdClosed();
                }
            }
        });
    }

    /**
     * Renders a feed ad full screen as the activity's content and registers its views with the
     * listener. Returns the close button.
     */
    static View showFeedAd(Activity activity, MMFeedAd ad, MMFeedAd.FeedAdInteractionListener listener) {
        // Inflated with no parent; setContentView below attaches it as the whole activity content.
        View view = LayoutInflater.from(activity).inflate(R.layout.xiaomi_native_message_ad_fullscreen, null, false);
        ViewGroup adView = view.findViewById(R.id.view_ad_view);
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adView);
        List<View> ctaViews = new ArrayList<>();
        ctaViews.add(view.findViewById(R.id.view_ad_cta));
        // The ad view is the click view and view_ad_cta the call-to-action view; listener receives
        // the show, click and error events.
        ad.registerView(activity, (ViewGroup) view.findViewById(R.id.view_ad_container), adView, clickViews, ctaViews,
                new FrameLayout.LayoutParams(0, 0), listener, null);
        ((TextView) view.findViewById(R.id.view_title)).setText(ad.getTitle());
        ((TextView) view.findViewById(R.id.view_desc)).setText(ad.getDescription());
        // An empty CTA text keeps the layout's own label.
        if (!TextUtils.isEmpty(ad.getCTAText())) {
            ((TextView) view.findViewById(R.id.view_ad_download_tv)).setText(ad.getCTAText());
        }
        ((ImageView) view.findViewById(R.id.view_ad_logo)).setImageBitmap(ad.getAdLogo());
        // Only the first image is shown, loaded by Glide asynchronously; with no images
        // view_large_image stays as laid out.
        if (ad.getImageList().size() > 0) {
            Glide.with(activity).load(ad.getImageList().get(0).getUrl()).into((ImageView) view.findViewById(R.id.view_large_image));
        }
        activity.setContentView(view);
        // The close button comes back without a listener; each caller sets its own.
        return view.findViewById(R.id.close_btn);
    }
}
