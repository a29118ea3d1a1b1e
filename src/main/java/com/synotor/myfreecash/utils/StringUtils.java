package com.synotor.myfreecash.utils;

import android.os.Build;
import android.text.Html;
import android.text.Spanned;

public class StringUtils {
    /**
     * A null text gives an empty one.
     */
    @SuppressWarnings("deprecation")
    public static Spanned fromHTML(String html) {
        String text = html == null ? "" : html;
        // FROM_HTML_MODE_LEGACY needs API 24; older devices use the deprecated one-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY);
        }
        return Html.fromHtml(text);
    }
}
