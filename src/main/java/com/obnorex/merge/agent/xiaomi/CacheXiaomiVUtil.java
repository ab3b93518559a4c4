/*
 * Wraps the mediation SDK's full-screen interstitial in the CacheAdUtil contract; the reward
 * video, message, banner, splash and full-video methods are empty or return fixed values. init
 * starts the SDK at most once, using static flags shared with CacheXiaomiUtil. The expected order
 * is init, then cacheInterstitialAd, then showInterstitial. cacheInterstitialAd loads an ad into
 * mFullScreenInterstitialAd, and hasInterstitialCache reports whether that field is set.
 * showInterstitial attaches a listener, shows the ad and clears the field, so each loaded ad is
 * shown once. Load errors and ad closes both call AgentBridge.cacheAd so another load can follow.
 */
package com.obnorex.merge.agent.xiaomi;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import org.json.JSONObject;

public class CacheXiaomiVUtil implements CacheAdUtil {

    /**
     * Plain flags for the caller, read and written only through getTryCache/setTryCache and
     * getTryShow/setTryShow; nothing else in this class uses them.
     */
    private boolean mTryCache, mTryShow;
    /**
     * Position and callback from the latest showInterstitial call. The interaction listener reads
     * these fields when an event fires instead of capturing the arguments, so a newer show call
     * redirects events from an ad that is still on screen.
     */
    String mPositionName;
    /**
     * Overwritten by each cacheInterstitialAd and used to key request, fill, show and click counts
     * in AdOperateManager.
     */
    String mAdSid;
    InterstitialCallback interstitialCallback;
    /**
     * A loaded ad waiting to be shown; non-null means an interstitial is cached. It is set on load
     * success and cleared right after showAd.
     */
    MMFullScreenInterstitialAd mFullScreenInterstitialAd;
    /**
     * Loader built on the first cacheInterstitialAd with that call's codeId and reused afterwards,
     * so later codeId values do not replace it.
     */
    MMAdFullScreenInterstitial mVerFullScreenInterstitialAd;


    @Override
    public void init(JSONObject channelParam) {
        // The static flag is set before init is called, so a second adapter or a repeated call
        // never initialises the SDK again, even if the first attempt fails. Only onSuccess marks
        // mHasInitSdkSuccess.
        if (!CacheXiaomiUtil.mHasInitSdk) {
            CacheXiaomiUtil.mHasInitSdk = true;
            String appId = channelParam.optString("appId");
            MIMOAdSdkConfig config = new MIMOAdSdkConfig.Builder()
                    .setDebug(CacheXiaomiUtil.mXiaomiDebug)
                    .setStaging(false)
                    .build();
            // The app name can be null when getAppName's lookup throws.
            MiMoNewSdk.init(SdkInfo.getActivity(), appId, getAppName(SdkInfo.getActivity()), config, new IMediationConfigInitListener() {

                @Override
                public void onSuccess() {
                    LogInfo.info("xiaomiv mediation config init success");
                    CacheXiaomiUtil.mHasInitSdkSuccess = true;
                }

                @Override
                public void onFailed(int errorCode) {
                    // Failure is only logged; because mHasInitSdk is already true, init will not
                    // try again in this process.
                    LogInfo.info("xiaomiv mediation config init failed:" + errorCode);
                }
            });
        }

    }

