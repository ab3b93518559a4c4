/*
 * Declares one channel's account, payment and remote-config calls; AgentBridge.init creates the
 * instance and runs applicationInit with the whole game config, and SdkManager forwards login,
 * pay, exitGame, getGameSwitch and getClickRate to it. The two config calls answer through
 * ChannelConfigCallBack, whose result NativeInterstitialActivity reads for a biz array and a value
 * field.
 */
package com.obnorex.merge.agent;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.obnorex.merge.ChannelConfigCallBack;
import com.obnorex.merge.LoginCallback;
import com.obnorex.merge.PayCallback;

import org.json.JSONObject;

/**
 * A channel's account, payment and remote-switch jobs.
 */
public interface ChannelUtil {
    void applicationInit(Context application, JSONObject channelConfig);

    void applicationMetaInit(Application application, JSONObject channelConfig, ChannelConfigCallBack channelConfigCallBack);

    void login(Activity activity, LoginCallback loginCallback);

    /** feeCount is in fen. */
    void pay(Activity activity, String cpOrderId, int feeCount, String accountId, String goodsDesc, String extra, PayCallback payCallback);

    void realNameVerify();

    void hideFloatWindow(Activity activity);

    void showFloatWindow(Activity activity);

    void exitGame(Activity activity);

    void onJumpLeisureSubject();

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void getGameSwitch(ChannelConfigCallBack channelConfigCallBack, boolean isDebug);

    void getClickRate(ChannelConfigCallBack channelConfigCallBack);
}
