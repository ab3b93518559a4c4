/*
 * Stand-in for the Xiaomi ad mediation SDK, written for this project; not the vendor's code.
 * init answers later: success for a non-empty app id, failure for an empty one.
 */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.ad.mediation.AdService;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    public static final int NO_APP_ID = 1001;

    public static void init(Context context, final String appId, String appName, MIMOAdSdkConfig config,
                            final IMediationConfigInitListener listener) {
        AdService.main().post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(appId)) {
                    listener.onFailed(NO_APP_ID);
                } else {
                    listener.onSuccess();
                }
            }
        });
    }
}
