/*
 * Ties the views of the chat actions layout to typed fields, so callers reach them without
 * repeated lookups. inflate builds the layout and passes its root to bind, and bind also works on
 * a view inflated elsewhere. bind looks up each of the fourteen children by id in a fixed order
 * and stops at the first one missing, throwing with that id's resource name. The binding is built
 * only when all fourteen are found. Its fields are final, so a binding always refers to the one
 * view tree it was made from.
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
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.goodayapps.widget.AvatarView;
import com.synevik.agent.views.settings.SettingsCell;
import com.synevik.agent2.R;
import com.synevik.library.utils.views.toolbar.avatar_view.HCOnlineView;

/**
 * Binds R.layout.activity_chat_actions: the chat actions dialog with its back button, the assignee row (avatar, online mark, name, department), the status row, the blocked and unsubscribed switches and the share, mark-unread and snooze cells.
 */
public final class ActivityChatActionsBinding implements ViewBinding {
  /**
   * The layout's root is private and reached only through getRoot, which the ViewBinding interface
   * requires.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageButton iconBack;

  @NonNull
  public final LinearLayout cellAssignedTo;

  /**
   * AvatarView comes from a widget library, so the layout must declare that exact class. A child
   * of another type under this id fails with a ClassCastException in bind, not with the
   * missing-view error.
   */
  @NonNull
  public final AvatarView actionAssigneeAvatar;

  @NonNull
  public final HCOnlineView imageUserOnlineStatus;

  @NonNull
  public final AppCompatTextView textAssignedTo;

  @NonNull
  public final AppCompatTextView actionDepartmentAssigneeName;

  @NonNull
  public final LinearLayout cellChatStatus;

  @NonNull
  public final AppCompatImageView imageChatStatus;

  @NonNull
  public final AppCompatTextView textStatus;

  /**
   * Despite their names, the two checkbox fields are SettingsCell views, bound the same way as the
   * three action cells below them.
   */
  @NonNull
  public final SettingsCell checkboxIsBlocked;

  @NonNull
  public final SettingsCell checkboxIsUnsubscribed;

  @NonNull
  public final SettingsCell cellShareChat;

  @NonNull
  public final SettingsCell cellMarkUnread;

  @NonNull
  public final SettingsCell cellSnooze;

