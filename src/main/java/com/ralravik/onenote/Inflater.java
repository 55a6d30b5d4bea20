/*
 * Callback contract that takes a current View and returns a View.
 */
package com.ralravik.onenote;

import android.view.View;

interface Inflater {
    public View inflate(View currentView);
}
