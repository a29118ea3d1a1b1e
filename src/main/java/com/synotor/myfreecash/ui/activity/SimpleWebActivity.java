/*
 * Loads the URL passed under WEB_URL into a WebView with JavaScript enabled.
 */
package com.synotor.myfreecash.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synotor.myfreecash.R;

public class SimpleWebActivity extends BaseActivity {
    public static final String WEB_URL= "com.rewardsapp.web.url";

    @BindView(R.id.web_view)
    protected WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_simple_web);
        super.onCreate(savedInstanceState);

        String url = getIntent().getStringExtra(WEB_URL);
        ButterKnife.bind(this);

        // A missing or empty URL leaves the WebView blank and its JavaScript settings untouched.
        if (!TextUtils.isEmpty(url)) {
            prepareWebView();
            webView.loadUrl(url);
        }
    }

    /**
     * Settings are applied before loadUrl so the first page already runs with them.
     */
    private void prepareWebView() {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
    }
}
