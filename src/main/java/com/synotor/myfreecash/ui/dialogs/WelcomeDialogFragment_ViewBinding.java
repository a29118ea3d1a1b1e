/*
 * Binds the welcome dialog's title, message, offer text and main button from the given view, each
 * one required, and nulls them on unbind. Unlike the activity bindings there is no one-argument
 * constructor, so the caller passes the view to search.
 */
package com.synotor.myfreecash.ui.dialogs;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synotor.myfreecash.R;

public class WelcomeDialogFragment_ViewBinding implements Unbinder {
    private WelcomeDialogFragment target;

    @UiThread
    public WelcomeDialogFragment_ViewBinding(WelcomeDialogFragment target, View source) {
        this.target = target;

        target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
        target.message = Utils.findRequiredViewAsType(source, R.id.message, "field 'message'", TextView.class);
        target.offer = Utils.findRequiredViewAsType(source, R.id.offer, "field 'offer'", TextView.class);
        target.mainButton = Utils.findRequiredViewAsType(source, R.id.mainButton, "field 'mainButton'", Button.class);
    }

    @Override
    public void unbind() {
        WelcomeDialogFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target makes a second unbind throw instead of running again.
        this.target = null;

        target.title = null;
        target.message = null;
        target.offer = null;
        target.mainButton = null;
    }
}
