/*
 * Stand-in for the Xiaomi ad mediation SDK, written for this project; not the vendor's code.
 * What every ad format's loader holds: the position id it loads for.
 */
package com.xiaomi.ad.mediation;

import android.content.Context;

public abstract class MMAdPosition {
    protected final String mPositionId;

    protected MMAdPosition(Context context, String positionId) {
        mPositionId = positionId;
    }

    /** Nothing to set up in the stand-in. */
    public void onCreate() {
    }
}
