package com.ralravik.appintro;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * Changes the transition animation when swiping between slides
 * to make the entering slide fade in instead of sliding.
 */
class FadePageTransformer implements ViewPager.PageTransformer {

    @Override
    public void transformPage(View view, float position) {
        // Counteracts the pager's own sliding so pages stay in place and only fade. At width 400
        // and position 0.5 the shift is -200.
        view.setTranslationX(view.getWidth() * -position);

        // Pages a full width or more away are hidden and ignore clicks.
        if (position <= -1.0F || position >= 1.0F) {
            view.setAlpha(0.0F);
            view.setClickable(false);
        } else if (position == 0.0F) {
            view.setAlpha(1.0F);
            view.setClickable(true);
        } else {
            // position is between -1.0F & 0.0F OR 0.0F & 1.0F
            view.setAlpha(1.0F - Math.abs(position));
        }
    }
}
