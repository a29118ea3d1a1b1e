/*
 * Exercises the redeem screen against the local backend. In setUp, a user is created through the
 * app's API service, its details and guid are passed to RedeemActivity, and the test waits until
 * the option list has rendered. Each test then picks an option by its visible text, fills the
 * redeem form, and reads the resulting message through the Dialogs helper. It checks the toasts
 * and also the balance and requests recorded on the backend. Each test uses a fresh random guid,
 * so a balance changed in one test does not reach another.
 */
package com.synotor.myfreecash.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.synotor.myfreecash.R;
import com.synotor.myfreecash.models.UserDetails;
import com.synotor.myfreecash.networking.APIManager;
import com.synotor.myfreecash.ui.view.ProgressIndicatorDialog;
import com.synotor.myfreecash.utils.AppCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.UUID;

import backend.BackendServer;
import launcher.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class RedeemActivityTest {
    private BackendServer backend;
    private String guid;
    private RedeemActivity activity;
    private RecyclerView options;

    @Before
    public void setUp() throws Exception {
        // This is the backend singleton; it is kept so tests can read and set a user's balance and
        // inspect the recorded redeem requests.
        backend = AppHost.start();
        // AppHost.start has just cleared the AppCache singleton, so it is instantiated again here.
        AppCache.instantiate(RuntimeEnvironment.getApplication());
        guid = UUID.randomUUID().toString();
        // execute fetches the details synchronously, so they are ready to put in the intent before
        // the activity is built.
        UserDetails details = APIManager.sharedInstance().service()
                .userDetails(guid, "307", " 4.1.0", "en", "com.synotor.myfreecash", null, "3").execute().body();
        Intent intent = new Intent().putExtra(BaseActivity.USER_DETAILS, details).putExtra(RedeemActivity.USER_INTERNAL_ID, guid);
        activity = Robolectric.buildActivity(RedeemActivity.class, intent).setup().get();
        options = activity.findViewById(R.id.recyclerView);
        // Waits for all five rows, the last of which is the disclaimer text.
        AppHost.waitFor(() -> options.getChildCount() == 5);
    }

    /**
     * Clicks the action button of the first row whose message text equals the given text. Rows
     * without a message view, such as the disclaimer, are skipped, and if no row matches, the test
     * fails.
     */
    private void choose(String text) {
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            TextView message = row.findViewById(R.id.message);
            if (message != null && text.equals(message.getText().toString())) {
                row.findViewById(R.id.action_button).performClick();
                return;
            }
        }
        throw new AssertionError("no option " + text);
    }

    /**
     * Waits for any message dialog to appear and returns its text.
     */
    private String message() throws Exception {
        AppHost.waitFor(() -> Dialogs.shownMessage(activity) != null);
        return Dialogs.shownMessage(activity);
    }

    /**
     * Sets the email and payment-account fields as given and fixed name and address values, then
     * presses continue. Each call works on the same open dialog, so a rejected fill can be
     * followed by another.
     */
    private void fill(Dialog form, String email, String paypal) {
        form.<EditText>findViewById(R.id.edit_text_email).setText(email);
        form.<EditText>findViewById(R.id.edit_text_full_name).setText("Ann Lee");
        form.<EditText>findViewById(R.id.edit_text_full_address).setText("1 Main St");
        form.<EditText>findViewById(R.id.edit_text_paypal_account).setText(paypal);
        form.findViewById(R.id.txt_redeem_continue).performClick();
    }

    @Test
    public void listsOptionsAndDisclaimer() {
        assertEquals("Rewards are sent within 3 days of your request.",
                ((TextView) options.getChildAt(4)).getText().toString());
        assertEquals("500 coins", options.getChildAt(0).<TextView>findViewById(R.id.coins_required).getText().toString());
    }

    @Test
    public void optionAboveTheBalanceShowsTheNoBalanceMessage() throws Exception {
        // This option costs more than the new user's balance, so the no-balance message is
        // expected instead of a form.
        choose("$25 Google Play gift card");
        assertEquals(activity.getString(R.string.no_ballance_message), message());
    }

    @Test
    public void unavailableOptionShowsItsMessage() throws Exception {
        // This option is marked unavailable, so its own unavailability text is shown rather than a
        // generic one.
        choose("$5 Amazon gift card");
        assertEquals("Amazon is currently not available. Please try another method.", message());
    }

    @Test
    public void paypalFormChecksItsFieldsThenRedeems() throws Exception {
        choose("$5 PayPal");
        Dialog form = ShadowDialog.getLatestDialog();
        // The form opened for this option shows the payment-account field and the option's own
        // disclaimer.
        assertEquals(View.VISIBLE, form.findViewById(R.id.edit_text_paypal_account).getVisibility());
        assertEquals("Sent to your PayPal account.", form.<TextView>findViewById(R.id.disclaimer).getText().toString());

        // The form itself rejects an invalid email with a toast and stays open, so nothing reaches
        // the backend.
        fill(form, "not-an-email", "ann@example.com");
        assertEquals("Please provide a valid email address", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());

        // A payment account that is not shaped like an email is rejected the same way.
        fill(form, "ann@example.com", "ann");
        assertEquals("Please provide a valid PayPal account", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isShowing());

        // With both fields valid, the request reaches the backend: the balance ends at 500, and
        // the last recorded request carries this option's type.
        fill(form, "ann@example.com", "ann@example.com");
        assertEquals(activity.getString(R.string.redeem_message_success), message());
        assertEquals(500, backend.user(guid).balance);
        assertEquals("PayPal", backend.redeemRequests.get(backend.redeemRequests.size() - 1).get("type"));
    }

    @Test
    public void refusalByTheServerShowsSomethingWentWrong() throws Exception {
        // The balance is raised to 999 so that a low balance is not the reason for refusal. The
        // expected outcome is the something-wrong message, with the balance left at 999.
        backend.user(guid).balance = 999;
        choose("$10 bank transfer");
        fill(ShadowDialog.getLatestDialog(), "ann@example.com", "");
        assertEquals(activity.getString(R.string.something_wrong), message());
        assertEquals(999, backend.user(guid).balance);
        // After the refusal, no progress dialog may be left showing.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressIndicatorDialog && d.isShowing()));
    }
}
