/*
 * Offer carrying the network name that MainActivity's openOfferWall matches case-insensitively;
 * Gson sets it from the "network" key.
 */
package com.synotor.myfreecash.models.offers;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;
import com.synotor.myfreecash.models.base.Offer;

/**
 * An offer that opens the wall of its network (annecy, ironsource, tapjoy, ...).
 */
public class OfferWall extends Offer {
    @SerializedName("network") private String network;

    public static final Creator<OfferWall> CREATOR = new Creator<OfferWall>() {
        @Override
        public OfferWall createFromParcel(Parcel in) {
            return new OfferWall(in);
        }

        @Override
        public OfferWall[] newArray(int size) {
            return new OfferWall[size];
        }
    };

    public OfferWall() {
    }

    protected OfferWall(Parcel in) {
        super(in);
        // Read after super(in) because writeToParcel appends network after the base fields;
        // swapping either order would misread the parcel.
        network = in.readString();
    }

    /**
     * Null when the key is absent; openOfferWall then opens nothing.
     */
    public String getNetwork() {
        return network;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(network);
    }
}