  /**
   * Private, so a binding can only come from bind, which has checked each argument for null before
   * calling this.
   */
  private ActivityChatActionsBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton iconBack,
      @NonNull LinearLayout cellAssignedTo,
      @NonNull AvatarView actionAssigneeAvatar,
      @NonNull HCOnlineView imageUserOnlineStatus,
      @NonNull AppCompatTextView textAssignedTo,
      @NonNull AppCompatTextView actionDepartmentAssigneeName,
      @NonNull LinearLayout cellChatStatus,
      @NonNull AppCompatImageView imageChatStatus,
      @NonNull AppCompatTextView textStatus,
      @NonNull SettingsCell checkboxIsBlocked,
      @NonNull SettingsCell checkboxIsUnsubscribed,
      @NonNull SettingsCell cellShareChat,
      @NonNull SettingsCell cellMarkUnread,
      @NonNull SettingsCell cellSnooze) {
    this.rootView = rootView;
    this.iconBack = iconBack;
    this.cellAssignedTo = cellAssignedTo;
    this.actionAssigneeAvatar = actionAssigneeAvatar;
    this.imageUserOnlineStatus = imageUserOnlineStatus;
    this.textAssignedTo = textAssignedTo;
    this.actionDepartmentAssigneeName = actionDepartmentAssigneeName;
    this.cellChatStatus = cellChatStatus;
    this.imageChatStatus = imageChatStatus;
    this.textStatus = textStatus;
    this.checkboxIsBlocked = checkboxIsBlocked;
    this.checkboxIsUnsubscribed = checkboxIsUnsubscribed;
    this.cellShareChat = cellShareChat;
    this.cellMarkUnread = cellMarkUnread;
    this.cellSnooze = cellSnooze;
  }

  /**
   * Returns the FrameLayout root, the view a caller adds to a window or container; the children
   * are reached through the public fields.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityChatActionsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root's layout attributes produce no LayoutParams, and the
    // caller must add the view to a container itself.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached, so the parent still supplies layout params, then adds the view if asked.
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ActivityChatActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_chat_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatActionsBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    missingId: {
      // Lookups run in this order, so when several views are missing the error names only the
      // first one, here the back button.
      id = R.id.icon_back;
      // findChildViewById searches the children of rootView rather than rootView itself, and
      // returns null when nothing matches, which each check below tests.
      AppCompatImageButton iconBack = ViewBindings.findChildViewById(rootView, id);
      if (iconBack == null) {
        break missingId;
      }

      id = R.id.cell_assigned_to;
      LinearLayout cellAssignedTo = ViewBindings.findChildViewById(rootView, id);
      if (cellAssignedTo == null) {
        break missingId;
      }

      id = R.id.action_assignee_avatar;
      AvatarView actionAssigneeAvatar = ViewBindings.findChildViewById(rootView, id);
      if (actionAssigneeAvatar == null) {
        break missingId;
      }

      id = R.id.image_user_online_status;
      HCOnlineView imageUserOnlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageUserOnlineStatus == null) {
        break missingId;
      }

      id = R.id.text_assigned_to;
      AppCompatTextView textAssignedTo = ViewBindings.findChildViewById(rootView, id);
      if (textAssignedTo == null) {
        break missingId;
      }

      id = R.id.action_department_assignee_name;
      AppCompatTextView actionDepartmentAssigneeName = ViewBindings.findChildViewById(rootView, id);
      if (actionDepartmentAssigneeName == null) {
        break missingId;
      }

      id = R.id.cell_chat_status;
      LinearLayout cellChatStatus = ViewBindings.findChildViewById(rootView, id);
      if (cellChatStatus == null) {
        break missingId;
      }

      id = R.id.image_chat_status;
      AppCompatImageView imageChatStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageChatStatus == null) {
        break missingId;
      }

      id = R.id.text_status;
      AppCompatTextView textStatus = ViewBindings.findChildViewById(rootView, id);
      if (textStatus == null) {
        break missingId;
      }

      id = R.id.checkbox_is_blocked;
      SettingsCell checkboxIsBlocked = ViewBindings.findChildViewById(rootView, id);
      if (checkboxIsBlocked == null) {
        break missingId;
      }

      id = R.id.checkbox_is_unsubscribed;
      SettingsCell checkboxIsUnsubscribed = ViewBindings.findChildViewById(rootView, id);
      if (checkboxIsUnsubscribed == null) {
        break missingId;
      }

      id = R.id.cell_share_chat;
      SettingsCell cellShareChat = ViewBindings.findChildViewById(rootView, id);
      if (cellShareChat == null) {
        break missingId;
      }

      id = R.id.cell_mark_unread;
      SettingsCell cellMarkUnread = ViewBindings.findChildViewById(rootView, id);
      if (cellMarkUnread == null) {
        break missingId;
      }

      id = R.id.cell_snooze;
      SettingsCell cellSnooze = ViewBindings.findChildViewById(rootView, id);
      if (cellSnooze == null) {
        break missingId;
      }

      // The cast expects a FrameLayout root; a layout with another root type fails here with a
      // ClassCastException after every lookup has succeeded.
      return new ActivityChatActionsBinding((FrameLayout) rootView, iconBack, cellAssignedTo, actionAssigneeAvatar, imageUserOnlineStatus, textAssignedTo, actionDepartmentAssigneeName, cellChatStatus, imageChatStatus, textStatus, checkboxIsBlocked, checkboxIsUnsubscribed, cellShareChat, cellMarkUnread, cellSnooze);
    }
    // getResourceName turns the int id into its package:type/entry form, so the message names the
    // view, for example ending in id/cell_snooze.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure surfaces at bind time, before any field could be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
