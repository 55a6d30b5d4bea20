/*
 * Admin-only screen. onCreate shows the toolbar and a placeholder floating action button, then
 * closes the activity with a toast unless the first stored account email matches the admin
 * address. btnAction handles button views by id: it asks for four text inputs and registers either
 * an RSS channel or another channel through GeneralHandler.FirebaseUtil.
 */
package com.ralravik.onenote;

import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.ralravik.easytask.Popup;
import com.ralravik.easytask.StringManager;
import com.ralravik.onenote.model.Note;

public class AdminPanel extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_admin_panel);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Snackbar.make(view, "Replace with your own action", Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        });

        /*If current logged-in user is not admin*/
        if (StringManager.isEmpty(new AccountPref(this).getUserAccountInfo().emailList.get(0)) || !new AccountPref(this).getUserAccountInfo().emailList.get(0).equalsIgnoreCase("admin@example.com")) {
            // Reached both for a blank first email and for any other address; finish() closes the
            // screen after the toast.
            Popup.toast(this, "You are not admin here... Out please");
            finish();
        }
    }

    public void btnAction(View view) {
        switch (view.getId()) {
            case R.id.btn_addRssChannel:
                // Inputs are asked for in this order: display name, channel URI, summary, author.
                // The author is passed as the tag argument.
                String name = Popup.input(this, "input display name");
                String uri = Popup.input(this, "input channel(rss)");
                String sumamry = Popup.input(this, "input channel summary");
                String tag = Popup.input(this, "input authourName");

                // A blank author falls back to the stored user name, which itself defaults to
                // "User".
                if (StringManager.isEmpty(tag)) {
                    tag = new AccountPref(this).getUserAccountInfo().userName;
                }
                // Nothing is added when the display name is blank; the other inputs pass through
                // as entered, even when empty.
                if (!StringManager.isEmpty(name))
                    new GeneralHandler.FirebaseUtil(this).addRssChannel(name, sumamry, Note.Category.SUBTYPE_WEB, tag, uri);

                break;

            // Same flow as the RSS case but ends in addFirebaseChannel; both cases pass
            // Note.Category.SUBTYPE_WEB.
            case R.id.btn_addFirebaseChannel:
                // name, uri, sumamry and tag were declared in the first case. Java scopes them to
                // the whole switch, but they start unassigned here, so each is assigned again.
                name = Popup.input(this, "input display name");
                uri = Popup.input(this, "input channel");
                sumamry = Popup.input(this, "input channel summary");
                tag = Popup.input(this, "input authourName");

                if (StringManager.isEmpty(tag)) {
                    tag = new AccountPref(this).getUserAccountInfo().userName;
                }
                if (!StringManager.isEmpty(name))
                    new GeneralHandler.FirebaseUtil(this).addFirebaseChannel(name, sumamry, Note.Category.SUBTYPE_WEB, tag, uri);

                break;
        }
    }
}
