package com.ralravik.onenote;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Says why signing in is needed and leads to the sign-in screen.
 */
public class SigninIntro extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_signin_intro);
    }

    public void signIn(View view) {
        startActivity(new Intent(this, GoogleLogin.class));
        finish();
    }
}
