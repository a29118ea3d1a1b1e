/*
 * Offer kind with no extra state: both constructors defer to Offer, so parceling writes and reads
 * exactly Offer's fields through the inherited writeToParcel.
 */
package com.synotor.myfreecash.models.offers;

import android.os.Parcel;

import com.synotor.myfreecash.models.base.Offer;

public class FirebaseOffer extends Offer {

    public static final Creator<FirebaseOffer> CREATOR = new Creator<FirebaseOffer>() {
        @Override
        public FirebaseOffer createFromParcel(Parcel in) {
            return new FirebaseOffer(in);
        }

        @Override
        public FirebaseOffer[] newArray(int size) {
            return new FirebaseOffer[size];
        }
    };

    public FirebaseOffer() {
    }

    protected FirebaseOffer(Parcel in) {
        super(in);
    }
}
