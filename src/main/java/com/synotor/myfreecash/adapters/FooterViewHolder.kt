/*
 * Binds a footer row by rendering the option's text as HTML, with web links, into the row's root
 * TextView; a null text throws.
 */
package com.synotor.myfreecash.adapters

import android.view.View
import android.widget.TextView

import com.synotor.myfreecash.models.RedeemOption

internal class FooterViewHolder(itemView: View) : GenericRedeem(itemView) {
    override fun bind(option: RedeemOption) {
        with (itemView as TextView) {
            with (option.text) {
                displayHtml(itemView as TextView, this!!)
            }
        }
    }
}
