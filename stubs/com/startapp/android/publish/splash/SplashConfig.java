// A stand-in for the StartApp ad SDK (com.startapp.android.publish), which is an outside ad
// service. It holds only the members the app calls, and it shows no ads.
package com.startapp.android.publish.splash;

/**
 * The settings of the ad splash. No splash is shown, so the setters only allow the chained calls.
 */
public class SplashConfig {

    public enum Theme {
        BLAZE
    }

    public enum Orientation {
        AUTO
    }

    public enum MinSplashTime {
        REGULAR
    }

    public SplashConfig setTheme(Theme theme) {
        return this;
    }

    public SplashConfig setAppName(String appName) {
        return this;
    }

    public SplashConfig setLogo(int logo) {
        return this;
    }

    public SplashConfig setOrientation(Orientation orientation) {
        return this;
    }

    public SplashConfig setMinSplashTime(MinSplashTime minSplashTime) {
        return this;
    }
}
