/*
 * Offer subtype without fields of its own; the creator and the parcel constructor hand everything
 * to Offer, so its parcel layout is Offer's.
 */
package com.synotor.myfreecash.models.offers;

import android.os.Parcel;

import com.synotor.myfreecash.models.base.Offer;

public class KazooOffer extends Offer {

    public static final Creator<KazooOffer> CREATOR = new Creator<KazooOffer>() {
        @Override
        public KazooOffer createFromParcel(Parcel in) {
            return new KazooOffer(in);
        }

        @Override
        public KazooOffer[] newArray(int size) {
            return new KazooOffer[size];
        }
    };

    public KazooOffer() {
    }

    protected KazooOffer(Parcel in) {
        super(in);
    }
}
