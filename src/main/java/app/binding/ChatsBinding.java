/*
 * Binds the activity_chats layout, whose root is a DrawerLayout, and exposes its list,
 * placeholder, indicator and content views, plus two nested bindings for the navigation drawer and
 * the toolbar. bind looks up each child under the root and hands the navigation view and toolbar
 * to NavDrawerBinding.bind and ToolbarFilterBinding.bind. It throws naming the first required id
 * it cannot find. Two views, the chat container and the placeholders name, are looked up without
 * failing when absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.synevik.agent2.R;
import com.synevik.library.utils.views.placeholder.PlaceholderView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatsBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final RecyclerView chatsList;

  /**
   * Same object as the root, because bind casts rootView to DrawerLayout for both.
   */
  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final NavDrawerBinding navigationView;

  @NonNull
  public final FrameLayout newChatsIndicator;

  @NonNull
  public final PlaceholderView placeholder;

  /**
   * Null when the inflated layout has no placeholders_name view, so callers must check it before
   * use.
   */
  @Nullable
  public final AppCompatTextView placeholdersName;

  @NonNull
  public final LinearLayout screenContent;

  @NonNull
  public final ToolbarFilterBinding toolbar;

  /**
   * chatContainer may be null and is not kept in a field.
   */
  private ChatsBinding(@NonNull DrawerLayout rootView, @Nullable FragmentContainerView chatContainer,
      @NonNull RecyclerView chatsList, @NonNull DrawerLayout drawer,
      @NonNull NavDrawerBinding navigationView, @NonNull FrameLayout newChatsIndicator,
      @NonNull PlaceholderView placeholder, @Nullable AppCompatTextView placeholdersName,
      @NonNull LinearLayout screenContent, @NonNull ToolbarFilterBinding toolbar) {
    this.rootView = rootView;
    this.chatsList = chatsList;
    this.drawer = drawer;
    this.navigationView = navigationView;
    this.newChatsIndicator = newChatsIndicator;
    this.placeholder = placeholder;
    this.placeholdersName = placeholdersName;
    this.screenContent = screenContent;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates detached and attaches by hand; attachToParent true with a null parent throws from
    // addView.
    View root = inflater.inflate(R.layout.activity_chats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatsBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The optional lookups do not set id, so an absent optional view can never be the one named in
    // the error.
    missingId: {
      // Optional: not present in every layout variant.
      FragmentContainerView chatContainer = ViewBindings.findChildViewById(rootView, R.id.chat_container);

      id = R.id.chatsList;
      RecyclerView chatsList = ViewBindings.findChildViewById(rootView, id);
      if (chatsList == null) {
        break missingId;
      }

      // Taken by cast rather than lookup because it is the root itself; a root that is not a
      // DrawerLayout throws ClassCastException here.
      DrawerLayout drawer = (DrawerLayout) rootView;

      id = R.id.navigation_view;
      View navigationView = ViewBindings.findChildViewById(rootView, id);
      if (navigationView == null) {
        break missingId;
      }
      // The nested bind runs as soon as navigation_view is found. Any exception it throws leaves
      // this method from here, before later ids such as new_chats_indicator are checked, and does
      // not go through the missing-id message.
      NavDrawerBinding binding_navigationView = NavDrawerBinding.bind(navigationView);

      id = R.id.new_chats_indicator;
      FrameLayout newChatsIndicator = ViewBindings.findChildViewById(rootView, id);
      if (newChatsIndicator == null) {
        break missingId;
      }

      id = R.id.placeholder;
      PlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      // Optional: not present in every layout variant.
      AppCompatTextView placeholdersName = ViewBindings.findChildViewById(rootView, R.id.placeholders_name);

      id = R.id.screen_content;
      LinearLayout screenContent = ViewBindings.findChildViewById(rootView, id);
      if (screenContent == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The toolbar works the same way: its nested binding is built from the found view, and a
      // failure inside it is not reported through the missing-id message.
      ToolbarFilterBinding binding_toolbar = ToolbarFilterBinding.bind(toolbar);

      return new ChatsBinding((DrawerLayout) rootView, chatContainer, chatsList, drawer,
          binding_navigationView, newChatsIndicator, placeholder, placeholdersName, screenContent,
          binding_toolbar);
    }
    // Runs only after a break; for example, if screen_content is absent, id still holds
    // R.id.screen_content and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
