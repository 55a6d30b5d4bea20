// A stand-in for the StartApp ad SDK (com.startapp.android.publish), which is an outside ad
// service. It holds only the members the app calls, and it shows no ads.
package com.startapp.android.publish.nativead;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.startapp.android.publish.Ad;
import com.startapp.android.publish.AdEventListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads native ads. There is no ad service, so a load gives none, unless a test's own call to
 * {@link #serve} gave some.
 */
public class StartAppNativeAd extends Ad {
    private static final List<NativeAdDetails> served = new ArrayList<>();
    private final ArrayList<NativeAdDetails> nativeAds = new ArrayList<>();

    public StartAppNativeAd(Context context) {
    }

    /** For tests only: the ads that later loads give. */
    public static void serve(List<NativeAdDetails> ads) {
        served.clear();
        served.addAll(ads);
    }

    public boolean loadAd(NativeAdPreferences preferences, final AdEventListener listener) {
        nativeAds.clear();
        nativeAds.addAll(served.subList(0, Math.min(preferences.adsNumber, served.size())));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (nativeAds.isEmpty()) listener.onFailedToReceiveAd(StartAppNativeAd.this);
                else listener.onReceiveAd(StartAppNativeAd.this);
            }
        });
        return true;
    }

    public ArrayList<NativeAdDetails> getNativeAds() {
        return nativeAds;
    }
}
