package com.ralravik.onenote;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen. Every preference writes the default SharedPreferences key that
 * AccountPref and SidebarPref read, numbers as Strings.
 */
public class FullScreenSetting extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
