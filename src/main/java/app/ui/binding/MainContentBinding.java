/*
 * Binds the main_content layout, a FrameLayout root, by requiring seven child views: anchorView,
 * coreFragment, coreLayout, initFragment, brandingView, bottomBar and placeholderView. bind checks
 * each in that order and throws a NullPointerException naming the first absent id. When all seven
 * exist it builds the binding, which keeps four of them and the root as fields.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;

import com.synevik.library.utils.views.HCBrandingView;
import com.synevik.library.utils.views.placeholder.PlaceholderView;

import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MainContentBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Set from the view with id anchorView, kept as a plain View because bind applies no cast to it.
   */
  @NonNull
  public final View bottomOutline;

  @NonNull
  public final HCBrandingView brandingView;

  /**
   * Set from the view with id bottomBar.
   */
  @NonNull
  public final LinearLayout navigationChatKb;

  @NonNull
  public final PlaceholderView placeholderView;

  private MainContentBinding(@NonNull FrameLayout rootView, @NonNull View anchorView,
      @NonNull FragmentContainerView coreFragment, @NonNull FrameLayout coreLayout,
      @NonNull FragmentContainerView initFragment, @NonNull HCBrandingView brandingView,
      @NonNull LinearLayout bottomBar, @NonNull PlaceholderView placeholderView) {
    this.rootView = rootView;
    this.bottomOutline = anchorView;
    this.brandingView = brandingView;
    this.navigationChatKb = bottomBar;
    this.placeholderView = placeholderView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MainContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the layout root comes back; with attachToParent true, parent must be
    // non-null because addView is called on it.
    View root = inflater.inflate(R.layout.main_content, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainContentBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message
    int id;
    // Seven lookups run in a fixed order. For example, with anchorView and coreFragment present
    // but coreLayout missing, the break leaves id at R.id.coreLayout and the four later lookups
    // never run.
    missingId: {
      id = R.id.anchorView;
      // No cast here, so any View class is accepted for anchorView; the other lookups throw
      // ClassCastException on a mismatched class.
      View anchorView = ViewBindings.findChildViewById(rootView, id);
      if (anchorView == null) {
        break missingId;
      }

      id = R.id.coreFragment;
      FragmentContainerView coreFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (coreFragment == null) {
        break missingId;
      }

      id = R.id.coreLayout;
      FrameLayout coreLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (coreLayout == null) {
        break missingId;
      }

      id = R.id.initFragment;
      FragmentContainerView initFragment = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (initFragment == null) {
        break missingId;
      }

      id = R.id.brandingView;
      HCBrandingView brandingView = (HCBrandingView) ViewBindings.findChildViewById(rootView, id);
      if (brandingView == null) {
        break missingId;
      }

      id = R.id.bottomBar;
      LinearLayout bottomBar = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (bottomBar == null) {
        break missingId;
      }

      id = R.id.placeholderView;
      PlaceholderView placeholderView = (PlaceholderView) ViewBindings.findChildViewById(rootView, id);
      if (placeholderView == null) {
        break missingId;
      }

      // The root must be a FrameLayout; all seven children found are passed in lookup order.
      return new MainContentBinding((FrameLayout) rootView, anchorView, coreFragment, coreLayout,
          initFragment, brandingView, bottomBar, placeholderView);
    }
    // The reported name is that of the first id in the sequence whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
