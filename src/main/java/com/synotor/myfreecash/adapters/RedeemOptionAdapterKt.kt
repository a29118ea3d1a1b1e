@file:JvmName("RedeemOptionAdapterKt")

package com.synotor.myfreecash.adapters

import android.os.Build
import android.text.Html
import android.text.util.Linkify
import android.widget.TextView

internal const val VT_OPTION: Int = 0

internal const val VT_HEADER: Int = 1

internal const val VT_FOOTER: Int = 2

fun displayHtml(textView: TextView, htmlText: String) {
    // FROM_HTML_MODE_COMPACT needs API 24; older devices use the deprecated one-argument call.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        textView.text = Html.fromHtml(htmlText, Html.FROM_HTML_MODE_COMPACT)
    } else {
        @Suppress("DEPRECATION")
        textView.text = Html.fromHtml(htmlText)
    }
    // This runs after the text is set because it scans the view's current text.
    Linkify.addLinks(textView, Linkify.WEB_URLS)
}
