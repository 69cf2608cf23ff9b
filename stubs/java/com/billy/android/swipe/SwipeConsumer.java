// Stand-in for SmartSwipe's SwipeConsumer (com.billy.android:smart-swipe, not served by the
// registries reached here): the base of the swipe behaviours that a SmartSwipeWrapper hands its
// drags to. Only the members the app calls, written from those calls.
package com.billy.android.swipe;

public abstract class SwipeConsumer {
    /** Swipe from the left edge towards the right, and so on for the other edges. */
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = 2;
    public static final int DIRECTION_TOP = 4;
    public static final int DIRECTION_BOTTOM = 8;

    protected SmartSwipeWrapper wrapper;
    protected int directions;
    protected float relativeMoveFactor = 0.5f;
    protected int scrimColor;

    /** How far the content moves relative to the finger (1 follows it exactly). */
    public SwipeConsumer setRelativeMoveFactor(float factor) {
        relativeMoveFactor = factor;
        return this;
    }

    /** Colour laid behind the moving content, fading out as it slides away. */
    public SwipeConsumer setScrimColor(int color) {
        scrimColor = color;
        return this;
    }

    /** Lets drags in the given directions (DIRECTION_* flags) reach this consumer. */
    public SwipeConsumer enableDirection(int direction) {
        directions |= direction;
        return this;
    }

    protected void onAttachToWrapper(SmartSwipeWrapper wrapper) {
        this.wrapper = wrapper;
    }

    /** Whether a drag in this direction, starting at (x, y) in the wrapper, belongs to this consumer. */
    protected boolean canStart(int direction, float x, float y) {
        return (directions & direction) != 0;
    }

    /** distance is how far the finger has gone in the drag's direction, never below 0. */
    protected abstract void onDrag(int direction, float distance);

    protected abstract void onRelease(int direction, float distance);
}
