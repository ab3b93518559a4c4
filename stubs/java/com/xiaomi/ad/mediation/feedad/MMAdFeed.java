/*
 * Stand-in for the Xiaomi ad mediation SDK, written for this project; not the vendor's code.
 * Loads up to adCount feed ads for a position id from the stand-in's inventory.
 */
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;

import com.xiaomi.ad.mediation.AdService;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdPosition;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MMAdFeed extends MMAdPosition {
    public interface FeedAdListener {
        void onFeedAdLoaded(List<MMFeedAd> ads);

        void onFeedAdLoadError(MMAdError error);
    }

    public MMAdFeed(Context context, String positionId) {
        super(context, positionId);
    }

    public void load(MMAdConfig config, final FeedAdListener listener) {
        AdService.load(mPositionId, config.adCount, new AdService.Answer() {
            @Override
            public void fill(List<JSONObject> ads) {
                List<MMFeedAd> feedAds = new ArrayList<>();
                for (JSONObject ad : ads) {
                    feedAds.add(new MMFeedAd(ad));
                }
                listener.onFeedAdLoaded(feedAds);
            }

            @Override
            public void noFill(MMAdError error) {
                listener.onFeedAdLoadError(error);
            }
        });
    }
}
