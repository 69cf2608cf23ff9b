/*
 * Binds a FrameLayout-rooted layout with a placeholder, a TabLayout and a ViewPager. inflate
 * creates it from LayoutIds.tab_pager and passes the root to bind. bind finds the three children
 * by id in that order and throws a NullPointerException naming the first one missing. The found
 * views are exposed as public final fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.synevik.library.utils.views.placeholder.PlaceholderView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.IdRes;
import res.LayoutIds;

public final class TabPagerBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final TabLayout tabLayout;
    public final PlaceholderView placeholder;
    public final ViewPager viewPager;

    /**
     * Arguments come in bind's lookup order (placeholder, tabs, pager), not the field order.
     */
    private TabPagerBinding(FrameLayout rootView,
                            PlaceholderView placeholder,
                            TabLayout tabLayout,
                            ViewPager viewPager) {
        this.rootView = rootView;
        this.tabLayout = tabLayout;
        this.placeholder = placeholder;
        this.viewPager = viewPager;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static TabPagerBinding inflate(LayoutInflater inflater,
                                          ViewGroup parent, boolean attachToParent) {
        // The parent is used for layout params; addView attaches the view only when attachToParent
        // is true and needs a non-null parent then.
        View root = inflater.inflate(LayoutIds.tab_pager, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static TabPagerBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId:
        {
            // The placeholder is checked first, so with the tabs and pager also missing, the
            // message still names placeholder.
            id = IdRes.placeholder;
            PlaceholderView placeholder = (PlaceholderView) ViewBindings.findChildViewById(rootView, id);
            if (placeholder == null) {
                break missingId;
            }

            id = IdRes.tab_layout;
            TabLayout tabLayout = (TabLayout) ViewBindings.findChildViewById(rootView, id);
            if (tabLayout == null) {
                break missingId;
            }

            // The pager is the last lookup, so its absence is reported only when both earlier
            // views exist.
            id = IdRes.view_pager;
            ViewPager viewPager = (ViewPager) ViewBindings.findChildViewById(rootView, id);
            if (viewPager == null) {
                break missingId;
            }

            // The cast requires a FrameLayout root; any other type throws ClassCastException
            // instead of the missing-view exception.
            return new TabPagerBinding((FrameLayout) rootView,
                    placeholder,
                    tabLayout,
                    viewPager);
        }
        // Resolves the failing id to package:type/entry form for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
