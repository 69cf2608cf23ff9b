/*
 * Provides the back button and the status list of the fragment_change_status layout through
 * fields. inflate builds the layout and ends in bind, and bind can also be given an existing root.
 * bind requires four children, action_back, statuses_list, toolbar and toolbar_title, and throws
 * on the first absent one in that order, while the binding retains only the first two.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.synevik.agent2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChangeStatusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton actionBack;

  @NonNull
  public final RecyclerView statusesList;

  /**
   * Both toolbar arguments were verified by bind and are then discarded; only the root, back
   * button and list are kept.
   */
  private ChangeStatusBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton actionBack, @NonNull RecyclerView statusesList,
      @SuppressWarnings("unused") @NonNull FrameLayout toolbar,
      @SuppressWarnings("unused") @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.statusesList = statusesList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout parameters to the inflated root; a true attachToParent makes
    // addView run on parent, which must then be non-null.
    View root = inflater.inflate(R.layout.fragment_change_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeStatusBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.action_back;
      AppCompatImageButton actionBack = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.statuses_list;
      RecyclerView statusesList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (statusesList == null) {
        break missingId;
      }

      // The toolbar is typed as a FrameLayout here, so a toolbar of another type in the layout
      // raises ClassCastException rather than the missing-view error.
      id = R.id.toolbar;
      FrameLayout toolbar = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new ChangeStatusBinding((LinearLayout) rootView, actionBack, statusesList, toolbar,
          toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
