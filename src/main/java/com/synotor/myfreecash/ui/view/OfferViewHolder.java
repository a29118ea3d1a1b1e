/*
 * Builds one offer card inside this layout. setOffer picks a layout from the offer's type, special
 * flag and size, inflates it as child 0, binds its views with ButterKnife and fills in text,
 * button and images. A special offer starts an attention animation on child 0 after a 3 s delay.
 * The end of each animation schedules the next, so the cycle repeats until refresh or detaching
 * cancels the running animator and clears the handler. Clicks on the card or its action button are
 * recorded in AppCache and then passed to the listener from setListener.
 */
package com.synotor.myfreecash.ui.view;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.widget.TextViewCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.synotor.myfreecash.R;
import com.synotor.myfreecash.callbacks.SimpleAnimatorCallback;
import com.synotor.myfreecash.models.base.Offer;
import com.synotor.myfreecash.utils.AppCache;
import com.synotor.myfreecash.utils.StringUtils;

import java.util.Random;

public class OfferViewHolder extends LinearLayout implements View.OnClickListener {

    /**
     * With REVERSE mode, a repeat count of 15 gives 16 passes. At 500 ms each, that is 8 s of
     * back-and-forth before the settle step.
     */
    public static final int DEFAULT_REPEAT_COUNT = 15;
    public static final int DEFAULT_ANIMATION_DURATION = 500;

    @BindView(R.id.description)
    protected TextView description;
    @BindView(R.id.first_line)
    protected TextView firstLine;
    @BindView(R.id.second_line)
    protected TextView secondLine;
    @BindView(R.id.third_line)
    protected TextView thirdLine;
    @BindView(R.id.action_button)
    protected Button actionButton;
    @BindView(R.id.main_image)
    protected ImageView mainImageView;

    protected ImageView thumbImage;

    private View.OnClickListener clickListener;
    /**
     * Created lazily the first time a special offer is bound. It is kept and reused so that one
     * removeCallbacksAndMessages(null) drops every pending start.
     */
    protected Handler animationHandler;
    /**
     * The special card's animation that runs now, or ran last.
     */
    private Animator runningAnimator;
    protected Offer mainOffer;

    public OfferViewHolder(Context context) {
        super(context);
    }

    public OfferViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OfferViewHolder(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public OfferViewHolder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * actionButton is bound only by setOffer, so calling this first wires only the card. refresh
     * wires the button again later.
     */
    public void setListener(View.OnClickListener onClickListener) {
        this.clickListener = onClickListener;
        setOnClickListener(this);
        if (actionButton != null) {
            actionButton.setOnClickListener(this);
        }
    }

    /**
     * Needs mainOffer, so setOffer must come first. Loading with the application context keeps the
     * preload from depending on this view.
     */
    public void precacheImages() {
        if(mainOffer.getImageUrl() != null && !"".equals(mainOffer.getImageUrl())) {
            Glide.with(getContext().getApplicationContext()).load(mainOffer.getImageUrl()).preload();
        }
        if(mainOffer.getIconUrl() != null && !"".equals(mainOffer.getIconUrl())) {
            Glide.with(getContext().getApplicationContext()).load(mainOffer.getIconUrl()).preload();
        }
    }

    public void setOffer(Offer offer) {
        this.mainOffer = offer;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);

        // Inflated without attaching and then added, so the card's root becomes child 0, the view
        // that scaleView and rotateView animate.
        View view = LayoutInflater.from(getContext()).inflate(findLayoutForOffer(offer), this, false);
        ButterKnife.bind(this, view);
        addView(view);
        bind(offer);
    }

    /**
     * Expects a card already inflated. A running animation and a pending start are dropped
     * (animationHandler exists only once a special offer was bound), and the new action button
     * is wired to the listener that setListener gave.
     */
    public void refresh(Offer offer) {
        clearAnimation();
        getChildAt(0).clearAnimation();
        mainOffer = offer;
        // Cancelling fires the end listener, which posts a new delayed start. That is why the
        // handler is cleared after the cancel, not before.
        if (runningAnimator != null) runningAnimator.cancel();
        if (animationHandler != null) animationHandler.removeCallbacksAndMessages(null);
        // Without this, setOffer would add a second card and getChildAt(0) would still point to
        // the old one.
        removeAllViews();
        setOffer(offer);
        // actionButton now refers to the newly inflated button, so the listener has to be attached
        // again.
        if (clickListener != null) actionButton.setOnClickListener(this);
    }

