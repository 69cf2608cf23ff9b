/*
 * Binds the fragment_toolbar layout: a LinearLayout root containing a FragmentContainerView with
 * id fragmentView and an HCToolbarView with id toolbar. bind requires both children to exist
 * before it constructs the binding, which exposes only the toolbar and the root. The one-argument
 * inflate passes a null parent and no attach, while the three-argument one can add the new root to
 * a given parent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import com.synevik.library.utils.views.toolbar.HCToolbarView;

import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class FragmentToolbarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HCToolbarView toolbar;

  private FragmentToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull FragmentContainerView fragmentView, @NonNull HCToolbarView toolbar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the LinearLayout root itself; a non-null parent still shapes its
    // layout params.
    View root = inflater.inflate(R.layout.fragment_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentToolbarBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message
    int id;
    // fragmentView is looked up before toolbar, so if both are absent the message names
    // fragmentView, because the block exits at the first miss.
    missingId: {
      id = R.id.fragmentView;
      FragmentContainerView fragmentView = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentView == null) {
        break missingId;
      }

      id = R.id.toolbar;
      HCToolbarView toolbar = (HCToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Both children were found; the root must be a LinearLayout for this cast to succeed.
      return new FragmentToolbarBinding((LinearLayout) rootView, fragmentView, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
