/*
 * Stand-in for the Xiaomi ad mediation SDK, written for this project; not the vendor's code.
 */
package com.xiaomi.ad.mediation.mimonew;

public class MIMOAdSdkConfig {
    public final boolean debug;
    public final boolean staging;

    private MIMOAdSdkConfig(Builder builder) {
        debug = builder.mDebug;
        staging = builder.mStaging;
    }

    public static class Builder {
        private boolean mDebug;
        private boolean mStaging;

        public Builder setDebug(boolean debug) {
            mDebug = debug;
            return this;
        }

        public Builder setStaging(boolean staging) {
            mStaging = staging;
            return this;
        }

        public MIMOAdSdkConfig build() {
            return new MIMOAdSdkConfig(this);
        }
    }
}
