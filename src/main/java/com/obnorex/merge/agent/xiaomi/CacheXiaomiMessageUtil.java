/*
 * Loads Xiaomi mediation feed ads for the interstitial, banner and message slots, and reports
 * request, fill, show and click counts to AdOperateManager under each slot's adSid. init starts
 * the SDK once per process through flags kept in CacheXiaomiUtil. Each load path checks
 * mHasInitSdkSuccess; when it is still false, it schedules one load 2000 ms later on a Handler and
 * does not check the flag again. A loaded interstitial waits in a static field until
 * NativeInterstitialActivity takes it through getInterstitialAd. A message ad waits in mMMFeedAd
 * until showMessageAd renders it and clears it, while a banner is loaded and rendered inside a
 * single showBanner call. Banner, interstitial and message shows are limited to one per 30 seconds
 * by timestamps in CacheXiaomiUtil, unless NativeInterstitialActivity.yuansheng is set.
 */
package com.obnorex.merge.agent.xiaomi;

import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.minigame.lib_xiaomi.R;
import com.obnorex.merge.InterstitialCallback;
import com.obnorex.merge.MessageCallback;
import com.obnorex.merge.RewardVideoCallback;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.CacheAdUtil;
import com.obnorex.merge.agent.xiaomi.activityx.NativeInterstitialActivity;
import com.obnorex.merge.agent.xiaomi.activityx.NativeSplashActivity;
import com.obnorex.merge.manager.AdOperateManager;
import com.obnorex.merge.util.LogInfo;
import com.obnorex.merge.util.SdkInfo;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.json.JSONObject;

/**
 * Adapter for Xiaomi mediation feed ads behind CacheAdUtil. Interstitials are shown through
 * NativeInterstitialActivity, splash through NativeSplashActivity, and banner and message ads are
 * rendered into host views here. The reward video, full video and destroy hooks do nothing. mAdSid
 * is shared by banner and splash, while interstitial and message ads keep the id of their own
 * cache call. mPositionName is shared by every ad type, so the latest show call decides it.
 */
public class CacheXiaomiMessageUtil implements CacheAdUtil {
    /**
     * Banner loader, built on the first showBanner call with that call's codeId. Because it is
     * only built while null, codeIds passed in later calls are ignored.
     */
    MMAdFeed mBannerMMAdFeed;
    /**
     * Message-ad loader, built once in cacheMessageAd under the same first-codeId-wins rule as the
     * banner loader.
     */
    MMAdFeed mmAdFeed;
    MMFeedAd mBannerMMFeedAd;
    /**
     * Message ad waiting to be shown. A later fill overwrites an unshown one, and showMessageAd
     * sets it back to null after rendering it.
     */
    MMFeedAd mMMFeedAd;
    /**
     * Plain flags kept for the CacheAdUtil contract. In this class they are only read and written
     * through getTryCache/setTryCache and getTryShow/setTryShow.
     */
    private boolean mTryCache;
    private boolean mTryShow;
    String mPositionName;
    FrameLayout mMessageContainer;
    int messageViewx;
    int messageViewy;
    /**
     * Read from the "topOrBottom" key: 0 pins the message ad to the top of the container, and any
     * other value, including a missing key read as 0 by optInt, is handled the same way (0 means
     * top, anything else means bottom).
     */
    int topOrBottom;
    ViewGroup mFrameLayout;
    FrameLayout mWrapBanner;
    String mAdSid;
    String mInterstitialAdSid, mMessageAdSid;
    MMAdFeed mmAdFeedInterstitial;
    /**
     * Static, so NativeInterstitialActivity can take the ad without an instance. It holds at most
     * one ad, and each new fill replaces the previous one.
     */
    static MMFeedAd mMMFeedAdInterstitial;
    static InterstitialCallback interstitialCallback;
    /**
     * Returns the callback stored by the latest showInterstitial call that got past the 30 s
     * limit. It returns null before any such call.
     */
    public static InterstitialCallback getInterstitialCallback() {
        return interstitialCallback;
    }
    @Override
    public void init(JSONObject jsonObject) {
        // The guard flag is set before MiMoNewSdk.init runs, so a second init call does nothing
        // even if the first one failed. After onFailed, mHasInitSdkSuccess stays false, and every
        // later load goes through the 2000 ms delayed path.
        if (!CacheXiaomiUtil.mHasInitSdk) {
            CacheXiaomiUtil.mHasInitSdk=true;

            // optString returns an empty string when "appId" is absent, and that empty value is
            // passed on to the SDK unchanged.
            String appId =jsonObject.optString("appId");
            MiMoNewSdk.init(SdkInfo.getActivity(), appId, CacheXiaomiUtil.getAppName(SdkInfo.getActivity()), new MIMOAdSdkConfig.Builder()
                    .setDebug(CacheXiaomiUtil.mXiaomiDebug) // 是否开启测试模式 true为测试模式
                    .setStaging(false) // 是否是预发环境 true为预览服务器
                    .build(), new IMediationConfigInitListener() {
                @Override
                public void onSuccess() {
                    LogInfo.info("xiaomi mediation config init success");
                    // Load paths read this flag to choose between loading at once and loading
                    // after a 2000 ms delay.
                    CacheXiaomiUtil.mHasInitSdkSuccess = true;
                }

                @Override
                public void onFailed(int errCode) {
                    LogInfo.info("xiaomi mediation config init failed:"+errCode);

                }
            });
        }

   }

