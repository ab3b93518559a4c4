/*
 * Checks the start and the channel's account jobs through SdkManager: ad SDK init and the first
 * cache round, login, pay, exit, the game switch and the click rate from the config server, and
 * how the cache moves past a failing channel. Login and pay answers come from MiCommplatform, and
 * a test can set the next result before the call. The server answers arrive on another thread, and
 * the tests wait for them with waitFor.
 */
package com.obnorex.merge.agent.xiaomi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obnorex.merge.SdkManager;
import com.obnorex.merge.agent.AgentBridge;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;

import java.util.Arrays;
import java.util.Collections;

/** The start and ChannelUtilXiaomi's jobs, through SdkManager as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class XiaomiStartTest extends XiaomiTestBase {
    @Test
    public void startInitsTheAdSdkOnceAndFillsTheFirstCacheRound() throws Exception {
        start();
        // Exactly one of the two init lines appears, so the ad SDK is set up once even though
        // several channels use it.
        assertEquals(1, logged("xiaomi mediation config init success") + logged("xiaomiv mediation config init success"));
        // each type's first channel filled and told AgentBridge so
        assertEquals(1, logged("reset try cache of Interstitial by xiaomi"));
        assertEquals(1, logged("reset try cache of RVideo by xiaomi"));
        assertEquals(1, logged("reset try cache of Msg by xiaomiMessage"));
    }

    @Test
    public void loginAfterTheStartsConsentStoresTheUidAndReportsIt() throws Exception {
        start();
        Recorder login = new Recorder("login");
        SdkManager.login(login);
        String uid = AgentBridge.getChannelUserId();
        // A successful login stores a non-empty channel user id and reports it with code 4.
        assertFalse(uid.isEmpty());
        assertEquals(Collections.singletonList("onSuccess(4, " + uid + ")"), login.calls);
    }

    @Test
    public void payRefusesUnderOneYuanAndSendsWholeYuanToBilling() throws Exception {
        start();
        SdkManager.login(new Recorder("login"));
        Recorder pay = new Recorder("pay");
        // 50 fen is under one yuan, so it fails with -1 and never reaches billing, whose log still
        // holds a single line.
        SdkManager.pay("order-1", 50, "player-1", "gems", "", pay);
        assertTrue(ShadowLog.getLogsForTag(MiCommplatform.TAG).size() == 1);
        SdkManager.pay("order-2", 600, "player-1", "gems", "", pay);
        // 600 fen reaches billing as 6 yuan; with no result set, billing answers -18003 and the
        // game gets onFail with that code.
        assertEquals("miUniPay order order-2 of player-1: gems, 6 yuan -> -18003",
                ShadowLog.getLogsForTag(MiCommplatform.TAG).get(1).msg);
        assertEquals(Arrays.asList("onFail(-1, 金额不合法)", "onFail(-18003, 支付失败)"), pay.calls);
    }

    @Test
    public void payAndLoginReportEachBillingAnswer() throws Exception {
        start();
        Recorder calls = new Recorder("login and pay");
        // A set result applies to one call only: the first login fails with -12, and the second,
        // with nothing set, succeeds.
        MiCommplatform.getInstance().setNextLoginResult(-12);
        SdkManager.login(calls);
        SdkManager.login(calls);
        MiCommplatform.getInstance().setNextPayResult(0);
        // 199 fen is over one yuan and is passed on, and result 0 reports success, while -12 on
        // the next pay becomes onFail with that code.
        SdkManager.pay("order-3", 199, "player-1", "gems", "", calls);
        MiCommplatform.getInstance().setNextPayResult(-12);
        SdkManager.pay("order-4", 100, "player-1", "gems", "", calls);
        assertEquals(Arrays.asList("onFail(-12, 登录取消)", "onSuccess(4, " + AgentBridge.getChannelUserId() + ")",
                "onSuccess(0, 支付成功)", "onFail(-12, 支付取消)"), calls.calls);
    }

    @Test
    public void exitGameKillsTheProcess() throws Exception {
        start();
        SdkManager.exitGame();
        // ShadowProcess records the kill, so the test can check it without the JVM ending.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void gameSwitchIsOffOutsideAuditAndDebugAndAsServedInDebug() throws Exception {
        start();
        final Recorder release = new Recorder("switch");
        final Recorder debug = new Recorder("switch in debug");
        // With debug false the wuchu switch is off; with debug true it takes the served status,
        // true here, and moreGames stays false in both.
        SdkManager.getGameSwitch(release, false);
        SdkManager.getGameSwitch(debug, true);
        waitFor(() -> release.result != null && debug.result != null);
        assertEquals("[{\"name\":\"wuchu\",\"switchStatus\":false},{\"name\":\"moreGames\",\"switchStatus\":false}]",
                release.result.getJSONArray("biz").toString());
        assertEquals("[{\"name\":\"wuchu\",\"switchStatus\":true},{\"name\":\"moreGames\",\"switchStatus\":false}]",
                debug.result.getJSONArray("biz").toString());
    }

    @Test
    public void clickRatePassesTheServersBodyOn() throws Exception {
        start();
        final Recorder rate = new Recorder("click rate");
        SdkManager.getClickRate(rate);
        waitFor(() -> rate.result != null);
        // The key is the appId with a fixed prefix, and the value is the body as the server
        // returned it.
        assertEquals("csgldemo10001", rate.result.getString("key"));
        assertEquals("3", rate.result.getString("value"));
    }

    @Test
    public void failedFirstChannelMovesTheCacheToTheNext() throws Exception {
        // The xiaomi entry fails to load, so the cache moves on to xiaomiV, whose ad then shows
        // with ecpm 1.0.
        start("Interstitial", "xiaomi:no-such-position xiaomiV:itl-xiaomiv-1");
        assertEquals(1, logged("cache Interstitial failed on xiaomi"));
        Recorder interstitial = new Recorder("interstitial");
        SdkManager.showInterstitial("menu", interstitial);
        assertEquals(Collections.singletonList("onAdShow(1.0)"), interstitial.calls);
    }

    @Test
    public void showInterstitialWithNothingReadyFails() throws Exception {
        // With the only entry failing, nothing is cached, and the show fails at once with onFail.
        start("Interstitial", "xiaomi:no-such-position");
        Recorder interstitial = new Recorder("interstitial");
        SdkManager.showInterstitial("menu", interstitial);
        assertEquals(Collections.singletonList("onFail(no interstitial ready)"), interstitial.calls);
    }
}
