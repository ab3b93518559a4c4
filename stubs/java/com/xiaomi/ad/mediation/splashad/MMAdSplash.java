/*
 * Stand-in for the Xiaomi ad mediation SDK, written for this project; not the vendor's code.
 * A splash for a position id from the stand-in's inventory: a plain view in the container that
 * stays SPLASH_MS, then is dismissed.
 */
package com.xiaomi.ad.mediation.splashad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.AdService;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdPosition;

import org.json.JSONObject;

import java.util.List;

/**
 * The view offers no skip: onAdDismissed comes only after the fixed SPLASH_MS of 3000 ms, whatever
 * the user taps, and onError comes only when the inventory has no ad for the position.
 */
public class MMAdSplash extends MMAdPosition {
    public static final long SPLASH_MS = 3000;

    public interface SplashAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdDismissed();

        void onError(MMAdError error);
    }

    public MMAdSplash(Context context, String positionId) {
        super(context, positionId);
    }

    public void load(final ViewGroup container, final SplashAdInteractionListener listener) {
        AdService.load(mPositionId, 1, new AdService.Answer() {
            @Override
            public void fill(List<JSONObject> ads) {
                final View view = AdService.view(container.getContext(), ads.get(0), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onAdClick();
                    }
                }, null);
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                listener.onAdShow();
                AdService.main().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        container.removeView(view);
                        listener.onAdDismissed();
                    }
                }, SPLASH_MS);
            }

            @Override
            public void noFill(MMAdError error) {
                listener.onError(error);
            }
        });
    }
}
