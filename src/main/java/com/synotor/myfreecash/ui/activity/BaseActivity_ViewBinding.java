/*
 * ButterKnife binding that fills BaseActivity's four toolbar fields from a view tree and clears
 * them again on unbind. The one-argument constructor searches the whole window's decor view, and
 * activity bindings such as FAQActivity's extend this class and call super first.
 */
package com.synotor.myfreecash.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.synotor.myfreecash.R;

/**
 * Binds the shared toolbar views. The back button and the title are optional, as BaseActivity
 * checks them for null.
 */
public class BaseActivity_ViewBinding implements Unbinder {
    private BaseActivity target;

    @UiThread
    public BaseActivity_ViewBinding(BaseActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public BaseActivity_ViewBinding(BaseActivity target, View source) {
        this.target = target;

        // Required lookups throw if the id is missing or of another type, while optional ones come
        // back null.
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.backButton = Utils.findOptionalViewAsType(source, R.id.back_button, "field 'backButton'", ImageView.class);
        target.actionBarTitle = Utils.findOptionalViewAsType(source, R.id.action_bar_title, "field 'actionBarTitle'", TextView.class);
        target.coinBalance = Utils.findRequiredViewAsType(source, R.id.balance_text_view, "field 'coinBalance'", TextView.class);
    }

    @Override
    public void unbind() {
        BaseActivity target = this.target;
        // Clearing target on the first call makes any second unbind throw.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.backButton = null;
        target.actionBarTitle = null;
        target.coinBalance = null;
    }
}
