/*
 * A redeemable option that Gson parses from JSON and that Android components pass between them as
 * a Parcelable. The Parcel constructor reads the fields in exactly the order writeToParcel writes
 * them. The header and footer subclasses carry only a text label, so they can sit in the same
 * collection typed as RedeemOption.
 */
package com.synotor.myfreecash.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class RedeemOption implements Parcelable {
    /**
     * Protected so the nested subclasses can assign it directly.
     */
    @SerializedName("text")
    protected String text;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("value")
    private float value;
    @SerializedName("required_balance")
    private float requiredBalance;
    @SerializedName("type")
    private String type;
    @SerializedName("currently_available")
    private boolean isCurrentlyAvailable;
    @SerializedName("required_balance_type")
    private String requiredBalanceType;
    @SerializedName("offer_disclaimer")
    public String offerDisclaimer;


    public String getText() {
        return text;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public float getValue() {
        return value;
    }

    public float getRequiredBalance() {
        return requiredBalance;
    }

    public String getType() {
        return type;
    }

    public String getRequiredBalanceType() {
        return requiredBalanceType;
    }

    public boolean isCurrentlyAvailable() {
        return isCurrentlyAvailable;
    }

    public RedeemOption() {
    }

    protected RedeemOption(Parcel in) {
        text = in.readString();
        iconUrl = in.readString();
        value = in.readFloat();
        requiredBalance = in.readFloat();
        type = in.readString();
        // The flag travels as a byte, 1 for true and 0 for false; any nonzero byte reads back as
        // true.
        isCurrentlyAvailable = in.readByte() != 0;
        requiredBalanceType = in.readString();
        offerDisclaimer = in.readString();
    }

    /**
     * Android looks up this static field to rebuild instances from a Parcel.
     */
    public static final Creator<RedeemOption> CREATOR = new Creator<RedeemOption>() {
        @Override
        public RedeemOption createFromParcel(Parcel in) {
            return new RedeemOption(in);
        }

        @Override
        public RedeemOption[] newArray(int size) {
            return new RedeemOption[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the Parcel constructor field for field. Swapping two writes of the
        // same type would silently exchange their values, and a type mismatch would misread
        // everything after it.
        dest.writeString(text);
        dest.writeString(iconUrl);
        dest.writeFloat(value);
        dest.writeFloat(requiredBalance);
        dest.writeString(type);
        dest.writeByte((byte) (isCurrentlyAvailable ? 1 : 0));
        dest.writeString(requiredBalanceType);
        dest.writeString(offerDisclaimer);
    }

    /**
     * Unparcelling a header yields a plain RedeemOption, because the inherited CREATOR always
     * builds the base class.
     */
    public static class RedeemOptionHeader extends RedeemOption {

        public RedeemOptionHeader(String s) {
            text = s;
        }
    }

    public static class RedeemOptionFooter extends RedeemOption {

        public RedeemOptionFooter(String s) {
            text = s;
        }
    }
}
