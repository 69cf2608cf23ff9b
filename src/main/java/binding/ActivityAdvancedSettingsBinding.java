/*
 * Holds the settings screen's four child views, so the activity can wire the back and help buttons
 * and the two switch cells directly. inflate creates the tree and passes it to bind. bind looks up
 * back_button, push_cell, sound_cell and help_button in that order and builds the binding only
 * when all four are found, otherwise it throws naming the first missing one. The root is cast to
 * FrameLayout.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.agent.views.settings.SettingsCell;
import com.synevik.agent2.R;

/**
 * Binds R.layout.activity_advanced_settings: a back button, the help button and the push and sound switches.
 */
public final class ActivityAdvancedSettingsBinding implements ViewBinding {
  /**
   * Private and returned through getRoot. Its type matches the FrameLayout cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  /**
   * pushCell and soundCell share the SettingsCell type, so only their ids tell them apart in bind.
   */
  @NonNull
  public final SettingsCell pushCell;

  @NonNull
  public final SettingsCell soundCell;

  @NonNull
  public final AppCompatImageButton helpButton;

  /**
   * Only bind calls this, after all four look-ups succeed. The two SettingsCell arguments could be
   * swapped without a compile error.
   */
  private ActivityAdvancedSettingsBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton backButton,
      @NonNull SettingsCell pushCell,
      @NonNull SettingsCell soundCell,
      @NonNull AppCompatImageButton helpButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.pushCell = pushCell;
    this.soundCell = soundCell;
    this.helpButton = helpButton;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdvancedSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attach. That suits an activity's setContentView, which supplies
    // its own layout params.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached, so the parent still supplies layout params, then adds the view if asked.
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ActivityAdvancedSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_advanced_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAdvancedSettingsBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    missingId: {
      // The back button is checked first, so a layout missing both back_button and help_button
      // reports back_button.
      id = R.id.back_button;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.push_cell;
      SettingsCell pushCell = ViewBindings.findChildViewById(rootView, id);
      if (pushCell == null) {
        break missingId;
      }

      id = R.id.sound_cell;
      SettingsCell soundCell = ViewBindings.findChildViewById(rootView, id);
      if (soundCell == null) {
        break missingId;
      }

      id = R.id.help_button;
      AppCompatImageButton helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      // A root of another class fails this cast with ClassCastException instead of the
      // missing-view message.
      return new ActivityAdvancedSettingsBinding((FrameLayout) rootView, backButton, pushCell, soundCell, helpButton);
    }
    // getResourceName turns the failed id into its package:type/entry name for the error.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
