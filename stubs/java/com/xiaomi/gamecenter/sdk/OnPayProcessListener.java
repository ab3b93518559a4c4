/*
 * Stand-in for the Xiaomi game centre SDK, written for this project; not the vendor's code.
 */
package com.xiaomi.gamecenter.sdk;

public interface OnPayProcessListener {
    void finishPayProcess(int resultCode);
}
