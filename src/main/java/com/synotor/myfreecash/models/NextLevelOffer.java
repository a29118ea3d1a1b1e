/*
 * Offer kind that adds no state: its Parcelable creator rebuilds one through the Offer parcel
 * constructor, so the parcel holds only what the inherited writeToParcel writes.
 */
package com.synotor.myfreecash.models;

import android.os.Parcel;

import com.synotor.myfreecash.models.base.Offer;

public class NextLevelOffer extends Offer {

    public static final Creator<NextLevelOffer> CREATOR = new Creator<NextLevelOffer>() {
        @Override
        public NextLevelOffer createFromParcel(Parcel in) {
            return new NextLevelOffer(in);
        }

        @Override
        public NextLevelOffer[] newArray(int size) {
            return new NextLevelOffer[size];
        }
    };

    public NextLevelOffer() {
    }

    protected NextLevelOffer(Parcel in) {
        super(in);
    }
}
