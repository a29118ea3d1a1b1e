/*
 * Attaches a SimpleFAQView to the views in its layout. The constructor looks up the four child
 * views by id, stores them in the view's fields, and routes clicks on both the arrow and the
 * container to onItemClicked. unbind undoes all of this, clearing the fields and detaching both
 * listeners, and may run only once.
 */
package com.synotor.myfreecash.ui.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.synotor.myfreecash.R;

public class SimpleFAQView_ViewBinding implements Unbinder {
    private SimpleFAQView target;

    private View arrowView;
    private View containerView;

    /**
     * The single-argument form searches the view itself, which matches the ButterKnife.bind(this,
     * this) call in the view.
     */
    public SimpleFAQView_ViewBinding(SimpleFAQView target) {
        this(target, target);
    }

    public SimpleFAQView_ViewBinding(final SimpleFAQView target, View source) {
        this.target = target;

        View view;
        target.questionTextView = Utils.findRequiredViewAsType(source, R.id.question, "field 'questionTextView'", TextView.class);
        // The arrow is both a bound field and a click source, so it is looked up once, cast, and
        // kept in arrowView for unbind.
        view = Utils.findRequiredView(source, R.id.arrow, "field 'arrowImageView' and method 'onItemClicked'");
        target.arrowImageView = Utils.castView(view, R.id.arrow, "field 'arrowImageView'", ImageView.class);
        arrowView = view;
        // The debouncing listener drops repeated clicks that arrive in quick succession, so a fast
        // double tap does not toggle the row twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClicked();
            }
        });
        target.contentTextView = Utils.findRequiredViewAsType(source, R.id.content, "field 'contentTextView'", TextView.class);
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        // The container has no field, only the click handler, so only this local reference is
        // kept.
        view = Utils.findRequiredView(source, R.id.container, "method 'onItemClicked'");
        containerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onItemClicked();
            }
        });
    }

    @Override
    public void unbind() {
        SimpleFAQView target = this.target;
        // A second call fails here, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.questionTextView = null;
        target.arrowImageView = null;
        target.contentTextView = null;
        target.divider = null;

        arrowView.setOnClickListener(null);
        arrowView = null;
        containerView.setOnClickListener(null);
        containerView = null;
    }
}
