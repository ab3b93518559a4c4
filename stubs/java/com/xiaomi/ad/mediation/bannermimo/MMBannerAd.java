/*
 * Stand-in for the Xiaomi ad mediation SDK, written for this project; not the vendor's code.
 * A loaded template banner: a plain view in the container that the load's config named.
 */
package com.xiaomi.ad.mediation.bannermimo;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.AdService;

import org.json.JSONObject;

public class MMBannerAd {
    public interface AdBannerActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int errorCode, String errorMessage);
    }

    private final JSONObject mAd;
    private final ViewGroup mContainer;
    private View mView;

    MMBannerAd(JSONObject ad, ViewGroup container) {
        mAd = ad;
        mContainer = container;
    }

    public void show(final AdBannerActionListener listener) {
        mView = AdService.view(mContainer.getContext(), mAd, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked();
            }
        }, null);
        mContainer.addView(mView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listener.onAdShow();
    }

    public void destroy() {
        if (mView != null) {
            mContainer.removeView(mView);
            mView = null;
        }
    }
}
