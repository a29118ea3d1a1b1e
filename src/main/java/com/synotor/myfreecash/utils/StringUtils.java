package com.synotor.myfreecash.utils;

import android.text.Html;
import android.text.Spanned;

public class StringUtils {
    /**
     * A null text gives an empty one.
     */
    public static Spanned fromHTML(String html) {
        return Html.fromHtml(html == null ? "" : html, Html.FROM_HTML_MODE_LEGACY);
    }
}
