/*
 * Walks one whole game session with the EXAMPLE config: it logs in, pays, shows each ad type,
 * reads the game switch and click rate, and exits. Every callback the SDK makes is printed. Login
 * comes first because both pay calls take the channel user id that login stores.
 */
package com.obnorex.merge.agent.xiaomi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.obnorex.merge.SdkManager;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.xiaomi.activityx.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

/**
 * The README's example: plays the game's part under Robolectric, the Android host here, against
 * the stand-ins, and prints what each callback receives. It asserts nothing, so the test command
 * leaves it out; run it with mvn -q test -Dtest=XiaomiExample.
 */
@RunWith(RobolectricTestRunner.class)
public class XiaomiExample extends XiaomiTestBase {
    @Test
    public void playTheGame() throws Exception {
        // config() with no overrides prints the EXAMPLE channels that the session runs on.
        System.out.println("== SdkManager.init with " + config());
        start();
        SdkManager.login(new Recorder("login"));
        String uid = AgentBridge.getChannelUserId();
        System.out.println("channel user id: " + uid);
        // Amounts are in fen: 600 is six yuan and goes on to billing, while 50 is under one yuan
        // and is refused before it.
        SdkManager.pay("order-1", 600, uid, "60 gems", "", new Recorder("pay 600 fen"));
        SdkManager.pay("order-2", 50, uid, "5 gems", "", new Recorder("pay 50 fen"));

        System.out.println("== interstitial; the player closes it");
        SdkManager.showInterstitial("menu", new Recorder("interstitial"));
        find(content(), "关闭").performClick();

        System.out.println("== reward video; the player watches it to the end and closes it");
        SdkManager.showRewardVideo("level-end", new Recorder("reward video"));
        // Six looper seconds let the video play to its end before the close click, so the reward
        // is granted.
        idle(6);
        find(content(), "关闭").performClick();

        System.out.println("== message ad");
        // With x and y at 0, the message stays centred.
        SdkManager.showMessage(json("{positionName: 'pause', x: 0, y: 0}"), new Recorder("message"));
        idle(1);
        System.out.println("message on screen: " + (find(content(), "Feed message: Gem Rush") != null));

        System.out.println("== splash; the host starts the activity that the SDK asked for");
        SdkManager.showSplash("launch");
        // Robolectric records the started activity without launching it, so the example builds
        // SplashActivity from the intent as a host would.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        System.out.println("asked for " + intent.getComponent().getShortClassName() + " with " + intent.getExtras());
        Activity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
        idle(1);
        System.out.println("splash on screen: " + (find(splash.findViewById(android.R.id.content), "Splash: Merge Garden") != null));
        // The splash finishes by itself three looper seconds later.
        idle(3);
        System.out.println("splash finished: " + splash.isFinishing());

        System.out.println("== banner, then hideBanner");
        SdkManager.showBanner("home");
        idle(1);
        System.out.println("banner on screen: " + (find(content(), "Template banner: Word Hunt") != null));
        SdkManager.hideBanner();
        System.out.println("banner on screen: " + (find(content(), "Template banner: Word Hunt") != null));

        System.out.println("== game switch and click rate from the config server");
        final Recorder gameSwitch = new Recorder("game switch");
        final Recorder clickRate = new Recorder("click rate");
        SdkManager.getGameSwitch(gameSwitch, false);
        SdkManager.getClickRate(clickRate);
        // Both answers arrive off the main thread, so the example polls until each Recorder holds
        // a result.
        waitFor(() -> gameSwitch.result != null && clickRate.result != null);

        System.out.println("== exit");
        SdkManager.exitGame();
        // ShadowProcess records the kill rather than ending the JVM, so the example can still
        // print it.
        System.out.println("process killed: " + ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
