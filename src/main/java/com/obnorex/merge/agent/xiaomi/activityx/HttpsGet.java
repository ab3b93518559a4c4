/*
 * Fetches a URL on a new thread and posts the body to the given handler's thread. get opens the
 * connection with ten-second connect and read timeouts and reads the whole body into memory.
 */
package com.obnorex.merge.agent.xiaomi.activityx;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.obnorex.merge.util.LogInfo;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A GET on a background thread. The body reaches the handler as the "result" of the message's
 * data; on any failure or a status other than 200 the result is empty.
 */
public class HttpsGet {
    public static void sendHttps(final Handler handler, final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bundle data = new Bundle();
                // The request runs on this worker thread; only the message is delivered on the
                // handler's thread.
                data.putString("result", get(url));
                Message message = handler.obtainMessage();
                message.setData(data);
                handler.sendMessage(message);
            }
        }).start();
    }

    private static String get(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // getResponseCode sends the request; the second call in the log reuses the status
            // already read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                LogInfo.error("get " + url + ": " + connection.getResponseCode());
                return "";
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            // The body is decoded as UTF-8 whatever charset the server names.
            return body.toString("UTF-8");
        } catch (Exception e) {
            LogInfo.error("get " + url + ": " + e);
            return "";
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
