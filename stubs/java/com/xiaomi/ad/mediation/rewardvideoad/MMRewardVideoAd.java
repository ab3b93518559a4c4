/*
 * Stand-in for the Xiaomi ad mediation SDK, written for this project; not the vendor's code.
 * A loaded reward video: a plain full-screen view that plays for VIDEO_MS, then completes and
 * rewards; closed before that, it is skipped and rewards nothing.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.xiaomi.ad.mediation.AdService;
import com.xiaomi.ad.mediation.MMAdError;

import org.json.JSONObject;

public class MMRewardVideoAd {
    public static final long VIDEO_MS = 5000;

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdClicked(MMRewardVideoAd ad);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);
    }

    private final JSONObject mAd;
    private final MMAdReward mReward;
    private RewardVideoAdInteractionListener mListener;
    private boolean mCompleted;

    MMRewardVideoAd(JSONObject ad, MMAdReward reward) {
        mAd = ad;
        mReward = reward;
    }

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        mListener = listener;
    }

    public void showAd(Activity activity) {
        final Handler handler = AdService.main();
        final Runnable complete = new Runnable() {
            @Override
            public void run() {
                mCompleted = true;
                mListener.onAdVideoComplete(MMRewardVideoAd.this);
                mListener.onAdReward(MMRewardVideoAd.this, mReward);
            }
        };
        AdService.showFullScreen(activity, mAd, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onAdClicked(MMRewardVideoAd.this);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handler.removeCallbacks(complete);
                if (!mCompleted) {
                    mListener.onAdVideoSkipped(MMRewardVideoAd.this);
                }
                mListener.onAdClosed(MMRewardVideoAd.this);
            }
        });
        mListener.onAdShown(this);
        handler.postDelayed(complete, VIDEO_MS);
    }
}
