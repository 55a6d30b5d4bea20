/*
 * No-op effect: neither method touches the view or the animator, so items appear just as laid out.
 */
package com.ralravik.easytask.jazzylistview.effects;

import android.view.View;
import android.view.ViewPropertyAnimator;

import com.ralravik.easytask.jazzylistview.JazzyEffect;

public class StandardEffect implements JazzyEffect {
    @Override
    public void initView(View item, int position, int scrollDirection) {
    }

    /**
     * Adds nothing to the animator, so whatever the caller already set on it runs unchanged.
     */
    @Override
    public void setupAnimation(View item, int position, int scrollDirection, ViewPropertyAnimator animator) {
    }
}
