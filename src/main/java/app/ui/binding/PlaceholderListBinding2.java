/*
 * Gives typed access to a list layout that holds a placeholder and a RecyclerView inside a
 * FrameLayout root. inflate builds hc_layout_list detached, optionally attaches it, and calls
 * bind. bind finds v_placeholder and then rv_list, and throws naming the first one absent. The
 * constructor stores the list under two field names.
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

public final class PlaceholderListBinding2 implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PlaceholderView placeholder;

  /**
   * Found under the rv_list id.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /** The same list, under the name the file picker reads. */
  @NonNull
  public final RecyclerView recycler;

  private PlaceholderListBinding2(@NonNull FrameLayout rootView,
      @NonNull PlaceholderView placeholder, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.placeholder = placeholder;
    this.recyclerView = recyclerView;
    // Both fields point to one RecyclerView instance, so an adapter or layout manager set through
    // either name applies to the same list.
    this.recycler = recyclerView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PlaceholderListBinding2 inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false uses parent only for layout params; the view is attached below, and only when
    // asked.
    View root = inflater.inflate(LayoutIds.hc_layout_list, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PlaceholderListBinding2 bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // The placeholder is checked first, so a layout missing both views reports v_placeholder.
      id = IdRes.v_placeholder;
      PlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = IdRes.rv_list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException only after both children are
      // found.
      return new PlaceholderListBinding2((FrameLayout) rootView, placeholder, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
