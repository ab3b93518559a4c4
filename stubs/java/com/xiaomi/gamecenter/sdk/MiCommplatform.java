/*
 * Stand-in for the Xiaomi game centre SDK (sign-in and billing), written for this project; not the
 * vendor's code. Login needs the user's consent and answers 0 with the uid that the stand-in keeps.
 * Billing never takes money: it answers -102 before a successful login and unpaid (-18003) after
 * it. Only a test's own call of setNextLoginResult or setNextPayResult sets another answer.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Random;

public class MiCommplatform {
    public static final String TAG = "MiCommplatform";
    public static final int LOGIN_FAILED = -18003;
    public static final int NOT_LOGGED_IN = -102;
    public static final int UNPAID = -18003;
    public static final int EXIT_CONFIRMED = 10001;

    private static MiCommplatform sInstance;
    private boolean mUserAgreed;
    private String mUid;
    private int mNextLoginResult = 0;
    private int mNextPayResult = UNPAID;

    public static synchronized MiCommplatform getInstance() {
        if (sInstance == null) {
            sInstance = new MiCommplatform();
        }
        return sInstance;
    }

    public void onUserAgreed(Context context) {
        mUserAgreed = true;
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        int code = mUserAgreed ? mNextLoginResult : LOGIN_FAILED;
        mNextLoginResult = 0;
        if (code == 0 && mUid == null) {
            mUid = String.valueOf(1000000 + new Random().nextInt(9000000));
        }
        Log.i(TAG, "miLogin -> " + code);
        listener.finishLoginProcess(code, code == 0 ? new MiAccountInfo(mUid) : null);
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        int code = mUid == null ? NOT_LOGGED_IN : mNextPayResult;
        mNextPayResult = UNPAID;
        Log.i(TAG, "miUniPay " + buyInfo + " -> " + code);
        listener.finishPayProcess(code);
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        listener.onExit(EXIT_CONFIRMED);
    }

    /** For tests only: the answer of the next login (0, or an error code such as -12). */
    public void setNextLoginResult(int code) {
        mNextLoginResult = code;
    }

    /** For tests only: the answer of the next payment (0 for paid, -12 for a cancel). */
    public void setNextPayResult(int code) {
        mNextPayResult = code;
    }
}
