package com.ralravik.richtext.api;

import android.content.Context;

/**
 * Says where the rich text editor keeps media files: external storage or the app's own storage.
 */
public class RTMediaFactoryImpl {

    private final Context mContext;
    private final boolean mExternalStorage;

    public RTMediaFactoryImpl(Context context, boolean externalStorage) {
        mContext = context;
        mExternalStorage = externalStorage;
    }
}
