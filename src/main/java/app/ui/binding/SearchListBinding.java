/*
 * Inflates hc_layout_search_list, or binds an existing view, to expose a search field, a result
 * list and a placeholder under a FrameLayout root. inflate builds the view detached, optionally
 * attaches it, and calls bind. bind casts the root first and then looks up the placeholder, the
 * list and the search field in that order, throwing at the first one that is absent. The root is
 * stored twice, as rootView and as layoutSearchList.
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
import com.synevik.library.utils.views.search_view.SearchFieldView;

import res.IdRes;
import res.LayoutIds;

public final class SearchListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * The same object as the root; bind passes the one cast value for both.
   */
  @NonNull
  public final FrameLayout layoutSearchList;

  @NonNull
  public final PlaceholderView placeholder;

  /**
   * Found under the rv_search_list id.
   */
  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Found under the search_field_view id.
   */
  @NonNull
  public final SearchFieldView searchField;

  private SearchListBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout layoutSearchList, @NonNull PlaceholderView placeholder,
      @NonNull RecyclerView recyclerView, @NonNull SearchFieldView searchFieldView) {
    this.rootView = rootView;
    this.layoutSearchList = layoutSearchList;
    this.placeholder = placeholder;
    this.recyclerView = recyclerView;
    this.searchField = searchFieldView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false uses parent only to build layout params; attachToParent controls the addView
    // below.
    View root = inflater.inflate(LayoutIds.hc_layout_search_list, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchListBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a FrameLayout throws
      // ClassCastException even when children are missing.
      FrameLayout layoutSearchList = (FrameLayout) rootView;

      // Lookup order decides the reported id: with the placeholder and the search field both
      // missing, the message names v_placeholder.
      id = IdRes.v_placeholder;
      PlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = IdRes.rv_search_list;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      // The search field is checked last, so it is reported only when the other two views are
      // present.
      id = IdRes.search_field_view;
      SearchFieldView searchFieldView = ViewBindings.findChildViewById(rootView, id);
      if (searchFieldView == null) {
        break missingId;
      }

      return new SearchListBinding((FrameLayout) rootView, layoutSearchList, placeholder,
          recyclerView, searchFieldView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
