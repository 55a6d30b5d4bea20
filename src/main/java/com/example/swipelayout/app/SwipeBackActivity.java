/*
 * Gives an activity a lazily created SwipeBackLayout and forwards the SwipeBackActivityBase calls
 * to it.
 */
package com.example.swipelayout.app;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.swipelayout.SwipeBackLayout;

/**
 * An activity that can be swiped away: its content is wrapped in a SwipeBackLayout after
 * onCreate. The layout tracks no edge until the subclass calls setEdgeTrackingEnabled on it.
 */
public class SwipeBackActivity extends AppCompatActivity implements SwipeBackActivityBase {
    private SwipeBackLayout swipeBackLayout;

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate, so setContentView has already filled the window content that
        // attachToActivity moves into the layout.
        super.onPostCreate(savedInstanceState);
        getSwipeBackLayout().attachToActivity(this);
    }

    /** Usable from onCreate on: the layout is created on first use. */
    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        // Every call returns the same layout, so settings made in onCreate carry over to the
        // attached one.
        if (swipeBackLayout == null) {
            swipeBackLayout = new SwipeBackLayout(this);
        }
        return swipeBackLayout;
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }
}
