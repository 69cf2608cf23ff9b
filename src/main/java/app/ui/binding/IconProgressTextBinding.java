/*
 * Binds a ConstraintLayout-rooted layout with a title, a subtitle and an IconProgress view.
 * inflate creates it from LayoutIds.icon_progress_text and calls bind. bind finds the three
 * children by id in order and throws a NullPointerException naming the first one missing. The
 * container field is the root itself, taken by a cast rather than a lookup.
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

public final class IconProgressTextBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final AppCompatTextView titleText;
    public final AppCompatTextView subtitleText;
    public final IconProgress progress;
    /**
     * Refers to the root; bind fills it from the cast root, not from a child lookup.
     */
    public final ConstraintLayout container;

    private IconProgressTextBinding(ConstraintLayout rootView,
                                    AppCompatTextView titleText,
                                    AppCompatTextView subtitleText,
                                    IconProgress progress,
                                    ConstraintLayout container) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.progress = progress;
        this.container = container;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static IconProgressTextBinding inflate(LayoutInflater inflater,
                                                  ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params only. The view joins it through addView when
        // attachToParent is true, which needs a non-null parent.
        View root = inflater.inflate(LayoutIds.icon_progress_text, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static IconProgressTextBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId:
        {
            // The title is checked first, then the subtitle and the progress view. With title and
            // subtitle both absent, the message names progress_title.
            id = IdRes.progress_title;
            AppCompatTextView titleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = IdRes.progress_subtitle;
            AppCompatTextView subtitleText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = IdRes.icon_progress;
            IconProgress progress = (IconProgress) ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // This step sets no id and cannot break out. A root that is not a ConstraintLayout
            // throws ClassCastException here.
            ConstraintLayout container = (ConstraintLayout) rootView;

            // rootView and container end up as the same object.
            return new IconProgressTextBinding((ConstraintLayout) rootView,
                    titleText,
                    subtitleText,
                    progress,
                    container);
        }
        // id still holds the id from the lookup that broke out, which becomes the name in the
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
