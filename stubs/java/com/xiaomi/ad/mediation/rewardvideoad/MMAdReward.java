/*
 * Stand-in for the Xiaomi ad mediation SDK, written for this project; not the vendor's code.
 * The reward that the load asked for.
 */
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
    public final String rewardName;
    public final int rewardCount;

    public MMAdReward(String rewardName, int rewardCount) {
        this.rewardName = rewardName;
        this.rewardCount = rewardCount;
    }
}
