// Stand-in for the Tenjin SDK, which no registry serves: an event is logged, not sent.
package com.tenjin.android;

import android.content.Context;
import android.util.Log;

public class TenjinSDK {
    private static TenjinSDK instance;

    public static TenjinSDK getInstance(Context context, String apiKey) {
        if (instance == null) {
            instance = new TenjinSDK();
        }
        return instance;
    }

    public void eventWithName(String name) {
        Log.i("Tenjin", "event " + name);
    }
}
