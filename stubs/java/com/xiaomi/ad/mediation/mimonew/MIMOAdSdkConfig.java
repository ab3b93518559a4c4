/*
 * Stand-in for the Xiaomi ad mediation SDK, written for this project; not the vendor's code.
 * The stand-in serves the same inventory in debug and staging, so the builder keeps neither.
 */
package com.xiaomi.ad.mediation.mimonew;

public class MIMOAdSdkConfig {
    public static class Builder {
        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setStaging(boolean staging) {
            return this;
        }

        public MIMOAdSdkConfig build() {
            return new MIMOAdSdkConfig();
        }
    }
}
