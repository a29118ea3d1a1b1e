// Stand-in for the TUNE attribution SDK, which no registry serves: init records nothing.
package com.tune;

import android.content.Context;

public class Tune {
    public static void init(Context context, String advertiserId, String conversionKey) {
    }
}
