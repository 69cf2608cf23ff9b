/*
 * Holds the three child views of the knowledge base layout so the owning fragment can set up its
 * toolbar, host screens in the container and show the branding view. inflate builds the view tree
 * and passes it to bind. bind looks up toolbar, fragment_container and hc_branding_view in that
 * order and creates the instance only once all three are found. The root must be a LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.HCBrandingView;
import com.synevik.library.utils.views.toolbar.HCToolbarView;

/**
 * Binds R.layout.hc_fragment_knowledge_base: the knowledge base toolbar over the container of its screens, and the branding line.
 */
public final class HcFragmentKnowledgeBaseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final HCToolbarView toolbar;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final HCBrandingView hcBrandingView;

  /**
   * Private, so every instance comes from bind with all three views present.
   */
  private HcFragmentKnowledgeBaseBinding(@NonNull LinearLayout rootView,
      @NonNull HCToolbarView toolbar,
      @NonNull FragmentContainerView fragmentContainer,
      @NonNull HCBrandingView hcBrandingView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.fragmentContainer = fragmentContainer;
    this.hcBrandingView = hcBrandingView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HcFragmentKnowledgeBaseBinding inflate(@NonNull LayoutInflater inflater) {
    // For callers with no container, the result is a detached tree that has no parent layout
    // params.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached, so the parent still supplies layout params, then adds the view if asked.
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static HcFragmentKnowledgeBaseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.hc_fragment_knowledge_base, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HcFragmentKnowledgeBaseBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    missingId: {
      // A missing toolbar is reported before the container and branding view are searched at all.
      id = R.id.toolbar;
      HCToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.hc_branding_view;
      HCBrandingView hcBrandingView = ViewBindings.findChildViewById(rootView, id);
      if (hcBrandingView == null) {
        break missingId;
      }

      // Reached only when all three views are non-null. A root that is not a LinearLayout fails
      // here with ClassCastException.
      return new HcFragmentKnowledgeBaseBinding((LinearLayout) rootView, toolbar, fragmentContainer, hcBrandingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The error is a NullPointerException whose message ends in the resource name from the line
    // above. For example, if only fragment_container is absent, the message names
    // fragment_container.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
