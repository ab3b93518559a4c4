/*
 * Holds, in static fields, the game activity and the message-ad width and margins that init reads
 * from the start config. The getters hand them out, and before init they give null, 300, 0 and 0.
 */
package com.obnorex.merge.util;

import android.app.Activity;

import org.json.JSONObject;

/**
 * What the start hands in: the game's activity and the message ad settings, in dp.
 */
public class SdkInfo {
    private static Activity mActivity;
    private static int mMessageAdWidth = 300;
    private static int mMessageTopMargin = 0;
    private static int mMessageBottomMargin = 0;

    /**
     * optInt keeps the default when a key is missing or cannot be read as a number, so a config
     * with none of the three keys gives 300, 0 and 0.
     */
    public static void init(Activity activity, JSONObject config) {
        mActivity = activity;
        mMessageAdWidth = config.optInt("messageAdWidth", 300);
        mMessageTopMargin = config.optInt("messageTopMargin", 0);
        mMessageBottomMargin = config.optInt("messageBottomMargin", 0);
    }

    public static Activity getActivity() {
        return mActivity;
    }

    public static int getMessageAdWidth() {
        return mMessageAdWidth;
    }

    public static int getMessageTopMargin() {
        return mMessageTopMargin;
    }

    public static int getMessageBottomMargin() {
        return mMessageBottomMargin;
    }
}
