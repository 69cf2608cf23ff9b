/*
 * Binds a ConstraintLayout-rooted layout with an image, an IconProgress view and a text view.
 * inflate creates it from LayoutIds.icon_progress_image and passes the root to bind. bind looks
 * each child up by id in that order and throws a NullPointerException naming the first one
 * missing. The holder exposes the progress view, the text and the root as container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.synevik.library.utils.views.icon_progress.IconProgress;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.IdRes;
import res.LayoutIds;

public final class IconProgressImageBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final IconProgress progress;
    public final AppCompatTextView textView;
    /**
     * Same object as rootView; bind passes the root for both.
     */
    public final ConstraintLayout container;

    /**
     * bind passes the views in lookup order: image, progress, text, then the root again as
     * container.
     */
    private IconProgressImageBinding(ConstraintLayout rootView,
                                     AppCompatImageView imageView,
                                     IconProgress progress,
                                     AppCompatTextView textView,
                                     ConstraintLayout container) {
        this.rootView = rootView;
        this.progress = progress;
        this.textView = textView;
        this.container = container;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static IconProgressImageBinding inflate(LayoutInflater inflater,
                                                   ViewGroup parent, boolean attachToParent) {
        // addView runs only when attachToParent is true and then requires a non-null parent.
        View root = inflater.inflate(LayoutIds.icon_progress_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IconProgressImageBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId:
        {
            // The image is the first lookup, so a layout without progress_image fails here before
            // the other views are tried.
            id = IdRes.progress_image;
            AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = IdRes.icon_progress;
            IconProgress progress = (IconProgress) ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // The text is found under image_progress_text, a different id from the progress_text
            // and progress_title ids in the sibling bindings.
            id = IdRes.image_progress_text;
            AppCompatTextView textView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            // Both root casts need a ConstraintLayout and throw ClassCastException otherwise.
            return new IconProgressImageBinding((ConstraintLayout) rootView,
                    imageView,
                    progress,
                    textView,
                    (ConstraintLayout) rootView);
        }
        // For example, if icon_progress is absent but the image exists, id was set to
        // icon_progress before the break, so that name is printed.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
