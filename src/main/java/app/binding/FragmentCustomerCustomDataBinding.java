/*
 * Binds fragment_customer_custom_data, a FrameLayout root containing a RecyclerView for custom
 * data and a placeholder. inflate builds the tree and forwards it to bind, which finds both
 * children or throws a NullPointerException naming the first one missing.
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

public final class FragmentCustomerCustomDataBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView customData;

  @NonNull
  public final PlaceholderView placeholder;

  private FragmentCustomerCustomDataBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView customData, @NonNull PlaceholderView placeholder) {
    this.rootView = rootView;
    this.customData = customData;
    this.placeholder = placeholder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerCustomDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params during inflation; attaching happens afterwards
    // through addView, and only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_customer_custom_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerCustomDataBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    // custom_data is checked before placeholder, so if both are absent the error names
    // custom_data.
    missingId: {
      id = R.id.custom_data;
      RecyclerView customData = ViewBindings.findChildViewById(rootView, id);
      if (customData == null) {
        break missingId;
      }

      id = R.id.placeholder;
      PlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root; any other root type throws ClassCastException here.
      return new FragmentCustomerCustomDataBinding((FrameLayout) rootView, customData, placeholder);
    }
    // Reached only after a break, with id holding the id of the view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
