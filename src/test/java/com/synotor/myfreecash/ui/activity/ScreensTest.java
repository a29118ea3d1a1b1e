/*
 * Builds the FAQ, simple web page and offer-wall activities in Robolectric and checks what each
 * one renders and how it reacts to taps and web-view events. setUp only resets the app's
 * singletons and starts the backend, and each test builds its own activity. The offer-wall test
 * sets the default locale and the cached user guid itself, because the loaded URL is built from
 * them. Page loads and client callbacks are observed through Robolectric's WebView shadow.
 */
package com.synotor.myfreecash.ui.activity;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.synotor.myfreecash.R;
import com.synotor.myfreecash.ui.view.SimpleFAQView;
import com.synotor.myfreecash.utils.AppCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Locale;

import launcher.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The FAQ, web page and Annecy offer wall screens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() throws Exception {
        AppHost.start();
    }

    @Test
    public void faqShowsARowAQuestionAndATapOpensOrClosesTheAnswer() throws Exception {
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
        LinearLayout container = activity.findViewById(R.id.container);
        String[] questions = activity.getResources().getStringArray(R.array.questions);
        // There is one row per entry in the questions array, and the answers array is indexed the
        // same way, so row 1 pairs questions[1] with answers[1].
        assertEquals(questions.length, container.getChildCount());
        assertEquals("FAQ", ((TextView) activity.findViewById(R.id.action_bar_title)).getText().toString());

        SimpleFAQView row = (SimpleFAQView) container.getChildAt(1);
        assertEquals(questions[1], ((TextView) row.findViewById(R.id.question)).getText().toString());
        View answer = row.findViewById(R.id.content);
        assertEquals(activity.getResources().getStringArray(R.array.answers)[1], ((TextView) answer).getText().toString());
        // Answers start collapsed, and tapping the arrow opens one.
        assertEquals(View.GONE, answer.getVisibility());

        row.findViewById(R.id.arrow).performClick();
        assertEquals(View.VISIBLE, answer.getVisibility());
        // the row takes one tap a frame
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // A tap on the row container toggles the same answer as the arrow, so this second tap
        // closes it again.
        row.findViewById(R.id.container).performClick();
        assertEquals(View.GONE, answer.getVisibility());
    }

    @Test
    public void webPageLoadsTheUrlWithJavaScriptOrStaysBlank() {
        SimpleWebActivity activity = Robolectric.buildActivity(SimpleWebActivity.class,
                new Intent().putExtra(SimpleWebActivity.WEB_URL, "https://rewards.example/news")).setup().get();
        WebView webView = activity.findViewById(R.id.web_view);
        // The URL from the intent extra is loaded as given, with JavaScript enabled in the view's
        // settings.
        assertEquals("https://rewards.example/news", shadowOf(webView).getLastLoadedUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());

        SimpleWebActivity blank = Robolectric.buildActivity(SimpleWebActivity.class,
                new Intent().putExtra(SimpleWebActivity.WEB_URL, "")).setup().get();
        // With an empty URL extra nothing is loaded, so the shadow reports no last URL.
        assertNull(shadowOf((WebView) blank.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void annecyWallLoadsTheUrlOfLocaleAndGuidAndHandsHttpsLinksOut() {
        // Locale and guid are set before the activity is built because the URL takes country,
        // language and both ID parameters from them: Germany gives country=DE and language=de, and
        // guid-1 fills both idfa_gaid and user_id.
        Locale.setDefault(Locale.GERMANY);
        AppCache.instantiate(RuntimeEnvironment.getApplication());
        AppCache.defaultCache().setUserGuid("guid-1");
        AnnecyActivity activity = Robolectric.buildActivity(AnnecyActivity.class).setup().get();
        // A loading dialog is up from the start and stays until the page finishes.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        WebView webView = activity.findViewById(R.id.web_view);
        assertEquals("https://offerwall.annecy.media?country=DE&language=de&idfa_gaid=guid-1&token=YOUR_ANNECY_TOKEN"
                + "&user_id=guid-1&platform=android", shadowOf(webView).getLastLoadedUrl());

        WebViewClient client = shadowOf(webView).getWebViewClient();
        // The client takes over an https link and starts an activity with that URL as its data. A
        // plain http link is left to the web view and starts nothing.
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://play.example/app"));
        assertEquals("https://play.example/app", shadowOf(activity).getNextStartedActivity().getDataString());
        assertFalse(client.shouldOverrideUrlLoading(webView, "http://offer.example/page"));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A load error is shown to the user as a toast carrying the error description.
        client.onReceivedError(webView, -2, "net::ERR_NAME_NOT_RESOLVED", "https://offerwall.annecy.media");
        assertEquals("net::ERR_NAME_NOT_RESOLVED", ShadowToast.getTextOfLatestToast());
        // Finishing the page closes the loading dialog shown at start.
        client.onPageFinished(webView, "https://offerwall.annecy.media");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
