/*
 * Finds the message dialog currently shown in an activity's framework fragment manager and reads
 * its body text, returning null when none is shown.
 */
package com.synotor.myfreecash.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.widget.TextView;

import com.synotor.myfreecash.R;
import com.synotor.myfreecash.ui.dialogs.GenericDialogFramgent;

/**
 * The message dialog an activity shows last, as the tests read it.
 */
class Dialogs {
    static GenericDialogFramgent messageDialog(Activity activity) {
        GenericDialogFramgent shown = null;
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            // Only dialogs that have a view count, and a later match replaces an earlier one, so
            // the last one in the manager's list is returned.
            if (fragment instanceof GenericDialogFramgent && fragment.getView() != null) {
                shown = (GenericDialogFramgent) fragment;
            }
        }
        return shown;
    }

    static String shownMessage(Activity activity) {
        GenericDialogFramgent dialog = messageDialog(activity);
        return dialog == null ? null : dialog.getView().<TextView>findViewById(R.id.body).getText().toString();
    }
}
