/*
 * Stand-in for the Xiaomi ad mediation SDK, written for this project; not the vendor's code.
 * Loads a reward video for a position id from the stand-in's inventory.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

import android.content.Context;

import com.xiaomi.ad.mediation.AdService;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdPosition;

import org.json.JSONObject;

import java.util.List;

public class MMAdRewardVideo extends MMAdPosition {
    public interface RewardVideoAdListener {
        void onRewardVideoAdLoaded(MMRewardVideoAd ad);

        void onRewardVideoAdLoadError(MMAdError error);
    }

    public MMAdRewardVideo(Context context, String positionId) {
        super(context, positionId);
    }

    public void load(final MMAdConfig config, final RewardVideoAdListener listener) {
        AdService.load(mPositionId, 1, new AdService.Answer() {
            @Override
            public void fill(List<JSONObject> ads) {
                listener.onRewardVideoAdLoaded(new MMRewardVideoAd(ads.get(0), new MMAdReward(config.rewardName, config.rewardCount)));
            }

            @Override
            public void noFill(MMAdError error) {
                listener.onRewardVideoAdLoadError(error);
            }
        });
    }
}
