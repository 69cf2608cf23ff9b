package p1;

import android.view.View;
import androidx.viewbinding.ViewBinding;

/** The view-binding interface under the name that the binding classes implement; a() is the root. */
public interface a_2 extends ViewBinding {
    View a();

    @Override
    default View getRoot() {
        return a();
    }
}
