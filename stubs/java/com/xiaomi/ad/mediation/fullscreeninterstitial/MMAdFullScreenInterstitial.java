/*
 * Stand-in for the Xiaomi ad mediation SDK, written for this project; not the vendor's code.
 * Loads a template interstitial for a position id from the stand-in's inventory.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.AdService;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdPosition;

import org.json.JSONObject;

import java.util.List;

public class MMAdFullScreenInterstitial extends MMAdPosition {
    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);

        void onFullScreenInterstitialAdLoadError(MMAdError error);
    }

    public MMAdFullScreenInterstitial(Context context, String positionId) {
        super(context, positionId);
    }

    public void load(MMAdConfig config, final FullScreenInterstitialAdListener listener) {
        AdService.load(mPositionId, 1, new AdService.Answer() {
            @Override
            public void fill(List<JSONObject> ads) {
                listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd(ads.get(0)));
            }

            @Override
            public void noFill(MMAdError error) {
                listener.onFullScreenInterstitialAdLoadError(error);
            }
        });
    }
}
