/*
 * Finds the offer card in this layout that shows a given offer.
 */
package com.synotor.myfreecash.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.synotor.myfreecash.models.base.Offer;

public class OfferViewsListLayout extends LinearLayout {

    public OfferViewsListLayout(Context context) {
        super(context);
    }

    public OfferViewsListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OfferViewsListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OfferViewsListLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Scans the direct children in order and skips any that are not OfferViewHolder. It returns
     * the first holder whose offer equals the argument, and null for a null offer or no match.
     * Every holder child must already have had setOffer called, because getMainOffer() is
     * dereferenced.
     */
    public OfferViewHolder holderForOffer(Offer offer) {
        if (offer == null) {
            return null;
        }
        for (int j = 0; j < getChildCount(); j++) {
            View view = getChildAt(j);
            if (view instanceof OfferViewHolder) {
                OfferViewHolder holder = (OfferViewHolder) view;
                if (holder.getMainOffer().equals(offer)) {
                    return holder;
                }
            }
        }
        return null;
    }
}
