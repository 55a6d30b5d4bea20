package com.ralravik.appintro;

import android.support.annotation.ColorInt;

public interface ISlideBackgroundColorHolder {
    /**
     * Retrieve the default background color of your slide fragment.
     * This should return your default background color whatever
     * the current selected slide is.
     *
     * @return the default slide background color
     */
    @ColorInt
    int getDefaultBackgroundColor();

    /**
     * Change the slide fragment background color.
     *
     * @param backgroundColor the new background color
     */
    void setBackgroundColor(@ColorInt int backgroundColor);
}
