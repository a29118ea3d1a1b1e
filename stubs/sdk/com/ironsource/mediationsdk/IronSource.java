// Stand-in for the IronSource SDK's offer wall, which no registry serves. After init the wall
// reports itself available; showing it reports opened, then closed. Nothing is displayed.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.sdk.OfferwallListener;

public class IronSource {
    public enum AD_UNIT { OFFERWALL, INTERSTITIAL, REWARDED_VIDEO, BANNER }

    private static boolean initialized;
    private static OfferwallListener listener;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        initialized = true;
    }

    public static void setOfferwallListener(OfferwallListener offerwallListener) {
        listener = offerwallListener;
        if (initialized) listener.onOfferwallAvailable(true);
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void showOfferwall(String placement) {
        listener.onOfferwallOpened();
        listener.onOfferwallClosed();
    }
}
