/*
 * Gives typed access to the navigation drawer's views: a scroll container, an inbox list with its
 * loading indicator, five menu entries, and the user's name and avatar. bind is the only factory,
 * and it expects an existing tree since there is no inflate. It looks up each child by id in order
 * and throws, naming the first absent id. Several fields are named differently from the ids and
 * constructor parameters that fill them, so the constructor's mapping is where to trace a view
 * back to the layout.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.goodayapps.widget.AvatarView;
import com.synevik.agent.views.DrawerMenuItem;
import com.synevik.agent2.R;
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView;

public final class NavDrawerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final NestedScrollView scrollContainer;

  /**
   * Filled from id inbox_indicator through the inboxIndicator parameter.
   */
  @NonNull
  public final AVLoadingIndicatorView inboxesProgress;

  @NonNull
  public final RecyclerView inboxesList;

  @NonNull
  public final DrawerMenuItem menuAdvancedSettings;

  /**
   * Filled from id menu_chat_with_us through the menuChatWithUs parameter.
   */
  @NonNull
  public final DrawerMenuItem menuSupport;

  @NonNull
  public final DrawerMenuItem menuShare;

  @NonNull
  public final DrawerMenuItem menuLogout;

  @NonNull
  public final DrawerMenuItem menuSettings;

  /**
   * Filled from id user_full_name through the userFullName parameter.
   */
  @NonNull
  public final AppCompatTextView userName;

  @NonNull
  public final AvatarView userIcon;

  /**
   * Parameter order differs from field order, with menuLogout before menuShare here. bind passes
   * its arguments in this parameter order, so a reorder must change both places together, because
   * the neighbouring DrawerMenuItem parameters would still compile if swapped.
   */
  private NavDrawerBinding(@NonNull FrameLayout rootView, @NonNull NestedScrollView dragView,
      @NonNull AVLoadingIndicatorView inboxIndicator, @NonNull RecyclerView inboxesList,
      @NonNull DrawerMenuItem menuAdvancedSettings, @NonNull DrawerMenuItem menuChatWithUs,
      @NonNull DrawerMenuItem menuLogout, @NonNull DrawerMenuItem menuShare,
      @NonNull DrawerMenuItem menuSettings,
      @NonNull AppCompatTextView menuText, @NonNull FrameLayout menuTouchArea,
      @NonNull AppCompatTextView userFullName, @NonNull AvatarView userIcon) {
    this.rootView = rootView;
    this.scrollContainer = dragView;
    this.inboxesProgress = inboxIndicator;
    this.inboxesList = inboxesList;
    this.menuAdvancedSettings = menuAdvancedSettings;
    this.menuSupport = menuChatWithUs;
    this.menuShare = menuShare;
    this.menuLogout = menuLogout;
    this.menuSettings = menuSettings;
    this.userName = userFullName;
    this.userIcon = userIcon;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavDrawerBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    missingId: {
      // The field scrollContainer comes from id drawer_scrolling_container, so a missing view is reported
      // under that id.
      id = R.id.drawer_scrolling_container;
      NestedScrollView dragView = ViewBindings.findChildViewById(rootView, id);
      if (dragView == null) {
        break missingId;
      }

      id = R.id.inbox_indicator;
      AVLoadingIndicatorView inboxIndicator = ViewBindings.findChildViewById(rootView, id);
      if (inboxIndicator == null) {
        break missingId;
      }

      id = R.id.inboxes_list;
      RecyclerView inboxesList = ViewBindings.findChildViewById(rootView, id);
      if (inboxesList == null) {
        break missingId;
      }

      id = R.id.menu_advanced_settings;
      DrawerMenuItem menuAdvancedSettings = ViewBindings.findChildViewById(rootView, id);
      if (menuAdvancedSettings == null) {
        break missingId;
      }

      id = R.id.menu_chat_with_us;
      DrawerMenuItem menuChatWithUs = ViewBindings.findChildViewById(rootView, id);
      if (menuChatWithUs == null) {
        break missingId;
      }

      id = R.id.menu_logout;
      DrawerMenuItem menuLogout = ViewBindings.findChildViewById(rootView, id);
      if (menuLogout == null) {
        break missingId;
      }

      id = R.id.menu_share;
      DrawerMenuItem menuShare = ViewBindings.findChildViewById(rootView, id);
      if (menuShare == null) {
        break missingId;
      }

      id = R.id.menu_settings;
      DrawerMenuItem menuSettings = ViewBindings.findChildViewById(rootView, id);
      if (menuSettings == null) {
        break missingId;
      }

      id = R.id.menu_text;
      AppCompatTextView menuText = ViewBindings.findChildViewById(rootView, id);
      if (menuText == null) {
        break missingId;
      }

      // This step is the root itself rather than a lookup, so it cannot break out; a root that is
      // not a FrameLayout throws ClassCastException here, before the last two lookups run.
      FrameLayout menuTouchArea = (FrameLayout) rootView;

      id = R.id.user_full_name;
      AppCompatTextView userFullName = ViewBindings.findChildViewById(rootView, id);
      if (userFullName == null) {
        break missingId;
      }

      id = R.id.user_icon;
      AvatarView userIcon = ViewBindings.findChildViewById(rootView, id);
      if (userIcon == null) {
        break missingId;
      }

      // Reached only when all eleven lookups above returned a view.
      return new NavDrawerBinding((FrameLayout) rootView, dragView, inboxIndicator, inboxesList,
          menuAdvancedSettings, menuChatWithUs, menuLogout, menuShare, menuSettings, menuText, menuTouchArea,
          userFullName, userIcon);
    }
    // id holds the failed id; for example, if menu_share is absent, the five lookups before it
    // have passed, id is R.id.menu_share and the message carries its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
