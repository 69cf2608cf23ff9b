/*
 * Inflates hc_toolbar_actions, or binds an existing view, that holds two action buttons, an image,
 * a circular progress bar and a progress frame. inflate builds the view detached, optionally
 * attaches it, and calls bind. bind looks up the buttons and the image, casts the root, then looks
 * up the progress views. It throws naming the first id that is absent, so every one of these views
 * must exist in the layout even though callers receive only the image.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.utils.views.progressbar.HCCircularProgressBar;

import res.IdRes;
import res.LayoutIds;

/**
 * Binds the toolbar actions layout. Its root must be a FrameLayout, and only hcImage is kept for
 * callers.
 */
public final class ToolbarActionsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found under the image id.
   */
  @NonNull
  public final AppCompatImageView hcImage;

  /**
   * Parameters follow bind's lookup order; layoutAction is the cast root itself.
   */
  private ToolbarActionsBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton btnAction1, @NonNull AppCompatImageButton btnAction2,
      @NonNull AppCompatImageView image, @NonNull FrameLayout layoutAction,
      @NonNull HCCircularProgressBar progressProgressBar, @NonNull FrameLayout progressView) {
    this.rootView = rootView;
    this.hcImage = image;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false uses parent only to build layout params; attaching is decided below.
    View root = inflater.inflate(LayoutIds.hc_toolbar_actions, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarActionsBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // The lookup order is btnAction1, btnAction2, image, progressBar, progressView; with several
      // missing, the earliest in that order is reported.
      id = IdRes.btnAction1;
      AppCompatImageButton btnAction1 = ViewBindings.findChildViewById(rootView, id);
      if (btnAction1 == null) {
        break missingId;
      }

      id = IdRes.btnAction2;
      AppCompatImageButton btnAction2 = ViewBindings.findChildViewById(rootView, id);
      if (btnAction2 == null) {
        break missingId;
      }

      id = IdRes.image;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      // After the first three lookups pass, a root that is not a FrameLayout throws
      // ClassCastException here, even if the progress views are also missing.
      FrameLayout layoutAction = (FrameLayout) rootView;

      // Found under the progressBar id and must be an HCCircularProgressBar there.
      id = IdRes.progressBar;
      HCCircularProgressBar progressProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressProgressBar == null) {
        break missingId;
      }

      id = IdRes.progressView;
      // The progress view must be a FrameLayout in the layout, or the assignment throws
      // ClassCastException.
      FrameLayout progressView = ViewBindings.findChildViewById(rootView, id);
      if (progressView == null) {
        break missingId;
      }

      return new ToolbarActionsBinding((FrameLayout) rootView, btnAction1, btnAction2, image,
          layoutAction, progressProgressBar, progressView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
