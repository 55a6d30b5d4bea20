/*
 * Holds the current effect. Each item that appears is set to the effect's start state, then
 * animated to rest over 600 ms with an accelerate-decelerate interpolator.
 */
package com.ralravik.easytask.jazzylistview;

import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.ralravik.easytask.jazzylistview.effects.FanEffect;
import com.ralravik.easytask.jazzylistview.effects.StandardEffect;

/**
 * Maps an effect number to its JazzyEffect and plays it on items that scroll into view.
 * Shared by JazzyListView and JazzyRecyclerViewScrollListener.
 */
public class JazzyHelper {
    public static final int STANDARD = 0;
    public static final int FAN = 9;
    private static final int DURATION = 600;

    private JazzyEffect effect = new StandardEffect();

    /** Unknown numbers give the standard (no animation) effect. */
    public void setTransitionEffect(int effectId) {
        effect = effectId == FAN ? new FanEffect() : new StandardEffect();
    }

    /**
     * Animates an item that just came into view; scrollDirection is 1 when it came in at the
     * bottom (scrolling down) and -1 when it came in at the top.
     */
    public void animateItem(View item, int position, int scrollDirection) {
        // Cancels any animation still running on a reused view, so it can't overwrite the start
        // state set next.
        item.animate().cancel();
        effect.initView(item, position, scrollDirection);
        ViewPropertyAnimator animator = item.animate()
                .setDuration(DURATION)
                .setInterpolator(new AccelerateDecelerateInterpolator());
        // The effect adds its target values to the animator, which already carries the duration
        // and interpolator.
        effect.setupAnimation(item, position, scrollDirection, animator);
        animator.start();
    }
}
