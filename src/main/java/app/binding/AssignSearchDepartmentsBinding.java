/*
 * Wraps an inflated fragment_assign_search_departments layout so callers reach its list,
 * placeholder and toolbar through fields instead of repeated lookups. inflate builds the layout
 * and hands the root to bind, and bind can also wrap a root inflated elsewhere. bind finds every
 * required child before constructing, so an instance only exists when all four lookups succeeded.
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

import com.synevik.agent.views.toolbar.ToolbarView;
import com.synevik.agent2.R;
import com.synevik.library.utils.views.placeholder.PlaceholderView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AssignSearchDepartmentsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView dataList;

  @NonNull
  public final PlaceholderView placeholder;

  @NonNull
  public final ToolbarView toolbar;

  /**
   * Reached only from bind, after every lookup succeeded; content_container is required there but
   * no field keeps it.
   */
  private AssignSearchDepartmentsBinding(@NonNull LinearLayout rootView,
      @SuppressWarnings("unused") @NonNull FrameLayout contentContainer,
      @NonNull RecyclerView dataList, @NonNull PlaceholderView placeholder,
      @NonNull ToolbarView toolbar) {
    this.rootView = rootView;
    this.dataList = dataList;
    this.placeholder = placeholder;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AssignSearchDepartmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false lets a non-null parent supply layout parameters; attaching is left to
    // the addView below, which needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_assign_search_departments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AssignSearchDepartmentsBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Lookups go content_container, data_list, placeholder, toolbar, so if several are absent the
    // earliest in that order is reported.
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

      id = R.id.placeholder;
      PlaceholderView placeholder = (PlaceholderView) ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarView toolbar = (ToolbarView) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new AssignSearchDepartmentsBinding((LinearLayout) rootView, contentContainer,
          dataList, placeholder, toolbar);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
