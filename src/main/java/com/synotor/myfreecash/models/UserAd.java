/*
 * Ad entry that adds nothing to Offer; MainActivity marks each user ad as seen by package name,
 * and the creator restores one from an Offer parcel.
 */
package com.synotor.myfreecash.models;

import android.os.Parcel;

import com.synotor.myfreecash.models.base.Offer;

public class UserAd extends Offer {

    public static final Creator<UserAd> CREATOR = new Creator<UserAd>() {
        @Override
        public UserAd createFromParcel(Parcel in) {
            return new UserAd(in);
        }

        @Override
        public UserAd[] newArray(int size) {
            return new UserAd[size];
        }
    };

    public UserAd() {
    }

    protected UserAd(Parcel in) {
        super(in);
    }
}
