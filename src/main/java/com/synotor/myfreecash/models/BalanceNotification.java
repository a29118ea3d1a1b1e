/*
 * Holds balance-notification data that Gson fills from snake_case JSON keys such as new_balance
 * and notif_title. It offers plain getters and setters with no validation, so the values are
 * exactly what was parsed or last set.
 */
package com.synotor.myfreecash.models;

import com.google.gson.annotations.SerializedName;

public class BalanceNotification {
    /**
     * Kept as a long. A missing key leaves it at 0, and a missing boolean below leaves it false.
     */
    @SerializedName("new_balance") private long newBalance;
    @SerializedName("show_balance") private boolean showBalance;
    /**
     * The field is named isSticky, but its accessors are isSticky and setSticky.
     */
    @SerializedName("is_sticky") private boolean isSticky;
    @SerializedName("notif_title") private String title;
    @SerializedName("notif_text") private String message;

    public long getNewBalance() {
        return newBalance;
    }

    public void setNewBalance(long newBalance) {
        this.newBalance = newBalance;
    }

    public boolean isShowBalance() {
        return showBalance;
    }

    public void setShowBalance(boolean showBalance) {
        this.showBalance = showBalance;
    }

    public boolean isSticky() {
        return isSticky;
    }

    public void setSticky(boolean sticky) {
        isSticky = sticky;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
