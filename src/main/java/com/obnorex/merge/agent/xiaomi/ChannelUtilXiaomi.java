/*
 * Connects the game-center SDK to the ChannelUtil contract: user consent at application init,
 * login, payment, exit, and two HTTP fetches of remote configuration. Login and pay translate the
 * SDK's integer result codes into LoginCallback and PayCallback calls. getGameSwitch and
 * getClickRate build a URL from the app id, fetch it through HttpsGet and handle the reply on a
 * Handler, which passes parsed JSON to the ChannelConfigCallBack. The remaining interface methods
 * are empty.
 */
package com.obnorex.merge.agent.xiaomi;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.obnorex.merge.ChannelConfigCallBack;
import com.obnorex.merge.LoginCallback;
import com.obnorex.merge.PayCallback;
import com.obnorex.merge.SdkManager;
import com.obnorex.merge.agent.AgentBridge;
import com.obnorex.merge.agent.ChannelUtil;
import com.obnorex.merge.agent.xiaomi.activityx.HttpsGet;
import com.obnorex.merge.util.LogInfo;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelUtilXiaomi implements ChannelUtil {
    @Override
    public void applicationInit(Context application, JSONObject channelConfig) {
        // User consent is reported to the SDK during application init, before any login or pay
        // call reaches it.
        MiCommplatform.getInstance().onUserAgreed(application);
    }

    @Override
    public void applicationMetaInit(Application application, JSONObject channelConfig, ChannelConfigCallBack channelConfigCallBack) {
    }

    @Override
    public void login(final Activity activity, final LoginCallback loginCallback) {
        MiCommplatform.getInstance().miLogin(activity, new OnLoginProcessListener() {
            public void finishLoginProcess(int code, MiAccountInfo uInfo) {
                LogInfo.error("code:" + code);
                // Only code 0 succeeds. -12, -18006 and -18003 each have their own log text, and
                // every other code falls through to the generic failure. On success the uid is
                // stored through AgentBridge first and then passed to onSuccess with the fixed
                // type 4.
                switch (code) {
                    case -12:
                        LogInfo.info("xiaomi login 登录取消");
                        if (loginCallback != null)
                            loginCallback.onFail(code, "登录取消");
                        break;
                    case 0:
                        LogInfo.error("xiaomi login 登录成功");
                        AgentBridge.setChannelUserId(uInfo.getUid());
                        if (loginCallback != null)
                            loginCallback.onSuccess(4, uInfo.getUid());
                        break;
                    case -18006:
                        LogInfo.info("xiaomi login 登录操作正在进行中");
                        if (loginCallback != null)
                            loginCallback.onFail(code, "登录操作正在进行中");
                        break;
                    case -18003:
                        LogInfo.error("xiaomi login 登录失败");
                        if (loginCallback != null)
                            loginCallback.onFail(code, "登录失败");
                        break;
                    default:
                        LogInfo.info("xiaomi login 登录失败");
                        if (loginCallback != null)
                            loginCallback.onFail(code, "登录失败");
                        break;
                }
            }
        });
    }

    @Override
    public void pay(final Activity activity, final String cpOrderId, int feeCount, String accountId, String goodsDesc, String extra, final PayCallback payCallback) {
        // Amounts under 100 are rejected because the conversion to whole units would give 0. For
        // example, 99 becomes 99 / 100 = 0.
        if (feeCount < 100) {
            if (payCallback != null) {
                payCallback.onFail(-1, "金额不合法");
            }
            return;
        }
        MiBuyInfo miBuyInfo = new MiBuyInfo();
        //订单   string
        miBuyInfo.setCpOrderId(cpOrderId);
        //扩展信息   string
        miBuyInfo.setCpUserInfo(accountId);
        // Integer division drops any remainder, so 1999 is sent as 19.
        int amount = fenToYuan(feeCount);
        System.out.println("xyu:" + amount);
        //支付的金额  int
        miBuyInfo.setAmount(amount);
        miBuyInfo.setPurchaseName(goodsDesc);
        MiCommplatform.getInstance().miUniPay(activity, miBuyInfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int resultCode) {
                LogInfo.info("pay:" + resultCode);
                // Codes without a case here, such as any code not listed, produce no callback at
                // all. -12 and -18004 both map to cancellation.
                switch (resultCode) {
                    case 0:
                        if (payCallback != null) {
                            payCallback.onSuccess(0, "支付成功");
                        }
                        break;
                    case -18006:
                        if (payCallback != null) {
                            payCallback.onFail(resultCode, "正在执行");
                        }
                        break;
                    case -18005:
                        if (payCallback != null) {
                            payCallback.onFail(resultCode, "重复购买");
                        }
                        break;
                    case -18003:
                        if (payCallback != null) {
                            payCallback.onFail(resultCode, "支付失败");
                        }
                        break;
                    case -102:
                        if (payCallback != null) {
                            payCallback.onFail(resultCode, "请先登录");
                        }
                        break;
                    case -12:
                    case -18004:
                        if (payCallback != null) {
                            payCallback.onFail(resultCode, "支付取消");
                        }
                        break;
                }
            }
        });
    }

    /**
     * Truncates toward zero; for the positive amounts that pass the check in pay, this is
     * floor(fee / 100).
     */
    private int fenToYuan(int fee) {
        return fee / 100;
    }

    @Override
    public void realNameVerify() {

    }

    @Override
    public void hideFloatWindow(Activity activity) {

    }

    @Override
    public void showFloatWindow(Activity activity) {

    }

    @Override
    public void exitGame(final Activity activity) {
        MiCommplatform.getInstance().miAppExit(activity, new OnExitListner() {
            public void onExit(int code) {
                // Only 10001 ends the process; with any other code the listener returns and the
                // game keeps running.
                if (code == 10001) {
                    android.os.Process.killProcess(android.os.Process.myPid());
                }
            }
        });
    }

    @Override
    public void onJumpLeisureSubject() {

    }

    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void getGameSwitch(final ChannelConfigCallBack channelConfigCallBack, final boolean isDebug) {
        String appId = SdkManager.getAppId();
        final boolean isAudit = SdkManager.getIsAudit();
        // The app id is appended unescaped as the only query parameter.
        String url = "https://sdk-config.example/sdk/game/switch?appid=" + appId;
        // The no-argument Handler binds to the calling thread's Looper, so this must be called
        // from a thread that has one, and the callback runs on that thread.
        HttpsGet.sendHttps(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String result = msg.getData().getString("result");
                LogInfo.info("ac result:" + result);
                // An empty or missing result means the callback is never called. A JSON parse
                // error is only printed, which also leaves the callback silent.
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject resultJS = new JSONObject(result);
                        JSONArray bizJA = resultJS.optJSONArray("biz");
                        if (bizJA != null && bizJA.length() > 0) {
                            for (int i = 0; i < bizJA.length(); i++) {
                                JSONObject curJo = bizJA.getJSONObject(i);
                                // outside audit and debug every switch is turned off
                                if (!isAudit && !isDebug) {
                                    // For example, with isAudit and isDebug both false, every
                                    // entry in biz gets switchStatus false, replacing the server's
                                    // value; if either flag is true, the entries pass through
                                    // unchanged.
                                    curJo.put("switchStatus", false);
                                }
                            }
                        }
                        // The whole top-level object is delivered, including after the edits
                        // above, even when biz is missing or empty.
                        channelConfigCallBack.onSuccess(resultJS);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, url);

    }

    @Override
    public void getClickRate(final ChannelConfigCallBack channelConfigCallBack) {
        String appId = SdkManager.getAppId();
        // The app id is joined directly to the key text with no separator, and the request goes
        // over plain http.
        String url = "http://sdk-config.example/param/get?key=csgl" + appId;
        HttpsGet.sendHttps(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                String result = msg.getData().getString("result");
                LogInfo.info("ac result:" + result);
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject resultJS = new JSONObject(result);
                        // Unlike getGameSwitch, the parsed JSON is passed on without changes.
                        channelConfigCallBack.onSuccess(resultJS);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }, url);
    }

}
