/*
 * Shows a five-slide AppIntro sequence, one SampleSlide per intro layout. It has a skip button, no
 * status bar, a short vibration and a zoom animation, and asks for camera permission at slide 3.
 * Skip and Done both only close the activity, while the next and slide-change callbacks do
 * nothing.
 */
package com.ralravik.onenote;

import android.os.Bundle;

import com.github.paolorotolo.appintro.AppIntro;

public class MyIntro extends AppIntro {
    @Override
    public void init(Bundle savedInstanceState) {

        addSlide(SampleSlide.newInstance(R.layout.appintro_intro));
        addSlide(SampleSlide.newInstance(R.layout.appintro_intro1));
        addSlide(SampleSlide.newInstance(R.layout.appintro_intro2));
        addSlide(SampleSlide.newInstance(R.layout.appintro_intro3));
        addSlide(SampleSlide.newInstance(R.layout.appintro_intro4));

        showSkipButton(true);
        showStatusBar(false);
        setVibrate(true);
        setVibrateIntensity(50);

        setZoomAnimation();

        // Permissions -- takes a permission and slide number
        askForPermissions(new String[]{android.Manifest.permission.CAMERA}, 3);

    }

    @Override
    public void onSkipPressed() {
        finish();
    }

    @Override
    public void onNextPressed() {
    }

    @Override
    public void onDonePressed() {
        finish();
    }

    @Override
    public void onSlideChanged() {
    }
}