    /**
     * 获取当前应用程序的名字
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            // labelRes is 0 when the manifest label is a literal string rather than a resource;
            // getString then throws, the catch logs it and the method returns null.
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void cacheRewardVideo(JSONObject channelParam) {

    }

    @Override
    public boolean hasRewardVideoCache() {
        return false;
    }

    @Override
    public double getRewardVideoEcpm() {
        return 0;
    }

    @Override
    public void showRewardVideo(String positionName, RewardVideoCallback rewardVideoCallback) {

    }

    @Override
    public void cacheInterstitialAd(JSONObject channelParam) {
        String codeId = channelParam.optString("codeId");
        mAdSid = channelParam.optString("adSid");
        if (mVerFullScreenInterstitialAd == null) {
            //创建广告实例
            mVerFullScreenInterstitialAd = new MMAdFullScreenInterstitial(SdkInfo.getActivity().getApplication(), codeId);
            // onCreate runs once, right after construction and before the first load.
            mVerFullScreenInterstitialAd.onCreate();
        }
        // A fresh config is built for every load: portrait 1080x1920 image and view sizes,
        // deeplinks allowed, and the current activity handed over for display.
        MMAdConfig mmAdConfig = new MMAdConfig();
        mmAdConfig.supportDeeplink = true;

        mmAdConfig.imageHeight = 1920;
        mmAdConfig.imageWidth = 1080;

        mmAdConfig.viewWidth = 1080;
        mmAdConfig.viewHeight = 1920;
        mmAdConfig.setInsertActivity(SdkInfo.getActivity());
        mVerFullScreenInterstitialAd.load(mmAdConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                // A null ad is treated as a failed load: it is logged only, so there is no fill
                // count, no reset and no reload request.
                if (mmFullScreenInterstitialAd == null) {
                    LogInfo.error("xiaomiv interstitial load fail ad is null");
                    return;
                }
                // Counts the fill and resets the try-cache state for this channel and type before
                // storing the ad, which makes hasInterstitialCache true from here on.
                AdOperateManager.getInstance().countFill(mAdSid);
                AgentBridge.resetTryCache("xiaomiV", "Interstitial");
                mFullScreenInterstitialAd = mmFullScreenInterstitialAd;
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError mmAdError) {
                LogInfo.error("xiaomiv interstitial load fail error:" + mmAdError.errorCode + " " + mmAdError.errorMessage);
                // Passes the failure back to AgentBridge.cacheAd with this channel and ad type; no
                // ad is stored.
                AgentBridge.cacheAd("xiaomiV", "Interstitial");
            }
        });

        // Counted as soon as load is issued, before the asynchronous result arrives, so every call
        // counts one request whether it fills or not.
        AdOperateManager.getInstance().countRequest(mAdSid);
    }

    @Override
    public boolean hasInterstitialCache() {
        try {
            return mFullScreenInterstitialAd != null;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public double getInterstitialEcpm() {
        return 0;
    }

    @Override
    public void showInterstitial(String positionName, InterstitialCallback interstitialCallback) {
        this.mPositionName = positionName;
        this.interstitialCallback = interstitialCallback;
        try {
            // With nothing cached the method returns silently, and the callback gets no show or
            // close event.
            if (mFullScreenInterstitialAd != null) {
                // The listener is attached before showAd so that the shown event is not missed.
                mFullScreenInterstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                    @Override
                    public void onAdShown(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                        LogInfo.info("xiaomiv interstitial onAdShown");
                        if (CacheXiaomiVUtil.this.interstitialCallback != null) {
                            // Reports a fixed value of 1.0; no price is read from the ad.
                            CacheXiaomiVUtil.this.interstitialCallback.onAdShow(1.0);
                        }
                        AdOperateManager.getInstance().countShow(CacheXiaomiVUtil.this.mPositionName, CacheXiaomiVUtil.this.mAdSid);
                        AgentBridge.showAdInterstitial(0);
                    }

                    @Override
                    public void onAdRenderFail(MMFullScreenInterstitialAd mmFullScreenInterstitialAd, int code, String msg) {
                        LogInfo.info("xiaomiv interstitial onAdRenderFail");
                    }

                    @Override
                    public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                        LogInfo.info("xiaomiv interstitial onAdVideoSkipped");
                    }

                    @Override
                    public void onAdClicked(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                        LogInfo.info("xiaomiv interstitial onAdClick");
                        if (CacheXiaomiVUtil.this.interstitialCallback != null) {
                            CacheXiaomiVUtil.this.interstitialCallback.onAdClicked();
                        }
                        AdOperateManager.getInstance().countClick(CacheXiaomiVUtil.this.mPositionName, CacheXiaomiVUtil.this.mAdSid);
                        AgentBridge.clickAdInterstitial();
                    }

                    @Override
                    public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                        LogInfo.info("xiaomiv interstitial onAdVideoComplete");
                    }

                    @Override
                    public void onAdClosed(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {
                        LogInfo.info("xiaomiv interstitial onAdClosed");
                        // Asks AgentBridge for the next load before announcing the close, so a new
                        // interstitial can start loading while the game resumes.
                        AgentBridge.cacheAd();
                        AgentBridge.adClose("Interstitial");
                        if (CacheXiaomiVUtil.this.interstitialCallback != null) {
                            CacheXiaomiVUtil.this.interstitialCallback.onAdClosed();
                        }
                    }
                });
                mFullScreenInterstitialAd.showAd(SdkInfo.getActivity());
                // Clearing the field right after showAd makes hasInterstitialCache false and stops
                // the same ad from being shown twice; another cacheInterstitialAd must run before
                // the next show.
                mFullScreenInterstitialAd = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void cacheMessageAd(JSONObject channelParam) {

    }

    @Override
    public boolean hasMessageCache() {
        return false;
    }

    @Override
    public void showMessageAd(JSONObject channelParam, FrameLayout content, MessageCallback messageCallback) {

    }

    @Override
    public void destroyMessageAd() {

    }

    @Override
    public void cacheBanner(JSONObject channelParam) {

    }

    @Override
    public boolean hasBannerCache() {
        return true;
    }

    @Override
    public void showBanner(JSONObject channelParam, ViewGroup container, FrameLayout content) {

    }

    @Override
    public void destroyBanner() {

    }

    @Override
    public void showSplash(JSONObject channelParam) {

    }

    @Override
    public void showFullVideoAd(String sceneName, MessageCallback messageCallback) {

    }

    @Override
    public void showAd() {

    }

    @Override
    public boolean getTryCache() {
        return mTryCache;
    }

    @Override
    public void setTryCache(boolean tryCache) {
        mTryCache = tryCache;
    }

    @Override
    public boolean getTryShow() {
        return mTryShow;
    }

    @Override
    public void setTryShow(boolean tryShow) {
        mTryShow = tryShow;
    }
}
