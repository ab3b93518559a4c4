package com.obnorex.merge;

import org.json.JSONObject;

/**
 * Handed in by the game: receives what the config server answered.
 */
public interface ChannelConfigCallBack {
    /**
     * Only success is reported; this interface has no failure method.
     */
    void onSuccess(JSONObject result);
}
