/*
 * Binds the toolbar_container layout, a LinearLayout root with a FrameLayout whose id is
 * toolbarPart and an HCToolbarView whose id is toolbar. Both inflate overloads create the views
 * and pass the root to bind. bind requires both children but exposes only the toolbar and the
 * root. A missing child gives a NullPointerException naming the first absent id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synevik.library.utils.views.toolbar.HCToolbarView;

import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ToolbarContainerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HCToolbarView toolbar;

  private ToolbarContainerBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout toolbarPart,
      @NonNull HCToolbarView toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToolbarContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so this call returns the LinearLayout root, not the parent.
    View root = inflater.inflate(R.layout.toolbar_container, parent, false);
    // parent is dereferenced only here; the one-argument overload avoids that by passing false
    // with a null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarContainerBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message
    int id;
    // toolbarPart is checked before toolbar, so if both are absent the message names toolbarPart.
    missingId: {
      id = R.id.toolbarPart;
      FrameLayout toolbarPart = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbarPart == null) {
        break missingId;
      }

      id = R.id.toolbar;
      HCToolbarView toolbar = (HCToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ToolbarContainerBinding((LinearLayout) rootView, toolbarPart, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
