// A stand-in for the StartApp ad SDK (com.startapp.android.publish), which is an outside ad
// service. It holds only the members the app calls, and it shows no ads.
package com.startapp.android.publish;

import android.app.Activity;
import android.os.Bundle;

import com.startapp.android.publish.splash.SplashConfig;

public class StartAppAd {

    /** Shows no splash: the activity goes on as if the splash had closed. */
    public static void showSplash(Activity activity, Bundle savedInstanceState, SplashConfig splashConfig) {
    }

    /** Shows no ad and leaves the back press to the activity. */
    public static void onBackPressed(Activity activity) {
    }
}
