/*
 * Holds typed references to a layout's fragment container, branding view and toolbar under a
 * FrameLayout root. inflate builds the tree from LayoutIds.branding_toolbar, optionally adds it to
 * a parent, then hands the root to bind. bind looks up each child by id and creates the holder
 * only after all three lookups succeed; otherwise it throws a NullPointerException naming the
 * missing id. So any instance it returns has all three references non-null.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentContainerView;

import com.synevik.library.utils.views.HCBrandingView;
import com.synevik.library.utils.views.toolbar.HCToolbarView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.IdRes;
import res.LayoutIds;

public final class BrandingToolbarBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final FragmentContainerView fragmentContainer;
    public final HCBrandingView branding;
    public final HCToolbarView toolbar;

    private BrandingToolbarBinding(FrameLayout rootView,
                                   FragmentContainerView fragmentContainer,
                                   HCBrandingView branding,
                                   HCToolbarView toolbar) {
        this.rootView = rootView;
        this.fragmentContainer = fragmentContainer;
        this.branding = branding;
        this.toolbar = toolbar;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static BrandingToolbarBinding inflate(LayoutInflater inflater,
                                                 ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build the root's layout params
        // from the parent without adding it. The addView below does the adding, and it needs a
        // non-null parent whenever attachToParent is true.
        View root = inflater.inflate(LayoutIds.branding_toolbar, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static BrandingToolbarBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId:
        {
            id = IdRes.fragment_container;
            FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            id = IdRes.branding;
            HCBrandingView branding = (HCBrandingView) ViewBindings.findChildViewById(rootView, id);
            if (branding == null) {
                break missingId;
            }

            id = IdRes.toolbar;
            HCToolbarView toolbar = (HCToolbarView) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // This cast needs the root to be a FrameLayout; any other root type fails here with
            // ClassCastException rather than the missing-view exception.
            return new BrandingToolbarBinding((FrameLayout) rootView, fragmentContainer, branding, toolbar);
        }
        // Reached only through a break, so id still holds the last id tried. getResourceName turns
        // it into package:type/entry text for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
