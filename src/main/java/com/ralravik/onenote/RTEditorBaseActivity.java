package com.ralravik.onenote;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of PrettyEditor. It sets no theme of its own, so the theme PrettyEditor sets before
 * super.onCreate stays.
 */
public abstract class RTEditorBaseActivity extends AppCompatActivity {
}
