/*
 * Stand-in for the Xiaomi ad mediation SDK, written for this project; not the vendor's code.
 */
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onSuccess();

    void onFailed(int errorCode);
}
