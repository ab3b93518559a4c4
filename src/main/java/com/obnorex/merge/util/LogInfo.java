/*
 * Writes the SDK's info and error lines to Android's log under one tag, ObnorexMerge, which the
 * tests count by.
 */
package com.obnorex.merge.util;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
public class LogInfo {
    public static final String TAG = "ObnorexMerge";

    public static void info(String message) {
        Log.i(TAG, message);
    }

    public static void error(String message) {
        Log.e(TAG, message);
    }
}
