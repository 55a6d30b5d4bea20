/*
 * Two-step item effect: initView puts a view in its starting state, and setupAnimation adds the
 * moves that take it to its final state.
 */
package com.ralravik.easytask.jazzylistview;

import android.view.View;
import android.view.ViewPropertyAnimator;

public interface JazzyEffect {
    void initView(View item, int position, int scrollDirection);
    void setupAnimation(View item, int position, int scrollDirection, ViewPropertyAnimator animator);
}
