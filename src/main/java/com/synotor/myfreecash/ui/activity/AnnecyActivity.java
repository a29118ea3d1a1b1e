/*
 * Shows an offer wall in a WebView that fills the screen, with a URL built from the device locale
 * and the cached user GUID. onCreate sets the layout before the base class binds views, shows a
 * progress dialog, then calls showAnnecyOfferWall, which configures the WebView and loads the
 * wall. The WebView client hides the progress dialog when a page finishes and toasts load errors.
 * It sends https navigations out through an ACTION_VIEW intent and lets other URLs load inside the
 * view.
 */
package com.synotor.myfreecash.ui.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.synotor.myfreecash.R;
import com.synotor.myfreecash.ui.view.ProgressIndicatorDialog;
import com.synotor.myfreecash.utils.AppCache;

import java.util.Locale;

public class AnnecyActivity  extends BaseActivity {
    /**
     * Sent as the token query parameter of the wall URL. It is static and package-visible, so
     * classes in this package can read or replace it before the activity loads.
     */
    static String ANNECY_TOKEN = "YOUR_ANNECY_TOKEN";

    @BindView(R.id.root)
    protected LinearLayout rootView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before super.onCreate, because BaseActivity.onCreate binds the
        // toolbar and balance views from it.
        setContentView(R.layout.activity_annecy);
        super.onCreate(savedInstanceState);

        // Runs before showAnnecyOfferWall, which reads the user GUID through
        // AppCache.defaultCache().
        AppCache.instantiate(this);
        // Stays up until onPageFinished hides it.
        ProgressIndicatorDialog.showDialog(this, true);
        ButterKnife.bind(this);

        showAnnecyOfferWall();
    }

    private void showAnnecyOfferWall() {
        // For a default locale of en_US, this gives language en and country US.
        String localeLanguage = Locale.getDefault().getLanguage();
        String countryCode = Locale.getDefault().getCountry();

        WebView wv = findViewById(R.id.web_view);
        wv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        WebSettings websettings = wv.getSettings();
        websettings.setJavaScriptEnabled(true);
        wv.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                ProgressIndicatorDialog.hideDialog();
            }

            @Override
            public void onReceivedError(
                    WebView view,
                    int errorCode,
                    String description,
                    String failingUrl) {
                Toast.makeText(AnnecyActivity.this, description, Toast.LENGTH_SHORT).show();
            }

            @TargetApi(android.os.Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(
                    WebView view,
                    WebResourceRequest req,
                    WebResourceError rerr) {
                // Errors reported through this overload are unpacked into code, description and
                // URL and forwarded to the older overload, so both paths show the same toast.
                onReceivedError(view, rerr.getErrorCode(),
                        rerr.getDescription().toString(), req
                                .getUrl().toString());
            }

            // https links are handed to an external app instead of loading in place
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load the URL itself, so a null URL or any
                // non-https link, such as an http one, stays inside the view.
                if (url == null || !url.startsWith("https://")) {
                    return false;
                } else {
                    view.getContext().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    // True tells the WebView not to load the URL, since the started activity
                    // handles it.
                    return true;
                }
            }
        });

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            // On API 21 and above, compatibility mode lets a secure page load some insecure
            // subresources instead of blocking all of them.
            wv.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        // Both idfa_gaid and user_id carry the same cached user GUID, giving for example
        // ?country=US&language=en&idfa_gaid=<guid>&...&platform=android.
        wv.loadUrl(
                "https://offerwall.annecy.media"
                + "?country=" + countryCode
                + "&language=" + localeLanguage
                + "&idfa_gaid=" + AppCache.defaultCache().getUserGuid()
                + "&token=" + ANNECY_TOKEN
                + "&user_id=" + AppCache.defaultCache().getUserGuid()
                + "&platform=android"
        );
    }
}