    /**
     * Left empty: banner ads are loaded inside showBanner. hasBannerCache reports true so callers
     * always go on to show.
     */
    @Override
    public void cacheBanner(JSONObject jsonObject) {

    }

    @Override
    public void cacheInterstitialAd(JSONObject jsonObject) {
        String codeId=jsonObject.optString("codeId");
        // Kept in a field that the load callbacks read when they fire. A later cacheInterstitialAd
        // call before a fill arrives therefore changes which adSid that fill is counted against.
        mInterstitialAdSid=jsonObject.optString("adSid");
        if(mmAdFeedInterstitial==null) {
            mmAdFeedInterstitial = new MMAdFeed(SdkInfo.getActivity().getApplication(), codeId);
            mmAdFeedInterstitial.onCreate();
        }
        LogInfo.info("cache xiaomi interstitial:"+CacheXiaomiUtil. mHasInitSdkSuccess);
        if(CacheXiaomiUtil. mHasInitSdkSuccess) {
            MMAdConfig adConfigIns = new MMAdConfig();
            // Requests a single ad with a 240x240 image hint. The same config is built on all
            // three load paths.
            adConfigIns.imageWidth = 240;
            adConfigIns.imageHeight = 240;
            // 广告数量
            adConfigIns.adCount = 1;
            mmAdFeedInterstitial.load(adConfigIns, new MMAdFeed.FeedAdListener() {
                @Override
                public void onFeedAdLoaded(List<MMFeedAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        LogInfo.info("xiaomi msg interstitial ad null");
                        return;
                    }
                    // Counts the fill first, then clears the agent's try-cache state for the
                    // interstitial slot. Only then does it publish the ad, which makes
                    // hasInterstitialCache true.
                    AdOperateManager.getInstance().countFill(mInterstitialAdSid);
                    AgentBridge.resetTryCache("xiaomiMessage","Interstitial");
                    // Only the first ad of the list is kept, which matches adCount = 1.
                    mMMFeedAdInterstitial = ads.get(0);
                }

                @Override
                public void onFeedAdLoadError(MMAdError error) {
                    LogInfo.info("xiaomi msg interstitial error " + error.errorMessage+" code:"+error.errorCode);
                }
            });
            // Counted right after load is called, before any result arrives. A request that ends
            // in onFeedAdLoadError is still counted, just with no matching fill.
            AdOperateManager.getInstance().countRequest(mInterstitialAdSid);
            NativeInterstitialActivity.getControlClick();
            NativeInterstitialActivity.getMaxClick();
        }
        else {
            // new Handler() binds to the calling thread's Looper, so this path needs a caller on a
            // Looper thread such as the main thread. The delayed load runs once, whether or not
            // init has finished by then.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    MMAdConfig adConfigIns = new MMAdConfig();
                    adConfigIns.imageWidth = 240;
                    adConfigIns.imageHeight = 240;
                    // 广告数量
                    adConfigIns.adCount = 1;
                    mmAdFeedInterstitial.load(adConfigIns, new MMAdFeed.FeedAdListener() {
                        @Override
                        public void onFeedAdLoaded(List<MMFeedAd> ads) {
                            if (ads == null || ads.size() == 0) {
                                LogInfo.info("xiaomi msg interstitial ad null");
                                return;
                            }
                            AdOperateManager.getInstance().countFill(mInterstitialAdSid);
                            AgentBridge.resetTryCache("xiaomiMessage","Interstitial");
                            mMMFeedAdInterstitial = ads.get(0);

                        }

                        @Override
                        public void onFeedAdLoadError(MMAdError error) {
                            LogInfo.info("xiaomi msg interstitial error " + error.errorMessage+" code:"+error.errorCode);
                        }
                    });
                    AdOperateManager.getInstance().countRequest(mInterstitialAdSid);
                    NativeInterstitialActivity.getControlClick();
                    NativeInterstitialActivity.getMaxClick();
                }
            }, 2000);

        }
    }
    @Override
    public boolean hasInterstitialCache() {
        // Becomes false again as soon as getInterstitialAd takes the ad.
        return mMMFeedAdInterstitial !=null;
    }
    /**
     * Take-once handoff: it returns the ad and clears the field, so a second call before the next
     * fill returns null.
     */
    public static MMFeedAd getInterstitialAd(){
        MMFeedAd temp= mMMFeedAdInterstitial;
        mMMFeedAdInterstitial=null;
        return temp;
    }

    @Override
    public void showInterstitial(String positionName, InterstitialCallback interstitialCallback) {
          LogInfo.info("show xiaomi native interstitial");
        // Example: last interstitial at t=100000 ms and this call at t=120000 ms gives a gap of
        // 20000, which is below 30000, so onFail is called and no activity starts. This method
        // does not update the timestamp.
        if (!NativeInterstitialActivity.yuansheng&&System.currentTimeMillis() - CacheXiaomiUtil.lastInterstitialShowTimestamp < 30000) {
            interstitialCallback.onFail("展示太频繁");
            return;
        }
        this.mPositionName=positionName;
        // Writes the static field through this, so the callback is shared by every instance and is
        // what getInterstitialCallback returns.
        this.interstitialCallback=interstitialCallback;
        Intent intent = new Intent(SdkInfo.getActivity(), NativeInterstitialActivity.class);
        intent.putExtra("positionName", positionName);
        // Carries the adSid of the latest interstitial cache call.
        intent.putExtra("adSid", mInterstitialAdSid);
        SdkInfo.getActivity().startActivity(intent);

    }
    @Override
    public double getInterstitialEcpm() {
        return 0;
    }
    @Override
    public void cacheRewardVideo(JSONObject jsonObject) {
    }
    @Override
    public boolean hasRewardVideoCache() {
        return false;
    }
    @Override
    public void showRewardVideo(String positionName, RewardVideoCallback videoCallback) {
    }
    @Override
    public double getRewardVideoEcpm() {
        return 0;
    }

    @Override
    public boolean hasBannerCache() {
        // Always true, because a banner is loaded on demand inside showBanner rather than cached
        // ahead.
        return true;
    }

    @Override
    public void showBanner(JSONObject addata, ViewGroup frameLayout, FrameLayout wrapBanner) {
        // A rate-limited banner call returns with only a log line; there is no callback to tell
        // the caller.
        if (!NativeInterstitialActivity.yuansheng&&System.currentTimeMillis() - CacheXiaomiUtil.lastBannerShowTimestamp < 30000) {
            LogInfo.error("banner展示太频繁，距离上次展示时间少于30秒..");
            return;
        }
        this.mFrameLayout=frameLayout;
        this.mWrapBanner=wrapBanner;
        // These shared fields are written before loading because the fill and show callbacks read
        // them when they fire, not when the call is made.
        mPositionName=addata.optString("positionName");
        mAdSid=addata.optString("adSid");
        String codeId=addata.optString("codeId");
        if(mBannerMMAdFeed==null) {
            mBannerMMAdFeed = new MMAdFeed(SdkInfo.getActivity().getApplication(), codeId);
            mBannerMMAdFeed.onCreate();
        }
        if(CacheXiaomiUtil. mHasInitSdkSuccess) {
            MMAdConfig adConfigIns = new MMAdConfig();
            adConfigIns.imageWidth = 240;
            adConfigIns.imageHeight = 240;
            // 广告数量
            adConfigIns.adCount = 1;
            mBannerMMAdFeed.load(adConfigIns, new MMAdFeed.FeedAdListener() {
                @Override
                public void onFeedAdLoaded(List<MMFeedAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        LogInfo.info("xiaomi msg feed ad banner null");
                        return;
                    }
                    LogInfo.info( "xiaomi msg feed ad  banner size:"+ads.size());
                    // The banner is rendered at once on fill, and AgentBridge.resetTryCache is
                    // called with the same "Msg" slot name that message-ad fills use.
                    mBannerMMFeedAd = ads.get(0);
                    AdOperateManager.getInstance().countFill(mAdSid);
                    AgentBridge.resetTryCache("xiaomiMessage","Msg");
                    // Renders into the wrapBanner captured from this call, not mWrapBanner, so
                    // each load draws into the container it was requested for.
                    renderMessageBanner(mBannerMMFeedAd,wrapBanner);
                }

                @Override
                public void onFeedAdLoadError(MMAdError error) {
                    LogInfo.info("xiaomi msg feed banner error: " + error.errorMessage+" code:"+error.errorCode);
                }
            });
            // Counted when the load is issued, as with the other slots.
            AdOperateManager.getInstance().countRequest(mAdSid);
        }else{
            // Same single delayed load as the interstitial path, with the same Looper requirement
            // on the calling thread.
            new Handler().postDelayed(new Runnable(){
                public void run() {
                    MMAdConfig adConfigIns = new MMAdConfig();
                    adConfigIns.imageWidth = 240;
                    adConfigIns.imageHeight = 240;
                    // 广告数量
                    adConfigIns.adCount = 1;
                    mBannerMMAdFeed.load(adConfigIns, new MMAdFeed.FeedAdListener() {
                        @Override
                        public void onFeedAdLoaded(List<MMFeedAd> ads) {
                            if (ads == null || ads.size() == 0) {
                                LogInfo.info("xiaomi msg feed ad banner null");
                                return;
                            }
                            LogInfo.info( "xiaomi msg feed ad banner size:"+ads.size());
                            mBannerMMFeedAd = ads.get(0);
                            AdOperateManager.getInstance().countFill(mAdSid);
                            AgentBridge.resetTryCache("xiaomiMessage","Msg");
                            renderMessageBanner(mBannerMMFeedAd,wrapBanner);
                        }

                        @Override
                        public void onFeedAdLoadError(MMAdError error) {
                            LogInfo.info("xiaomi msg feed banner  error " + error.errorMessage+" code:"+error.errorCode);
                        }
                    });
                    AdOperateManager.getInstance().countRequest(mAdSid);
                }
            }, 2000);
        }

    }

    /**
     * Inflates the banner layout into wrapBanner and sizes the ad view to the screen's shorter
     * side. It then registers the view with the SDK for show and click tracking and fills its text
     * and media according to the ad's pattern type.
     */
    private void renderMessageBanner(final MMFeedAd feedAd,FrameLayout wrapBanner) {
        View containerView=null;
        if(NativeInterstitialActivity.controlWuChu){
            Random random = new Random();
            int ran = random.nextInt(100)  ;
            LogInfo.info("ran:"+ran);
            if(ran<10){
                containerView = LayoutInflater.from(SdkInfo.getActivity()).inflate(R.layout.xiaomi_native_banner_ad, null,false);
            }
            else{
                //创建广告页
                containerView = LayoutInflater.from(SdkInfo.getActivity()).inflate(R.layout.xiaomi_native_banner_ad, null,false);
            }
        }
        else{
            NativeInterstitialActivity.getControlClick();
            //创建广告页
            containerView = LayoutInflater.from(SdkInfo.getActivity()).inflate(R.layout.xiaomi_native_banner_ad, null,false);
        }
        //显示广告页
        wrapBanner.addView(containerView);

        //取屏幕较短边作为宽度
        DisplayMetrics dm = SdkInfo.getActivity().getResources().getDisplayMetrics();
        // Picks the shorter screen side. Example: 1080x2340 portrait gives widthPixels 1080, which
        // is below 2340, so width is 1080; 2340x1080 landscape gives heightPixels 1080. The
        // initial value is replaced in both branches.
        int width=dm.heightPixels;
        if(dm.widthPixels>dm.heightPixels){
            width=dm.heightPixels;
        }
        else{
            width=dm.widthPixels;
        }
        LogInfo.info( "width:"+width);

        FrameLayout adView=containerView.findViewById(R.id.view_ad_view);
        adView.getLayoutParams().width=width;
        // Both close buttons call SdkManager.hideBanner and report no close event or count.
        Button closeButton = containerView.findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.hideBanner();
            }
        });
        Button closeButton2 = containerView.findViewById(R.id.close_btn2);
        closeButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SdkManager.hideBanner();
            }
        });

        // Same id as adView, so the SDK gets the same view both as the ad container and as the
        // clickable area.
        ViewGroup viewGroup = containerView.findViewById(R.id.view_ad_view);
        TextView ctaView = containerView.findViewById(R.id.view_ad_cta);

        List<View> clickViews = new ArrayList<>();
        clickViews.add(viewGroup);
        List<View> ctaViews = new ArrayList<>();
        ctaViews.add(ctaView);
        // Zero-sized layout params passed to registerView along with the views.
        FrameLayout.LayoutParams layoutParam=new FrameLayout.LayoutParams(0,0);

        // onAdShown counts the show and stamps lastBannerShowTimestamp, which starts the 30 s
        // limit checked in showBanner. A banner that loads but is never reported as shown does not
        // start the limit.
        feedAd.registerView(SdkInfo.getActivity(), adView, viewGroup, clickViews, ctaViews, layoutParam, new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdShown(MMFeedAd ad) {
                LogInfo.info("xiaomi message show banner ");
                // mPositionName and mAdSid are read when the SDK fires this callback, so a show of
                // another ad type in the meantime changes the values recorded.
                AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
                CacheXiaomiUtil.lastBannerShowTimestamp = System.currentTimeMillis();
            }

            @Override
            public void onAdClicked(MMFeedAd ad) {
                LogInfo.info("xiaomi message click banner ");
                AdOperateManager.getInstance().countClick(mPositionName,mAdSid);
            }

            @Override
            public void onAdError(MMFeedAd ad, MMAdError error) {
                LogInfo.info("xiaomi message show banner " + error.errorMessage);

            }
        }, null);
        LogInfo.info("ad.getTitle:"+feedAd.getTitle());
        LogInfo.info("ad.getDescription:"+feedAd.getDescription());

        ((TextView) containerView.findViewById(R.id.view_title)).setText(feedAd.getTitle());
        ((TextView) containerView.findViewById(R.id.view_desc)).setText(feedAd.getDescription());
        ImageView adLogoView = containerView.findViewById(R.id.view_ad_logo);
        if (feedAd.getAdLogo() != null) {
            adLogoView.setImageBitmap(feedAd.getAdLogo());
        }
        ImageView iconView = containerView.findViewById(R.id.view_icon);
        ImageView largeImageView = containerView.findViewById(R.id.view_large_image);
        FrameLayout videoContainer = containerView.findViewById(R.id.view_video_container);
        // Each case sets which media views are visible: 1 uses the large image, 2 the icon, 3 and
        // 4 the icon plus up to three composite images, and 5 a video view. Any other value leaves
        // the layout's default visibilities.
        int patternType = feedAd.getPatternType();
        switch (patternType) {
            case 1:
                // With an empty image list, case 1 changes nothing, and the layout keeps its
                // default visibilities.
                if (feedAd.getImageList().size() > 0) {
                    LogInfo.info("url:"+feedAd.getImageList().get(0).getUrl());
                    Glide.with(SdkInfo.getActivity())
                            .load(feedAd.getImageList().get(0).getUrl())
                            .into(largeImageView);
                    largeImageView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.GONE);
                    setCompsImgVisibility(containerView, View.GONE);
                }
                break;
            case 2:
                // When an icon exists, only the image is loaded and visibilities stay as in the
                // layout. The visibility changes run only in the image-list fallback branch.
                if (feedAd.getIcon() != null) {
                    Glide.with(SdkInfo.getActivity())
                            .load(feedAd.getIcon().getUrl())
                            .into(iconView);
                } else if (feedAd.getImageList().size() > 0) {
                    Glide.with(SdkInfo.getActivity())
                            .load(feedAd.getImageList().get(0).getUrl())
                            .into(iconView);
                    iconView.setVisibility(View.VISIBLE);
                    largeImageView.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.GONE);
                    setCompsImgVisibility(containerView, View.GONE);
                }
                break;
            case 3:
            case 4:
                iconView.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                largeImageView.setVisibility(View.GONE);

                if (feedAd.getIcon() != null) {
                    Glide.with(SdkInfo.getActivity())
                            .load(feedAd.getIcon().getUrl())
                            .into(iconView);
                }
                // Loads at most three images, skipping null entries. Example: two images fill
                // composImg1 and composImg2, and all three slots are still made visible, with
                // composImg3 left unloaded.
                if (feedAd.getImageList().size() > 0) {
                    if (feedAd.getImageList().get(0) != null) {
                        Glide.with(SdkInfo.getActivity())
                                .load(feedAd.getImageList().get(0).getUrl())
                                .into((ImageView) containerView.findViewById(R.id.composImg1));
                    }
                    if (feedAd.getImageList().size() > 1 && feedAd.getImageList().get(1) != null) {
                        Glide.with(SdkInfo.getActivity())
                                .load(feedAd.getImageList().get(1).getUrl())
                                .into((ImageView) containerView.findViewById(R.id.composImg2));
                    }
                    if (feedAd.getImageList().size() > 2 && feedAd.getImageList().get(2) != null) {
                        Glide.with(SdkInfo.getActivity())
                                .load(feedAd.getImageList().get(2).getUrl())
                                .into((ImageView) containerView.findViewById(R.id.composImg3));
                    }
                    setCompsImgVisibility(containerView, View.VISIBLE);
                }
                break;
            case 5:
                videoContainer.setVisibility(View.VISIBLE);
                largeImageView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                setCompsImgVisibility(containerView, View.GONE);
                // The SDK's video view is added to fill the container's full size.
                videoContainer.addView(feedAd.getVideoView(SdkInfo.getActivity()),
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                break;
        }
    }
    @Override
    public void destroyBanner() {

    }

    @Override
    public void showFullVideoAd(String positionName, MessageCallback messageCallback) {

    }

    @Override
    public void showSplash(JSONObject jsonObject) {
        // Splash ids are passed to NativeSplashActivity by intent extras. This also overwrites the
        // shared mPositionName and the banner's mAdSid.
        mPositionName = jsonObject.optString("positionName");
        mAdSid = jsonObject.optString("adSid");
        // No rate limit and no SDK-ready check apply to splash. The activity receives appId and
        // codeId under the keys "app_id" and "pos_id".
        String appId = jsonObject.optString("appId");
        String codeId = jsonObject.optString("codeId");
        Intent intent = new Intent(SdkInfo.getActivity(), NativeSplashActivity.class);
        intent.putExtra("app_id", appId);
        intent.putExtra("pos_id", codeId);
        intent.putExtra("positionName", mPositionName);
        intent.putExtra("adSid", mAdSid);
        SdkInfo.getActivity().startActivity(intent);
    }

    @Override
    public void cacheMessageAd(JSONObject jsonObject) {
        String codeId=jsonObject.optString("codeId");
        // The callbacks read this field when they fire, so the latest cacheMessageAd call decides
        // the adSid that a fill is counted against.
        mMessageAdSid=jsonObject.optString("adSid");
        if(mmAdFeed==null) {
            mmAdFeed = new MMAdFeed(SdkInfo.getActivity().getApplication(), codeId);
            mmAdFeed.onCreate();
        }
        if(CacheXiaomiUtil. mHasInitSdkSuccess) {
            MMAdConfig adConfigIns = new MMAdConfig();
            adConfigIns.imageWidth = 240;
            adConfigIns.imageHeight = 240;
            // 广告数量
            adConfigIns.adCount = 1;
            mmAdFeed.load(adConfigIns, new MMAdFeed.FeedAdListener() {
                @Override
                public void onFeedAdLoaded(List<MMFeedAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        LogInfo.info("xiaomi msg feed ad null");
                        return;
                    }
                    // Stored before the fill is counted, and it overwrites any ad not yet shown.
                    // resetTryCache uses the same "Msg" slot name as banner fills.
                    mMMFeedAd = ads.get(0);
                    AdOperateManager.getInstance().countFill(mMessageAdSid);
                    AgentBridge.resetTryCache("xiaomiMessage","Msg");
                }

                @Override
                public void onFeedAdLoadError(MMAdError error) {
                    LogInfo.info("xiaomi msg feed error " + error.errorMessage+" code:"+error.errorCode);
                }
            });
            // Counted as soon as the load is issued, whether it later fills or fails.
            AdOperateManager.getInstance().countRequest(mMessageAdSid);
        }else{
            // One delayed load after 2000 ms, posted on the calling thread's Looper, with no
            // re-check of the init flag.
            new Handler().postDelayed(new Runnable(){
            public void run() {
                MMAdConfig adConfigIns = new MMAdConfig();
                adConfigIns.imageWidth = 240;
                adConfigIns.imageHeight = 240;
                // 广告数量
                adConfigIns.adCount = 1;
                mmAdFeed.load(adConfigIns, new MMAdFeed.FeedAdListener() {
                    @Override
                    public void onFeedAdLoaded(List<MMFeedAd> ads) {
                        if (ads == null || ads.size() == 0) {
                            LogInfo.info("xiaomi msg feed ad null");
                            return;
                        }
                        mMMFeedAd = ads.get(0);
                        AdOperateManager.getInstance().countFill(mMessageAdSid);
                        AgentBridge.resetTryCache("xiaomiMessage","Msg");
                    }

                    @Override
                    public void onFeedAdLoadError(MMAdError error) {
                        LogInfo.info("xiaomi msg feed error " + error.errorMessage+" code:"+error.errorCode);
                    }
                });
                AdOperateManager.getInstance().countRequest(mMessageAdSid);
            }
        }, 2000);
        }
    }

    @Override
    public boolean hasMessageCache() {
        // mMMFeedAd is assigned by a successful load and cleared when it is shown.
        if(mMMFeedAd ==null) return false;
         return true;
    }

    @Override
    public void showMessageAd(JSONObject jsonObject, FrameLayout messageContainer, MessageCallback messageCallback) {
       // Stored before the rate-limit check, so even a call that is refused replaces the callback
       // used by an earlier ad's close and interaction listeners.
       this.messageCallback=messageCallback;
        // Same 30 s window as the other slots, based on lastMessageShowTimestamp, which is stamped
        // in renderMessage's onAdShown.
        if (!NativeInterstitialActivity.yuansheng&&System.currentTimeMillis() - CacheXiaomiUtil.lastMessageShowTimestamp < 30000) {
            messageCallback.onFail("展示太频繁");
            return;
        }
        mPositionName=jsonObject.optString("positionName");
        topOrBottom=jsonObject.optInt("topOrBottom");
        this.mMessageContainer=messageContainer;
        if (mMMFeedAd != null){
            View containerView = LayoutInflater.from(SdkInfo.getActivity()).inflate(R.layout.xiaomi_native_message_ad, null,false);
            renderMessage(mMMFeedAd,containerView);
            FrameLayout.LayoutParams layoutParams=new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if(topOrBottom==0) {
                layoutParams.gravity= Gravity.TOP|Gravity.CENTER_HORIZONTAL;
            } else {
                layoutParams.gravity= Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
            }
            // Both margins are converted from dp. A FrameLayout child is placed against the edge
            // named by its gravity, so for placement the top margin matters with TOP and the
            // bottom margin with BOTTOM.
            layoutParams.topMargin= dip2px(SdkInfo.getMessageTopMargin());
            layoutParams.bottomMargin= dip2px(SdkInfo.getMessageBottomMargin());
            // The view is added without removing existing children, so repeated shows stack in the
            // container until the close button clears it.
            mMessageContainer.addView(containerView, layoutParams);
            // The show is counted when the view is added, unlike the banner, which counts in
            // onAdShown.
            AdOperateManager.getInstance().countShow(mPositionName, mMessageAdSid);
            // Clearing the field makes each loaded ad show once; hasMessageCache reports false
            // until the next fill.
            mMMFeedAd = null;

        }
    }
    /**
     * Converts dp to pixels rounded to the nearest whole pixel. Example: density 2.75 and 10 dp
     * gives 27.5 + 0.5 = 28.0, which is cast to 28.
     */
    public int dip2px(float dpValue) {
        final float scale =SdkInfo.getActivity().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Wires the close button, registers the ad views with the SDK, then fills title, description,
     * logo, CTA text and media by pattern type, as the banner renderer does.
     */
    private void renderMessage(final MMFeedAd feedAd,View containerView) {

        ViewGroup adContainer = containerView.findViewById(R.id.view_ad_container);
        ViewGroup viewGroup = containerView.findViewById(R.id.view_ad_view);
        TextView ctaView = containerView.findViewById(R.id.view_ad_cta);
        Button closeButton = containerView.findViewById(R.id.close_btn);
        TextView downloadTv=containerView.findViewById(R.id.view_ad_download_tv);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes every child of the message container, not just this ad's view. It then
                // asks AgentBridge to load the next ad before reporting the close.
                if(mMessageContainer!=null) {
                    mMessageContainer.removeAllViews();
                }
                AgentBridge.cacheAd();
                if(messageCallback!=null){
                    messageCallback.onAdClosed();
                }
            }
        });
        List<View> clickViews = new ArrayList<>();
        clickViews.add(viewGroup);
        List<View> ctaViews = new ArrayList<>();
        ctaViews.add(ctaView);
        FrameLayout.LayoutParams layoutParam=new FrameLayout.LayoutParams(0,0);

        // onAdShown notifies the callback, reports the message show to AgentBridge, and stamps the
        // timestamp that the 30 s limit in showMessageAd checks.
        feedAd.registerView(SdkInfo.getActivity(), adContainer, viewGroup, clickViews, ctaViews, layoutParam, new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdShown(MMFeedAd ad) {
                LogInfo.info("xiaomi message show");
                // messageCallback is read when the SDK fires, so it is the callback from the
                // latest showMessageAd call, even one that was rate-limited.
                if(messageCallback!=null) {
                    messageCallback.onAdShow();
                }
                AgentBridge.showAdMessage(0);
                CacheXiaomiUtil.lastMessageShowTimestamp = System.currentTimeMillis();
            }

            @Override
            public void onAdClicked(MMFeedAd ad) {
                LogInfo.info("xiaomi message click");
                if(messageCallback!=null) {
                    messageCallback.onAdClicked();
                }
            }

            @Override
            public void onAdError(MMFeedAd ad, MMAdError error) {
                LogInfo.info("xiaomi message show" + error.errorMessage);
                if(messageCallback!=null) {
                    messageCallback.onFail(error.errorMessage);
                }
            }
        }, null);

        ((TextView) containerView.findViewById(R.id.view_title)).setText(feedAd.getTitle());
        ((TextView) containerView.findViewById(R.id.view_desc)).setText(feedAd.getDescription());
        ImageView adLogoView = containerView.findViewById(R.id.view_ad_logo);
        if (feedAd.getAdLogo() != null){
            adLogoView.setImageBitmap(feedAd.getAdLogo());
        }
        // The layout's default CTA text stays when the ad gives none or an empty string.
        if(!TextUtils.isEmpty(feedAd.getCTAText())) {
            downloadTv.setText(feedAd.getCTAText());
        }
        ImageView iconView = containerView.findViewById(R.id.view_icon);
        ImageView largeImageView = containerView.findViewById(R.id.view_large_image);
        FrameLayout videoContainer = containerView.findViewById(R.id.view_video_container);
        // Same pattern-type handling as renderMessageBanner, including the case-2 rule that
        // visibilities change only in the image-list fallback.
        int patternType = feedAd.getPatternType();
        switch (patternType) {
            case 1:
                if (feedAd.getImageList().size() > 0) {
                    Glide.with(SdkInfo.getActivity())
                            .load(feedAd.getImageList().get(0).getUrl())
                            .into(largeImageView);
                    largeImageView.setVisibility(View.VISIBLE);
                    iconView.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.GONE);
                    setCompsImgVisibility(containerView, View.GONE);
                }
                break;
            case 2:
                if (feedAd.getIcon() != null) {
                    Glide.with(SdkInfo.getActivity())
                            .load(feedAd.getIcon().getUrl())
                            .into(iconView);
                } else if (feedAd.getImageList().size() > 0) {
                    Glide.with(SdkInfo.getActivity())
                            .load(feedAd.getImageList().get(0).getUrl())
                            .into(iconView);
                    iconView.setVisibility(View.VISIBLE);
                    largeImageView.setVisibility(View.GONE);
                    videoContainer.setVisibility(View.GONE);
                    setCompsImgVisibility(containerView, View.GONE);
                }
                break;
            case 3:
            case 4:
                iconView.setVisibility(View.VISIBLE);
                videoContainer.setVisibility(View.GONE);
                largeImageView.setVisibility(View.GONE);

                if (feedAd.getIcon() != null) {
                    Glide.with(SdkInfo.getActivity())
                            .load(feedAd.getIcon().getUrl())
                            .into(iconView);
                }
                if (feedAd.getImageList().size() > 0) {
                    if (feedAd.getImageList().get(0) != null) {
                        Glide.with(SdkInfo.getActivity())
                                .load(feedAd.getImageList().get(0).getUrl())
                                .into((ImageView) containerView.findViewById(R.id.composImg1));
                    }
                    if (feedAd.getImageList().size() > 1 && feedAd.getImageList().get(1) != null) {
                        Glide.with(SdkInfo.getActivity())
                                .load(feedAd.getImageList().get(1).getUrl())
                                .into((ImageView) containerView.findViewById(R.id.composImg2));
                    }
                    if (feedAd.getImageList().size() > 2 && feedAd.getImageList().get(2) != null) {
                        Glide.with(SdkInfo.getActivity())
                                .load(feedAd.getImageList().get(2).getUrl())
                                .into((ImageView) containerView.findViewById(R.id.composImg3));
                    }
                    setCompsImgVisibility(containerView, View.VISIBLE);
                }
                break;
            case 5:
                videoContainer.setVisibility(View.VISIBLE);
                largeImageView.setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                setCompsImgVisibility(containerView, View.GONE);
                videoContainer.addView(feedAd.getVideoView(SdkInfo.getActivity()),
                        new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                break;
        }
    }
    /**
     * Shared by the close listener and the SDK interaction listener. It is null until the first
     * showMessageAd call, which is why every use checks for null.
     */
    MessageCallback messageCallback;

    /**
     * Sets all three composite image views at once. Both layouts used with it must define
     * composImg1 to composImg3, or findViewById returns null.
     */
    private void setCompsImgVisibility(View containerView, int visibility) {
        containerView.findViewById(R.id.composImg1).setVisibility(visibility);
        containerView.findViewById(R.id.composImg2).setVisibility(visibility);
        containerView.findViewById(R.id.composImg3).setVisibility(visibility);
    }

    @Override
    public void destroyMessageAd() {

    }

    @Override
    public boolean getTryCache() {
        // Returns whatever setTryCache last stored; false before any call.
        return mTryCache;
    }

    @Override
    public void setTryCache(boolean tryCache) {
        this.mTryCache = tryCache;

    }

    @Override
    public boolean getTryShow() {
        return mTryShow;
    }

    @Override
    public void setTryShow(boolean tryShow) {
        this.mTryShow = tryShow;

    }

    @Override
    public void showAd() {

    }
}
