/*
 * Feeds a RecyclerView a list of redeem options and picks a holder for each row by the option's
 * subclass. getItemViewType returns one of three codes, onCreateViewHolder inflates the matching
 * layout and holder, and onBindViewHolder passes the item to that holder's bind. The inflater is
 * set when the adapter attaches, so holders can only be created after that.
 */
package com.synotor.myfreecash.adapters

import android.os.Build
import android.text.Html
import android.text.util.Linkify
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.synotor.myfreecash.R
import com.synotor.myfreecash.models.RedeemOption

internal const val VT_OPTION: Int = 0

internal const val VT_HEADER: Int = 1

internal const val VT_FOOTER: Int = 2

/**
 * Parses with the compact mode on API 24 and newer, and with the older call below that; links are
 * then added to the parsed text.
 */
fun displayHtml(textView: TextView, htmlText: String) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        textView.text = Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT)
    } else {
        @Suppress("DEPRECATION")
        textView.text = Html.fromHtml(htmlText)
    }
    Linkify.addLinks(textView, Linkify.WEB_URLS)
}

class RedeemOptionAdapter(private val options : List<RedeemOption>, private val onOptionSelected : (RedeemOption) -> Unit) :
    RecyclerView.Adapter<GenericRedeem>() {
    private lateinit var inflate : (Int) -> View
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        inflate = { it : Int -> LayoutInflater.from(recyclerView.context).inflate(it, recyclerView, false) }
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenericRedeem {
        return when (viewType) {
            VT_OPTION -> RedeemViewHolder(inflate(R.layout.item_redeem), onOptionSelected)
            VT_HEADER -> HeaderViewHolder(inflate(R.layout.item_header))
            // Footers reuse the header layout, and FooterViewHolder casts that layout's root view
            // to TextView.
            VT_FOOTER -> FooterViewHolder(inflate(R.layout.item_header))
            else -> throw IllegalArgumentException()
        }
    }

    override fun onBindViewHolder(holder: GenericRedeem, position: Int) = holder.bind(options[position])

    override fun getItemViewType(position: Int): Int = when {
        options[position] is RedeemOption.RedeemOptionHeader -> VT_HEADER
        options[position] is RedeemOption.RedeemOptionFooter -> VT_FOOTER
        else -> VT_OPTION
    }

    override fun getItemCount(): Int = options.size

}
