/*
 * Binds an existing FrameLayout that holds a text view and an image. bind casts the root first,
 * then looks up text and then ivImage, throwing for the first one absent. There is no inflate
 * here, so the caller supplies the built view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.IdRes;

public final class TextImageFrameBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found under the ivImage id.
   */
  @NonNull
  public final AppCompatImageView image;

  /**
   * Found under the text id.
   */
  @NonNull
  public final AppCompatTextView text;

  /**
   * layoutImage is the cast root itself, so getRoot already returns it.
   */
  private TextImageFrameBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout layoutImage,
      @NonNull AppCompatTextView text, @NonNull AppCompatImageView image) {
    this.rootView = rootView;
    this.text = text;
    this.image = image;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextImageFrameBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException ahead of any missing-view error.
      FrameLayout layoutImage = (FrameLayout) rootView;

      // The text view is checked before the image, so a layout missing both views reports text.
      id = IdRes.text;
      AppCompatTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = IdRes.ivImage;
      AppCompatImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      return new TextImageFrameBinding((FrameLayout) rootView, layoutImage, text, image);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
