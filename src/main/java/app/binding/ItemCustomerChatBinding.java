/*
 * Wraps one customer chat row, a LinearLayout, in an object exposing the last-message text, a
 * status indicator view and the time. inflate inflates the row and delegates to bind. bind casts
 * the root itself first, then resolves four child ids, including the unread counter. The first
 * missing id produces NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.emoji.widget.EmojiAppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.agent2.R;

public final class ItemCustomerChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EmojiAppCompatTextView lastMessage;

  @NonNull
  public final View statusIndicator;

  @NonNull
  public final AppCompatTextView time;

  private ItemCustomerChatBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout root,
      @NonNull EmojiAppCompatTextView lastMessage, @NonNull View statusIndicator,
      @NonNull AppCompatTextView time, @NonNull AppCompatTextView unread) {
    this.rootView = rootView;
    this.lastMessage = lastMessage;
    this.statusIndicator = statusIndicator;
    this.time = time;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCustomerChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params. attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_customer_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCustomerChatBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is taken by cast, not by id lookup, because findChildViewById only searches
      // beneath the root. A non-LinearLayout root therefore throws ClassCastException before any
      // id is checked.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.last_message;
      EmojiAppCompatTextView lastMessage = ViewBindings.findChildViewById(rootView, id);
      if (lastMessage == null) {
        break missingId;
      }

      id = R.id.status_indicator;
      // Plain View type: any view class with this id passes; only its presence matters.
      View statusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (statusIndicator == null) {
        break missingId;
      }

      id = R.id.time;
      AppCompatTextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // The unread counter is required, so a row layout without it cannot be bound.
      id = R.id.unread;
      AppCompatTextView unread = ViewBindings.findChildViewById(rootView, id);
      if (unread == null) {
        break missingId;
      }

      // The same root object fills both the rootView and root parameters.
      return new ItemCustomerChatBinding(root, root, lastMessage, statusIndicator, time, unread);
    }
    // Example: missing status_indicator gives a message ending in id/status_indicator, and time
    // and unread are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
