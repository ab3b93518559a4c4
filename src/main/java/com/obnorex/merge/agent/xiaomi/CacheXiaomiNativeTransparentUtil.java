/*
 * Adapts Xiaomi mediation feed ads to the CacheAdUtil interface in two forms: a banner that is
 * loaded and drawn on demand, and a full-screen message ad that is preloaded and shown later. init
 * starts the Xiaomi SDK once, using static flags in CacheXiaomiUtil that other Xiaomi adapters
 * share. Each load checks whether that start succeeded; if not, it waits 2 seconds and loads once.
 * The banner path runs showBanner, then its load, then renderMessageBanner; the message path runs
 * cacheMessageAd to store an ad and showMessageAd with renderMessage to display it. Request, fill,
 * show and click counts go to AdOperateManager; the interstitial, reward and splash members are
 * empty or return fixed values.
 */
package com.obnorex.merge.agent.xiaomi;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

import org.json.JSONObject;

public class CacheXiaomiNativeTransparentUtil implements CacheAdUtil {

    /**
     * Shared by both ad paths: mAdSid is overwritten by whichever of showBanner or cacheMessageAd
     * ran last, and mPositionName by showBanner or showMessageAd, so the counters report those
     * latest values.
     */
    String mPositionName, mAdSid;
    /**
     * Callback passed to the latest showMessageAd; the close, click, shown and error handlers in
     * renderMessage report to it.
     */
    MessageCallback messageCallback;

    // banner
    FrameLayout mWrapBanner;
    /**
     * Created once, on the first showBanner, with that call's codeId; later calls reuse it even if
     * they pass a different codeId.
     */
    MMAdFeed mBannerMMAdFeed;

    /**
     * First ad of the latest non-empty banner fill; an empty fill leaves the previous value in
     * place.
     */
    MMFeedAd mBannerMMFeedAd;
    ViewGroup mFrameLayout;
    /**
     * Message ad waiting to be shown: set on each non-empty fill and set back to null once
     * showMessageAd attaches it.
     */
    MMFeedAd mMMFeedAd;
    /**
     * Message-ad loader, created once by the first cacheMessageAd with that call's codeId.
     */
    MMAdFeed mmAdFeed;
    /**
     * Container from the latest showMessageAd; the close button and the click handler empty it.
     */
    FrameLayout mMessageContainer;
    /**
     * Plain flag storage, read and written only through getTryCache and setTryCache; nothing else
     * in this class changes it.
     */
    private boolean mTryCache;
    private boolean mTryShow;
    /**
     * Read from the show request's "topOrBottom" key; 0 pins the message to the top, and any other
     * value pins it to the bottom.
     */
    int topOrBottom;
    int messageViewx, messageViewy;

    @Override
    public void init(JSONObject jsonObject) {
        if (!CacheXiaomiUtil.mHasInitSdk) {
            // The flag is set at once, not in onSuccess, so a second call made while init is still
            // running does not start the SDK again.
            CacheXiaomiUtil.mHasInitSdk = true;
            String appId = jsonObject.optString("appId");
            // The app name comes from CacheXiaomiUtil, debug logging follows its shared debug
            // switch, and staging is always off.
            MiMoNewSdk.init(SdkInfo.getActivity(), appId, CacheXiaomiUtil.getAppName(SdkInfo.getActivity()),
                    new MIMOAdSdkConfig.Builder()
                            .setDebug(CacheXiaomiUtil.mXiaomiDebug)
                            .setStaging(false)
                            .build(), new IMediationConfigInitListener() {
                        @Override
                        public void onSuccess() {
                            LogInfo.info("xiaomi mediation config init success");
                            // showBanner and cacheMessageAd read this flag to choose between
                            // loading at once and loading after a delay.
                            CacheXiaomiUtil.mHasInitSdkSuccess = true;
                        }

                        @Override
                        public void onFailed(int errorCode) {
                            // Failure is only logged: mHasInitSdkSuccess stays false, so later
                            // loads take the delayed path.
                            LogInfo.info("xiaomi mediation config init failed:" + errorCode);
                        }
                    });
        }
    }

