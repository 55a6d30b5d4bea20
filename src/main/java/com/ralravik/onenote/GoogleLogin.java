package com.ralravik.onenote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.ralravik.easytask.Popup;
import com.ralravik.easytask.StringManager;

/**
 * A stand-in for Google sign-in: the user gives a name and an account email, and the account is
 * recorded through FirebaseUtil.addUser (the users node and the account preferences).
 */
public class GoogleLogin extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_google_login);
    }

    public void signIn(View view) {
        String name = ((EditText) findViewById(R.id.login_name)).getText().toString().trim();
        // The username is the part before "@", and senders look it up in lower case.
        String email = ((EditText) findViewById(R.id.login_email)).getText().toString().trim().toLowerCase();
        if (StringManager.isEmpty(name) || !email.contains("@")) {
            Popup.toast(this, "Name and email required!");
            return;
        }
        new GeneralHandler.FirebaseUtil(this).addUser(name, email, "", "");
    }
}
