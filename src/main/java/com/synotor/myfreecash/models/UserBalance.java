/*
 * Gson fills the coin balance and two revenue figures from their keys; MainActivity shows only the
 * balance, and absent keys leave zero.
 */
package com.synotor.myfreecash.models;

import com.google.gson.annotations.SerializedName;

public class UserBalance {
    @SerializedName("user_balance") private int userBalance;
    @SerializedName("offerwall_rev") private float offerWallRevenue;
    @SerializedName("video_rev") private float videoRevenue;

    public int getUserBalance() {
        return userBalance;
    }

    public float getOfferWallRevenue() {
        return offerWallRevenue;
    }

    public float getVideoRevenue() {
        return videoRevenue;
    }
}
