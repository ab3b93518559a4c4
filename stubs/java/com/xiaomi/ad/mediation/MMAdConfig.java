/*
 * Stand-in for the Xiaomi ad mediation SDK, written for this project; not the vendor's code.
 * What a load asks for.
 */
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    /** How many feed ads a load may answer with. */
    public int adCount = 1;
    public int rewardCount;
    public String rewardName;
    public String userId;
    private ViewGroup mBannerContainer;

    /** The stand-in shows on the activity that showAd is given. */
    public void setInsertActivity(Activity activity) {
    }

    /** The stand-in shows on the activity that showAd is given. */
    public void setRewardVideoActivity(Activity activity) {
    }

    /** The stand-in shows in the banner container. */
    public void setBannerActivity(Activity activity) {
    }

    public void setBannerContainer(ViewGroup container) {
        mBannerContainer = container;
    }

    public ViewGroup getBannerContainer() {
        return mBannerContainer;
    }
}
