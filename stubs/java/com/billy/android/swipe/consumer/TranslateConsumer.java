// Stand-in for SmartSwipe's translate consumer (com.billy.android:smart-swipe, not served by the
// registries reached here): moves the wrapped content with the finger once it cannot scroll any
// further that way, and springs it back on release unless a listener takes over.
package com.billy.android.swipe.consumer;

import android.view.View;

import com.billy.android.swipe.SwipeConsumer;

public class TranslateConsumer extends SwipeConsumer {

    /** Told how far the content has moved, in pixels, while dragged and on release. */
    public interface Listener {
        void onDrag(float moved);

        void onRelease(float moved);
    }

    private Listener listener;
    private int direction;

    @Override
    public TranslateConsumer setRelativeMoveFactor(float factor) {
        super.setRelativeMoveFactor(factor);
        return this;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    private View content() {
        return wrapper.getChildAt(wrapper.getChildCount() - 1);
    }

    @Override
    protected boolean canStart(int direction, float x, float y) {
        if (!super.canStart(direction, x, y)) return false;
        View content = content();
        switch (direction) {
            case DIRECTION_TOP: return !content.canScrollVertically(-1);
            case DIRECTION_BOTTOM: return !content.canScrollVertically(1);
            case DIRECTION_LEFT: return !content.canScrollHorizontally(-1);
            default: return !content.canScrollHorizontally(1);
        }
    }

    @Override
    protected void onDrag(int direction, float distance) {
        this.direction = direction;
        float moved = distance * relativeMoveFactor;
        moveTo(moved, false);
        if (listener != null) listener.onDrag(moved);
    }

    @Override
    protected void onRelease(int direction, float distance) {
        float moved = distance * relativeMoveFactor;
        if (listener != null) listener.onRelease(moved);
        else moveTo(0, true);
    }

    /** Puts the content this far from its place, in the direction of the last drag. */
    public void moveTo(float moved, boolean animate) {
        View content = content();
        boolean vertical = direction == DIRECTION_TOP || direction == DIRECTION_BOTTOM || direction == 0;
        float signed = direction == DIRECTION_BOTTOM || direction == DIRECTION_RIGHT ? -moved : moved;
        if (animate) {
            if (vertical) content.animate().translationY(signed).setDuration(200).start();
            else content.animate().translationX(signed).setDuration(200).start();
        } else if (vertical) {
            content.setTranslationY(signed);
        } else {
            content.setTranslationX(signed);
        }
    }
}
