package com.ralravik.appintro;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;

public interface IndicatorController {
    /**
     * Receives the number of slides the indicator has to represent.
     */
    void initialize(int slideCount);

    View newInstance(@NonNull Context context);

    void selectPosition(int index);

    void setSelectedIndicatorColor(int color);

    void setUnselectedIndicatorColor(int color);
}
