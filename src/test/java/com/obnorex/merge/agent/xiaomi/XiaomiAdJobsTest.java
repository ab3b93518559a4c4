/*
 * Drives each ad type through SdkManager the way a game would, after start has filled the first
 * cache round. Each test checks what reaches the game's Recorder, what lands in the activity's
 * view tree and which count lines the SDK logs. A test picks its channels by overriding one type's
 * list in start, and the other types stay as in EXAMPLE. Splash and the feed interstitial only
 * hand over an intent, which the test turns into a running activity itself, because Robolectric
 * records started activities without launching them. idle advances the main looper's clock so that
 * timers, cooldowns and video playback can run out.
 */
package com.obnorex.merge.agent.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.minigame.lib_xiaomi.R;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.agent.xiaomi.activityx.NativeInterstitialActivity;
import com.obnorex.merge.agent.xiaomi.activityx.NativeSplashActivity;
import com.obnorex.merge.agent.xiaomi.activityx.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/** The ad jobs of the four channels, through SdkManager as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiAdJobsTest extends XiaomiTestBase {
    @Test
    public void xiaomiInterstitialShowsClosesRecachesAndCoolsDown() throws Exception {
        start();
        Recorder interstitial = new Recorder("interstitial");
        SdkManager.showInterstitial("menu", interstitial);
        // Clicking the view labelled 关闭 closes the template interstitial, and the close leads to
        // the recache lines, with null as the channel, that are counted next.
        find(content(), "关闭").performClick();
        assertEquals(2, logged("reset try cache of Interstitial by null"));
        // One second after the close is still inside the interstitial cooldown, so the second show
        // is refused with onFail and never reaches onAdShow.
        idle(1);
        SdkManager.showInterstitial("menu", interstitial);
        assertEquals(Arrays.asList("onAdShow(0.0)", "onAdClosed()", "onFail(展示太频繁)"), interstitial.calls);
        // the reward and message loads that follow it in the round leave its counts alone
        assertEquals(2, logged("count fill sid-itl-xiaomi-1:"));
        // Two shows were asked for, but the refused one counts nothing, so the show count for this
        // position and adSid stays at one.
        assertEquals(1, logged("count show menu/sid-itl-xiaomi-1:"));
    }

    @Test
    public void xiaomiRewardVideoRewardsWhatTheLoadAskedFor() throws Exception {
        start();
        Recorder video = new Recorder("reward video");
        // showRewardVideo passes only the position name, so the reward name and count in the
        // expected onReward come from the cached load.
        SdkManager.showRewardVideo("level-end", video);
        // Six looper seconds let the video play out, which is why onVideoComplete and onReward are
        // recorded before the close click.
        idle(6);
        find(content(), "关闭").performClick();
        assertEquals(Arrays.asList("onAdShow(0.0)", "onVideoComplete()", "onReward(level-end, 金币, 5)", "onAdClose()"),
                video.calls);
        assertEquals(1, logged("count show level-end/sid-rv-xiaomi-1:"));
    }

    @Test
    public void xiaomiBannerShowsInTheWrapperUntilHidden() throws Exception {
        start();
        SdkManager.showBanner("home");
        // The banner needs a looper second to appear, while hideBanner below removes it with no
        // idle in between.
        idle(1);
        assertNotNull(find(content(), "Template banner: Word Hunt"));
        SdkManager.hideBanner();
        assertNull(find(content(), "Template banner: Word Hunt"));
    }

    @Test
    public void xiaomiSplashStartsSplashActivityWhichShowsAndFinishes() throws Exception {
        start();
        SdkManager.showSplash("launch");
        // showSplash only asks for SplashActivity, and the intent's extras carry the config's
        // appId, the entry's codeId, the position name and the adSid, which the assertion joins
        // with spaces.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("demo10001 splash-xiaomi-1 launch sid-splash-xiaomi-1", intent.getStringExtra("app_id") + " "
                + intent.getStringExtra("pos_id") + " " + intent.getStringExtra("positionName") + " " + intent.getStringExtra("adSid"));
        // Built from that intent, the activity reads the same extras it would on a real launch.
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle(1);
        assertNotNull(find(splash.findViewById(android.R.id.content), "Splash: Merge Garden"));
        // After three more seconds with no click, the splash finishes itself.
        idle(3);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void xiaomiMessageLandsWhereXAndYPutIt() throws Exception {
        start();
        SdkManager.showMessage(json("{positionName: 'pause', x: 10, y: 20}"), new Recorder("message"));
        // Worked out: left is (320 - 300) / 2 + 10 = 20 and top is (470 - 240) / 2 - 20 = 95, so x
        // moves the ad right and a positive y moves it up.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) activity.findViewById(R.id.view_ad_container).getLayoutParams();
        // a 320 x 470 px screen at density 1: 300 x 240 px, centred, moved 10 right and 20 up
        assertEquals(Arrays.asList(20, 95, 300, 240), Arrays.asList(params.leftMargin, params.topMargin, params.width, params.height));
    }

    @Test
    public void xiaomiCollageMessageWithTwoImagesShows() throws Exception {
        // Msg is narrowed to a single xiaomi entry whose feed has two images.
        start("Msg", "xiaomi:msg-feed-4");
        SdkManager.showMessage(json("{positionName: 'pause'}"), new Recorder("message"));
        // There is no idle after showMessage, because the cached feed ad is drawn during the call.
        assertNotNull(find(content(), "Feed message: Moon Bakery"));
    }

    @Test
    public void xiaomiVInterstitialShowsAgainWithoutCooldown() throws Exception {
        // Interstitial is narrowed to the xiaomiV channel alone.
        start("Interstitial", "xiaomiV:itl-xiaomiv-1");
        Recorder interstitial = new Recorder("interstitial");
        SdkManager.showInterstitial("menu", interstitial);
        find(content(), "关闭").performClick();
        idle(1);
        SdkManager.showInterstitial("menu", interstitial);
        // xiaomiV's shows report an ecpm of 1.0 where xiaomi's report 0.0, and the show one second
        // after the close is not refused, unlike xiaomi's.
        assertEquals(Arrays.asList("onAdShow(1.0)", "onAdClosed()", "onAdShow(1.0)"), interstitial.calls);
    }

    @Test
    public void messageUtilInterstitialShowsItsFeedAdOnceInNativeInterstitialActivity() throws Exception {
        // The interstitial and the Msg list both use the xiaomiMessage channel's feed ads.
        start("Interstitial", "xiaomiMessage:itl-feed-1", "Msg", "xiaomiMessage:msg-feed-2");
        Recorder interstitial = new Recorder("interstitial");
        SdkManager.showInterstitial("menu", interstitial);
        // The interstitial is not drawn on the game activity; the SDK asks for
        // NativeInterstitialActivity with the position name and adSid as extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("menu sid-itl-feed-1", intent.getStringExtra("positionName") + " " + intent.getStringExtra("adSid"));
        Activity shown = Robolectric.buildActivity(NativeInterstitialActivity.class, intent).setup().get();
        idle(1);
        assertNotNull(find(shown.findViewById(android.R.id.content), "Feed interstitial: Ocean Farm"));
        // Clicking the ad view reports onAdClicked, and the close button then reports onAdClosed
        // and finishes the activity.
        shown.findViewById(R.id.view_ad_view).performClick();
        shown.findViewById(R.id.close_btn).performClick();
        assertTrue(shown.isFinishing());
        // The first show used up the cached feed ad, so a second activity from the same intent
        // finishes at once and reports onFail instead of showing.
        Activity again = Robolectric.buildActivity(NativeInterstitialActivity.class, intent).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(Arrays.asList("onAdShow(0.0)", "onAdClicked()", "onAdClosed()", "onFail(no native interstitial cached)"),
                interstitial.calls);
    }

    @Test
    public void messageUtilBannerTakesTheShorterSideAndClosesThroughHideBanner() throws Exception {
        start("Banner", "xiaomiMessage:banner-feed-1");
        SdkManager.showBanner("home");
        idle(1);
        // The feed banner's width is the shorter side of the 320 x 470 screen, which is 320 px at
        // density 1.
        assertEquals(320, activity.findViewById(R.id.view_ad_view).getLayoutParams().width);
        // The banner's own close button removes it, with no hideBanner call from the game.
        activity.findViewById(R.id.close_btn).performClick();
        assertNull(find(content(), "Feed banner: Cake Shop"));
    }

    @Test
    public void messageUtilCollageBannerAndMessageWithFewerThanThreeImagesShow() throws Exception {
        // Banner and Msg both use feeds with fewer than three images; the banner needs a looper
        // second, while the message shows during its call.
        start("Banner", "xiaomiMessage:banner-feed-3", "Msg", "xiaomiMessage:msg-feed-4");
        SdkManager.showBanner("home");
        idle(1);
        assertNotNull(find(content(), "Feed banner: Pixel Pets"));
        SdkManager.showMessage(json("{positionName: 'pause'}"), new Recorder("message"));
        assertNotNull(find(content(), "Feed message: Moon Bakery"));
    }

    @Test
    public void messageUtilSplashShowsTheFeedAdAndFinishesOnClose() throws Exception {
        start("Splash", "xiaomiMessage:splash-feed-1");
        SdkManager.showSplash("launch");
        // As with xiaomi's splash, the SDK only asks for an activity, here NativeSplashActivity,
        // and the test builds it from the intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(NativeSplashActivity.class.getName(), intent.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(NativeSplashActivity.class, intent).setup().get();
        idle(1);
        assertNotNull(find(splash.findViewById(android.R.id.content), "Feed splash: Bubble Pop"));
        // Clicking the close button finishes the splash.
        splash.findViewById(R.id.close_btn).performClick();
        assertTrue(splash.isFinishing());
    }

    @Test
    public void messageUtilMessageAtTheBottomClosesAndEmptiesItsContainer() throws Exception {
        start("Msg", "xiaomiMessage:msg-feed-2");
        Recorder message = new Recorder("message");
        // topOrBottom 1 puts the container at the bottom, centred horizontally, and the placement
        // is already set during the call, before any idle.
        SdkManager.showMessage(json("{positionName: 'pause', topOrBottom: 1}"), message);
        View ad = activity.findViewById(R.id.view_ad_container);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) ad.getLayoutParams()).gravity);
        idle(1);
        // Closing removes the whole container from the activity, not just the ad, and this
        // channel's show callback carries no ecpm.
        activity.findViewById(R.id.close_btn).performClick();
        assertNull(activity.findViewById(R.id.view_ad_container));
        assertEquals(Arrays.asList("onAdShow()", "onAdClosed()"), message.calls);
    }

    @Test
    public void transparentBannerTakesTheShorterSide() throws Exception {
        // The transparent channel wraps its banner, and both the close wrapper and the ad wrapper
        // take the 320 px shorter side.
        start("Banner", "xiaomiFullTrans:banner-feed-2");
        SdkManager.showBanner("home");
        idle(1);
        assertNotNull(find(content(), "Feed banner: Tiny Town"));
        assertEquals(320, activity.findViewById(R.id.wrap_close).getLayoutParams().width);
        assertEquals(320, activity.findViewById(R.id.wrap_ad_content).getLayoutParams().width);
    }

    @Test
    public void transparentMessageWaitsForTheGameSwitchAndClosesOnClick() throws Exception {
        // isAudit holds no colon, so config sets it as a plain string rather than as a channel
        // list.
        start("Msg", "xiaomiFullTrans:msg-feed-3", "isAudit", "true");
        Recorder message = new Recorder("message");
        SdkManager.showMessage(json("{positionName: 'pause'}"), message);
        // While NativeInterstitialActivity.controlWuChu is false the message is not drawn; waitFor
        // polls until another thread turns it on after the start.
        assertNull(find(content(), "Feed message: Space Miner"));
        waitFor(() -> NativeInterstitialActivity.controlWuChu);
        SdkManager.showMessage(json("{positionName: 'pause'}"), message);
        assertNotNull(find(content(), "Feed message: Space Miner"));
        idle(1);
        // On this channel a click on the ad view itself closes the message, which reports a click
        // and then a close.
        activity.findViewById(R.id.view_ad_view).performClick();
        assertNull(find(content(), "Feed message: Space Miner"));
        assertEquals(Arrays.asList("onAdShow()", "onAdClicked()", "onAdClosed()"), message.calls);
    }

    // The error paths the jobs rest on.

    @Test
    public void templateLoadErrorHandsTheTypeBackWhileFeedLoadErrorOnlyLogs() throws Exception {
        // Each type lists a failing codeId first. The template interstitial on xiaomiV logs a
        // failure and the next channel, xiaomi, fills. The failing feed on xiaomiMessage is
        // requested and never filled, and the Msg entry after it is never requested.
        start("Interstitial", "xiaomiV:no-such-position xiaomi:itl-xiaomi-1",
                "Msg", "xiaomiMessage:no-such-feed xiaomiFullTrans:msg-feed-3");
        assertEquals(1, logged("cache Interstitial failed on xiaomiV"));
        assertEquals(1, logged("reset try cache of Interstitial by xiaomi"));
        assertEquals(1, logged("count request sid-no-such-position"));
        assertEquals(0, logged("count fill sid-no-such-position"));
        assertEquals(1, logged("count request sid-no-such-feed"));
        assertEquals(0, logged("count fill sid-no-such-feed"));
        assertEquals(0, logged("count request sid-msg-feed-3"));
    }

    @Test
    public void bannerWithAnUnknownCodeIdFallsToTheNextBannerChannel() throws Exception {
        // The xiaomi banner cannot be shown, so the feed banner of the next entry appears instead.
        start("Banner", "xiaomi:no-such-banner xiaomiMessage:banner-feed-1");
        SdkManager.showBanner("home");
        idle(1);
        assertNotNull(find(content(), "Feed banner: Cake Shop"));
    }

    @Test
    public void configServerRefusalLeavesTheCallbackUncalled() throws Exception {
        // appId is a plain value, so only it changes; the click-rate key built from it has no
        // data, and the config server answers 404.
        start("appId", "unknown-app");
        Recorder rate = new Recorder("click rate");
        SdkManager.getClickRate(rate);
        // The ac result line marks that the answer was handled, and this is what the test waits
        // on, since the callback itself stays silent.
        waitFor(() -> logged("ac result:") == 1);
        assertEquals(1, logged("get http://sdk-config.example/param/get?key=csglunknown-app: 404"));
        assertEquals(Collections.emptyList(), rate.calls);
    }
}
