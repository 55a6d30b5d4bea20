// A stand-in for the StartApp ad SDK (com.startapp.android.publish), which is an outside ad
// service. It holds only the members the app calls, and it shows no ads.
package com.startapp.android.publish;

/** An ad the SDK loads. */
public abstract class Ad {
}
