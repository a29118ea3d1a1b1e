/*
 * A collapsible question-and-answer row. After inflation it binds its child views and starts
 * collapsed, and each tap on the arrow or the container flips the state. Expanding moves the arrow
 * to the bottom, shows the divider and answer text, and turns the arrow by 180 degrees; collapsing
 * reverses each of those steps. A delayed transition on the parent animates the resulting layout
 * change.
 */
package com.synotor.myfreecash.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.transition.TransitionManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.synotor.myfreecash.R;

public class SimpleFAQView extends RelativeLayout {

    @BindView(R.id.question) TextView questionTextView;
    @BindView(R.id.arrow) ImageView arrowImageView;
    @BindView(R.id.content) TextView contentTextView;
    @BindView(R.id.divider) View divider;

    private boolean collapsed;

    public SimpleFAQView(Context context) {
        super(context);
    }

    public SimpleFAQView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleFAQView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SimpleFAQView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

    }

    /**
     * Writes to a bound view, so call this only after inflation has finished; before
     * onFinishInflate runs, the field is still null.
     */
    public void setQuestionTitle(String title) {
        questionTextView.setText(title);
    }

    public void setContent(String content) {
        contentTextView.setText(content);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Every inflated row starts collapsed, so the first tap expands it.
        collapsed = true;
        bind();
    }

    @OnClick({R.id.arrow, R.id.container})
    void onItemClicked() {
        collapsed = !collapsed;

        // This must run before the layout params and visibilities change, because the transition
        // captures the parent's current state and animates toward the next layout pass.
        TransitionManager.beginDelayedTransition((ViewGroup) getParent());

        if (collapsed) {
            LayoutParams layoutParams = (LayoutParams) arrowImageView.getLayoutParams();
            // A value of 0 removes a rule, and the two rules are swapped here so the arrow never
            // holds both at once.
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

            divider.setVisibility(View.GONE);
            contentTextView.setVisibility(View.GONE);

            // Rotations are relative, so each expand and collapse pair returns the arrow to its
            // starting angle.
            arrowImageView.animate().rotationBy(180).setDuration(400).start();
        }
        else {
            LayoutParams layoutParams = (LayoutParams) arrowImageView.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, 0);

            divider.setVisibility(View.VISIBLE);
            contentTextView.setVisibility(View.VISIBLE);

            arrowImageView.animate().rotationBy(-180).setDuration(400).start();
        }
    }

    private void bind() {
        ButterKnife.bind(this, this);
    }
}
