/*
 * Gives the notification settings screen its eight typed child views under a LinearLayout root.
 * inflate creates the layout without attaching it and passes the root to bind. bind resolves each
 * child by id in the order close, save, subtitle, switch, system, sound, list, reset. It stops at
 * the first missing one with a NullPointerException that names its resource. The final fields then
 * refer to that one view tree for the binding's lifetime.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.agent.views.settings.SettingsCell;
import com.synevik.agent2.R;
import com.synevik.library.utils.views.icon_progress.IconProgress;

/**
 * Binds R.layout.notifications: the notification settings screen with close and save buttons, a subtitle, the master switch, the system and sound cells, the list of chat types and a reset button.
 */
public final class NotificationsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton closeButton;

  /**
   * The save control is an IconProgress view, not a plain button, so the layout must declare that
   * class for the typed lookup to succeed.
   */
  @NonNull
  public final IconProgress saveButton;

  @NonNull
  public final AppCompatTextView subtitleView;

  @NonNull
  public final SettingsCell notificationsSwitch;

  @NonNull
  public final SettingsCell systemSettingsCell;

  @NonNull
  public final SettingsCell soundSettingsCell;

  @NonNull
  public final RecyclerView settingsList;

  /**
   * The reset control is bound as an AppCompatTextView, so callers get text view methods rather
   * than a button's.
   */
  @NonNull
  public final AppCompatTextView resetButton;

  private NotificationsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton closeButton,
      @NonNull IconProgress saveButton,
      @NonNull AppCompatTextView subtitleView,
      @NonNull SettingsCell notificationsSwitch,
      @NonNull SettingsCell systemSettingsCell,
      @NonNull SettingsCell soundSettingsCell,
      @NonNull RecyclerView settingsList,
      @NonNull AppCompatTextView resetButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.saveButton = saveButton;
    this.subtitleView = subtitleView;
    this.notificationsSwitch = notificationsSwitch;
    this.systemSettingsCell = systemSettingsCell;
    this.soundSettingsCell = soundSettingsCell;
    this.settingsList = settingsList;
    this.resetButton = resetButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NotificationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached, so the parent still supplies layout params, then adds the view if asked.
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static NotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.notifications, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NotificationsBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    missingId: {
      // Lookups run top to bottom, so if both the close button and the list were missing, the
      // error would name close_button only.
      id = R.id.close_button;
      AppCompatImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.save_button;
      IconProgress saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.subtitle_view;
      AppCompatTextView subtitleView = ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      id = R.id.notifications_switch;
      SettingsCell notificationsSwitch = ViewBindings.findChildViewById(rootView, id);
      if (notificationsSwitch == null) {
        break missingId;
      }

      id = R.id.system_settings_cell;
      SettingsCell systemSettingsCell = ViewBindings.findChildViewById(rootView, id);
      if (systemSettingsCell == null) {
        break missingId;
      }

      id = R.id.sound_settings_cell;
      SettingsCell soundSettingsCell = ViewBindings.findChildViewById(rootView, id);
      if (soundSettingsCell == null) {
        break missingId;
      }

      id = R.id.settings_list;
      RecyclerView settingsList = ViewBindings.findChildViewById(rootView, id);
      if (settingsList == null) {
        break missingId;
      }

      id = R.id.reset_button;
      AppCompatTextView resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      // The cast expects a LinearLayout root to match getRoot; any other root type fails with a
      // ClassCastException after all eight lookups pass.
      return new NotificationsBinding((LinearLayout) rootView, closeButton, saveButton, subtitleView, notificationsSwitch, systemSettingsCell, soundSettingsCell, settingsList, resetButton);
    }
    // Turns the failed int id into its package:id/entry name, so the message shows for example
    // id/reset_button rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
