/*
 * One lazily created instance keeps every count in a single map whose key joins the event name and
 * the key string, so counts last for the life of the process.
 */
package com.obnorex.merge.manager;

import com.obnorex.merge.util.LogInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts ad requests and fills per ad sid, and shows and clicks per position and ad sid, logging
 * each count as it changes.
 */
public class AdOperateManager {
    private static AdOperateManager sInstance;
    private final Map<String, Integer> mCounts = new HashMap<>();

    public static synchronized AdOperateManager getInstance() {
        if (sInstance == null) {
            sInstance = new AdOperateManager();
        }
        return sInstance;
    }

    public void countRequest(String adSid) {
        count("request", adSid);
    }

    public void countFill(String adSid) {
        count("fill", adSid);
    }

    public void countShow(String positionName, String adSid) {
        // countShow("home", "42") bumps the key "show home/42"; a null part becomes the text null
        // in the key.
        count("show", positionName + "/" + adSid);
    }

    public void countClick(String positionName, String adSid) {
        count("click", positionName + "/" + adSid);
    }

    /**
     * Synchronized so two threads counting the same key do not lose an increment.
     */
    private synchronized void count(String event, String key) {
        Integer count = mCounts.get(event + " " + key);
        count = count == null ? 1 : count + 1;
        mCounts.put(event + " " + key, count);
        LogInfo.info("count " + event + " " + key + ": " + count);
    }
}
