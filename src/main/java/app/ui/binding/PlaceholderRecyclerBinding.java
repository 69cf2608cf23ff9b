/*
 * Binds a FrameLayout-rooted layout that pairs a placeholder view with a RecyclerView. inflate
 * creates it from LayoutIds.placeholder_recycler and calls bind. bind finds the placeholder, then
 * the recycler, by id and throws a NullPointerException naming the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.synevik.library.utils.views.placeholder.PlaceholderView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.IdRes;
import res.LayoutIds;

public final class PlaceholderRecyclerBinding implements ViewBinding {
    private final FrameLayout rootView;
    public final RecyclerView recyclerView;
    public final PlaceholderView placeholder;

    /**
     * Takes the placeholder before the recycler, the reverse of the field declaration order,
     * matching the lookup order in bind.
     */
    private PlaceholderRecyclerBinding(FrameLayout rootView,
                                       PlaceholderView placeholder,
                                       RecyclerView recyclerView) {
        this.rootView = rootView;
        this.recyclerView = recyclerView;
        this.placeholder = placeholder;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static PlaceholderRecyclerBinding inflate(LayoutInflater inflater,
                                                     ViewGroup parent, boolean attachToParent) {
        // With attachToParent false, parent may be null. With it true, addView needs a non-null
        // parent.
        View root = inflater.inflate(LayoutIds.placeholder_recycler, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static PlaceholderRecyclerBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId:
        {
            // The placeholder is checked first, so if both children are absent the message names
            // placeholder.
            id = IdRes.placeholder;
            PlaceholderView placeholder = (PlaceholderView) ViewBindings.findChildViewById(rootView, id);
            if (placeholder == null) {
                break missingId;
            }

            // This layout uses the recycler id, not the chat_recycler or card_recycler ids of the
            // other layouts.
            id = IdRes.recycler;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The cast needs a FrameLayout root and throws ClassCastException otherwise.
            return new PlaceholderRecyclerBinding((FrameLayout) rootView, placeholder, recyclerView);
        }
        // id holds whichever of the two ids broke out, which becomes the name in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
