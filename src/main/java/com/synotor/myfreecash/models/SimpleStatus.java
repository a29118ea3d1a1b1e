/*
 * Wraps a reply's success flag; a missing "success" key leaves it false, which redeemReferralCode
 * treats as a refusal.
 */
package com.synotor.myfreecash.models;

import com.google.gson.annotations.SerializedName;

public class SimpleStatus {
    @SerializedName("success")
    private boolean success;

    public boolean isSuccess() {
        return success;
    }

    @Override
    public String toString() {
        return "success=" + success;
    }
}
