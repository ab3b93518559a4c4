/*
 * Adapts the Xiaomi mediation ad SDK to the CacheAdUtil interface. It loads and shows
 * interstitial, rewarded video, banner, native feed ("message") and splash ads for the host
 * activity that SdkInfo supplies. init starts the SDK once. Each cache method builds its loader on
 * first use, issues a load and keeps the first returned ad in a field; the matching has…Cache
 * method tests that field and the show method consumes and clears it. Each load counts a request,
 * and each filled load a fill, through AdOperateManager. Static timestamps keep a 30 second gap
 * between interstitial, banner and message shows unless NativeInterstitialActivity.yuansheng is
 * true. Cache calls made before SDK init has succeeded defer their load once by a fixed delay.
 */
package com.obnorex.merge.agent.xiaomi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minigame.lib_xiaomi.R;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.agent.xiaomi.activityx.NativeInterstitialActivity;
import com.obnorex.merge.agent.xiaomi.activityx.SplashActivity;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * One instance holds at most one cached ad per format. Callbacks and position names live in
 * instance fields that each show call overwrites, so the SDK listeners read whatever values are
 * current when an event fires.
 */
public class CacheXiaomiUtil implements CacheAdUtil {
    /**
     * Loader for full-screen interstitials, created once in cacheInterstitialAd from the first
     * codeId and reused for every later load.
     */
    MMAdFullScreenInterstitial mVerFullScreenInterstitialAd;
    /**
     * Loaded interstitial waiting to be shown. It is null until a load succeeds and is set back to
     * null right after showAd is called.
     */
    MMFullScreenInterstitialAd mFullScreenInterstitialAd;
    /**
     * First feed ad from the latest successful message load; showMessageAd consumes it and sets it
     * back to null.
     */
    MMFeedAd mMMFeedAd;
    /**
     * Position name from the most recent show call of any format. Listeners read it when their
     * events fire, so a newer show call changes the position under which an earlier ad's shows and
     * clicks are counted.
     */
    String mPositionName;
    /**
     * Reward loader and the loaded reward ad, following the same create-once, load,
     * show-then-clear cycle as the interstitial fields.
     */
    MMAdRewardVideo mAdRewardVideo;
    MMRewardVideoAd mRewardVideoAd;
    /**
     * Shared by banner and splash. Interstitial, reward and message ads keep the id of their own
     * cache call, so callbacks count against their own slot. mPositionName is overwritten by
     * each show call.
     */
    String mAdSid;
    /**
     * Each is overwritten by the next cache call of its format, even one whose deferred load has
     * not run yet, so a delayed fill counts against the newest id.
     */
    String mInterstitialAdSid, mRewardAdSid, mMessageAdSid;
    /**
     * Set true before the SDK answers. A second init call therefore returns even if the first
     * start fails; mHasInitSdkSuccess is the flag that tracks an actual successful start.
     */
    static boolean mHasInitSdk = false;
    /**
     * Static, so it is shared by all instances. Cache methods load at once when it is true and
     * otherwise defer their load.
     */
    public static boolean mHasInitSdkSuccess = false;
    /**
     * Epoch milliseconds of the last shown interstitial, banner and message ad. They start at 0,
     * so the first show always passes the 30 second check, and they are static, so the cooldown
     * holds across instances.
     */
    public static long lastInterstitialShowTimestamp = 0;
    public static long lastBannerShowTimestamp = 0;
    public static long lastMessageShowTimestamp = 0;
    MMAdFeed mmAdFeed;
    FrameLayout mMessageContainer;
    ViewGroup mFrameLayout;
    MMBannerAd mBannerAd;
    MMAdBanner mAdBanner;
    FrameLayout mWrapBanner;
    /**
     * Flags kept for callers through the get and set methods below; nothing else in this class
     * reads them.
     */
    private boolean mTryCache;
    private boolean mTryShow;
    InterstitialCallback interstitialCallback;
    MessageCallback messageCallback;
    RewardVideoCallback rewardCallback;
    boolean hasMessageCache = false;

    /**
     * Read only by init, so it must be set before the first init call to affect the SDK's debug
     * mode.
     */
    public static boolean mXiaomiDebug = false;

    @Override
    public void showAd()
    {

    }



    @Override
    public void showFullVideoAd(String position, MessageCallback callback) {

    }

