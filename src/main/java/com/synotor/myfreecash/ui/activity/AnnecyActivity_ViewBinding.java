/*
 * Binds AnnecyActivity's rootView to the view with id root, on top of the bindings its superclass
 * sets up, and clears it again on unbind.
 */
package com.synotor.myfreecash.ui.activity;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.synotor.myfreecash.R;

public class AnnecyActivity_ViewBinding extends BaseActivity_ViewBinding {
    private AnnecyActivity target;

    @UiThread
    public AnnecyActivity_ViewBinding(AnnecyActivity target) {
        // The one-argument form searches the activity's whole window, starting at its decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public AnnecyActivity_ViewBinding(AnnecyActivity target, View source) {
        super(target, source);
        this.target = target;

        target.rootView = Utils.findRequiredViewAsType(source, R.id.root, "field 'rootView'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        AnnecyActivity target = this.target;
        // A second call throws, because the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Cleared before super.unbind so the superclass can release its own fields afterwards.
        target.rootView = null;

        super.unbind();
    }
}
