/*
 * Binds fragment_customer_chats, a LinearLayout root with a new-chat action row, a RecyclerView of
 * chats and a placeholder. inflate creates the tree and hands it to bind. bind checks the three
 * ids in order and builds the binding only when all are found; otherwise it throws a
 * NullPointerException naming the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.agent2.R;
import com.synevik.library.utils.views.placeholder.PlaceholderView;

public final class FragmentCustomerChatsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout actionNewChat;

  @NonNull
  public final RecyclerView chats;

  @NonNull
  public final PlaceholderView placeholder;

  private FragmentCustomerChatsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout actionNewChat, @NonNull RecyclerView chats,
      @NonNull PlaceholderView placeholder) {
    this.rootView = rootView;
    this.actionNewChat = actionNewChat;
    this.chats = chats;
    this.placeholder = placeholder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCustomerChatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that parent only provides layout params, then adds the root
    // manually when attachToParent is true before binding.
    View root = inflater.inflate(R.layout.fragment_customer_chats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCustomerChatsBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    // Lookups run in the order action_new_chat, chats, placeholder, and that order decides which
    // id is reported when more than one view is absent.
    missingId: {
      id = R.id.action_new_chat;
      LinearLayout actionNewChat = ViewBindings.findChildViewById(rootView, id);
      if (actionNewChat == null) {
        break missingId;
      }

      id = R.id.chats;
      RecyclerView chats = ViewBindings.findChildViewById(rootView, id);
      if (chats == null) {
        break missingId;
      }

      id = R.id.placeholder;
      PlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout; a different root type fails with
      // ClassCastException even after all lookups succeed.
      return new FragmentCustomerChatsBinding((LinearLayout) rootView, actionNewChat, chats,
          placeholder);
    }
    // id still holds the failed lookup's id, for example R.id.chats when only the list is absent,
    // and its resource name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
