/*
 * Stand-in for the Xiaomi ad mediation SDK, written for this project; not the vendor's code.
 * Loads a template banner for a position id from the stand-in's inventory.
 */
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.AdService;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdPosition;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MMAdBanner extends MMAdPosition {
    public interface BannerAdListener {
        void onBannerAdLoaded(List<MMBannerAd> ads);

        void onBannerAdLoadError(MMAdError error);
    }

    public MMAdBanner(Context context, String positionId) {
        super(context, positionId);
    }

    public void load(final MMAdConfig config, final BannerAdListener listener) {
        AdService.load(mPositionId, 1, new AdService.Answer() {
            @Override
            public void fill(List<JSONObject> ads) {
                List<MMBannerAd> banners = new ArrayList<>();
                banners.add(new MMBannerAd(ads.get(0), config.getBannerContainer()));
                listener.onBannerAdLoaded(banners);
            }

            @Override
            public void noFill(MMAdError error) {
                listener.onBannerAdLoadError(error);
            }
        });
    }
}
