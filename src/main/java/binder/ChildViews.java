package binder;

import android.view.View;
import androidx.viewbinding.ViewBindings;

/** The child look-up under the name that the login bindings call. */
public final class ChildViews {
    private ChildViews() {}

    public static <T extends View> T find(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
