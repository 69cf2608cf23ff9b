// Stand-in for SmartSwipe's SmartSwipeWrapper (com.billy.android:smart-swipe, not served by the
// registries reached here): a frame around the swiped content that picks up horizontal or
// vertical drags and hands them to the first consumer that takes them.
package com.billy.android.swipe;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SmartSwipeWrapper extends FrameLayout {
    private final List<SwipeConsumer> consumers = new ArrayList<>();
    private final int touchSlop;
    private float downX, downY;
    private SwipeConsumer active;
    private int activeDirection;

    public SmartSwipeWrapper(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public SmartSwipeWrapper removeAllConsumers() {
        consumers.clear();
        return this;
    }

    public <T extends SwipeConsumer> T addConsumer(T consumer) {
        consumers.add(consumer);
        consumer.onAttachToWrapper(this);
        return consumer;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                active = null;
                break;
            case MotionEvent.ACTION_MOVE:
                if (active == null && ev.getPointerCount() == 1) pickConsumer(ev.getX() - downX, ev.getY() - downY);
                break;
        }
        return active != null;
    }

    private void pickConsumer(float dx, float dy) {
        int direction;
        if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
            direction = dx > 0 ? SwipeConsumer.DIRECTION_LEFT : SwipeConsumer.DIRECTION_RIGHT;
        } else if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(dx)) {
            direction = dy > 0 ? SwipeConsumer.DIRECTION_TOP : SwipeConsumer.DIRECTION_BOTTOM;
        } else {
            return;
        }
        for (SwipeConsumer consumer : consumers) {
            if (consumer.canStart(direction, downX, downY)) {
                active = consumer;
                activeDirection = direction;
                getParent().requestDisallowInterceptTouchEvent(true);
                return;
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (active == null) return event.getActionMasked() == MotionEvent.ACTION_DOWN;
        float distance;
        switch (activeDirection) {
            case SwipeConsumer.DIRECTION_LEFT: distance = event.getX() - downX; break;
            case SwipeConsumer.DIRECTION_RIGHT: distance = downX - event.getX(); break;
            case SwipeConsumer.DIRECTION_TOP: distance = event.getY() - downY; break;
            default: distance = downY - event.getY();
        }
        distance = Math.max(0, distance);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                active.onDrag(activeDirection, distance);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                active.onRelease(activeDirection, distance);
                active = null;
                break;
        }
        return true;
    }
}
