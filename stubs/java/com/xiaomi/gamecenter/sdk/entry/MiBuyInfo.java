/*
 * Stand-in for the Xiaomi game centre SDK, written for this project; not the vendor's code.
 * An order: the amount is in whole yuan.
 */
package com.xiaomi.gamecenter.sdk.entry;

public class MiBuyInfo {
    private String mCpOrderId;
    private String mCpUserInfo;
    private int mAmount;
    private String mPurchaseName;

    public void setCpOrderId(String cpOrderId) {
        mCpOrderId = cpOrderId;
    }

    public void setCpUserInfo(String cpUserInfo) {
        mCpUserInfo = cpUserInfo;
    }

    public void setAmount(int amount) {
        mAmount = amount;
    }

    public void setPurchaseName(String purchaseName) {
        mPurchaseName = purchaseName;
    }

    @Override
    public String toString() {
        return "order " + mCpOrderId + " of " + mCpUserInfo + ": " + mPurchaseName + ", " + mAmount + " yuan";
    }
}
