/*
 * Wraps the settings screen layout, a FrameLayout root, in an object with typed fields for the
 * back button and the notification, rating, avatar, chat-shown and online settings cells. inflate
 * inflates the layout and delegates to bind. bind looks up nine ids in a fixed order and passes
 * every result to the private constructor. bind fails with NullPointerException on the first id it
 * cannot find, and with ClassCastException if the root is not a FrameLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.agent.views.settings.SettingsCell;
import com.synevik.agent2.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageButton actionBack;

  @NonNull
  public final SettingsCell actionNotifications;

  @NonNull
  public final SettingsCell actionRate;

  @NonNull
  public final SettingsCell chatAgentsAvatars;

  @NonNull
  public final SettingsCell chatIsShownBlock;

  @NonNull
  public final SettingsCell settingsOnlineBlock;

  /**
   * Arguments arrive in the same order bind resolves them. Only the fields declared above are kept
   * on the instance.
   */
  private ActivitySettingsBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton actionBack, @NonNull SettingsCell actionNotifications,
      @NonNull SettingsCell actionRate, @NonNull SettingsCell chatAgentsAvatars,
      @NonNull SettingsCell chatIsShownBlock, @NonNull FragmentContainerView fragmentContainer,
      @NonNull SettingsCell settingsOnlineBlock, @NonNull FrameLayout toolbar,
      @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.actionNotifications = actionNotifications;
    this.actionRate = actionRate;
    this.chatAgentsAvatars = chatAgentsAvatars;
    this.chatIsShownBlock = chatIsShownBlock;
    this.settingsOnlineBlock = settingsOnlineBlock;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, if given, only supplies layout params to the inflated root. attachToParent true
   * with a null parent makes addView throw NullPointerException.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // id is reassigned before every lookup, so at any break it names exactly the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.action_back;
      AppCompatImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.action_notifications;
      SettingsCell actionNotifications = ViewBindings.findChildViewById(rootView, id);
      if (actionNotifications == null) {
        break missingId;
      }

      id = R.id.action_rate;
      SettingsCell actionRate = ViewBindings.findChildViewById(rootView, id);
      if (actionRate == null) {
        break missingId;
      }

      id = R.id.chat_agents_avatars;
      SettingsCell chatAgentsAvatars = ViewBindings.findChildViewById(rootView, id);
      if (chatAgentsAvatars == null) {
        break missingId;
      }

      id = R.id.chat_is_shown_block;
      SettingsCell chatIsShownBlock = ViewBindings.findChildViewById(rootView, id);
      if (chatIsShownBlock == null) {
        break missingId;
      }

      // The fragment container is required like the cells: a layout without it fails here, even
      // though every earlier id matched.
      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.settings_online_block;
      SettingsCell settingsOnlineBlock = ViewBindings.findChildViewById(rootView, id);
      if (settingsOnlineBlock == null) {
        break missingId;
      }

      // Toolbar and title are both looked up from the root. findChildViewById searches the whole
      // tree beneath the root, so a title nested inside the toolbar is still found.
      id = R.id.toolbar;
      FrameLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The unchecked cast requires the inflated or supplied root to be a FrameLayout.
      return new ActivitySettingsBinding((FrameLayout) rootView, actionBack, actionNotifications,
          actionRate, chatAgentsAvatars, chatIsShownBlock, fragmentContainer, settingsOnlineBlock,
          toolbar, toolbarTitle);
    }
    // Example: if only toolbar_title is absent, all eight earlier lookups succeed, and the message
    // ends in id/toolbar_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
