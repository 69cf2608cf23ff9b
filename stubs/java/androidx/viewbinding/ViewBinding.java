// Stand-in for AndroidX's view-binding runtime (androidx.viewbinding, not served by the registries
// reached here): the interface that the generated-style binding classes implement.
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
