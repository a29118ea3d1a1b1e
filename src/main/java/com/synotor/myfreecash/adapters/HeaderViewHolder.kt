/*
 * Binds a header row by copying the option's text into the header TextView inside the inflated row
 * layout.
 */
package com.synotor.myfreecash.adapters

import android.view.View
import android.widget.TextView

import com.synotor.myfreecash.R
import com.synotor.myfreecash.models.RedeemOption

internal class HeaderViewHolder(itemView: View) : GenericRedeem(itemView) {
    override fun bind(option: RedeemOption) = with (itemView) {
        findViewById<TextView>(R.id.header).text = option.text
    }
}
