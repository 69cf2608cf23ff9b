/*
 * Wraps one customer action row, a LinearLayout, in an object exposing an inner data container and
 * two emoji-capable text views for the name and time. inflate inflates the row and passes it to
 * bind. bind resolves the three ids in order and throws NullPointerException naming the first one
 * absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.emoji.widget.EmojiAppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.agent2.R;

public final class ItemCustomerActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * An inner LinearLayout, a separate view from the LinearLayout root.
   */
  @NonNull
  public final LinearLayout dataContainer;

  @NonNull
  public final EmojiAppCompatTextView name;

  @NonNull
  public final EmojiAppCompatTextView time;

  private ItemCustomerActionBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout dataContainer, @NonNull EmojiAppCompatTextView name,
      @NonNull EmojiAppCompatTextView time) {
    this.rootView = rootView;
    this.dataContainer = dataContainer;
    this.name = name;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomerActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. With attachToParent true, the parent must be
    // non-null for addView.
    View root = inflater.inflate(R.layout.item_customer_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomerActionBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks out with id set, skipping construction.
    missingId: {
      id = R.id.data_container;
      LinearLayout dataContainer = ViewBindings.findChildViewById(rootView, id);
      if (dataContainer == null) {
        break missingId;
      }

      id = R.id.name;
      // The unchecked generic cast means a plain text view with this id throws ClassCastException
      // here rather than yielding null.
      EmojiAppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.time;
      EmojiAppCompatTextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The root must be a LinearLayout.
      return new ItemCustomerActionBinding((LinearLayout) rootView, dataContainer, name, time);
    }
    // Example: missing time yields a message ending in id/time.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
