/*
 * Keeps one shared progress dialog in a static field. showDialog builds it on first use or
 * re-shows the existing one. hideDialog cancels it and drops the reference, so the next show
 * builds a fresh dialog from the context it is given. Both methods are static synchronized and
 * lock on the class.
 */
package com.synotor.myfreecash.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.synotor.myfreecash.R;

public class ProgressIndicatorDialog extends Dialog {

    /** The instance of ProgressDialog. */
    private static ProgressIndicatorDialog mProgressDialog;

    /** The amount of dim applied behind the dialog */
    private static final float DIM_AMOUNT = 0.3f;

    /**
     * Instantiates a new progress dialog.
     *
     * @param context
     *            Context
     */
    private ProgressIndicatorDialog(final Context context) {
        super(context);
    }

    /**
     * Show dialog.
     *
     * @param context Context
     * @param isCancelable isCancelable
     */
    public static synchronized void showDialog(final Context context, final boolean isCancelable) {
        // Later calls reuse this dialog, even with a different context, until hideDialog clears
        // the field.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressIndicatorDialog(context);
            mProgressDialog.setCancelable(false);
        } else if (mProgressDialog.isShowing()) {

            try {
                mProgressDialog.cancel();
            } catch (IllegalArgumentException e) {
                return;
            }
        }

        // This overrides the false set at creation, so each call decides whether back presses
        // close the dialog.
        mProgressDialog.setCancelable(isCancelable);
        mProgressDialog.show();
    }


    /**
     * Hide dialog.
     */
    public static synchronized void hideDialog() {

        if (mProgressDialog == null) {
            return;
        }

        if (mProgressDialog.isShowing()) {
            try {
                mProgressDialog.cancel();

            } catch (IllegalArgumentException e) {
                // we do nothing here
            }
        }
        // The field is cleared even when cancel threw, so the next show builds a new dialog.
        mProgressDialog = null;
    }


    @Override
    public void onCreate(final Bundle savedInstanceState) {
        // The title feature must be requested before setContentView. The window background is made
        // transparent, so only the layout shows over a 30% dim.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        getWindow().setDimAmount(DIM_AMOUNT);
        setContentView(R.layout.progress_indicator);
    }

}
