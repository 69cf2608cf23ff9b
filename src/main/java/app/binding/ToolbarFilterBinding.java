/*
 * Binds a toolbar layout with a FrameLayout root that has back, filter and search image buttons, a
 * badge image and a title text. The caller passes an already inflated view to bind. bind checks
 * five ids in a fixed order and casts the root, then builds the binding. On the first null lookup,
 * it throws an error naming that id. The public fields expose all five children, and getRoot
 * returns the root.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.synevik.agent2.R;

import binder.ChildViews;
import binder.LayoutBinding;

public final class ToolbarFilterBinding implements LayoutBinding {

    /**
     * Same object that bind received, kept typed as FrameLayout.
     */
    private final FrameLayout rootView;

    /**
     * menuButton holds the view with id action_back, filterButton holds action_filter,
     * searchButton holds action_search and titleText holds toolbar_title.
     */
    public final AppCompatImageButton menuButton;
    public final AppCompatImageButton filterButton;
    public final AppCompatImageButton searchButton;
    public final AppCompatImageView badgeSdkChats;
    public final AppCompatTextView titleText;

    /**
     * rootLayout receives the same root as rootView and is not stored.
     */
    private ToolbarFilterBinding(FrameLayout rootView,
                                 AppCompatImageButton actionBack,
                                 AppCompatImageButton actionFilter,
                                 AppCompatImageButton actionSearch,
                                 AppCompatImageView badgeSdkChats,
                                 FrameLayout rootLayout,
                                 AppCompatTextView toolbarTitle) {
        this.rootView = rootView;

        this.menuButton = actionBack;
        this.filterButton = actionFilter;
        this.searchButton = actionSearch;
        this.badgeSdkChats = badgeSdkChats;
        this.titleText = toolbarTitle;
    }

    public static ToolbarFilterBinding bind(View rootView) {
        // id of the view looked up last; named in the error if that view is missing
        int missingId = R.id.action_back;
        // Nested checks mean a missing action_back stops binding at once, with missingId still set
        // to R.id.action_back for the error.
        AppCompatImageButton actionBack = (AppCompatImageButton) ChildViews.find(rootView, missingId);
        if (actionBack != null) {
            missingId = R.id.action_filter;
            AppCompatImageButton actionFilter = (AppCompatImageButton) ChildViews.find(rootView, missingId);
            if (actionFilter != null) {
                missingId = R.id.action_search;
                AppCompatImageButton actionSearch = (AppCompatImageButton) ChildViews.find(rootView, missingId);
                if (actionSearch != null) {
                    missingId = R.id.badge_sdk_chats;
                    AppCompatImageView badgeSdkChats = (AppCompatImageView) ChildViews.find(rootView, missingId);
                    if (badgeSdkChats != null) {
                        // The root is cast after the badge lookup and before the title lookup. A
                        // non-FrameLayout root throws ClassCastException there, whether or not
                        // toolbar_title exists.
                        FrameLayout nestedRootView = (FrameLayout) rootView;
                        missingId = R.id.toolbar_title;
                        AppCompatTextView toolbarTitle = (AppCompatTextView) ChildViews.find(rootView, missingId);
                        if (toolbarTitle != null) {
                            return new ToolbarFilterBinding(nestedRootView,
                                    actionBack,
                                    actionFilter,
                                    actionSearch,
                                    badgeSdkChats,
                                    nestedRootView,
                                    toolbarTitle);
                        }
                    }
                }
            }
        }
        // missingId names the lookup that failed. For example, a missing badge_sdk_chats is
        // reported by its full resource name.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

}
