package com.synotor.myfreecash.adapters

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.synotor.myfreecash.models.RedeemOption

/**
 * A generic ViewHolder, containing the [View] element of the list.
 *
 * @param itemView the element of the list
 */
abstract class GenericRedeem(itemView: View) : RecyclerView.ViewHolder(itemView) {
    /**
     * Holders are recycled across positions, so each bind must set every view it uses.
     */
    abstract fun bind(option: RedeemOption)
}
