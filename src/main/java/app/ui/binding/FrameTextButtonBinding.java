/*
 * Binds the frame_text_button layout, a FrameLayout root with an AppCompatTextView child and an
 * AppCompatImageButton child. inflate builds the views and always passes the result through bind.
 * bind fetches textView, then imageButton, and fails fast with a NullPointerException naming the
 * first id it cannot find. Only the three-argument inflate is offered, so callers choose the
 * parent and the attach mode on every call.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FrameTextButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView textView;

  @NonNull
  public final AppCompatImageButton imageButton;

  private FrameTextButtonBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView textView,
      @NonNull AppCompatImageButton imageButton) {
    this.rootView = rootView;
    this.textView = textView;
    this.imageButton = imageButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FrameTextButtonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned View as the frame root rather than the parent; parent still
    // shapes its layout params.
    View root = inflater.inflate(R.layout.frame_text_button, parent, false);
    // parent is dereferenced only on this branch, so it must be non-null whenever attachToParent
    // is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrameTextButtonBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message
    int id;
    // If textView is missing, id stays at R.id.textView and imageButton is never searched.
    missingId: {
      id = R.id.textView;
      AppCompatTextView textView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.imageButton;
      AppCompatImageButton imageButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      // Both children were found; a root other than a FrameLayout would throw ClassCastException
      // here.
      return new FrameTextButtonBinding((FrameLayout) rootView, textView, imageButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
