/*
 * Gives typed fields for the back button, list, placeholder and title of the
 * fragment_bottom_list_data layout. inflate creates that layout and always finishes in bind, and
 * bind may also be used on a view tree created another way. Every child is required: bind checks
 * action_back, data, placeholder and toolbar_title in that order and throws naming the first one
 * absent, so all fields of a returned binding refer to real views.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.synevik.agent2.R;
import com.synevik.library.utils.views.placeholder.PlaceholderView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BottomListDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton actionBack;

  /**
   * Filled from the view whose id is data, not data_list.
   */
  @NonNull
  public final RecyclerView dataList;

  @NonNull
  public final PlaceholderView placeholder;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  private BottomListDataBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton actionBack, @NonNull RecyclerView dataList,
      @NonNull PlaceholderView placeholder, @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.dataList = dataList;
    this.placeholder = placeholder;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomListDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches; a true attachToParent leads to an explicit addView, so parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.fragment_bottom_list_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomListDataBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.action_back;
      AppCompatImageButton actionBack = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      // The lookup uses the id data; the field name dataList comes from the constructor, not from
      // this id.
      id = R.id.data;
      RecyclerView dataList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (dataList == null) {
        break missingId;
      }

      id = R.id.placeholder;
      PlaceholderView placeholder = (PlaceholderView) ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout makes this cast throw ClassCastException.
      return new BottomListDataBinding((LinearLayout) rootView, actionBack, dataList, placeholder,
          toolbarTitle);
    }
    // getResourceName yields the package:type/entry name of the id that was last set before the
    // break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