    @Override
    public void showBanner(JSONObject jsonObject, ViewGroup rootView, FrameLayout wrapBanner) {
        mFrameLayout = rootView;
        mWrapBanner = wrapBanner;
        mPositionName = jsonObject.optString("positionName");
        mAdSid = jsonObject.optString("adSid");
        String codeId = jsonObject.optString("codeId");
        if (mBannerMMAdFeed == null) {
            mBannerMMAdFeed = new MMAdFeed(SdkInfo.getActivity().getApplication(), codeId);
            mBannerMMAdFeed.onCreate();
        }
        // If SDK init has not yet succeeded, the branch below posts a single delayed load. That
        // load runs without checking the flag again.
        if (CacheXiaomiUtil.mHasInitSdkSuccess) {
            MMAdConfig adConfig = new MMAdConfig();
            // The same config is used in both branches: one ad, with a 240x240 image size passed
            // to the SDK.
            adConfig.imageWidth = 240;
            adConfig.imageHeight = 240;
            adConfig.adCount = 1;
            mBannerMMAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
                @Override
                public void onFeedAdLoaded(List<MMFeedAd> enAdList) {
                    // A null or empty fill is logged and nothing is rendered or counted as a fill.
                    if (enAdList == null || enAdList.size() == 0) {
                        LogInfo.info("xiaomi msg feed ad banner null");
                        return;
                    }
                    LogInfo.info("xiaomi msg feed ad  banner size:" + enAdList.size());
                    mBannerMMFeedAd = enAdList.get(0);
                    // The fill is counted against the current mAdSid, and AgentBridge resets its
                    // try-cache state for the "xiaomiFullTrans"/"Msg" pair.
                    AdOperateManager.getInstance().countFill(mAdSid);
                    AgentBridge.resetTryCache("xiaomiFullTrans", "Msg");
                    // Renders into the wrapBanner passed to this call, not into the field, so a
                    // later showBanner does not change where this load draws.
                    renderMessageBanner(mBannerMMFeedAd, wrapBanner);
                }

                @Override
                public void onFeedAdLoadError(MMAdError adError) {
                    LogInfo.info("xiaomi msg feed banner errorN " + adError.errorMessage + " code:" + adError.errorCode);
                }
            });
            // The request is counted as soon as load is issued, so every request is counted, while
            // fills are counted only when ads arrive.
            AdOperateManager.getInstance().countRequest(mAdSid);
        } else {
            // A Handler built with no Looper binds to the calling thread's Looper, so this branch
            // needs a thread with a Looper, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    MMAdConfig adConfig = new MMAdConfig();
                    adConfig.imageWidth = 240;
                    adConfig.imageHeight = 240;
                    adConfig.adCount = 1;
                    mBannerMMAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
                        @Override
                        public void onFeedAdLoaded(List<MMFeedAd> enAdList) {
                            if (enAdList == null || enAdList.size() == 0) {
                                LogInfo.info("xiaomi msg feed ad banner null");
                                return;
                            }
                            LogInfo.info("xiaomi msg feed ad banner size:" + enAdList.size());
                            mBannerMMFeedAd = enAdList.get(0);
                            AdOperateManager.getInstance().countFill(mAdSid);
                            AgentBridge.resetTryCache("xiaomiFullTrans", "Msg");
                            renderMessageBanner(mBannerMMFeedAd, wrapBanner);
                        }

                        @Override
                        public void onFeedAdLoadError(MMAdError adError) {
                            LogInfo.info("xiaomi msg feed banner  error " + adError.errorMessage + " code:" + adError.errorCode);
                        }
                    });
                    AdOperateManager.getInstance().countRequest(mAdSid);
                }
            }, 2000);
        }
    }



    /**
     * Inflates the transparent banner layout into wrapBanner, sizes it to the shorter screen
     * side, and binds the ad's text and media by pattern type.
     */
    private void renderMessageBanner(MMFeedAd mmNativeAd, FrameLayout wrapBanner) {

        // The layout is inflated with a null parent, so its root's layout attributes are dropped
        // and wrapBanner's default parameters apply.
        View inflate = LayoutInflater.from(SdkInfo.getActivity()).inflate(R.layout.xiaomi_native_banner_ad_transparent, null, false);
        wrapBanner.addView(inflate);
        // The width is the shorter screen side, so the banner keeps one width in both
        // orientations.
        DisplayMetrics dm = SdkInfo.getActivity().getResources().getDisplayMetrics();
        int width;
        // Example: a 1080x2340 portrait screen gives 1080, and the same screen in landscape
        // (2340x1080) takes the height branch and also gives 1080.
        if (dm.widthPixels > dm.heightPixels) {
            width = dm.heightPixels;
        } else {
            width = dm.widthPixels;
        }
        LogInfo.info("width:" + width);
        LinearLayout wrapClose = inflate.findViewById(R.id.wrap_close);
        // Editing the existing layout params in place works because the view has not yet been
        // measured; the new width applies on the first layout pass.
        wrapClose.getLayoutParams().width = width;

        RelativeLayout wrapAdContent = inflate.findViewById(R.id.wrap_ad_content);
        wrapAdContent.getLayoutParams().width = width;

        Button closeBtn = inflate.findViewById(R.id.close_btn);


        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Close hides the banner through SdkManager instead of removing the inflated view
                // here.
                SdkManager.hideBanner();
            }
        });

        ViewGroup adView_container = inflate.findViewById(R.id.view_ad_container);

        ViewGroup adView = inflate.findViewById(R.id.view_ad_view);

        TextView cta_btn = inflate.findViewById(R.id.view_ad_cta);


        // The whole ad view is registered as the click area, and the CTA text view as the
        // call-to-action view; registerView attaches the listener below to both.
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adView);
        List<View> ctaViews = new ArrayList<>();
        ctaViews.add(cta_btn);

        MMFeedAd.FeedAdInteractionListener listener = new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdShown(MMFeedAd adObject) {
                LogInfo.info("xiaomi message show banner ");
                // The show is counted only when the SDK reports the ad shown, using the position
                // name last stored on this instance.
                AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
            }

            @Override
            public void onAdClicked(MMFeedAd adObject) {
                LogInfo.info("xiaomi message click banner ");
                AdOperateManager.getInstance().countClick(mPositionName, mAdSid);
            }

            @Override
            public void onAdError(MMFeedAd adObject, MMAdError error) {

                LogInfo.info("xiaomi message show banner " + error.errorMessage);
            }

        };
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(0, 0);
        // Registration happens before any text or images are bound, so the listener is in place
        // before the views are filled.
        mmNativeAd.registerView(SdkInfo.getActivity(), adView_container, adView, clickViews, ctaViews, frameLayoutParams, listener, null);

        LogInfo.info("ad.getTitle:" + mmNativeAd.getTitle());
        LogInfo.info("ad.getDescription:" + mmNativeAd.getDescription());

        TextView titleTv = inflate.findViewById(R.id.view_title);
        titleTv.setText(mmNativeAd.getTitle());
        TextView descriptionTv = inflate.findViewById(R.id.view_desc);
        descriptionTv.setText(mmNativeAd.getDescription());
        //显示adlogo
        ImageView adLogoView = inflate.findViewById(R.id.view_ad_logo);
        // A missing logo leaves the layout's own logo image in place.
        if (mmNativeAd.getAdLogo() != null) {
            adLogoView.setImageBitmap(mmNativeAd.getAdLogo());
        }

        ImageView bigImage = inflate.findViewById(R.id.view_large_image);
        ImageView appIcon = inflate.findViewById(R.id.view_icon);
        FrameLayout videoView = inflate.findViewById(R.id.view_video_container);
        // Pattern types 1 to 5 choose between big image, icon, icon plus three images, and video;
        // any other type keeps the layout's inflated visibilities.
        switch (mmNativeAd.getPatternType()) {
            case 2:
                // With an icon present, only the icon is loaded and no visibility changes.
                // Example: with no icon and one image, that image goes into the icon slot, and the
                // big image, video and three image slots are hidden.
                if (mmNativeAd.getIcon() != null) {
                    Glide.with(SdkInfo.getActivity()).load(mmNativeAd.getIcon().getUrl())
                            .into(appIcon);
                } else if (mmNativeAd.getImageList().size() > 0) {
                    Glide.with(SdkInfo.getActivity()).load(mmNativeAd.getImageList().get(0).getUrl())
                            .into(appIcon);
                    appIcon.setVisibility(View.VISIBLE);
                    bigImage.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    setCompsImgVisibility(inflate, View.GONE);
                }
                break;
            // 图标加组图
            case 3:
            case 4:
                appIcon.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                bigImage.setVisibility(View.GONE);
                if (mmNativeAd.getIcon() != null) {
                    Glide.with(SdkInfo.getActivity()).load(mmNativeAd.getIcon().getUrl())
                            .into(appIcon);
                }
                // The size checks keep each index in range. Example: a list of two fills
                // composImg1 and composImg2, and all three slots are still made visible.
                if (mmNativeAd.getImageList().size() > 0) {
                    if (mmNativeAd.getImageList().get(0) != null) {
                        Glide.with(SdkInfo.getActivity()).load(mmNativeAd.getImageList().get(0).getUrl())
                                .into((ImageView) inflate.findViewById(R.id.composImg1));
                    }
                    if (mmNativeAd.getImageList().size() > 1 && mmNativeAd.getImageList().get(1) != null) {
                        Glide.with(SdkInfo.getActivity()).load(mmNativeAd.getImageList().get(1).getUrl())
                                .into((ImageView) inflate.findViewById(R.id.composImg2));
                    }
                    if (mmNativeAd.getImageList().size() > 2 && mmNativeAd.getImageList().get(2) != null) {
                        Glide.with(SdkInfo.getActivity()).load(mmNativeAd.getImageList().get(2).getUrl())
                                .into((ImageView) inflate.findViewById(R.id.composImg3));
                    }
                    setCompsImgVisibility(inflate, View.VISIBLE);
                }
                break;
            // 大图广告
            case 1:
                // An empty image list leaves every visibility as inflated.
                if (mmNativeAd.getImageList().size() > 0) {
                    LogInfo.info("url:" + mmNativeAd.getImageList().get(0).getUrl());
                    Glide.with(SdkInfo.getActivity()).load(mmNativeAd.getImageList().get(0).getUrl())
                            .into(bigImage);
                    bigImage.setVisibility(View.VISIBLE);
                    appIcon.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    setCompsImgVisibility(inflate, View.GONE);
                }
                break;
            // 视频广告
            case 5:
                videoView.setVisibility(View.VISIBLE);
                bigImage.setVisibility(View.GONE);
                appIcon.setVisibility(View.GONE);
                setCompsImgVisibility(inflate, View.GONE);
                // The SDK's video view is attached to fill the container.
                videoView.addView(mmNativeAd.getVideoView(SdkInfo.getActivity()), new FrameLayout.LayoutParams(
                                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT
                        )
                );
                break;
            default:
                break;
        }
    }

    /**
     * Left empty: the banner loads on demand in showBanner.
     */
    @Override
    public void cacheBanner(JSONObject jsonObject) {

    }

    @Override
    public void destroyBanner() {

    }

    @Override
    public boolean hasBannerCache() {
        return true;
    }



    @Override
    public void cacheMessageAd(JSONObject jsonObject) {
        // 预加载缓存
        String codeId = jsonObject.optString("codeId");

        // This overwrites the mAdSid that the banner path uses for its counters.
        mAdSid = jsonObject.optString("adSid");

        if (mmAdFeed == null) {
            mmAdFeed = new MMAdFeed(SdkInfo.getActivity().getApplication(), codeId);
            mmAdFeed.onCreate();
        }

        if (CacheXiaomiUtil.mHasInitSdkSuccess) {
            MMAdConfig adConfig = new MMAdConfig();
            adConfig.imageWidth = 240;
            adConfig.imageHeight = 240;
            adConfig.adCount = 1;
            mmAdFeed.load(adConfig, new MMAdFeed.FeedAdListener() {
                @Override
                public void onFeedAdLoadError(MMAdError adError) {
                    LogInfo.info("xiaomi msg feed error "+adError.errorMessage+" code:"+adError.errorCode);
                }

                @Override
                public void onFeedAdLoaded(List<MMFeedAd> ads) {
                    if (ads == null || ads.size() == 0) {
                        LogInfo.info("xiaomi msg feed ad null");
                        return;
                    }
                    // A new fill replaces any ad still waiting, and the earlier one is dropped
                    // without being shown.
                    mMMFeedAd = ads.get(0);
                    AdOperateManager.getInstance().countFill(mAdSid);
                    AgentBridge.resetTryCache("xiaomiFullTrans", "Msg");
                }
            });
            // As in showBanner, requests are counted when load is issued, whether or not it fills.
            AdOperateManager.getInstance().countRequest(mAdSid);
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
                        public void onFeedAdLoadError(MMAdError adError) {
                            LogInfo.info("xiaomi msg feed error "+adError.errorMessage+" code:"+adError.errorCode);
                        }

                        @Override
                        public void onFeedAdLoaded(List<MMFeedAd> ads) {
                            if (ads == null || ads.size() == 0) {
                                LogInfo.info("xiaomi msg feed ad null");
                                return;
                            }
                            mMMFeedAd = ads.get(0);
                            AdOperateManager.getInstance().countFill(mAdSid);
                            AgentBridge.resetTryCache("xiaomiFullTrans", "Msg");
                        }
                    });
                    AdOperateManager.getInstance().countRequest(mAdSid);
                }
            }, 2000);

        }

    }

    @Override
    public boolean hasMessageCache() {
        // True from a message fill until that ad is shown.
        return mMMFeedAd != null;
    }

    @Override
    public void destroyMessageAd() {

    }

    @Override
    public void showMessageAd(JSONObject jsonObject, final FrameLayout messageContainer, MessageCallback messageAdCallback) {
        // While the static NativeInterstitialActivity.controlWuChu is false, getControlClick is
        // called and the method returns before storing the callback or container, so no ad is
        // shown.
        if (!NativeInterstitialActivity.controlWuChu) {
            NativeInterstitialActivity.getControlClick();
            return;
        }
        messageCallback = messageAdCallback;
        mPositionName = jsonObject.optString("positionName");
        topOrBottom = jsonObject.optInt("topOrBottom");
        mMessageContainer = messageContainer;
        if (mMMFeedAd != null) {

            // The message layout is inflated with a null parent; its size and position come only
            // from the layoutParams built below.
            final View inflate = LayoutInflater.from(SdkInfo.getActivity()).inflate(R.layout.xiaomi_native_message_ad_fullscreen, null, false);
            renderMessage(mMMFeedAd, inflate);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
            if (topOrBottom == 0) {
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            } else {
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            }
            // Margins come from SdkInfo in dp and are converted to pixels with dip2px.
            layoutParams.topMargin = dip2px(SdkInfo.getMessageTopMargin());
            layoutParams.bottomMargin = dip2px(SdkInfo.getMessageBottomMargin());

            messageContainer.addView(inflate, layoutParams);
            // The show is counted here, when the view is attached; the SDK's own onAdShown later
            // drives the callback and AgentBridge.
            AdOperateManager.getInstance().countShow(mPositionName, mAdSid);
            // Clearing the ad means it is shown only once: hasMessageCache returns false until the
            // next fill, which the close and click handlers request through AgentBridge.cacheAd.
            mMMFeedAd = null;

        }

    }
    /**
     * Converts dp to pixels and rounds to nearest by adding 0.5 before the int cast. Example: 10
     * dp at density 2.75 gives 27.5 + 0.5 = 28.0, so 28.
     */
    public int dip2px(float dpValue) {
        final float scale = SdkInfo.getActivity().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Binds the ad into the full-screen message layout and wires both ways it ends, the close
     * button and an ad click, to one teardown: empty the container, ask AgentBridge for a new
     * cache, then report onAdClosed.
     */
    private void renderMessage(MMFeedAd mmNativeAd, View inflate) {
        ViewGroup adView_container = inflate.findViewById(R.id.view_ad_container);

        ViewGroup adView = inflate.findViewById(R.id.view_ad_view);
        TextView cta_btn= inflate.findViewById(R.id.view_ad_cta);
        Button closeButton = inflate.findViewById(R.id.close_btn);
        TextView downloadTv = inflate.findViewById(R.id.view_ad_download_tv);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // 删除视图
                if (mMessageContainer != null) {
                    // This removes every child of the container, not only the view for this ad.
                    mMessageContainer.removeAllViews();
                }
                // The next preload is requested before onAdClosed, so the new load is already
                // under way when the caller hears the ad closed.
                AgentBridge.cacheAd();
                if (messageCallback != null) {
                    messageCallback.onAdClosed();
                }
            }
        });
        List<View> clickViews = new ArrayList<>();
        clickViews.add(adView);
        List<View> ctaViews = new ArrayList<>();
        ctaViews.add(cta_btn);


        MMFeedAd.FeedAdInteractionListener listener = new MMFeedAd.FeedAdInteractionListener() {
            @Override
            public void onAdShown(MMFeedAd adObject) {
                LogInfo.info("xiaomi message show");
                if (messageCallback != null) {
                    messageCallback.onAdShow();
                }
                // Runs after the caller's onAdShow.
                AgentBridge.showAdMessage(0);
            }

            @Override
            public void onAdClicked(MMFeedAd adObject) {
                LogInfo.info("xiaomi message click");
                if (messageCallback != null) {
                    // A click ends the message ad: after onAdClicked, the same teardown as the
                    // close button runs, so onAdClosed follows each click.
                    messageCallback.onAdClicked();
                }
                if (mMessageContainer != null) {
                    mMessageContainer.removeAllViews();
                }
                AgentBridge.cacheAd();
                if (messageCallback != null) {
                    messageCallback.onAdClosed();
                }
            }

            @Override
            public void onAdError(MMFeedAd adObject, MMAdError error) {

                LogInfo.info("xiaomi message show" + error.errorMessage);

                if (messageCallback != null) {
                    // Errors are forwarded as text to onFail. The view stays attached and is not
                    // torn down.
                    messageCallback.onFail(error.errorMessage);
                }
            }

        };
        FrameLayout.LayoutParams frameLayoutParams=new FrameLayout.LayoutParams(0,0);
        // Registration uses 0x0 frame layout params, as the banner does.
        mmNativeAd.registerView(SdkInfo.getActivity(),adView_container,adView,clickViews,ctaViews,frameLayoutParams,listener,null);

        TextView titleTv = inflate.findViewById(R.id.view_title);
        titleTv.setText(mmNativeAd.getTitle());
        TextView descriptionTv = inflate.findViewById(R.id.view_desc);
        descriptionTv.setText(mmNativeAd.getDescription());
        ImageView adLogoView = inflate.findViewById(R.id.view_ad_logo);
        // The SDK's CTA text replaces the layout's download label only when it is not empty.
        if (!TextUtils.isEmpty(mmNativeAd.getCTAText())) {
            downloadTv.setText(mmNativeAd.getCTAText());
        }

        ImageView bigImage = inflate.findViewById(R.id.view_large_image);
        ImageView appIcon = inflate.findViewById(R.id.view_icon);
        FrameLayout videoView = inflate.findViewById(R.id.view_video_container);
        // The pattern dispatch matches the banner's, except for video.
        switch (mmNativeAd.getPatternType()) {
            case 2:
                if (mmNativeAd.getIcon() != null) {
                    Glide.with(SdkInfo.getActivity()).load(mmNativeAd.getIcon().getUrl())
                            .into(appIcon);
                } else if (mmNativeAd.getImageList().size() > 0) {
                    Glide.with(SdkInfo.getActivity()).load(mmNativeAd.getImageList().get(0).getUrl())
                            .into(appIcon);
                    appIcon.setVisibility(View.VISIBLE);
                    bigImage.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    setCompsImgVisibility(inflate, View.GONE);
                }
                break;
            // 图标加组图
            case 3:
            case 4:
                appIcon.setVisibility(View.VISIBLE);
                videoView.setVisibility(View.GONE);
                bigImage.setVisibility(View.GONE);
                if (mmNativeAd.getIcon() != null) {
                    Glide.with(SdkInfo.getActivity()).load(mmNativeAd.getIcon().getUrl())
                            .into(appIcon);
                }
                if (mmNativeAd.getImageList().size() > 0) {
                    if (mmNativeAd.getImageList().get(0) != null) {
                        Glide.with(SdkInfo.getActivity()).load(mmNativeAd.getImageList().get(0).getUrl())
                                .into((ImageView) inflate.findViewById(R.id.composImg1));
                    }
                    if (mmNativeAd.getImageList().size() > 1 && mmNativeAd.getImageList().get(1) != null) {
                        Glide.with(SdkInfo.getActivity()).load(mmNativeAd.getImageList().get(1).getUrl())
                                .into((ImageView) inflate.findViewById(R.id.composImg2));
                    }
                    if (mmNativeAd.getImageList().size() > 2 && mmNativeAd.getImageList().get(2) != null) {
                        Glide.with(SdkInfo.getActivity()).load(mmNativeAd.getImageList().get(2).getUrl())
                                .into((ImageView) inflate.findViewById(R.id.composImg3));
                    }
                    setCompsImgVisibility(inflate, View.VISIBLE);
                }
                break;
            // 大图广告
            case 1:
                if (mmNativeAd.getImageList().size() > 0) {
                    Glide.with(SdkInfo.getActivity()).load(mmNativeAd.getImageList().get(0).getUrl())
                            .into(bigImage);
                    bigImage.setVisibility(View.VISIBLE);
                    appIcon.setVisibility(View.GONE);
                    videoView.setVisibility(View.GONE);
                    setCompsImgVisibility(inflate, View.GONE);
                }
                break;
            // 视频广告，视频容器保持隐藏
            case 5:
                videoView.setVisibility(View.GONE);
                bigImage.setVisibility(View.GONE);
                appIcon.setVisibility(View.GONE);
                setCompsImgVisibility(inflate, View.GONE);
                // The returned video view is not attached to any container, so nothing from it is
                // displayed.
                mmNativeAd.getVideoView(SdkInfo.getActivity());
                break;
            default:
                break;
        }
    }


    /**
     * Applies one visibility to all three image slots. Both the banner and message layouts must
     * define composImg1 to composImg3, or findViewById returns null here.
     */
    private void setCompsImgVisibility(View inflate, int visibility) {
        inflate.findViewById(R.id.composImg1).setVisibility(visibility);
        inflate.findViewById(R.id.composImg2).setVisibility(visibility);
        inflate.findViewById(R.id.composImg3).setVisibility(visibility);
    }

    @Override
    public void cacheInterstitialAd(JSONObject jsonObject) {

    }

    @Override
    public void showInterstitial(String positionName, InterstitialCallback interstitialCallback) {

    }

    @Override
    public boolean hasInterstitialCache() {
        return false;
    }

    @Override
    public double getInterstitialEcpm() {
        return 0;
    }

    @Override
    public void cacheRewardVideo(JSONObject jsonObject) {

    }

    @Override
    public void showFullVideoAd(String positionName, MessageCallback callback) {

    }

    @Override
    public void showAd() {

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
    public void showRewardVideo(String positionName, RewardVideoCallback callback) {
    }

    @Override
    public void showSplash(JSONObject jsonObject) {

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
