/*
 * Binds the item_chat row, a ConstraintLayout showing an avatar, online status, name, location,
 * last message and time. bind resolves seven child ids in order, throws on the first missing one,
 * and reuses the root itself as the itemChat view. The unread view must exist for bind to succeed
 * but is not kept in a field, so callers cannot reach it through this binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.emoji.widget.EmojiAppCompatTextView;

import com.goodayapps.widget.AvatarView;
import com.synevik.agent2.R;
import com.synevik.library.utils.views.toolbar.avatar_view.HCOnlineView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AvatarView avatarView;

  @NonNull
  public final AppCompatTextView fullName;

  @NonNull
  public final EmojiAppCompatTextView lastMessage;

  @NonNull
  public final AppCompatTextView location;

  @NonNull
  public final HCOnlineView onlineStatus;

  @NonNull
  public final AppCompatTextView time;

  /**
   * itemChat and unread are accepted but not stored; itemChat is the same object as rootView.
   */
  private ItemChatBinding(@NonNull ConstraintLayout rootView, @NonNull AvatarView avatarView,
      @NonNull ConstraintLayout itemChat, @NonNull AppCompatTextView fullName,
      @NonNull EmojiAppCompatTextView lastMessage, @NonNull AppCompatTextView location,
      @NonNull HCOnlineView onlineStatus, @NonNull AppCompatTextView time,
      @NonNull AppCompatTextView unread) {
    this.rootView = rootView;
    this.avatarView = avatarView;
    this.fullName = fullName;
    this.lastMessage = lastMessage;
    this.location = location;
    this.onlineStatus = onlineStatus;
    this.time = time;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so parent only provides layout params; attachToParent true with a null
    // parent makes addView throw.
    View root = inflater.inflate(R.layout.item_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChatBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Each lookup sets id first; if only time is absent, the five lookups before it pass and the
    // message names time.
    missingId: {
      id = R.id.avatar_view;
      AvatarView avatarView = ViewBindings.findChildViewById(rootView, id);
      if (avatarView == null) {
        break missingId;
      }

      // Taken by cast rather than lookup because it is the root; a root that is not a
      // ConstraintLayout throws ClassCastException here, after avatar_view was already found.
      ConstraintLayout itemChat = (ConstraintLayout) rootView;

      id = R.id.full_name;
      AppCompatTextView fullName = ViewBindings.findChildViewById(rootView, id);
      if (fullName == null) {
        break missingId;
      }

      id = R.id.last_message;
      EmojiAppCompatTextView lastMessage = ViewBindings.findChildViewById(rootView, id);
      if (lastMessage == null) {
        break missingId;
      }

      id = R.id.location;
      AppCompatTextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.online_status;
      HCOnlineView onlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (onlineStatus == null) {
        break missingId;
      }

      id = R.id.time;
      AppCompatTextView time = ViewBindings.findChildViewById(rootView, id);
      if (time == null) {
        break missingId;
      }

      // Required even though no field keeps it, so its absence still makes bind throw.
      id = R.id.unread;
      AppCompatTextView unread = ViewBindings.findChildViewById(rootView, id);
      if (unread == null) {
        break missingId;
      }

      return new ItemChatBinding((ConstraintLayout) rootView, avatarView, itemChat, fullName,
          lastMessage, location, onlineStatus, time, unread);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
