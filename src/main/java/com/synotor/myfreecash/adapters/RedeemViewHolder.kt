/*
 * Binds one redeemable option row with an icon, a message and the coin cost. It also sets two
 * click targets, and both report the option through the callback the adapter passes in.
 */
package com.synotor.myfreecash.adapters

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.synotor.myfreecash.R
import com.synotor.myfreecash.models.RedeemOption

import java.util.Locale

internal class RedeemViewHolder(itemView: View, private val onOptionSelected : (RedeemOption) -> Unit) : GenericRedeem(itemView)  {
    /**
     * Matches the already lowercased type; null or any unrecognised value falls back to the amazon
     * drawable.
     */
    private fun icon(type : String?) : Int {
        return when (type) {
            "paypal" -> R.drawable.paypal
            "google play" -> R.drawable.google_play
            "bank transfer" -> R.drawable.bank_transfer
            else -> R.drawable.amazon
        }
    }

    override fun bind(option: RedeemOption) = with (itemView) {
        // A remote iconUrl takes priority; the local drawable for the type is used only when
        // iconUrl is null. A load still pending from an earlier option is cleared first.
        Glide.with(findViewById<ImageView>(R.id.icon)).clear(findViewById<ImageView>(R.id.icon))
        option.iconUrl?.let { Glide.with(findViewById<ImageView>(R.id.icon))
            .load(it)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(findViewById<ImageView>(R.id.icon)) }?: findViewById<ImageView>(R.id.icon)
            .setImageDrawable(ContextCompat.getDrawable(context, icon(option.type?.lowercase(Locale.getDefault()))))
        findViewById<TextView>(R.id.message).text = option.text
        // %.0f prints the balance with no decimals, so 12.6 becomes 13 before the localized coins
        // word; the value must be a floating-point number for this format.
        findViewById<TextView>(R.id.coins_required).text = String.format("%.0f ${context.resources.getString(R.string.coins)}", option.requiredBalance)
        // The row and the button both call the callback, so tapping either one selects the option.
        setOnClickListener { onOptionSelected(option) }
        findViewById<Button>(R.id.action_button).setOnClickListener { onOptionSelected(option) }
    }
}
