package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.agent.views.settings.SettingsCell;
import com.synevik.agent2.R;

/**
 * Binds R.layout.activity_advanced_settings: a back button, the push and sound switches and the help cell.
 */
public final class ActivityAdvancedSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final SettingsCell pushCell;

  @NonNull
  public final SettingsCell soundCell;

  @NonNull
  public final SettingsCell helpButton;

  private ActivityAdvancedSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton backButton,
      @NonNull SettingsCell pushCell,
      @NonNull SettingsCell soundCell,
      @NonNull SettingsCell helpButton) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.pushCell = pushCell;
    this.soundCell = soundCell;
    this.helpButton = helpButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAdvancedSettingsBinding inflate(@NonNull LayoutInflater inflater) {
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
      SettingsCell helpButton = ViewBindings.findChildViewById(rootView, id);
      if (helpButton == null) {
        break missingId;
      }

      return new ActivityAdvancedSettingsBinding((LinearLayout) rootView, backButton, pushCell, soundCell, helpButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
