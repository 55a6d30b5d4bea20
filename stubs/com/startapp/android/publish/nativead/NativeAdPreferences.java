// A stand-in for the StartApp ad SDK (com.startapp.android.publish), which is an outside ad
// service. It holds only the members the app calls, and it shows no ads.
package com.startapp.android.publish.nativead;

/** What a native-ad load asks for: how many ads at most. */
public class NativeAdPreferences {
    int adsNumber = 1;

    public NativeAdPreferences setAdsNumber(int adsNumber) {
        this.adsNumber = adsNumber;
        return this;
    }
}
