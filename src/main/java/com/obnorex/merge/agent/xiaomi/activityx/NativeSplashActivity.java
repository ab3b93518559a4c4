/*
 * Loads one feed ad for pos_id in onCreate and, once it arrives, renders it through
 * NativeInterstitialActivity.showFeedAd. Requests, fills, shows and clicks go to AdOperateManager
 * under adSid and positionName; no game callback is told of any event.
 */
package com.obnorex.merge.agent.xiaomi.activityx;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.List;

/**
 * Shows one feed ad of pos_id full screen as a splash, and finishes on its close or on a load
 * error. Extras: app_id, pos_id, positionName, adSid.
 */
public class NativeSplashActivity extends Activity {
    private String mPositionName;
    private String mAdSid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPositionName = getIntent().getStringExtra("positionName");
        mAdSid = getIntent().getStringExtra("adSid");
        MMAdFeed feed = new MMAdFeed(getApplication(), getIntent().getStringExtra("pos_id"));
        // feed.onCreate runs before load, on the application context.
        feed.onCreate();
        MMAdConfig config = new MMAdConfig();
        // Only one ad is asked for, and only the first of the list is shown.
        config.adCount = 1;
        feed.load(config, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> ads) {
                // An empty list counts as no fill: the activity finishes with no fill counted.
                if (ads == null || ads.isEmpty()) {
                    LogInfo.info("xiaomi native splash ad null");
                    finish();
                    return;
                }
                // The fill is counted before show so it precedes the show count.
                AdOperateManager.getInstance().countFill(mAdSid);
                show(ads.get(0));
            }

            @Override
            public void onFeedAdLoadError(MMAdError error) {
                LogInfo.info("xiaomi native splash error " + error.errorMessage + " code:" + error.errorCode);
                finish();
            }
        });
        // The request count is logged after load is called, so with a fast callback the fill count
        // may log first.
        AdOperateManager.getInstance().countRequest(mAdSid);
    }

    private void show(MMFeedAd ad) {
        View closeButton = NativeInterstitialActivity.showFeedAd(this, ad, new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdShown(MMFeedAd ad) {
                LogInfo.info("xiaomi native splash show");
                AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
            }

            @Override
            public void onAdClicked(MMFeedAd ad) {
                LogInfo.info("xiaomi native splash click");
                AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
            }

            @Override
            public void onAdError(MMFeedAd ad, MMAdError error) {
                // A render error is only logged and the activity stays open.
                LogInfo.info("xiaomi native splash error " + error.errorMessage);
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing only finishes: no cache round or report follows, unlike the
                // interstitial.
                finish();
            }
        });
    }
}
