package com.synotor.myfreecash.callbacks;

import android.animation.Animator;

/**
 * An animator listener whose methods do nothing; subclasses override the ones they need.
 */
public class SimpleAnimatorCallback implements Animator.AnimatorListener {
    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
    }

    @Override
    public void onAnimationCancel(Animator animation) {
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
