package p1;

import android.view.View;
import androidx.viewbinding.ViewBindings;

/** The child look-up under the name that the binding classes call. */
public final class b_2 {
    private b_2() {}

    public static <T extends View> T a(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
