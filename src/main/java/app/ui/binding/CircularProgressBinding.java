/*
 * Binds the circular progress layout, which has two icons, a progress bar and a progress_frame
 * child under a FrameLayout root. inflate creates the tree from LayoutIds.circular_progress and
 * calls bind. bind finds each child by id in order and throws a NullPointerException naming the
 * first one missing. Each view it finds ends up in a public final field.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.widget.AppCompatImageView;

import com.synevik.library.utils.views.progressbar.HCCircularProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.IdRes;
import res.LayoutIds;

public final class CircularProgressBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final AppCompatImageView leftIcon;
    public final AppCompatImageView rightIcon;
    public final HCCircularProgressBar progressBar;
    /**
     * Holds the view found under progress_frame. Unlike the IconProgress bindings, the container
     * here comes from a lookup, not from the root itself.
     */
    public final FrameLayout contentFrame;

    /**
     * bind passes the root twice, once as rootView and once as layout. The fields keep the root,
     * both icons, the progress bar and the progress_frame view.
     */
    private CircularProgressBinding(FrameLayout rootView,
                                    AppCompatImageView leftIcon,
                                    AppCompatImageView rightIcon,
                                    FrameLayout layout,
                                    HCCircularProgressBar progressBar,
                                    FrameLayout contentFrame) {
        this.rootView = rootView;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.progressBar = progressBar;
        this.contentFrame = contentFrame;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static CircularProgressBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent, boolean attachToParent) {
        // With attachToParent false, parent may be null; with it true, a null parent makes addView
        // throw NullPointerException.
        View root = inflater.inflate(LayoutIds.circular_progress, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CircularProgressBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId:
        {
            // The left icon is checked first, then the right icon, the progress bar and the frame.
            // With several missing, the message names the earliest in this order.
            id = IdRes.left_icon;
            AppCompatImageView leftIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (leftIcon == null) {
                break missingId;
            }

            id = IdRes.right_icon;
            AppCompatImageView rightIcon = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (rightIcon == null) {
                break missingId;
            }

            id = IdRes.progress_bar;
            HCCircularProgressBar progressBar = (HCCircularProgressBar) ViewBindings.findChildViewById(rootView, id);
            if (progressBar == null) {
                break missingId;
            }

            // Checked after the progress bar, so if both are absent the message names
            // progress_bar.
            id = IdRes.progress_frame;
            FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (contentFrame == null) {
                break missingId;
            }

            // Both root casts need a FrameLayout root and throw ClassCastException otherwise,
            // before any holder is created.
            return new CircularProgressBinding((FrameLayout) rootView,
                    leftIcon,
                    rightIcon,
                    (FrameLayout) rootView,
                    progressBar, contentFrame);
        }
        // Resolves the failing id to its resource name; getResourceName throws its own exception
        // if the id has no entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
