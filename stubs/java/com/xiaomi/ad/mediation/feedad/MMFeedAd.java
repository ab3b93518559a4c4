/*
 * Stand-in for the Xiaomi ad mediation SDK, written for this project; not the vendor's code.
 * A feed ad as the inventory holds it: title, description, CTA text, pattern type (1 large image,
 * 2 small image, 3 and 4 group images, 5 video), icon and image URLs. The app renders it and
 * registers its views; taps on those views are its clicks.
 */
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.AdService;
import com.xiaomi.ad.mediation.MMAdError;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MMFeedAd {
    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }

    private final JSONObject mAd;

    MMFeedAd(JSONObject ad) {
        mAd = ad;
    }

    /**
     * Taps on the click and CTA views report clicks; the show is reported once the views are
     * registered. The container, logo placement and video listener are not used by the stand-in.
     */
    public void registerView(Context context, ViewGroup container, ViewGroup adView, List<View> clickViews,
                             List<View> ctaViews, FrameLayout.LayoutParams adLogoParams,
                             final FeedAdInteractionListener listener, Object videoListener) {
        View.OnClickListener click = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onAdClicked(MMFeedAd.this);
            }
        };
        List<View> views = new ArrayList<>(clickViews);
        views.addAll(ctaViews);
        for (View view : views) {
            view.setOnClickListener(click);
        }
        AdService.main().post(new Runnable() {
            @Override
            public void run() {
                listener.onAdShown(MMFeedAd.this);
            }
        });
    }

    public String getTitle() {
        return mAd.optString("title");
    }

    public String getDescription() {
        return mAd.optString("description");
    }

    public String getCTAText() {
        return mAd.optString("cta");
    }

    public int getPatternType() {
        return mAd.optInt("pattern");
    }

    /** A small grey mark, as the inventory asks for one. */
    public Bitmap getAdLogo() {
        if (!mAd.optBoolean("logo")) {
            return null;
        }
        Bitmap logo = Bitmap.createBitmap(24, 12, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.GRAY);
        return logo;
    }

    public MMAdImage getIcon() {
        return mAd.has("icon") ? new MMAdImage(mAd.optString("icon")) : null;
    }

    public List<MMAdImage> getImageList() {
        List<MMAdImage> images = new ArrayList<>();
        JSONArray urls = mAd.optJSONArray("images");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            images.add(new MMAdImage(urls.optString(i)));
        }
        return images;
    }

    /** A plain black view where the video plays. */
    public View getVideoView(Context context) {
        View video = new View(context);
        video.setBackgroundColor(Color.BLACK);
        return video;
    }
}
