// A stand-in for the StartApp ad SDK (com.startapp.android.publish), which is an outside ad
// service. It holds only the members the app calls, and it shows no ads.
package com.startapp.android.publish;

import android.content.Context;

public class StartAppSDK {

    /** There is no ad service to sign in to, so this does nothing. */
    public static void init(Context context, String appId, boolean returnAds) {
    }
}
