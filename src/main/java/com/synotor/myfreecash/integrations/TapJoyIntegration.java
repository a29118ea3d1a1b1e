package com.synotor.myfreecash.integrations;

import android.app.Activity;
import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJConnectListener;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import java.lang.ref.WeakReference;
import java.util.Hashtable;

/**
 * The placement exists only after onConnectSuccess ran while the activity was alive. show() and
 * onContentDismiss need it to be set.
 */
public class TapJoyIntegration implements TJPlacementListener, TJConnectListener {

    private WeakReference<Activity> activityWeakReference;
    private boolean isAvailable;
    TJPlacement placement;

    public TapJoyIntegration(Activity activity) {

        this.activityWeakReference = new WeakReference<>(activity);

        // For initializing TapJoy Connect SDK use "connect" call
        Hashtable<String, Object> connectFlags = new Hashtable<>();
        connectFlags.put("TJC_OPTION_ENABLE_LOGGING", "false");

        // The application context goes to connect so the SDK does not hold the activity. The
        // activity is kept weakly, only for creating the placement later.
        Tapjoy.connect(activity.getApplicationContext(), "YOUR_TAPJOY_SDK_KEY", connectFlags, this);

    }

    @Override
    public void onRequestSuccess(TJPlacement placement) {
        Log.i("TapJoy","onRequestSuccess");
    }

    @Override
    public void onRequestFailure(TJPlacement placement, TJError tjError) {
        Log.i("TapJoy","onRequestFailure");
    }
    /*Called when content for a placement has successfully been cached and is ready to be displayed. */
    @Override
    public void onContentReady(TJPlacement placement) {
        // Availability becomes true here or from isContentReady in onConnectSuccess.
        this.isAvailable = true;
        this.placement = placement;
        Log.i("TapJoy","onContentReady");
    }

    @Override
    public void onContentShow(TJPlacement placement) {
        Log.i("TapJoy","onContentShow");

    }

    @Override
    public void onContentDismiss(TJPlacement placement) {
        Log.i("TapJoy","onContentDismiss");
        // Content is requested again after each dismissal so the next show has content cached.
        // Until onContentReady reports it, the wall is not available.
        this.isAvailable = false;
        this.placement.requestContent();
    }

    @Override
    public void onPurchaseRequest(TJPlacement placement, TJActionRequest tjActionRequest, String s) {
        Log.i("TapJoy","onPurchaseRequest");

    }

    @Override
    public void onRewardRequest(TJPlacement placement, TJActionRequest tjActionRequest, String s, int i) {
        Log.i("TapJoy","onRewardRequest");

    }

    @Override
    public void onClick(TJPlacement placement) {
        Log.i("TapJoy","onClick");

    }

    @Override
    public void onConnectSuccess() {
        Activity activity = activityWeakReference.get();
        if(activity != null)
            placement = new TJPlacement(activity, "offerwall", this);
        // The activity may be gone before the connection completes
        if (placement == null) return;
        // Already-cached content needs no request; otherwise onContentReady reports when it is
        // ready.
        isAvailable = placement.isContentReady();
        if (!isAvailable) placement.requestContent();
    }

    @Override
    public void onConnectFailure() {
    }

    public void show() {
        placement.showContent();
    }

    public boolean isAvailable() {
        return isAvailable;
    }
}
