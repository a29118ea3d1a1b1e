/*
 * An offer row whose action button is locked behind a countdown. startTimer disables the button
 * and shows the remaining time each second. When the count ends, the button is re-enabled with its
 * call-to-action label, and clicks on the row or the button are passed to the listener. The
 * interval comes from the offer in setOffer or refresh, and the timer is cancelled when the view
 * is detached.
 */
package com.synotor.myfreecash.ui.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

import com.synotor.myfreecash.R;
import com.synotor.myfreecash.models.offers.VideoOffer;

public class VideoOfferViewHolder extends OfferViewHolder implements View.OnClickListener {

    /**
     * Starts as true, so clicks reach the listener before any timer has run.
     */
    private boolean timerFinished = true;
    private CountDownTimer timer;
    private long videoInterval;
    private OnClickListener listener;

    public VideoOfferViewHolder(Context context) {
        super(context);
    }

    public VideoOfferViewHolder(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoOfferViewHolder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public VideoOfferViewHolder(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The row and the button share this object as their listener, so both go through the
     * timerFinished check in onClick.
     */
    @Override
    public void setListener(final OnClickListener listener) {
        this.listener = listener;
        setOnClickListener(this);
        actionButton.setOnClickListener(this);
    }

    public void setOffer(VideoOffer offer) {
        super.setOffer(offer);
        videoInterval = offer.getVideoInterval();
    }

    public void refresh(VideoOffer mainOffer) {
        this.mainOffer = mainOffer;
        bind(mainOffer);
        videoInterval = mainOffer.getVideoInterval();
        startTimer();
    }

    public void startTimer() {
        // Cancels any running timer first, so repeated refreshes never leave two timers writing to
        // the button.
        if (timer != null) timer.cancel();

        timerFinished = false;
        actionButton.setVisibility(VISIBLE);
        timer = new CountDownTimer(videoInterval, 1000) {
            @Override
            public void onTick(long millisUntilFinish) {
                // Split the remaining time into hours, minutes and seconds
                int seconds = (int) millisUntilFinish / 1000;
                int hours = 0, minutes = 0;

                while (seconds > 3599) {
                    seconds -= 3600;
                    hours++;
                }

                while (seconds > 59) {
                    seconds -= 60;
                    minutes++;
                }

                actionButton.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
                // The button is disabled on every tick, so if something else enables it, it is
                // locked again within a second until onFinish.
                actionButton.setEnabled(false);
            }

            @Override
            public void onFinish() {
                actionButton.setEnabled(true);
                actionButton.setText(actionButton.getContext().getResources().getString(R.string.video_offer_call_to_action));
                timerFinished = true;
            }
        }.start();
    }

    @Override
    public void onClick(View v) {
        actionButton.setOnClickListener(this::onClick);
        if (timerFinished && listener != null) listener.onClick(v);
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        super.onDetachedFromWindow();
    }
}
