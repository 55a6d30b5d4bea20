package com.ralravik.onenote;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.ralravik.easytask.IntentHelper;

/**
 * Feedback: mail the feedback address, or the rate and follow choices.
 */
public class Feedback extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.screen_feedback);
    }

    public void feedbackClick(View view) {
        switch (view.getId()) {
            case R.id.feedback_mail:
                IntentHelper.feedBackMail(this, getString(R.string.screen_feedback_email));
                break;
            case R.id.feedback_rate:
                IntentHelper.feedBackDialogMeans(this);
                break;
        }
    }
}
