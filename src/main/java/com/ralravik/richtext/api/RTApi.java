package com.ralravik.richtext.api;

import android.content.Context;

/**
 * Holds what a RTManager works with: the context, the activity proxy and the media factory.
 */
public class RTApi {

    private final Context mContext;
    private final RTProxyImpl mProxy;
    private final RTMediaFactoryImpl mMediaFactory;

    public RTApi(Context context, RTProxyImpl proxy, RTMediaFactoryImpl mediaFactory) {
        mContext = context;
        mProxy = proxy;
        mMediaFactory = mediaFactory;
    }
}
