/*
 * Inflates hc_icon_text_layout, or binds an existing view, to reach one image and one text view
 * under a FrameLayout root. inflate builds the view detached, optionally adds it to the parent,
 * and then calls bind. bind looks up image and then tvText, and throws naming the first one
 * missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.IdRes;
import res.LayoutIds;

public final class IconTextFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found under the image id, the same id ToolbarActionsBinding reads into hcImage.
   */
  @NonNull
  public final AppCompatImageView icon;

  /**
   * Found under the tvText id.
   */
  @NonNull
  public final AppCompatTextView text;

  private IconTextFrameBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView icon,
      @NonNull AppCompatTextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconTextFrameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false uses parent only to build layout params; attachToParent alone decides whether
    // the view is added below.
    View root = inflater.inflate(LayoutIds.hc_icon_text_layout, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IconTextFrameBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // The image is checked first, so a layout missing both views reports image.
      id = IdRes.image;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = IdRes.tvText;
      AppCompatTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException only after both children are
      // found.
      return new IconTextFrameBinding((FrameLayout) rootView, icon, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
