/*
 * Swipe-back screen that only inflates the about_ralravik layout and holds no other logic.
 */
package com.ralravik.onenote;

import android.os.Bundle;

import com.example.swipelayout.app.SwipeBackActivity;

public class AboutRalravik extends SwipeBackActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_ralravik);
    }


}
