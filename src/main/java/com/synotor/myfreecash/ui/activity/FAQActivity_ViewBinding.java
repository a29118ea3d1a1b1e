/*
 * Extends the base toolbar binding with FAQActivity's container layout, which must be present; it
 * keeps its own typed target because the base one is private.
 */
package com.synotor.myfreecash.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.synotor.myfreecash.R;

public class FAQActivity_ViewBinding extends BaseActivity_ViewBinding {
    private FAQActivity target;

    @UiThread
    public FAQActivity_ViewBinding(FAQActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public FAQActivity_ViewBinding(FAQActivity target, View source) {
        super(target, source);
        this.target = target;

        target.containerView = Utils.findRequiredViewAsType(source, R.id.container, "field 'containerView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        FAQActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.containerView = null;

        // Clears its own field first, then the base runs its own already-cleared check and nulls
        // the toolbar fields.
        super.unbind();
    }
}
