/*
 * Extends the base toolbar binding with SimpleWebActivity's web view, which must be present; it
 * keeps its own typed target because the base one is private.
 */
package com.synotor.myfreecash.ui.activity;

import android.view.View;
import android.webkit.WebView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.synotor.myfreecash.R;

public class SimpleWebActivity_ViewBinding extends BaseActivity_ViewBinding {
    private SimpleWebActivity target;

    @UiThread
    public SimpleWebActivity_ViewBinding(SimpleWebActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SimpleWebActivity_ViewBinding(SimpleWebActivity target, View source) {
        super(target, source);
        this.target = target;

        target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", WebView.class);
    }

    @Override
    public void unbind() {
        SimpleWebActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.webView = null;

        // Its own field is nulled before the base clears the toolbar fields and runs its own
        // already-cleared check.
        super.unbind();
    }
}
