/*
 * Binds the fragment_customer_actions layout, a FrameLayout root that holds a RecyclerView of
 * actions and a placeholder view. inflate builds the tree and forwards it to bind, which looks up
 * both children and throws, naming the first missing id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.agent2.R;
import com.synevik.library.utils.views.placeholder.PlaceholderView;

public final class FragmentCustomerActionsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found under id actions_data, so the field name and the layout id differ.
   */
  @NonNull
  public final RecyclerView actionsList;

  @NonNull
  public final PlaceholderView placeholder;

  private FragmentCustomerActionsBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView actionsList, @NonNull PlaceholderView placeholder) {
    this.rootView = rootView;
    this.actionsList = actionsList;
    this.placeholder = placeholder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so the parent only supplies layout params; the view is added
    // afterwards only when attachToParent is set.
    View root = inflater.inflate(R.layout.fragment_customer_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerActionsBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.actions_data;
      RecyclerView actionsList = ViewBindings.findChildViewById(rootView, id);
      if (actionsList == null) {
        break missingId;
      }

      id = R.id.placeholder;
      PlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a FrameLayout; otherwise ClassCastException
      // is thrown instead of the missing-view error.
      return new FragmentCustomerActionsBinding((FrameLayout) rootView, actionsList, placeholder);
    }
    // Reached only on a break; for example, with actions_data present and placeholder absent, id
    // is R.id.placeholder and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
