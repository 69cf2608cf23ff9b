/*
 * Binds an inflated fragment_base_search_select layout to fields for its list, divider,
 * placeholder and search field. inflate creates the view tree and passes the root to bind, which
 * can also be called on a root inflated elsewhere. bind resolves all five required children in
 * turn and throws at the first absent one, so a constructed binding never holds a null reference.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.synevik.agent2.R;
import com.synevik.library.utils.views.placeholder.PlaceholderView;
import com.synevik.library.utils.views.search_view.SearchFieldView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BaseSearchSelectBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView dataList;

  @NonNull
  public final View divider;

  @NonNull
  public final PlaceholderView placeholder;

  @NonNull
  public final SearchFieldView searchField;

  /**
   * content_container only has to exist for bind to succeed; the constructor stores the other four
   * views.
   */
  private BaseSearchSelectBinding(@NonNull LinearLayout rootView,
      @SuppressWarnings("unused") @NonNull FrameLayout contentContainer,
      @NonNull RecyclerView dataList,
      @NonNull View divider, @NonNull PlaceholderView placeholder,
      @NonNull SearchFieldView searchField) {
    this.rootView = rootView;
    this.dataList = dataList;
    this.divider = divider;
    this.placeholder = placeholder;
    this.searchField = searchField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BaseSearchSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and added by hand afterwards; when attachToParent is true,
    // parent must be non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_base_search_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BaseSearchSelectBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Order of checks is content_container, data_list, divider, placeholder, search_field; the
    // first missing one in this order is the one named.
    missingId: {
      id = R.id.content_container;
      FrameLayout contentContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
        break missingId;
      }

      id = R.id.data_list;
      RecyclerView dataList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (dataList == null) {
        break missingId;
      }

      id = R.id.divider;
      // No cast here, so any view type carrying the divider id is accepted.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.placeholder;
      PlaceholderView placeholder = (PlaceholderView) ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.search_field;
      SearchFieldView searchField = (SearchFieldView) ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new BaseSearchSelectBinding((LinearLayout) rootView, contentContainer, dataList,
          divider, placeholder, searchField);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
