/*
 * Loads the splash for pos_id into a full-screen container and counts request, fill, show and
 * click under adSid and positionName; the activity closes itself on dismiss or error.
 */
package com.obnorex.merge.agent.xiaomi.activityx;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.splashad.MMAdSplash;

/**
 * Shows the splash of pos_id and finishes when it is dismissed or fails. Extras: app_id, pos_id,
 * positionName, adSid.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final String positionName = getIntent().getStringExtra("positionName");
        final String adSid = getIntent().getStringExtra("adSid");
        FrameLayout container = new FrameLayout(this);
        // The container is the content before load is called, since the splash renders into it.
        setContentView(container);
        MMAdSplash splash = new MMAdSplash(getApplication(), getIntent().getStringExtra("pos_id"));
        splash.onCreate();
        splash.load(container, new MMAdSplash.SplashAdInteractionListener() {
            @Override
            public void onAdShow() {
                LogInfo.info("xiaomi splash show");
                // No separate load callback is used, so fill and show are counted together when
                // the splash appears.
                AdOperateManager.getInstance().countFill(adSid);
                AdOperateManager.getInstance().countShow(positionName, adSid);
            }

            @Override
            public void onAdClick() {
                LogInfo.info("xiaomi splash click");
                AdOperateManager.getInstance().countClick(positionName, adSid);
            }

            @Override
            public void onAdDismissed() {
                LogInfo.info("xiaomi splash dismissed");
                finish();
            }

            @Override
            public void onError(MMAdError error) {
                LogInfo.error("xiaomi splash error:" + error.errorCode + " " + error.errorMessage);
                // On error the activity finishes without a fill or show count; the request was
                // still counted.
                finish();
            }
        });
        AdOperateManager.getInstance().countRequest(adSid);
    }
}
