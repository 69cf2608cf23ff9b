/*
 * Wraps the customer profile layout in an object with typed final fields, so callers reach the
 * settings cell, pager, placeholder, tab strip, its container and the nested toolbar binding
 * without repeated lookups. Both inflate overloads inflate the layout and pass the root to bind.
 * bind resolves every required child by id, in a fixed order, and hands them to the private
 * constructor. If any id is absent, bind throws NullPointerException naming the first one that
 * failed. If the root is not a CoordinatorLayout, the cast in bind throws ClassCastException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.synevik.agent.views.settings.SettingsCell;
import com.synevik.agent.views.tabs.FontTabLayout;
import com.synevik.agent2.R;
import com.synevik.library.utils.views.placeholder.PlaceholderView;

public final class ActivityCustomerProfileBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final SettingsCell actionOpenUser;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final PlaceholderView placeholder;

  @NonNull
  public final FontTabLayout tabs;

  @NonNull
  public final LinearLayout tabsContainer;

  /**
   * A nested binding rather than a plain view: it is built by ToolbarChatBinding.bind from the
   * toolbar view found in this layout, so its own fields point into that sub-tree.
   */
  @NonNull
  public final ToolbarChatBinding toolbar;

  private ActivityCustomerProfileBinding(@NonNull CoordinatorLayout rootView,
      @NonNull SettingsCell actionOpenUser, @NonNull ViewPager pager,
      @NonNull PlaceholderView placeholder, @NonNull FontTabLayout tabs,
      @NonNull LinearLayout tabsContainer, @NonNull ToolbarChatBinding toolbar) {
    this.rootView = rootView;
    this.actionOpenUser = actionOpenUser;
    this.pager = pager;
    this.placeholder = placeholder;
    this.tabs = tabs;
    this.tabsContainer = tabsContainer;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCustomerProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and attachToParent false, the root gets no layout params from a parent
    // and addView is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCustomerProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when present, only supplies layout params to the inflated root, because
    // attaching is always refused here. Attaching happens in the next step, and when
    // attachToParent is true parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_customer_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCustomerProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labeled block, skipping the return. id still holds the
    // id that failed, and the code after the block turns it into the error message.
    missingId: {
      id = R.id.action_open_user;
      SettingsCell actionOpenUser = ViewBindings.findChildViewById(rootView, id);
      if (actionOpenUser == null) {
        break missingId;
      }

      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.placeholder;
      PlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.tabs;
      FontTabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tabs_container;
      LinearLayout tabsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabsContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // The nested bind runs only after the toolbar view is known to exist, so a missing toolbar
      // id is reported by this method, not by ToolbarChatBinding.
      ToolbarChatBinding binding_toolbar = ToolbarChatBinding.bind(toolbar);

      return new ActivityCustomerProfileBinding((CoordinatorLayout) rootView, actionOpenUser,
          pager, placeholder, tabs, tabsContainer, binding_toolbar);
    }
    // getResourceName gives the package:type/entry form. For example, a layout without the pager
    // yields a message ending in id/pager, and later ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
