/*
 * Tracks the range of adapter positions visible after each scroll. Through a JazzyHelper, it
 * animates every child whose position lies outside the previous range.
 */
package com.ralravik.easytask.jazzylistview.recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ralravik.easytask.jazzylistview.JazzyHelper;

/**
 * Animates RecyclerView items, with the effect chosen by setTransitionEffect, as they scroll
 * into view. Works with any layout manager: an item is new when its adapter position lies
 * outside the range of positions that were visible before.
 */
public class JazzyRecyclerViewScrollListener extends RecyclerView.OnScrollListener {
    private final JazzyHelper helper = new JazzyHelper();
    private int firstVisible = -1;
    private int lastVisible = -1;

    public void setTransitionEffect(int effectId) {
        helper.setTransitionEffect(effectId);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // These start values let min and max find the range; if last stays -1, no child had a
        // position.
        int first = Integer.MAX_VALUE;
        int last = -1;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);
            int position = recyclerView.getChildAdapterPosition(child);
            // Children with no adapter position, such as ones being removed, are skipped.
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            // Nothing animates until a first range is known. Example: with a previous range of 5
            // to 9, a child at 10 animates with 1 and one at 4 with -1.
            if (firstVisible != -1) {
                if (position < firstVisible) {
                    helper.animateItem(child, position, -1);
                } else if (position > lastVisible) {
                    helper.animateItem(child, position, 1);
                }
            }
            first = Math.min(first, position);
            last = Math.max(last, position);
        }
        if (last != -1) {
            firstVisible = first;
            lastVisible = last;
        }
    }
}
