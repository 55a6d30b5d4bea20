/*
 * Lets a user drag an activity's content off screen from a chosen edge to close the activity.
 * attachToActivity moves the window's content view inside this layout, and touches then go to a
 * ViewDragHelper. Its DragCallback finds which edge started the drag, limits movement to that
 * edge's direction, and tracks how far the content has moved as a fraction of its size. On release
 * the content settles either back to rest or fully off screen, and reaching a fraction of 1
 * finishes the activity. Listeners hear about edge touches, the threshold crossing and drag state
 * changes.
 */
package com.example.swipelayout;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Wraps an activity's content. Dragging the content from a tracked edge slides it away; released
 * past the threshold it slides out and the activity finishes. No edge is tracked until
 * setEdgeTrackingEnabled is called.
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * These reuse ViewDragHelper's edge flags, so they pass straight to it and can be ORed
     * together.
     */
    public static final int EDGE_LEFT = ViewDragHelper.EDGE_LEFT;
    public static final int EDGE_RIGHT = ViewDragHelper.EDGE_RIGHT;
    public static final int EDGE_BOTTOM = ViewDragHelper.EDGE_BOTTOM;
    /**
     * The order in which touchedEdge checks edges when several are tracked.
     */
    private static final int[] EDGES = {EDGE_LEFT, EDGE_RIGHT, EDGE_BOTTOM};
    /**
     * Fraction of the content's width or height past which a release closes the activity.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    public interface SwipeListener {
        /** state is one of ViewDragHelper's STATE_IDLE, STATE_DRAGGING, STATE_SETTLING. */
        void onScrollStateChange(int state, float scrollPercent);

        /** A drag started from the given edge. */
        void onEdgeTouch(int edgeFlag);

        /** The drag passed the distance at which releasing finishes the activity. */
        void onScrollOverThreshold();
    }

    private final ViewDragHelper dragHelper;
    private final List<SwipeListener> listeners = new ArrayList<>();
    private Activity activity;
    private View contentView;
    private int edgeFlags;
    private boolean enabled = true;
    /**
     * The larger of the horizontal and vertical moved fractions: 0 at rest and 1 fully off screen.
     */
    private float scrollPercent;
    /**
     * Makes onScrollOverThreshold fire once per drag; it is reset when a new drag is captured.
     */
    private boolean overThreshold;
    /**
     * The last drag offsets, reapplied in onLayout.
     */
    private int contentLeft;
    private int contentTop;

    public SwipeBackLayout(Context context) {
        super(context);
        // Sensitivity 1 keeps the system touch slop unscaled.
        dragHelper = ViewDragHelper.create(this, 1f, new DragCallback());
    }

    /**
     * Gestures work only after this call: with edgeFlags 0, both touch handlers let events pass
     * through.
     */
    public void setEdgeTrackingEnabled(int edgeFlags) {
        this.edgeFlags = edgeFlags;
        dragHelper.setEdgeTrackingEnabled(edgeFlags);
    }

    public void addSwipeListener(SwipeListener listener) {
        listeners.add(listener);
    }

    public void setEnableGesture(boolean enable) {
        enabled = enable;
    }

    /** Slides the content out to the right, then the activity finishes. */
    public void scrollToFinishActivity() {
        // Needs attachToActivity to have run first, since contentView is set there. computeScroll
        // drives the slide frame by frame, and reaching the full width makes onViewPositionChanged
        // finish the activity.
        dragHelper.smoothSlideViewTo(contentView, contentView.getWidth(), 0);
        invalidate();
    }

    /**
     * Moves the activity's window content into this layout. The window background moves onto
     * the content so that it slides along with it.
     */
    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // The theme's window background is copied onto the content and the window is made
        // transparent, so the screen behind shows through as the content slides away.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackground(a.getDrawable(0));
        a.recycle();
        activity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // A view can have only one parent, so the content is removed from the decor before this
        // layout takes it; this layout then goes into the decor in its place.
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!enabled || edgeFlags == 0) {
            return false;
        }
        // ViewDragHelper decides whether the gesture starts a drag and, if so, takes it from the
        // children.
        return dragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!enabled || edgeFlags == 0) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // super.onLayout puts the content back at its layout position, so the drag offsets must be
        // added again; without them a relayout in the middle of a drag would snap the content
        // back.
        super.onLayout(changed, left, top, right, bottom);
        // keep a dragged content where it was dragged to
        if (contentView != null) {
            contentView.offsetLeftAndRight(contentLeft);
            contentView.offsetTopAndBottom(contentTop);
        }
    }

    @Override
    public void computeScroll() {
        // Returns true while a settle animation is running; each frame asks for another until the
        // content comes to rest.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    /** The tracked edge that the current gesture started on, or 0. */
    private int touchedEdge() {
        // Example: with left and bottom both tracked and both touched, left wins because it comes
        // first.
        for (int edge : EDGES) {
            if ((edgeFlags & edge) != 0 && dragHelper.isEdgeTouched(edge)) {
                return edge;
            }
        }
        return 0;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            int edge = touchedEdge();
            // Bottom-edge drags move vertically; left and right drags move horizontally.
            int direction = edge == EDGE_BOTTOM ? ViewDragHelper.DIRECTION_VERTICAL : ViewDragHelper.DIRECTION_HORIZONTAL;
            // Captures only the content view, only from a tracked edge, and only once the pointer
            // has moved past the touch slop in that edge's direction.
            if (child != contentView || edge == 0 || !dragHelper.checkTouchSlop(direction, pointerId)) {
                return false;
            }
            overThreshold = false;
            for (SwipeListener listener : listeners) {
                listener.onEdgeTouch(edge);
            }
            return true;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // ViewDragHelper reads these ranges when deciding whether a drag has started; a range
            // of 0 rules out that axis.
            return (edgeFlags & (EDGE_LEFT | EDGE_RIGHT)) != 0 ? child.getWidth() : 0;
        }

        @Override
        public int getViewVerticalDragRange(View child) {
            return (edgeFlags & EDGE_BOTTOM) != 0 ? child.getHeight() : 0;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int edge = touchedEdge();
            if (edge == EDGE_LEFT) {
                // Left-edge drags stay between 0 and the width, moving right. Example: with width
                // 1080, left -20 gives 0 and left 1200 gives 1080.
                return Math.min(child.getWidth(), Math.max(left, 0));
            }
            if (edge == EDGE_RIGHT) {
                // Right-edge drags stay between minus the width and 0, moving left.
                return Math.min(0, Math.max(left, -child.getWidth()));
            }
            // A bottom-edge drag never moves sideways.
            return 0;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            if (touchedEdge() == EDGE_BOTTOM) {
                // Bottom-edge drags move only upward, by at most the content's height.
                return Math.min(0, Math.max(top, -child.getHeight()));
            }
            return 0;
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            contentLeft = left;
            contentTop = top;
            // Example: width 1000 and left 300 give 0.3, which reaches the threshold.
            scrollPercent = Math.max(Math.abs((float) left / changedView.getWidth()), Math.abs((float) top / changedView.getHeight()));
            // Checked only during a finger drag, so a settle that passes 0.3 on its way back
            // doesn't fire the callback.
            if (scrollPercent >= SCROLL_THRESHOLD && !overThreshold && dragHelper.getViewDragState() == ViewDragHelper.STATE_DRAGGING) {
                overThreshold = true;
                for (SwipeListener listener : listeners) {
                    listener.onScrollOverThreshold();
                }
            }
            // Reached once the content is fully off screen, whether by a settle or by
            // scrollToFinishActivity. The isFinishing check stops finish from running again on
            // later position updates, and the zero transitions stop a second animation from
            // playing after the slide.
            if (scrollPercent >= 1 && !activity.isFinishing()) {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int left = 0;
            int top = 0;
            // Past the threshold the content settles fully off screen on the side it moved to;
            // content with left 0 was dragged from the bottom, so it goes up. Otherwise it returns
            // to 0, 0. Velocity is not used.
            if (scrollPercent >= SCROLL_THRESHOLD) {
                if (releasedChild.getLeft() > 0) {
                    left = releasedChild.getWidth();
                } else if (releasedChild.getLeft() < 0) {
                    left = -releasedChild.getWidth();
                } else {
                    top = -releasedChild.getHeight();
                }
            }
            // settleCapturedViewAt starts the animation that computeScroll continues.
            dragHelper.settleCapturedViewAt(left, top);
            invalidate();
        }

        @Override
        public void onViewDragStateChanged(int state) {
            for (SwipeListener listener : listeners) {
                // Listeners get scrollPercent as it stands at the change; when settling starts,
                // that is the value at the release point.
                listener.onScrollStateChange(state, scrollPercent);
            }
        }
    }
}