    /**
     * Starts the SDK with appId from args, the app label from getAppName and staging off. The call
     * returns before the SDK answers. Only onSuccess sets mHasInitSdkSuccess; a failure only logs
     * its code, so cache calls keep taking their delayed path.
     */
    @Override
    public void init(JSONObject args) {
        if (mHasInitSdk) {
            return;
        }
        mHasInitSdk = true;
        String appId = args.optString("appId");
        MiMoNewSdk.init(SdkInfo.getActivity(), appId, getAppName(SdkInfo.getActivity()),
                new MIMOAdSdkConfig.Builder()
                        .setDebug(mXiaomiDebug)
                        .setStaging(false)
                        .build(),

                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        LogInfo.info("xiaomi mediation config init success");
                        mHasInitSdkSuccess = true;
                    }

                    @Override
                    public void onFailed(int errorcode) {
                        LogInfo.info("xiaomi mediation config init failed:" + errorcode);
                    }
                });
    }

    /**
     * Reads the application label resource for the context's package and resolves it to a string.
     * Any exception is printed and null is returned, which init passes on as the app name. For
     * example, a label given only as text has labelRes 0, and getString(0) throws.
     */
    public static synchronized String getAppName(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int labelRes = packageInfo.applicationInfo.labelRes;
            return context.getResources().getString(labelRes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Reads codeId and adSid from args, then loads a portrait 1080 by 1920 interstitial. If init
     * has not yet succeeded, the same load is posted for 2000 ms later. The no-argument Handler
     * binds to the calling thread's Looper, so this must be called on a thread that has one, such
     * as the main thread.
     */
    @Override
    public void cacheInterstitialAd(JSONObject args) {
        String positionId = args.optString("codeId");
        mInterstitialAdSid = args.optString("adSid");
        // The loader is bound to the codeId of the first call; later calls with another codeId
        // still load from that first one.
        if (mVerFullScreenInterstitialAd == null) {
            mVerFullScreenInterstitialAd = new MMAdFullScreenInterstitial(SdkInfo.getActivity().getApplication(), positionId);
            mVerFullScreenInterstitialAd.onCreate();
        }
        if (mHasInitSdkSuccess) {
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
            adConfig.setInsertActivity(SdkInfo.getActivity());
            mVerFullScreenInterstitialAd.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
                @Override
                public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd fullScreenInterstitialAd) {
                    // A null ad is logged and dropped. No fill is counted and AgentBridge is not
                    // called, so nothing here asks for another load.
                    if (fullScreenInterstitialAd == null) {
                        LogInfo.error("xiaomi interstitial load fail ad is null");
                        return;
                    }
                    AdOperateManager.getInstance().countFill(mInterstitialAdSid);
                    // Tells AgentBridge the interstitial filled, then stores the ad. A later fill
                    // replaces an ad that was never shown.
                    AgentBridge.resetTryCache("xiaomi", "Interstitial");
                    mFullScreenInterstitialAd = fullScreenInterstitialAd;
                }

                @Override
                public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                    LogInfo.error("xiaomi interstitial load fail error:" + error.errorCode + " " + error.errorMessage);
                    // Passes the failure to AgentBridge.cacheAd with this network and format; this
                    // class does not retry on its own.
                    AgentBridge.cacheAd("xiaomi", "Interstitial");
                }
            });
            // Counted right after load is issued, so the request count rises even if the load
            // later fails.
            AdOperateManager.getInstance().countRequest(mInterstitialAdSid);
        } else {
            // Deferred path: a single load 2000 ms later, identical to the branch above. It runs
            // without checking again whether init has succeeded.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MMAdConfig adConfig = new MMAdConfig();
                    adConfig.supportDeeplink = true;
                    adConfig.imageHeight = 1920;
                    adConfig.imageWidth = 1080;
                    adConfig.viewWidth = 1080;
                    adConfig.viewHeight = 1920;
                    adConfig.setInsertActivity(SdkInfo.getActivity());
                    mVerFullScreenInterstitialAd.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
                        @Override
                        public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd fullScreenInterstitialAd) {
                            if (fullScreenInterstitialAd == null) {
                                LogInfo.error("xiaomi interstitial load fail ad is null");
                                return;
                            }
                            AdOperateManager.getInstance().countFill(mInterstitialAdSid);
                            AgentBridge.resetTryCache("xiaomi", "Interstitial");
                            mFullScreenInterstitialAd = fullScreenInterstitialAd;
                        }

                        @Override
                        public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                            LogInfo.error("xiaomi interstitial load fail error:" + error.errorCode + " " + error.errorMessage);
                            AgentBridge.cacheAd("xiaomi", "Interstitial");
                        }
                    });
                    AdOperateManager.getInstance().countRequest(mInterstitialAdSid);
                }
            }, 2000);

        }
    }

    /**
     * Does nothing; banners are loaded inside showBanner instead.
     */
    @Override
    public void cacheBanner(JSONObject args) {

    }

    /**
     * Returns 0; no price is read from the loaded ad.
     */
    @Override
    public double getInterstitialEcpm() {
        return 0;
    }

    /**
     * True only between a successful load and the next showInterstitial call that finds the ad.
     */
    @Override
    public boolean hasInterstitialCache() {
        try{
            return mFullScreenInterstitialAd != null;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A call within 30000 ms of the last onAdShown fails through callback.onFail, so callback must
     * not be null on that path. When NativeInterstitialActivity.yuansheng is true the cooldown is
     * skipped. With no cached ad the call returns without calling back.
     */
    @Override
    public void showInterstitial(String positionName, InterstitialCallback callback) {
        mPositionName = positionName;
        interstitialCallback = callback;
        //展示冷却
        if (!NativeInterstitialActivity.yuansheng) {
            // Example: shown at 100000 ms and called again at 125000 ms gives a gap of 25000,
            // which is under 30000, so the call fails. The timestamp is set by onAdShown, so two
            // calls made before that event both pass.
            if (System.currentTimeMillis() - lastInterstitialShowTimestamp < 30 * 1000) {
                callback.onFail("展示太频繁");
                return;
            }
        }
        try{
        if (mFullScreenInterstitialAd != null) {
            // The listener reads interstitialCallback, mPositionName and mInterstitialAdSid when
            // each event fires. Counts therefore go to the values current at that moment.
            mFullScreenInterstitialAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                @Override
                public void onAdShown(MMFullScreenInterstitialAd ad) {
                    LogInfo.info("xiaomi interstitial onAdShown");
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdShow(0);
                    }
                    // The cooldown clock starts at the actual show, not at the show call.
                    lastInterstitialShowTimestamp = System.currentTimeMillis();
                    AdOperateManager.getInstance().countShow(mPositionName, mInterstitialAdSid);
                    AgentBridge.showAdHalfInterstitial(0);
                }

                @Override
                public void onAdClicked(MMFullScreenInterstitialAd ad) {
                    LogInfo.info("xiaomi interstitial onAdClick");
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdClicked();
                    }
                    AdOperateManager.getInstance().countClick(mPositionName, mInterstitialAdSid);
                    AgentBridge.clickAdInterstitial();
                }

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd ad) {
                    LogInfo.info("xiaomi interstitial onAdVideoComplete");
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd ad) {
                    LogInfo.info("xiaomi interstitial onAdClosed");
                    // On close, AgentBridge is asked for a new cache and told of the close before
                    // the caller hears onAdClosed.
                    AgentBridge.cacheAd();
                    AgentBridge.adClose("Interstitial");
                    if (interstitialCallback != null) {
                        interstitialCallback.onAdClosed();
                    }
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd ad) {
                    LogInfo.info("xiaomi interstitial onAdVideoSkipped");
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd ad, int errorCode, String errorMessage) {
                    LogInfo.info("xiaomi interstitial onAdRenderFail");
                }
            });
            mFullScreenInterstitialAd.showAd(SdkInfo.getActivity());
            // Clearing right after showAd makes hasInterstitialCache false at once. The same ad is
            // never shown twice, and the next show waits for another load.
            mFullScreenInterstitialAd = null;
        }
        } catch (Exception e) {
            // Exceptions from setting the listener or showing are printed and swallowed, and the
            // caller gets no onFail. If showAd throws, the clearing step is skipped and the ad
            // stays cached.
            e.printStackTrace();
        }
    }

    /**
     * Same flow as cacheInterstitialAd with a reward loader, but the deferred load waits 5000 ms
     * instead of 2000. The config asks for a reward count of 5 and a reward name. onAdReward
     * passes on the reward object the SDK sends, not these config values.
     */
    @Override
    public void cacheRewardVideo(JSONObject args) {
        String positionId = args.optString("codeId");
        mRewardAdSid = args.optString("adSid");
        if (mAdRewardVideo == null) {
            mAdRewardVideo = new MMAdRewardVideo(SdkInfo.getActivity().getApplication(), positionId);
            mAdRewardVideo.onCreate();
        }
        if (mHasInitSdkSuccess) {
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.supportDeeplink = true;
            adConfig.imageHeight = 1920;
            adConfig.imageWidth = 1080;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
            adConfig.rewardCount = 5;
            adConfig.rewardName = "金币";
            adConfig.userId = "test1234";
            adConfig.setRewardVideoActivity(SdkInfo.getActivity());
            mAdRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
                @Override
                public void onRewardVideoAdLoaded(MMRewardVideoAd rewardVideoAd) {
                    // A null ad leaves any earlier cached reward ad in place and reports nothing
                    // to AgentBridge.
                    if (rewardVideoAd != null) {
                        mRewardVideoAd = rewardVideoAd;
                        AdOperateManager.getInstance().countFill(mRewardAdSid);
                        AgentBridge.resetTryCache("xiaomi", "RVideo");
                    } else {
                        LogInfo.error("xiaomi reward load fail ad is null");
                    }
                }

                @Override
                public void onRewardVideoAdLoadError(MMAdError error) {
                    LogInfo.error("xiaomi reward load fail:" + error.errorCode + " " + error.errorMessage);
                    // RVideo is the format key this class uses with AgentBridge for reward ads, in
                    // the fill, error and close reports.
                    AgentBridge.cacheAd("xiaomi", "RVideo");
                }
            });
            AdOperateManager.getInstance().countRequest(mRewardAdSid);
        } else {
            // One deferred load after 5000 ms, without rechecking init; like the interstitial
            // path, it needs a Looper on the calling thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MMAdConfig adConfig = new MMAdConfig();
                    adConfig.supportDeeplink = true;
                    adConfig.imageHeight = 1920;
                    adConfig.imageWidth = 1080;
                    adConfig.viewWidth = 1080;
                    adConfig.viewHeight = 1920;
                    adConfig.rewardCount = 5;
                    adConfig.rewardName = "金币";
                    adConfig.userId = "test1234";
                    adConfig.setRewardVideoActivity(SdkInfo.getActivity());
                    mAdRewardVideo.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
                        @Override
                        public void onRewardVideoAdLoaded(MMRewardVideoAd rewardVideoAd) {
                            if (rewardVideoAd != null) {
                                mRewardVideoAd = rewardVideoAd;
                                AdOperateManager.getInstance().countFill(mRewardAdSid);
                                AgentBridge.resetTryCache("xiaomi", "RVideo");
                            } else {
                                LogInfo.error("xiaomi reward load fail ad is null");
                            }
                        }

                        @Override
                        public void onRewardVideoAdLoadError(MMAdError error) {
                            LogInfo.error("xiaomi reward load fail:" + error.errorCode + " " + error.errorMessage);
                            AgentBridge.cacheAd("xiaomi", "RVideo");
                        }
                    });
                    AdOperateManager.getInstance().countRequest(mRewardAdSid);
                }
            }, 5000);

        }
    }

    @Override
    public double getRewardVideoEcpm() {
        return 0;
    }

    /**
     * True from a non-null load until showRewardVideo consumes the ad.
     */
    @Override
    public boolean hasRewardVideoCache() {
        return mRewardVideoAd != null;
    }

    /**
     * Always true, because banners are loaded on demand inside showBanner rather than ahead of
     * time.
     */
    @Override
    public boolean hasBannerCache() {
        return true;
    }

    /**
     * No cooldown applies to reward ads. With no cached ad the call returns silently. Otherwise it
     * installs the listener, shows the ad and clears the field, so the next show needs a new load.
     */
    @Override
    public void showRewardVideo(String positionName, RewardVideoCallback callback) {
        mPositionName = positionName;
        rewardCallback = callback;
        if (mRewardVideoAd != null) {
            try {
                mRewardVideoAd.setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                    @Override
                    public void onAdShown(MMRewardVideoAd ad) {
                        if (rewardCallback != null) {
                            rewardCallback.onAdShow(0);
                        }
                        AdOperateManager.getInstance().countShow(mPositionName, mRewardAdSid);
                        AgentBridge.showAdRewardVideo(0);
                    }

                    // Show errors are ignored, so the caller receives neither a failure nor a
                    // close from this event.
                    @Override
                    public void onAdError(MMRewardVideoAd ad, MMAdError error) {
                    }

                    @Override
                    public void onAdClicked(MMRewardVideoAd ad) {
                        if (rewardCallback != null) {
                            rewardCallback.onAdClick();
                        }
                        AdOperateManager.getInstance().countClick(mPositionName, mRewardAdSid);
                    }

                    @Override
                    public void onAdVideoComplete(MMRewardVideoAd ad) {
                        if (rewardCallback != null) {
                            rewardCallback.onVideoComplete();
                        }
                    }

                    @Override
                    public void onAdClosed(MMRewardVideoAd ad) {
                        // Unlike the interstitial close, the caller is notified first; then
                        // AgentBridge is told of the close and asked to cache again.
                        if (rewardCallback != null) {
                            rewardCallback.onAdClose();
                        }
                        AgentBridge.adClose("RVideo");
                        AgentBridge.cacheAd();
                    }

                    @Override
                    public void onAdVideoSkipped(MMRewardVideoAd ad) {
                    }

                    @Override
                    public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
                        if (rewardCallback != null) {
                            // Uses the reward name and count sent by the SDK and whatever position
                            // name is current when the reward fires.
                            rewardCallback.onReward(mPositionName, reward.rewardName, reward.rewardCount);
                        }
                    }

                });
                mRewardVideoAd.showAd(SdkInfo.getActivity());
                mRewardVideoAd = null;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads and shows a fresh banner on every call, at most once per 30 seconds unless
     * NativeInterstitialActivity.yuansheng is true. A throttled call only logs and gives no
     * callback. positionName, adSid and codeId come from args, and the SDK renders into wrapBanner
     * at the 600 by 90 size set in the config.
     */
    @Override
    public void showBanner(JSONObject args, ViewGroup frameLayout,FrameLayout wrapBanner) {
        LogInfo.error("NativeInterstitialActivity.yuansheng"+NativeInterstitialActivity.yuansheng);
        if (!NativeInterstitialActivity.yuansheng)
        {
            if (System.currentTimeMillis() - lastBannerShowTimestamp < 30 * 1000) {
                LogInfo.error("banner展示太频繁，距离上次展示时间少于30秒.");
                return;
            }
        }



        // Kept so the load-error path can hand the same outer container to AgentBridge.showBanner.
        mFrameLayout = frameLayout;
        mWrapBanner = wrapBanner;
        mPositionName = args.optString("positionName");
        mAdSid = args.optString("adSid");
        String positionId = args.optString("codeId");

        if (mAdBanner == null) {
            mAdBanner = new MMAdBanner(SdkInfo.getActivity().getApplication(), positionId);
            mAdBanner.onCreate();
        }
        // Removes the previous banner view before loading, so the wrapper shows nothing while the
        // new banner loads.
        mWrapBanner.removeAllViews();
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;
        adConfig.setBannerContainer(mWrapBanner);
        adConfig.setBannerActivity(SdkInfo.getActivity());
        mAdBanner.load(adConfig, new MMAdBanner.BannerAdListener() {


            @Override
            public void onBannerAdLoaded(List<MMBannerAd> ads) {
                // Only the first banner in the list is shown. A null or empty list ends the call
                // with no fill count, retry or fallback.
                if (ads != null && ads.size() > 0) {
                    mBannerAd = ads.get(0);
                    AdOperateManager.getInstance().countFill(mAdSid);
                    AgentBridge.resetTryShow("xiaomi", "Banner");
                    mBannerAd.show(new MMBannerAd.AdBannerActionListener() {
                        @Override
                        public void onAdShow() {
                            LogInfo.info("xiaomi banner show");
                            AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
                            // The banner cooldown starts when the SDK reports the banner shown.
                            lastBannerShowTimestamp = System.currentTimeMillis();
                        }

                        @Override
                        public void onAdClicked() {
                            LogInfo.info("xiaomi banner clicked");
                            AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
                        }

                        @Override
                        public void onAdDismissed() {
                            LogInfo.info("xiaomi banner dismissed");
                        }

                        @Override
                        public void onAdRenderFail(int code, String msg) {
                            LogInfo.error("xiaomi banner render fail:" + code + " " + msg);
                        }
                    });
                }
            }

            @Override
            public void onBannerAdLoadError(MMAdError error) {
                LogInfo.error("xiaomi banner load error:" + error.errorMessage);
                // On error the wrapper is cleared and the show is handed to AgentBridge.showBanner
                // with the stored position name and outer container.
                mWrapBanner.removeAllViews();
                AgentBridge.showBanner(mPositionName,mFrameLayout);
            }
        });
        AdOperateManager.getInstance().countRequest(mAdSid);
    }

    /**
     * Destroys the banner from the last successful load, if any. The wrapper's views and the
     * mBannerAd reference are left as they are.
     */
    @Override
    public void destroyBanner() {
        if (mBannerAd != null) {
            mBannerAd.destroy();
        }
    }

    /**
     * Starts SplashActivity from the host activity. It passes appId, codeId, position name and
     * adSid as extras under the keys app_id, pos_id, positionName and adSid. It also overwrites
     * mPositionName and mAdSid, which the banner listeners read.
     */
    @Override
    public void showSplash(JSONObject args) {
        mPositionName = args.optString("positionName");
        mAdSid = args.optString("adSid");
        String appId = args.optString("appId");
        String positionId = args.optString("codeId");
        LogInfo.info("show xiaomi splash");
        Intent intent = new Intent(SdkInfo.getActivity(), SplashActivity.class);
        intent.putExtra("app_id", appId);
        intent.putExtra("pos_id", positionId);
        intent.putExtra("positionName",mPositionName);
        intent.putExtra("adSid",mAdSid);
        SdkInfo.getActivity().startActivity(intent);
    }



    /**
     * Does nothing; a shown message view stays in its container.
     */
    @Override
    public void destroyMessageAd() {
    }

    /**
     * Loads one native feed ad with 240 by 240 images and keeps the first result. As with
     * interstitials, the load is deferred once by 2000 ms when init has not yet succeeded. Load
     * errors and empty results are only logged; nothing is reported to AgentBridge, so no further
     * load is requested from here.
     */
    @Override
    public void cacheMessageAd(JSONObject args) {
        String positionId = args.optString("codeId");
        mMessageAdSid = args.optString("adSid");
        if (mmAdFeed == null) {
            mmAdFeed = new MMAdFeed(SdkInfo.getActivity().getApplication(), positionId);
            mmAdFeed.onCreate();
        }
        if (mHasInitSdkSuccess) {
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.imageWidth = 240;
            adConfig.imageHeight = 240;
            adConfig.adCount = 1;
            mmAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {

                @Override
                public void onFeedAdLoaded(List<MMFeedAd> ads) {
                    // Null and empty lists are handled alike: the result is logged and any earlier
                    // feed ad stays cached.
                    if (ads == null)
                    {
                        LogInfo.info("xiaomi msg feed ad null");
                        return;
                    }
                    if (ads.size() == 0) {
                        LogInfo.info("xiaomi msg feed ad null");
                        return;
                    }
                    mMMFeedAd = ads.get(0);
                    AdOperateManager.getInstance().countFill(mMessageAdSid);
                    // Message fills report to AgentBridge under the network key xiaomiMessage
                    // rather than xiaomi.
                    AgentBridge.resetTryCache("xiaomiMessage", "Msg");
                }

                @Override
                public void onFeedAdLoadError(MMAdError error) {
                    LogInfo.info("xiaomi msg feed error " + error.errorMessage + " code:" + error.errorCode);
                }
            });
            AdOperateManager.getInstance().countRequest(mMessageAdSid);
        } else {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MMAdConfig adConfig = new MMAdConfig();
                    adConfig.imageWidth = 240;
                    adConfig.imageHeight = 240;
                    adConfig.adCount = 1;
                    mmAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {

                        @Override
                        public void onFeedAdLoaded(List<MMFeedAd> ads) {
                            if (ads == null)
                            {
                                LogInfo.info("xiaomi msg feed ad null");
                                return;
                            }
                            if (ads.size() == 0) {
                                LogInfo.info("xiaomi msg feed ad null");
                                return;
                            }
                            mMMFeedAd = ads.get(0);
                            AdOperateManager.getInstance().countFill(mMessageAdSid);
                            AgentBridge.resetTryCache("xiaomiMessage", "Msg");
                        }

                        @Override
                        public void onFeedAdLoadError(MMAdError error) {
                            LogInfo.info("xiaomi msg feed error " + error.errorMessage + " code:" + error.errorCode);
                        }
                    });
                    AdOperateManager.getInstance().countRequest(mMessageAdSid);
                }
            }, 2000);

        }
    }

    @Override
    public boolean hasMessageCache() {
        return mMMFeedAd != null;
    }

    /**
     * Offsets of the message ad's centre from the screen centre, taken from the x and y args for
     * the layout in showMessageAd.
     */
    int messageViewx;
    int messageViewy;
    /**
     * Applies the same 30 second cooldown as interstitials, failing through callback.onFail.
     * optInt returns 0 for a missing x or y, which centres the view. The stored callback is not
     * used by the feed listener after a successful add.
     */
    @Override
    public void showMessageAd(JSONObject args, FrameLayout messageContainer, MessageCallback callback) {
        messageCallback = callback;
        if (!NativeInterstitialActivity.yuansheng) {
            if (System.currentTimeMillis() - lastMessageShowTimestamp < 30 * 1000) {
                callback.onFail("展示太频繁");
                return;
            }
        }
        mPositionName = args.optString("positionName");
        messageViewx = args.optInt("x");
        messageViewy = args.optInt("y");
        mMessageContainer = messageContainer;
        // The feed ad is cleared once shown, so hasMessageCache is false until the next fill.
        // With no feed ad the call returns without notice.
        if (mMMFeedAd != null) {
            // Inflated without a parent, so the layout params set below decide size and placement.
            View feedAdView = LayoutInflater.from(SdkInfo.getActivity()).inflate(R.layout.xiaomi_native_message_ad, null, false);
            renderMessage(mMMFeedAd, feedAdView);
            FrameLayout.LayoutParams rLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            rLayoutParams.gravity = Gravity.LEFT;
            DisplayMetrics dm = SdkInfo.getActivity().getResources().getDisplayMetrics();
            // Centres the view on the screen centre, shifted right by x and up by y. Example: for
            // a 1080 by 1920 px screen at density 3 with a message width of 200 dp, the view is
            // 600 by 480 px. With x 100 and y 50, leftMargin = 540+100-300 = 340 and topMargin =
            // 960-50-240 = 670.
            rLayoutParams.leftMargin = dm.widthPixels / 2 + messageViewx - dip2px(SdkInfo.getMessageAdWidth()) / 2;
            rLayoutParams.width = dip2px(SdkInfo.getMessageAdWidth());
            rLayoutParams.height = dip2px(SdkInfo.getMessageAdWidth() * 0.8f);
            rLayoutParams.topMargin = dm.heightPixels / 2 - messageViewy - dip2px(SdkInfo.getMessageAdWidth() * 0.8f) / 2;
            mMessageContainer.addView(feedAdView, rLayoutParams);
            // The show is counted when the view is added, while the cooldown clock starts only in
            // the SDK's onAdShown.
            AdOperateManager.getInstance().countShow(mPositionName,mMessageAdSid);
            mMMFeedAd = null;
        }
    }

    /**
     * Converts dp to pixels with the host activity's density, rounding by adding 0.5 before
     * truncation. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.
     */
    public int dip2px(float dp) {
        float density = SdkInfo.getActivity().getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    /**
     * Registers the inflated view with the feed ad, then fills in the title, description, logo and
     * the media area chosen by the ad's pattern type. The whole ad view is the clickable area and
     * the call-to-action text view is the creative button. The ad logo params are 0 by 0.
     */
    private void renderMessage(MMFeedAd feedAd, View feedView) {
        ViewGroup adContainer = feedView.findViewById(R.id.view_ad_container);
        ViewGroup adView = feedView.findViewById(R.id.view_ad_view);
        TextView ctaButton = feedView.findViewById(R.id.view_ad_cta);

        List<View> clickables = new ArrayList<>();
        clickables.add(adView);
        List<View> creativeButtons = new ArrayList<>();
        creativeButtons.add(ctaButton);

        FrameLayout.LayoutParams adLogoParams = new FrameLayout.LayoutParams(
                0, 0);

        // Only onAdShown changes state, by starting the message cooldown. Clicks and errors are
        // just logged, so message clicks are not counted in AdOperateManager.
        feedAd.registerView(SdkInfo.getActivity(), adContainer, adView, clickables, creativeButtons, adLogoParams, new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdShown(MMFeedAd ad) {
                LogInfo.info("xiaomi message show");
                lastMessageShowTimestamp = System.currentTimeMillis();
            }

            @Override
            public void onAdClicked(MMFeedAd ad) {
                LogInfo.info("xiaomi message click");
            }

            @Override
            public void onAdError(MMFeedAd ad, MMAdError error) {
                LogInfo.info("xiaomi message show" + error.errorMessage);
            }

        }, null);


        // 广告标题
        TextView title = feedView.findViewById(R.id.view_title);
        title.setText(feedAd.getTitle());

        // 广告描述
        TextView desc = feedView.findViewById(R.id.view_desc);
        desc.setText(feedAd.getDescription());

        // 广告角标
        ImageView adLogoView = feedView.findViewById(R.id.view_ad_logo);
        if (feedAd.getAdLogo() != null) {
            adLogoView.setImageBitmap(feedAd.getAdLogo());
        } else {
            adLogoView.setImageBitmap(null);
        }

        // 图标（展示在标题左边）
        ImageView iconView = feedView.findViewById(R.id.view_icon);
        // 大图（展示在最下边）
        ImageView imageView = feedView.findViewById(R.id.view_large_image);
        // 视频（展示在最下边）
        FrameLayout videoView = feedView.findViewById(R.id.view_video_container);

        // 样式：1大图，2小图，3/4组图，5视频
        switch (feedAd.getPatternType()) {
            // 组图：图标加三张组图
            case 3:
            // Up to three images fill composImg1 to composImg3 in order, but all three slots are
            // made visible whenever the list is non-empty. With two images, the third slot shows
            // with nothing loaded. An empty list leaves the grid slots at their layout visibility.
            case 4: {
                // 左侧大图标
                iconView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                videoView.setVisibility(View.GONE);
                if (feedAd.getIcon() != null) {
                    Glide.with(SdkInfo.getActivity()).load(feedAd.getIcon().getUrl()).into(iconView);
                }
                if (feedAd.getImageList().size() > 0) {
                    if (feedAd.getImageList().get(0) != null) {
                        ImageView iv1 = feedView.findViewById(R.id.composImg1);
                        Glide.with(SdkInfo.getActivity()).load(feedAd.getImageList().get(0).getUrl()).into(iv1);
                    }
                    if (feedAd.getImageList().size() > 1 && feedAd.getImageList().get(1) != null) {
                        ImageView iv2 = feedView.findViewById(R.id.composImg2);
                        Glide.with(SdkInfo.getActivity()).load(feedAd.getImageList().get(1).getUrl()).into(iv2);
                    }
                    if (feedAd.getImageList().size() > 2 && feedAd.getImageList().get(2) != null) {
                        ImageView iv3 = feedView.findViewById(R.id.composImg3);
                        Glide.with(SdkInfo.getActivity()).load(feedAd.getImageList().get(2).getUrl()).into(iv3);
                    }
                    setCompsImgVisibility(feedView,View.VISIBLE);
                }

            }
            break;
            // 小图：用图标或第一张图填充图标位
            case 2: {
                // With an icon, only the icon is loaded and every visibility stays as inflated.
                // Visibility changes run only in the fallback that uses the first image as the
                // icon.
                if (feedAd.getIcon() != null) {
                    Glide.with(SdkInfo.getActivity()).load(feedAd.getIcon().getUrl()).into(iconView);
                } else if (feedAd.getImageList().size() > 0) {
                    Glide.with(SdkInfo.getActivity()).load(feedAd.getImageList().get(0).getUrl()).into(iconView);
                    iconView.setVisibility(View.VISIBLE);
                    imageView.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    setCompsImgVisibility(feedView,View.GONE);
                }
            }
            break;
            // 底部大图
            case 1: {
                // Visibilities change only when an image exists; otherwise the layout defaults
                // remain.
                if (feedAd.getImageList().size() > 0) {
                    Glide.with(SdkInfo.getActivity()).load(feedAd.getImageList().get(0).getUrl()).into(imageView);
                    imageView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    setCompsImgVisibility(feedView,View.GONE);
                }
            }
            break;
            // 底部视频
            case 5: {
                // The SDK's video view is added to fill the video container at match-parent size.
                videoView.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                setCompsImgVisibility(feedView,View.GONE);
                videoView.addView(feedAd.getVideoView(SdkInfo.getActivity()),
                        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                                FrameLayout.LayoutParams.MATCH_PARENT));
            }
            break;
            // Other pattern types load no media and keep the inflated visibilities.
            default:
                break;
        }

    }

    /**
     * Shows or hides all three grid image slots together; stat is one of View's visibility
     * constants.
     */
    private void setCompsImgVisibility(View feedView,int stat)
    {
        feedView.findViewById(R.id.composImg1).setVisibility(stat);
        feedView.findViewById(R.id.composImg2).setVisibility(stat);
        feedView.findViewById(R.id.composImg3).setVisibility(stat);
    }

    @Override
    public boolean getTryCache()
    {
        return mTryCache;
    }

    @Override
    public void setTryCache(boolean tryCache) {
        mTryCache = tryCache;
    }

    @Override
    public boolean getTryShow()
    {
        return mTryShow;
    }

    @Override
    public void setTryShow(boolean tryShow)
    {
        mTryShow = tryShow;
    }

}
