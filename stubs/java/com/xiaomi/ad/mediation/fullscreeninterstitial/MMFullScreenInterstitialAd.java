/*
 * Stand-in for the Xiaomi ad mediation SDK, written for this project; not the vendor's code.
 * A loaded template interstitial: a plain full-screen view with a close button.
 */
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.app.Activity;
import android.view.View;

import com.xiaomi.ad.mediation.AdService;

import org.json.JSONObject;

/**
 * Here showAd reports onAdShown at once, clicks on taps and onAdClosed from the close button;
 * onAdVideoComplete, onAdVideoSkipped and onAdRenderFail are never called, and no video plays.
 */
public class MMFullScreenInterstitialAd {
    public interface FullScreenInterstitialAdInteractionListener {
        void onAdShown(MMFullScreenInterstitialAd ad);

        void onAdClicked(MMFullScreenInterstitialAd ad);

        void onAdClosed(MMFullScreenInterstitialAd ad);

        void onAdVideoComplete(MMFullScreenInterstitialAd ad);

        void onAdVideoSkipped(MMFullScreenInterstitialAd ad);

        void onAdRenderFail(MMFullScreenInterstitialAd ad, int errorCode, String errorMessage);
    }

    private final JSONObject mAd;
    private FullScreenInterstitialAdInteractionListener mListener;

    MMFullScreenInterstitialAd(JSONObject ad) {
        mAd = ad;
    }

    public void setInteractionListener(FullScreenInterstitialAdInteractionListener listener) {
        mListener = listener;
    }

    public void showAd(Activity activity) {
        AdService.showFullScreen(activity, mAd, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClicked(MMFullScreenInterstitialAd.this);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClosed(MMFullScreenInterstitialAd.this);
            }
        });
        mListener.onAdShown(this);
    }
}
