/*
 * Wraps the agent search layout, rooted in a ConstraintLayout, in an object exposing the result
 * list, placeholder, unread toggle cell and toolbar view. inflate inflates the layout and
 * delegates to bind. bind resolves five ids in order, including a divider, and passes them to the
 * private constructor. bind throws NullPointerException for the first id it cannot resolve.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.agent.views.settings.SettingsCell;
import com.synevik.agent.views.toolbar.ToolbarView;
import com.synevik.agent2.R;
import com.synevik.library.utils.views.placeholder.PlaceholderView;

public final class FragmentAssignSearchAgentsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView dataList;

  @NonNull
  public final PlaceholderView placeholder;

  @NonNull
  public final SettingsCell toggleChatUnread;

  /**
   * A custom toolbar view found directly by id, not a nested binding as in the profile screen.
   */
  @NonNull
  public final ToolbarView toolbar;

  private FragmentAssignSearchAgentsBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView dataList, @NonNull PlaceholderView placeholder,
      @NonNull View switchDivider, @NonNull SettingsCell toggleChatUnread,
      @NonNull ToolbarView toolbar) {
    this.rootView = rootView;
    this.dataList = dataList;
    this.placeholder = placeholder;
    this.toggleChatUnread = toggleChatUnread;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAssignSearchAgentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is a separate step that requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_assign_search_agents, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAssignSearchAgentsBinding bind(@NonNull View rootView) {
    int id;
    // Any null lookup breaks to the error path below, with id holding the failed id.
    missingId: {
      id = R.id.data_list;
      RecyclerView dataList = ViewBindings.findChildViewById(rootView, id);
      if (dataList == null) {
        break missingId;
      }

      id = R.id.placeholder;
      PlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.switch_divider;
      // Typed as plain View, so any view class carrying this id satisfies the check; only its
      // presence is enforced.
      View switchDivider = ViewBindings.findChildViewById(rootView, id);
      if (switchDivider == null) {
        break missingId;
      }

      id = R.id.toggle_chat_unread;
      SettingsCell toggleChatUnread = ViewBindings.findChildViewById(rootView, id);
      if (toggleChatUnread == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // Casting requires the root to be a ConstraintLayout; any other root type throws
      // ClassCastException.
      return new FragmentAssignSearchAgentsBinding((ConstraintLayout) rootView, dataList,
          placeholder, switchDivider, toggleChatUnread, toolbar);
    }
    // Example: no switch_divider in the layout gives a message ending in id/switch_divider, even
    // if the later toggle and toolbar exist.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
