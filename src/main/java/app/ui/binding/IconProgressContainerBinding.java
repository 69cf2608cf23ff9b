/*
 * Binds a ConstraintLayout-rooted layout holding a text view and an IconProgress view. inflate
 * creates it from LayoutIds.icon_progress_container and calls bind. bind finds the text, then the
 * progress view, by id and throws a NullPointerException naming the first one missing. The
 * container field refers to the root itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.synevik.library.utils.views.icon_progress.IconProgress;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.IdRes;
import res.LayoutIds;

public final class IconProgressContainerBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final AppCompatTextView textView;
    public final IconProgress progress;
    /**
     * Refers to the same object as rootView, since bind passes the root cast in both positions.
     */
    public final ConstraintLayout container;

    private IconProgressContainerBinding(ConstraintLayout rootView,
                                         AppCompatTextView textView,
                                         IconProgress progress,
                                         ConstraintLayout container) {
        this.rootView = rootView;
        this.textView = textView;
        this.progress = progress;
        this.container = container;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static IconProgressContainerBinding inflate(LayoutInflater inflater,
                                                       ViewGroup parent, boolean attachToParent) {
        // The parent is used only for layout params here; it is attached to the view only when
        // attachToParent is true, and then it must be non-null.
        View root = inflater.inflate(LayoutIds.icon_progress_container, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IconProgressContainerBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId:
        {
            // progress_text is checked first, so if both views are absent the message names it.
            id = IdRes.progress_text;
            AppCompatTextView textView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = IdRes.icon_progress;
            IconProgress progress = (IconProgress) ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // Both casts need a ConstraintLayout root; any other root type ends bind with
            // ClassCastException.
            return new IconProgressContainerBinding((ConstraintLayout) rootView,
                    textView,
                    progress,
                    (ConstraintLayout) rootView);
        }
        // Builds the message from the id whose lookup broke out, as package:type/entry text.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
