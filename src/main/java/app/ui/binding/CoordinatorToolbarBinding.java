/*
 * Binds a toolbar block under a CoordinatorLayout root, made of a toolbar, a linear content
 * layout, a content frame and a fragment container. It has no inflate, so bind works only on a
 * view that already exists. ChatScreenBinding uses it this way on its toolbar_content child. A
 * missing child ends bind with a NullPointerException naming that child's id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;

import com.synevik.library.utils.views.toolbar.HCToolbarView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.IdRes;

public final class CoordinatorToolbarBinding implements ViewBinding {
    private final CoordinatorLayout rootView;

    public final HCToolbarView toolbar;
    public final LinearLayout contentLayout;
    public final FrameLayout contentFrame;

    private CoordinatorToolbarBinding(CoordinatorLayout rootView,
                                      HCToolbarView toolbar,
                                      LinearLayout layout,
                                      FrameLayout contentFrame,
                                      FragmentContainerView fragmentContainerView) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.contentLayout = layout;
        this.contentFrame = contentFrame;
    }

    @Override
    public CoordinatorLayout getRoot() {
        return rootView;
    }

    /**
     * When called from ChatScreenBinding, the id named in a failure is one of the four inner ids
     * below, not toolbar_content.
     */
    public static CoordinatorToolbarBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId:
        {
            // The toolbar is looked up under coordinator_toolbar, not under the plain toolbar id
            // the other layouts use.
            id = IdRes.coordinator_toolbar;
            HCToolbarView toolbar = (HCToolbarView) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            id = IdRes.content_layout;
            LinearLayout layout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (layout == null) {
                break missingId;
            }
            id = IdRes.content_frame;
            FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }
            // Required for bind to return, like the three lookups before it; if it is absent, the
            // message names coordinator_fragment_container.
            id = IdRes.coordinator_fragment_container;
            FragmentContainerView fragmentContainerView = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainerView == null) {
                break missingId;
            }

            // The cast requires a CoordinatorLayout root, matching the type that getRoot declares.
            return new CoordinatorToolbarBinding((CoordinatorLayout) rootView, toolbar, layout, contentFrame, fragmentContainerView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
