// Stand-in for SmartSwipe's activity sliding-back consumer (com.billy.android:smart-swipe, not
// served by the registries reached here): a drag that starts at the enabled edge slides the
// activity's content away over a fading scrim; let go past a third of the width and the activity
// finishes, else the content slides back.
package com.billy.android.swipe.consumer;

import android.app.Activity;
import android.view.View;

import com.billy.android.swipe.SwipeConsumer;

public class ActivitySlidingBackConsumer extends SwipeConsumer {
    private final Activity activity;
    private final float edgeSize;

    public ActivitySlidingBackConsumer(Activity activity) {
        this.activity = activity;
        edgeSize = activity.getResources().getDisplayMetrics().density * 24;
    }

    private View content() {
        return wrapper.getChildAt(wrapper.getChildCount() - 1);
    }

    @Override
    protected boolean canStart(int direction, float x, float y) {
        if (!super.canStart(direction, x, y)) return false;
        if (direction == DIRECTION_LEFT) return x <= edgeSize;
        if (direction == DIRECTION_RIGHT) return x >= wrapper.getWidth() - edgeSize;
        return false;
    }

    @Override
    protected void onDrag(int direction, float distance) {
        content().setTranslationX(direction == DIRECTION_LEFT ? distance : -distance);
        float shown = 1f - Math.min(1f, distance / wrapper.getWidth());
        int alpha = (int) (((scrimColor >>> 24) & 0xFF) * shown);
        wrapper.setBackgroundColor((alpha << 24) | (scrimColor & 0xFFFFFF));
    }

    @Override
    protected void onRelease(int direction, float distance) {
        if (distance > wrapper.getWidth() / 3f) {
            float end = direction == DIRECTION_LEFT ? wrapper.getWidth() : -wrapper.getWidth();
            content().animate().translationX(end).setDuration(150).withEndAction(() -> {
                activity.finish();
                activity.overridePendingTransition(0, 0);
            }).start();
        } else {
            content().animate().translationX(0).setDuration(150).start();
            wrapper.setBackgroundColor(0);
        }
    }
}
