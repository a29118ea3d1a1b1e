/*
 * Offer kind with no added fields; parceling goes entirely through Offer's constructor and
 * inherited writeToParcel, so the two stay symmetric.
 */
package com.synotor.myfreecash.models.offers;

import android.os.Parcel;

import com.synotor.myfreecash.models.base.Offer;

public class ReferralOffer extends Offer {

    public static final Creator<ReferralOffer> CREATOR = new Creator<ReferralOffer>() {
        @Override
        public ReferralOffer createFromParcel(Parcel in) {
            return new ReferralOffer(in);
        }

        @Override
        public ReferralOffer[] newArray(int size) {
            return new ReferralOffer[size];
        }
    };

    public ReferralOffer() {
    }

    protected ReferralOffer(Parcel in) {
        super(in);
    }
}