    public Button getActionButton() {
        return actionButton;
    }

    public Offer getMainOffer() {
        return mainOffer;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops a running animation, whose end would schedule the next, then drops pending delayed
        // starts so no new animation is scheduled on a detached card.
        if (runningAnimator != null) runningAnimator.cancel();
        if (animationHandler != null) {
            animationHandler.removeCallbacksAndMessages(null);
        }
    }

    protected void bind(Offer offer) {
        bindFirstLine(offer);
        bindDefaults(offer);
        bindCTA(offer);
        bindImage(offer);

        // Animation is scheduled only after the views are filled, so it works on the final card.
        if (offer.isSpecial()) {
            internalAnimate();
        }
        // description is an optional binding, so layouts without it are skipped.
        if(!TextUtils.isEmpty(offer.getDescription()) && description != null) {
            description.setText(offer.getDescription());
        }
    }

    private int findLayoutForOffer(Offer offer) {
        // the rate-us entry has its own layout
        if (offer.offerType() == Offer.RATE_OFFER) {
            return R.layout.item_rate_us;
        }

        if (offer.isSpecial()) {
            return offer.isOfferSmall() ? R.layout.item_small_offer_special : R.layout.item_large_offer_special;
        }

        return offer.isOfferSmall() ? R.layout.item_small_offer : R.layout.item_large_offer;
    }

