// Stand-in for SmartSwipe's entry point (com.billy.android:smart-swipe, not served by the
// registries reached here): wraps an activity's content in a SmartSwipeWrapper so that swipe
// consumers can be added to it.
package com.billy.android.swipe;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public final class SmartSwipe {
    private SmartSwipe() {}

    /** The wrapper around the activity's content view, made on the first call. */
    public static SmartSwipeWrapper wrap(Activity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View content = decor.getChildAt(0);
        if (content instanceof SmartSwipeWrapper) return (SmartSwipeWrapper) content;
        return wrap(content);
    }

    /** Puts a wrapper in the view's place (same id and layout params) with the view inside it. */
    public static SmartSwipeWrapper wrap(View view) {
        if (view.getParent() instanceof SmartSwipeWrapper) return (SmartSwipeWrapper) view.getParent();
        ViewGroup parent = (ViewGroup) view.getParent();
        SmartSwipeWrapper wrapper = new SmartSwipeWrapper(view.getContext());
        wrapper.setId(view.getId());
        int index = parent.indexOfChild(view);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        parent.removeViewAt(index);
        wrapper.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        parent.addView(wrapper, index, params);
        return wrapper;
    }
}
