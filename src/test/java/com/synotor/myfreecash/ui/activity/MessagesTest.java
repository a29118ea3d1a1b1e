/*
 * Drives message dialogs, API-error handling and the shared progress dialog inside a FAQActivity
 * built by Robolectric, and checks what each one shows and how its buttons behave. Before the
 * activity is built, setUp calls AppHost.start, which clears the app's cached singletons. Dialogs
 * are shown and dismissed asynchronously, so the tests wait through AppHost.waitFor, which
 * advances the main looper one frame at a time. The Dialogs helper reads back the activity's
 * current message dialog and its text.
 */
package com.synotor.myfreecash.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.synotor.myfreecash.R;
import com.synotor.myfreecash.models.AppError;
import com.synotor.myfreecash.ui.dialogs.GenericDialogFramgent;
import com.synotor.myfreecash.ui.view.GifMovieView;
import com.synotor.myfreecash.ui.view.ProgressIndicatorDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import launcher.AppHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * Message dialogs, API errors and the progress indicator.
 */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    private FAQActivity activity;

    @Before
    public void setUp() throws Exception {
        // This must run before the activity is built: it clears the AppCache and
        // ProgressIndicatorDialog singletons and starts the local backend that the activity talks
        // to.
        AppHost.start();
        activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
    }

    /**
     * Shows the dialog through the activity's fragment manager, then blocks until the Dialogs
     * helper reports it as the activity's message dialog. A fragment transaction is applied later,
     * so looking up its views straight after show could find none. It returns the same dialog, so
     * a caller can show it and keep it in one expression.
     */
    private GenericDialogFramgent show(GenericDialogFramgent dialog) throws Exception {
        dialog.show(activity.getFragmentManager(), null);
        AppHost.waitFor(() -> Dialogs.messageDialog(activity) == dialog);
        return dialog;
    }

    /**
     * Gives the button at that index in the dialog's horizontal row. The index follows layout
     * order, not the order in which buttons were added to the builder.
     */
    private static Button button(GenericDialogFramgent dialog, int index) {
        return (Button) ((LinearLayout) dialog.getView().findViewById(R.id.horizontal_button_container)).getChildAt(index);
    }

    @Test
    public void messageDialogShowsHtmlWithAnOkButtonThatDismisses() throws Exception {
        // The text is expected to be rendered as HTML: "Hello\n<b>friend</b>" should read back as
        // "Hello\nfriend", with the newline kept and the bold tags gone.
        activity.getMessageDialog("Hello\n<b>friend</b>");
        AppHost.waitFor(() -> Dialogs.messageDialog(activity) != null);
        GenericDialogFramgent dialog = Dialogs.messageDialog(activity);
        assertEquals("Hello\nfriend", Dialogs.shownMessage(activity));
        // A plain message should have no checkbox, no input field and exactly one button; these
        // three checks pin that default.
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.checkbox).getVisibility());
        assertNull(dialog.getInput());
        assertEquals(1, ((LinearLayout) dialog.getView().findViewById(R.id.horizontal_button_container)).getChildCount());

        // Clicking the only button must dismiss the dialog, which the wait sees as the activity
        // having no message dialog.
        button(dialog, 0).performClick();
        AppHost.waitFor(() -> Dialogs.messageDialog(activity) == null);
    }

    @Test
    public void confirmFirstHoldsTheButtonsUntilTheBoxIsChecked() throws Exception {
        // An array, so the lambda below can record the call, since a captured local must be
        // effectively final.
        boolean[] ran = {false};
        GenericDialogFramgent.Builder builder = new GenericDialogFramgent.Builder()
                .message("Read the rules")
                .showConfirmationButton(true)
                .drawable(R.drawable.gift)
                .addButton(new GenericDialogFramgent.ButtonDescription("Later", 7));
        builder.withContinueButton();
        GenericDialogFramgent dialog = builder.build();
        // The listener is keyed by the Continue button's tag constant, so it should run only when
        // a click on that button gets past the confirmation check.
        dialog.addListenerForButtonWithId(() -> ran[0] = true, GenericDialogFramgent.Builder.CONTINUE_BUTON_TAG);
        show(dialog);
        assertNotNull(((ImageView) dialog.getView().findViewById(R.id.image_view)).getDrawable());

        // the Continue button, added first, is laid out last
        Button continueButton = button(dialog, 1);
        assertEquals("Continue", continueButton.getText().toString());
        assertEquals("Later", button(dialog, 0).getText().toString());
        // With the box unchecked, the click is held back: the listener does not run and a toast
        // asks the user to confirm reading.
        continueButton.performClick();
        assertFalse(ran[0]);
        assertEquals(activity.getString(R.string.dialog_confirm_reading), ShadowToast.getTextOfLatestToast());

        ((CheckBox) dialog.getView().findViewById(R.id.checkbox)).setChecked(true);
        // Once the box is checked, the same click runs the listener and the dialog closes.
        continueButton.performClick();
        assertTrue(ran[0]);
        AppHost.waitFor(() -> Dialogs.messageDialog(activity) == null);

        // shown again from the same arguments, the buttons keep their places
        show(dialog);
        assertEquals("Continue", button(dialog, 1).getText().toString());
    }

    @Test
    public void inputLayoutGivesWhatWasTyped() throws Exception {
        // The referral layout supplies the input field. The builder's hint and starting text are
        // expected on it, and getInput reads the field's current content, so appending C to AB
        // gives ABC.
        GenericDialogFramgent dialog = show(new GenericDialogFramgent.Builder().message("Code?")
                .withLayout(R.layout.fragment_referral_dialog).withInputHint("code").withInputText("AB").build());
        EditText input = dialog.getView().findViewById(R.id.refferal_input);
        assertEquals("code", input.getHint().toString());
        input.append("C");
        assertEquals("ABC", dialog.getInput());
    }

    @Test
    public void apiErrorsShowNoInternetOrSomethingWentWrong() throws Exception {
        // An error built with true and a connection-exception name is expected to raise a platform
        // AlertDialog with the no-internet text, not the app's message dialog, which is why the
        // Dialogs helper still finds none.
        activity.handleAPIError(new AppError(true, "java.net.ConnectException"));
        AlertDialog alert = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        assertEquals(activity.getString(R.string.no_internet_connection_message),
                ((TextView) alert.findViewById(android.R.id.message)).getText().toString());
        assertNull(Dialogs.messageDialog(activity));

        // Built with false and any other text, the error instead brings up the message dialog with
        // the something-wrong string. The test waits for it because that dialog appears
        // asynchronously.
        activity.handleAPIError(new AppError(false, "answered 500"));
        AppHost.waitFor(() -> Dialogs.messageDialog(activity) != null);
        assertEquals(activity.getString(R.string.something_wrong), Dialogs.shownMessage(activity));
    }

    @Test
    public void progressIndicatorIsSharedAndShowsTheGif() {
        // AppHost.start clears ProgressIndicatorDialog's static fields of its own type, so this
        // first call creates a fresh dialog, whose content view is expected to be the GIF view.
        ProgressIndicatorDialog.showDialog(activity, true);
        ProgressIndicatorDialog shown = (ProgressIndicatorDialog) ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        assertTrue(((android.view.ViewGroup) shown.findViewById(android.R.id.content)).getChildAt(0) instanceof GifMovieView);

        // Calling showDialog again while a dialog is up reuses it whatever the flag: no newer
        // dialog is registered, and the first one stays showing.
        ProgressIndicatorDialog.showDialog(activity, false);
        assertEquals(shown, ShadowDialog.getLatestDialog());
        assertTrue(shown.isShowing());

        // After hideDialog, the next showDialog is expected to give a different instance, so
        // hiding also drops the kept dialog.
        ProgressIndicatorDialog.hideDialog();
        assertFalse(shown.isShowing());
        ProgressIndicatorDialog.showDialog(activity, true);
        assertNotSame(shown, ShadowDialog.getLatestDialog());
    }
}