    private void bindDefaults(Offer offer) {
        secondLine.setText(StringUtils.fromHTML(offer.getSecondLine()));
        thirdLine.setText(StringUtils.fromHTML(offer.getThirdLine()));
        // Below API 26 (O), auto-sizing from 10 to 14 sp in 1 sp steps is set in code through
        // TextViewCompat.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(secondLine, 10, 14, 1, TypedValue.COMPLEX_UNIT_SP);
        }
    }

    private void bindFirstLine(Offer offer) {
        if(firstLine != null) {
            firstLine.setText(StringUtils.fromHTML(offer.getFirstLine()));
        }
    }

    private void bindCTA(Offer offer) {
        // A null or empty CTA hides the button entirely (GONE), so it takes no space.
        if (!TextUtils.isEmpty(offer.getCta())) {
            actionButton.setText(offer.getCta());
            actionButton.setVisibility(VISIBLE);
        } else {
            actionButton.setVisibility(GONE);
        }
    }

    private void bindImage(Offer offer) {
        if (offer.offerType() == Offer.RATE_OFFER) {
            // skip image here
            return;
        }

        // Large cards show imageUrl in the main image and an icon in thumbImage when that view
        // exists. Small cards put the icon in the main image and only preload imageUrl into
        // Glide's cache. In both cases a null iconUrl falls back to the bundled local icon.
        if (!offer.isOfferSmall()) { // large offer view with main image
            if (thumbImage != null) {
                if (offer.getIconUrl() != null) {
                    Glide.with(getContext().getApplicationContext()).load(offer.getIconUrl()).apply(RequestOptions.centerInsideTransform()).into(thumbImage);
                } else {
                    Glide.with(getContext().getApplicationContext()).load(offer.getLocalIcon()).into(thumbImage);
                }
            }
            Glide.with(getContext().getApplicationContext()).load(offer.getImageUrl()).into(mainImageView);
        } else {// small offer view with icon
            // show icon
            if (offer.getIconUrl() != null) {
                Glide.with(getContext().getApplicationContext()).load(offer.getIconUrl()).apply(RequestOptions.centerInsideTransform()).into(mainImageView);
            } else {
                Glide.with(getContext().getApplicationContext()).load(offer.getLocalIcon()).into(mainImageView);
            }

            // preload and cache the main image in background
            if (offer.getImageUrl() != null) {
                Glide.with(getContext().getApplicationContext()).load(offer.getImageUrl()).preload();
            }
        }
    }

    /// ANIMATIONS

    private void internalAnimate() {
        if (animationHandler == null) {
            animationHandler = new Handler();
        }

        // Each cycle is 3000 ms of idle time followed by one animation. Its end callback calls
        // this method again.
        animationHandler.postDelayed(this::animateRandom, 3000);
    }

    private void animateRandom() {
        if (TextUtils.isEmpty(mainOffer.getAnimation())) {
            // nextInt(3) returns 0, 1 or 2, so each of the three effects is possible.
            int randomAnimation = new Random().nextInt(3);
            switch (randomAnimation) {
                case 0:
                    scaleView();
                    break;
                case 1:
                    rotateView();
                    break;
                case 2:
                    animateColors();
                    break;
            }
        } else {
            // Names are matched ignoring case. Any other name starts no animation, and with no end
            // callback the cycle stops for this card.
            if (mainOffer.getAnimation().equalsIgnoreCase("color")) {
                animateColors();
            } else if (mainOffer.getAnimation().equalsIgnoreCase("scale")) {
                scaleView();
            } else if (mainOffer.getAnimation().equalsIgnoreCase("rotate")) {
                rotateView();
            }
        }
    }

    private void scaleView() {
        // The card scales between 0.998 and 1.02 for 16 half-second passes (8 s), then the
        // post-repeat set brings it back to 1.0 over 500 ms.
        ObjectAnimator scaleXOne = ObjectAnimator.ofFloat(getChildAt(0), "scaleX", .998f, 1.02f);
        ObjectAnimator scaleYOne = ObjectAnimator.ofFloat(getChildAt(0), "scaleY", .998f, 1.02f);

        scaleXOne.setRepeatCount(DEFAULT_REPEAT_COUNT);
        scaleXOne.setRepeatMode(ValueAnimator.REVERSE);
        scaleYOne.setRepeatCount(DEFAULT_REPEAT_COUNT);
        scaleYOne.setRepeatMode(ValueAnimator.REVERSE);


        ObjectAnimator scaleXOne2 = ObjectAnimator.ofFloat(getChildAt(0), "scaleX", 1.0f);
        ObjectAnimator scaleYOne2 = ObjectAnimator.ofFloat(getChildAt(0), "scaleY", 1.0f);


        AnimatorSet preRepeatSet = new AnimatorSet();
        preRepeatSet.setDuration(DEFAULT_ANIMATION_DURATION).setInterpolator(new AccelerateDecelerateInterpolator());
        preRepeatSet.play(scaleXOne).with(scaleYOne);

        AnimatorSet postRepeatSet = new AnimatorSet();
        postRepeatSet.setDuration(DEFAULT_ANIMATION_DURATION);
        postRepeatSet.setInterpolator(new DecelerateInterpolator());
        postRepeatSet.play(scaleYOne2).with(scaleXOne2);

        AnimatorSet mainSet = new AnimatorSet();
        // This also runs when the set is cancelled, because Animator.cancel() ends the animation.
        // The next cycle is therefore scheduled unless the handler is cleared afterwards.
        mainSet.addListener(new SimpleAnimatorCallback() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                internalAnimate();
            }
        });
        mainSet.setInterpolator(new AccelerateInterpolator());
        mainSet.playSequentially(preRepeatSet, postRepeatSet);

        runningAnimator = mainSet;
        mainSet.start();
    }

    private void rotateView() {
        // Rocks the card between -1 and +1 degrees for 16 half-second passes, then returns it to 0
        // degrees over 500 ms.
        ObjectAnimator rotateOne = ObjectAnimator.ofFloat(getChildAt(0), "rotation", -1f, 1f);
        rotateOne.setDuration(DEFAULT_ANIMATION_DURATION);
        rotateOne.setInterpolator(new AccelerateDecelerateInterpolator());
        rotateOne.setRepeatCount(DEFAULT_REPEAT_COUNT);
        rotateOne.setRepeatMode(ValueAnimator.REVERSE);

        ObjectAnimator rotateOneRevert = ObjectAnimator.ofFloat(getChildAt(0), "rotation", 0);
        rotateOneRevert.setDuration(DEFAULT_ANIMATION_DURATION);
        rotateOneRevert.setInterpolator(new DecelerateInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.addListener(new SimpleAnimatorCallback() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                internalAnimate();
            }
        });
        animatorSet.playSequentially(rotateOne, rotateOneRevert);
        runningAnimator = animatorSet;
        animatorSet.start();
    }

    private void animateColors() {
        int colorTo = ResourcesCompat.getColor(getResources(), R.color.third_line_orange, getContext().getTheme());

        // Both lines are required. Returning here skips the end callback, so special cards without
        // a first line stop animating after this pick.
        if (firstLine == null || secondLine == null) {
            return;
        }

        // Both text lines fade between white and the orange color together for 16 half-second
        // passes. colorSetTwo then fades them from orange to white over 500 ms.
        ValueAnimator colorAnimationOne = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE, colorTo);
        colorAnimationOne.setDuration(DEFAULT_ANIMATION_DURATION);
        colorAnimationOne.setRepeatCount(DEFAULT_REPEAT_COUNT);
        colorAnimationOne.setRepeatMode(ValueAnimator.REVERSE);
        colorAnimationOne.addUpdateListener(animator -> firstLine.setTextColor((Integer) animator.getAnimatedValue()));

        ValueAnimator colorAnimationTwo = ValueAnimator.ofObject(new ArgbEvaluator(), Color.WHITE, colorTo);
        colorAnimationTwo.setDuration(DEFAULT_ANIMATION_DURATION);
        colorAnimationTwo.setRepeatCount(DEFAULT_REPEAT_COUNT);
        colorAnimationTwo.setRepeatMode(ValueAnimator.REVERSE);
        colorAnimationTwo.addUpdateListener(animator -> secondLine.setTextColor((Integer) animator.getAnimatedValue()));


        ValueAnimator colorAnimationThree = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo, Color.WHITE);
        colorAnimationThree.setDuration(DEFAULT_ANIMATION_DURATION);
        colorAnimationThree.addUpdateListener(animator -> firstLine.setTextColor((Integer) animator.getAnimatedValue()));

        ValueAnimator colorAnimationFour = ValueAnimator.ofObject(new ArgbEvaluator(), colorTo, Color.WHITE);
        colorAnimationFour.setDuration(DEFAULT_ANIMATION_DURATION);
        colorAnimationFour.addUpdateListener(animator -> secondLine.setTextColor((Integer) animator.getAnimatedValue()));


        AnimatorSet colorSetOne = new AnimatorSet();
        colorSetOne.play(colorAnimationOne).with(colorAnimationTwo);

        AnimatorSet colorSetTwo = new AnimatorSet();
        colorSetTwo.play(colorAnimationThree).with(colorAnimationFour);

        AnimatorSet mainSet = new AnimatorSet();
        mainSet.addListener(new SimpleAnimatorCallback() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Resets both colors, so a cancel partway through does not leave orange text on
                // the card.
                secondLine.setTextColor(Color.WHITE);
                firstLine.setTextColor(Color.WHITE);
                internalAnimate();
            }
        });
        mainSet.playSequentially(colorSetOne, colorSetTwo);
        runningAnimator = mainSet;
        mainSet.start();
    }

    @Override
    public void onClick(View v) {
        // The tap is recorded even when no listener is set.
        AppCache.defaultCache().setDidTapOnOffers();
        if(clickListener != null) {
            clickListener.onClick(v);
        }
    }

    public void showOff() {
        // Scales the action button between 1.0 and 1.2 for 62 half-second passes, about 31 s. This
        // animator is not stored in runningAnimator, so refresh and detaching do not cancel it.
        // The button is looked up again on every frame, so after a refresh it scales the new
        // button.
        ValueAnimator animator = ValueAnimator.ofFloat(1.0f, 1.2f).setDuration(DEFAULT_ANIMATION_DURATION);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.setRepeatCount(61);

        animator.addUpdateListener(animation -> {
            Button actionButton = getActionButton();
            if (actionButton != null) {
                actionButton.setScaleX((Float) animation.getAnimatedValue());
                actionButton.setScaleY((Float) animation.getAnimatedValue());
            }
        });

        animator.start();
    }
}
