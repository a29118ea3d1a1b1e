package com.synotor.myfreecash.integrations;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.OfferwallListener;

import java.lang.ref.WeakReference;

/**
 * Wraps the IronSource offerwall. The activity is held only weakly because this object is
 * registered as the SDK's offerwall listener and should not keep the activity alive.
 */
public class IronSourceIntegration implements OfferwallListener{

    WeakReference<Activity> reference;
    private boolean isAvailable;

    public IronSourceIntegration(Activity activity) {
        this.reference = new WeakReference<>(activity);

        IronSource.init(activity, "YOUR_IRONSOURCE_APP_KEY", IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.BANNER);
        IronSource.setOfferwallListener(this);
        /*Check Integration*/
        IntegrationHelper.validateIntegration(activity);
    }

    public void onPause() {
        // The activity may already have been collected; then the lifecycle call is skipped.
        if (reference.get() != null)
            IronSource.onPause(reference.get());
    }

    public void onResume() {
        if (reference.get() != null)
            IronSource.onResume(reference.get());
    }

    public void show() {
        IronSource.showOfferwall("DefaultOfferWall");
    }

    /*Called when the offerwall availability changes. */
    @Override
    public void onOfferwallAvailable(boolean isAvailable) {
        // This callback is the only place availability changes, so it stays false until IronSource
        // first reports.
        this.isAvailable = isAvailable;
    }
    /*Called after the offerwall has been viewed */
    @Override
    public void onOfferwallOpened() {

        Log.e("INTEGRATION","onOfferwallOpened");
    }
    /*Called after the offerwall failed to load and called IronSource.showOfferwall() */
    @Override
    public void onOfferwallShowFailed(IronSourceError ironSourceError) {
        Log.i("INTEGRATION","onOfferwallShowFailed"+ironSourceError.getErrorMessage());
    }

    /*Called after the user completed an offer
     credits: The number of credits the user has for the application
     totalCredits: The number of total credits available to the user
     totalCreditsFlag: totalCreditsFlag is set if the value of the total credits has been changed but the number of credits have not changed */
    @Override
    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        Log.i("INTEGRATION","onOfferwallAdCredited -- Credits: " + credits + " Total Credits: " + totalCredits + " Flag: " +
                totalCreditsFlag);
        // Credit amounts are only logged; nothing is stored or granted here.
        return true;
    }

    /*Called after the API call to get user credits failed */
    @Override
    public void onGetOfferwallCreditsFailed(IronSourceError ironSourceError) {
        Log.i("INTEGRATION","onGetOfferwallCreditsFailed"+ironSourceError.getErrorMessage());
    }

    /*Called after the offerwall has been closed. */
    @Override
    public void onOfferwallClosed() {
        Log.i("INTEGRATION","onOfferwallClosed");
    }

    /**
     * Last availability reported by onOfferwallAvailable, false before any report.
     */
    public boolean isAvailable() {
        return isAvailable;
    }
}
