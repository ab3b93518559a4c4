/*
 * Stand-in for the Xiaomi game centre SDK, written for this project; not the vendor's code.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
    private final String mUid;

    public MiAccountInfo(String uid) {
        mUid = uid;
    }

    public String getUid() {
        return mUid;
    }
}
