/*
 * Stand-in for the Xiaomi ad mediation SDK (ad service), written for this project; not the
 * vendor's code. It serves ads from the inventory in stubs/resources/xiaomi-ad-inventory.json,
 * keyed by position id, and answers every load later on the main looper.
 */
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class AdService {
    public static final int NO_FILL = 204;
    private static JSONObject sInventory;

    /** What a load is answered with. */
    public interface Answer {
        void fill(List<JSONObject> ads);

        void noFill(MMAdError error);
    }

    /** Answers later: the position's first count ads, or no fill for an id not in the inventory. */
    public static void load(final String positionId, int count, final Answer answer) {
        final List<JSONObject> ads = new ArrayList<>();
        JSONArray kept = inventory().optJSONArray(positionId);
        for (int i = 0; kept != null && i < kept.length() && i < count; i++) {
            ads.add(kept.optJSONObject(i));
        }
        main().post(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) {
                    answer.noFill(new MMAdError(NO_FILL, "no ad for position " + positionId));
                } else {
                    answer.fill(ads);
                }
            }
        });
    }

    /** Where the SDK's answers run. */
    public static Handler main() {
        return new Handler(Looper.getMainLooper());
    }

    private static synchronized JSONObject inventory() {
        if (sInventory == null) {
            try (InputStream in = AdService.class.getResourceAsStream("/xiaomi-ad-inventory.json")) {
                ByteArrayOutputStream json = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    json.write(buffer, 0, n);
                }
                sInventory = new JSONObject(json.toString("UTF-8")).getJSONObject("positions");
            } catch (Exception e) {
                throw new IllegalStateException("ad inventory unreadable", e);
            }
        }
        return sInventory;
    }

    /** A plain view of a template ad: its title on a solid ground, with a close button if onClose is given. */
    public static FrameLayout view(Context context, JSONObject ad, View.OnClickListener onClick, View.OnClickListener onClose) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(Color.rgb(0x1E, 0x3A, 0x5F));
        view.setOnClickListener(onClick);
        TextView title = new TextView(context);
        title.setText(ad.optString("title"));
        title.setTextColor(Color.WHITE);
        title.setGravity(Gravity.CENTER);
        title.setPadding(24, 24, 24, 24);
        view.addView(title, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (onClose != null) {
            Button close = new Button(context);
            close.setText("关闭");
            close.setOnClickListener(onClose);
            view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }
        return view;
    }

    /** Puts the template ad's view over the whole activity; the close button takes it away first. */
    public static void showFullScreen(Activity activity, JSONObject ad, View.OnClickListener onClick, final View.OnClickListener onClose) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        final View[] shown = new View[1];
        shown[0] = view(activity, ad, onClick, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                content.removeView(shown[0]);
                onClose.onClick(v);
            }
        });
        content.addView(shown[0], new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
