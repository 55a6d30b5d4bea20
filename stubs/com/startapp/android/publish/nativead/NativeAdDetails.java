// A stand-in for the StartApp ad SDK (com.startapp.android.publish), which is an outside ad
// service. It holds only the members the app calls, and it shows no ads.
package com.startapp.android.publish.nativead;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * One native ad. The stand-in gives only the ads a test serves, so only tests implement this.
 */
public interface NativeAdDetails {
    String getTitle();

    String getDescription();

    float getRating();

    String getCategory();

    Bitmap getImageBitmap();

    void sendImpression(Context context);

    void sendClick(Context context);
}
