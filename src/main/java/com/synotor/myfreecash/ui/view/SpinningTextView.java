/*
 * A ticker that scrolls a randomly chosen message from right to left across its parent, then picks
 * another one and repeats. startAnimating parks the text at the parent's right edge and posts
 * internalAnimation, which slides the parent in, sets the text, measures it, and animates the
 * translation to minus its width. The animation-end callback then calls startAnimating again.
 * Detaching from the window breaks this loop by removing the listener and any step already posted.
 */
package com.synotor.myfreecash.ui.view;

import android.animation.Animator;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.transition.Slide;
import androidx.transition.TransitionManager;

import com.synotor.myfreecash.utils.StringUtils;

import java.util.List;
import java.util.Random;

public class SpinningTextView extends AppCompatTextView implements Animator.AnimatorListener {
    public static final int DURATION_MILLIS = 10000;

    /**
     * One pass always takes this fixed time, so scroll speed depends on the distance. For example,
     * a 1080 px parent and 1500 px of text travel 2580 px in 20 s, about 129 px per second.
     */
    private int animationDuration = 20000;
    private Handler handler;
    private boolean isRunning = false;

    private List<String> messages;
    private Random random = new Random();

    public SpinningTextView(Context context) {
        super(context);

        isRunning = false;
    }

    public SpinningTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        isRunning = false;
    }

    public SpinningTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        isRunning = false;
    }

    public boolean isRunning() {
        return isRunning;
    }

    public void startAnimating() {
        isRunning = true;
        // Requires the parent to be a ViewGroup with a measured width; the text then starts just
        // past its right side.
        setTranslationX(((ViewGroup) getParent()).getWidth());
        // Created on the first start on the calling thread's looper and then reused, so
        // onDetachedFromWindow can clear its queue.
        if (handler == null) handler = new Handler();
        handler.postDelayed(() -> internalAnimation(), 0);
    }

    @Override
    public void onAnimationStart(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Loop: start the next message once the current one has scrolled off
        animationDuration = 20000;
        startAnimating();
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearAnimation();
        // Stops the scroll without its end callback, which would start the next message.
        animate().setListener(null).cancel();

        // Removes a posted internalAnimation that has not run yet.
        if (handler != null) handler.removeCallbacksAndMessages(null);
    }

    private void internalAnimation() {
        ViewGroup viewAnimator = (ViewGroup) getParent();

        Slide slideTransition = new Slide();
        slideTransition.setSlideEdge(Gravity.LEFT);
        // The grandparent must also be a ViewGroup; its layout change is animated as the parent
        // becomes visible.
        TransitionManager.beginDelayedTransition((ViewGroup) viewAnimator.getParent(), slideTransition);
        viewAnimator.setVisibility(VISIBLE);

        setSelected(true);
        setText(StringUtils.fromHTML(newMessage()));

        // Both specs are UNSPECIFIED, so the measured width is the text's full natural width
        // rather than the parent's width.
        measure(0, 0);

        int textWidth = getMeasuredWidth();

        animate().translationX(-textWidth).setDuration(animationDuration).setListener(this).start();
    }

    private String newMessage() {
        String newMessage = "";
        // When messages is null or empty, the text is set to an empty string and the loop keeps
        // running.
        if (messages != null && !messages.isEmpty()) {
            int index = random.nextInt(messages.size());
            newMessage = "\uD83D\uDCB5\uD83D\uDCB5\uD83D\uDCB5 " + messages.get(index) + " \uD83D\uDCB5\uD83D\uDCB5\uD83D\uDCB5";
        }
        return newMessage;
    }

    public void setMessages(List<String> messages) {
        this.messages = messages;
    }
}
