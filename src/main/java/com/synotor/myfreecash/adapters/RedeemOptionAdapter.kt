package com.synotor.myfreecash.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.synotor.myfreecash.R
import com.synotor.myfreecash.models.RedeemOption

class RedeemOptionAdapter(private val options : List<RedeemOption>, private val onOptionSelected : (RedeemOption) -> Unit) :
    RecyclerView.Adapter<GenericRedeem>() {
    private lateinit var inflate : (Int) -> View
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // inflate is set only here, so creating a holder before the adapter is attached throws on
        // the lateinit.
        inflate = { it : Int -> LayoutInflater.from(recyclerView.context).inflate(it, recyclerView, false) }
        super.onAttachedToRecyclerView(recyclerView)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GenericRedeem {
        return when (viewType) {
            VT_OPTION -> RedeemViewHolder(inflate(R.layout.item_redeem), onOptionSelected)
            VT_HEADER -> HeaderViewHolder(inflate(R.layout.item_header))
            // Footers reuse item_header, whose root must itself be a TextView because
            // FooterViewHolder casts itemView to one.
            VT_FOOTER -> FooterViewHolder(inflate(R.layout.item_header))
            else -> throw IllegalArgumentException()
        }
    }

    override fun onBindViewHolder(holder: GenericRedeem, position: Int) = holder.bind(options[position])

    /**
     * The view type follows the option's subclass; any other subclass is shown as a redeem option.
     */
    override fun getItemViewType(position: Int): Int = when {
        options[position] is RedeemOption.RedeemOptionHeader -> VT_HEADER
        options[position] is RedeemOption.RedeemOptionFooter -> VT_FOOTER
        else -> VT_OPTION
    }

    override fun getItemCount(): Int = options.size

}
