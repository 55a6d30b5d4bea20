/*
 * Fan-in effect: each item starts rotated about its top-left corner and animates back to an angle
 * of 0.
 */
package com.ralravik.easytask.jazzylistview.effects;

import android.annotation.TargetApi;
import android.view.View;
import android.view.ViewPropertyAnimator;

import com.ralravik.easytask.jazzylistview.JazzyEffect;

public class FanEffect implements JazzyEffect {
    private static final int INITIAL_ROTATION_ANGLE = 70;

    @TargetApi(11)
    @Override
    public void initView(View item, int position, int scrollDirection) {
        // The pivot sits at the top-left corner so the rotation swings the item around that
        // corner. These View calls need API 11, hence @TargetApi.
        item.setPivotX(0);
        item.setPivotY(0);
        item.setRotation((float) (INITIAL_ROTATION_ANGLE * scrollDirection));
    }

    @Override
    public void setupAnimation(View item, int position, int scrollDirection, ViewPropertyAnimator animator) {
        // Turns by the negative of the starting angle, so the item ends at 0°; with
        // scrollDirection 1 it starts at 70° and turns by -70°.
        animator.rotationBy((float) (-INITIAL_ROTATION_ANGLE * scrollDirection));
    }
}
