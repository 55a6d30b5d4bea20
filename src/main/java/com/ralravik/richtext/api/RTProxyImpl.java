package com.ralravik.richtext.api;

import android.app.Activity;

/**
 * Gives the rich text editor access to the activity that hosts it.
 */
public class RTProxyImpl {

    private final Activity mActivity;

    public RTProxyImpl(Activity activity) {
        mActivity = activity;
    }
}
