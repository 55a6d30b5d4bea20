/*
 * Shows the about screen and fills the version line by formatting the value of
 * Manager.getAppVersionCode into the screen_about_version string.
 */
package com.ralravik.onenote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

import com.ralravik.easytask.Manager;

/**
 * The app's name and version.
 */
public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_about);
        ((TextView) findViewById(R.id.about_version)).setText(getString(R.string.screen_about_version, Manager.getAppVersionCode(this)));
    }
}
