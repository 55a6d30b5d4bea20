package com.example.swipelayout.app;

import com.example.swipelayout.SwipeBackLayout;

/**
 * Base class for activity, note that you must let your activity implements
 * this interface
 */
public interface SwipeBackActivityBase {
    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    public abstract SwipeBackLayout getSwipeBackLayout();

    /**
     * Passing false should stop the swipe gesture from closing the activity.
     */
    public abstract void setSwipeBackEnable(boolean enable);

    /**
     * Scroll out contentView and finish the activity
     */
    public abstract void scrollToFinishActivity();

}
