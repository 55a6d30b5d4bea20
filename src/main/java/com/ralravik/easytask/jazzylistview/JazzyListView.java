/*
 * Compares each scroll's visible range with the previous one and passes rows that have just
 * appeared to a JazzyHelper, along with the direction they came from.
 */
package com.ralravik.easytask.jazzylistview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * A ListView whose rows animate in, with the effect chosen by setTransitionEffect, as they
 * scroll into view.
 */
public class JazzyListView extends ListView {
    private final JazzyHelper helper = new JazzyHelper();
    /**
     * Both stay -1 until the first scroll report that has rows, so rows shown at first layout are
     * not animated.
     */
    private int firstVisible = -1;
    private int lastVisible = -1;

    public JazzyListView(Context context) {
        super(context);
        init();
    }

    public JazzyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public JazzyListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setTransitionEffect(int effectId) {
        helper.setTransitionEffect(effectId);
    }

    private void init() {
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                int lastVisibleItem = firstVisibleItem + visibleItemCount - 1;
                if (firstVisible != -1 && visibleItemCount > 0) {
                    // Rows above the old first row came in at the top. Example: an old range of 10
                    // to 15 and a new one of 8 to 13 animates rows 8 and 9 with -1; the
                    // lastVisibleItem bound covers a jump past the old range.
                    for (int position = firstVisibleItem; position < firstVisible && position <= lastVisibleItem; position++) {
                        // getChildAt counts from the first visible row, hence the offset.
                        helper.animateItem(getChildAt(position - firstVisibleItem), position, -1);
                    }
                    // Rows below the old last row came in at the bottom: an old range of 10 to 15
                    // and a new one of 12 to 17 animates rows 17 and 16 with 1.
                    for (int position = lastVisibleItem; position > lastVisible && position >= firstVisibleItem; position--) {
                        helper.animateItem(getChildAt(position - firstVisibleItem), position, 1);
                    }
                }
                // A report with no rows is skipped, since lastVisibleItem would then be one before
                // firstVisibleItem.
                if (visibleItemCount > 0) {
                    firstVisible = firstVisibleItem;
                    lastVisible = lastVisibleItem;
                }
            }
        });
    }
}
