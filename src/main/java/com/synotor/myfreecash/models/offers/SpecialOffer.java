/*
 * Offer subtype that stores nothing extra: its creator rebuilds it from a parcel through Offer
 * alone, matching what the inherited writeToParcel wrote.
 */
package com.synotor.myfreecash.models.offers;

import android.os.Parcel;

import com.synotor.myfreecash.models.base.Offer;

public class SpecialOffer extends Offer {

    public static final Creator<SpecialOffer> CREATOR = new Creator<SpecialOffer>() {
        @Override
        public SpecialOffer createFromParcel(Parcel in) {
            return new SpecialOffer(in);
        }

        @Override
        public SpecialOffer[] newArray(int size) {
            return new SpecialOffer[size];
        }
    };

    public SpecialOffer() {
    }

    protected SpecialOffer(Parcel in) {
        super(in);
    }
}
