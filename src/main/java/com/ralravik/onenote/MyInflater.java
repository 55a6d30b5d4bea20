/*
 * Inflates a layout resource with no parent and passes the new view to the given Inflater
 * callback, returning whatever view that callback returns.
 */
package com.ralravik.onenote;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.view.LayoutInflater;
import android.view.View;

public class MyInflater {

    public View inflate(Context context, @LayoutRes int resource, Inflater inflater) {

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With a null root, the layout params of the XML root element are not applied to the view.
        View listWidget = li.inflate(resource, null);

        return inflater.inflate(listWidget);
    }
}
