/*
 * Inflates hc_simple_recycler_with_placeholder, or binds an existing view, to expose a
 * RecyclerView and a placeholder under a FrameLayout root. bind looks up the list, casts the root,
 * then looks up the placeholder. It throws for the first id it fails to find. The root is exposed
 * twice, through getRoot and through container.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.utils.views.placeholder.PlaceholderView;

import res.IdRes;
import res.LayoutIds;

public final class RecyclerPlaceholderBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as the root, because bind passes the cast root for both.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final PlaceholderView placeholder;

  /**
   * Found under the list id, not under recycler or rv_list as in the other list bindings.
   */
  @NonNull
  public final RecyclerView recycler;

  /**
   * Parameters arrive in bind's lookup order: the list, then the root as container, then the
   * placeholder.
   */
  private RecyclerPlaceholderBinding(@NonNull FrameLayout rootView,
      @NonNull RecyclerView recycler, @NonNull FrameLayout container,
      @NonNull PlaceholderView placeholder) {
    this.rootView = rootView;
    this.recycler = recycler;
    this.container = container;
    this.placeholder = placeholder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerPlaceholderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false uses parent only for layout params; the view is attached below only when
    // requested.
    View root = inflater.inflate(LayoutIds.hc_simple_recycler_with_placeholder, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerPlaceholderBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // The list is checked first, so a layout missing both views reports list.
      id = IdRes.list;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      // With the list present, a root that is not a FrameLayout throws ClassCastException here,
      // before the placeholder is checked.
      FrameLayout container = (FrameLayout) rootView;

      id = IdRes.v_placeholder;
      PlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      return new RecyclerPlaceholderBinding((FrameLayout) rootView, recycler, container,
          placeholder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
