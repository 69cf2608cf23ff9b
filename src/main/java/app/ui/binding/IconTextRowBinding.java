/*
 * Binds an existing horizontal row that holds an icon and a text view, with a LinearLayout root.
 * bind looks up icon, casts the root, then looks up text. It throws for the first id it fails to
 * find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.IdRes;

public final class IconTextRowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView text;

  /**
   * layoutWrap is the cast root itself, so callers reach it through getRoot.
   */
  private IconTextRowBinding(@NonNull LinearLayout rootView, @NonNull AppCompatImageView icon,
      @NonNull LinearLayout layoutWrap, @NonNull AppCompatTextView text) {
    this.rootView = rootView;
    this.icon = icon;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IconTextRowBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // If the icon is missing, the missing-view error is raised before the root type is checked.
      id = IdRes.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      // With the icon present but a root that is not a LinearLayout, this throws
      // ClassCastException even when text is also missing.
      LinearLayout layoutWrap = (LinearLayout) rootView;

      // Shares the text id with EditTextRowBinding and TextImageFrameBinding, but here it must
      // hold an AppCompatTextView.
      id = IdRes.text;
      AppCompatTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      return new IconTextRowBinding((LinearLayout) rootView, icon, layoutWrap, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
