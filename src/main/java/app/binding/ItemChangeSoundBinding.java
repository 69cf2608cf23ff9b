/*
 * Binds the item_change_sound row under a LinearLayout root, exposing a check icon, a sound icon
 * and the sound name. The only inflate takes a parent and an attach flag: it inflates detached,
 * optionally attaches the root, and calls bind. bind looks up icon_check, icon_sound and
 * sound_name in order and throws on the first that is absent.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.synevik.agent2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemChangeSoundBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Set from the constructor's checkIcon parameter, which bind fills from the icon_check lookup.
   */
  @NonNull
  public final AppCompatImageView iconCheck;

  @NonNull
  public final AppCompatImageView soundIcon;

  @NonNull
  public final AppCompatTextView soundName;

  private ItemChangeSoundBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView checkIcon, @NonNull AppCompatImageView soundIcon,
      @NonNull AppCompatTextView soundName) {
    this.rootView = rootView;
    this.iconCheck = checkIcon;
    this.soundIcon = soundIcon;
    this.soundName = soundName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChangeSoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout params here; with attachToParent true it must be non-null, or
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.item_change_sound, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChangeSoundBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // A missing sound_name is reported only after both icons are found, since the checks stop at
    // the first null.
    missingId: {
      // Field names differ from ids: icon_sound feeds soundIcon.
      id = R.id.icon_check;
      AppCompatImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      id = R.id.icon_sound;
      AppCompatImageView soundIcon = ViewBindings.findChildViewById(rootView, id);
      if (soundIcon == null) {
        break missingId;
      }

      id = R.id.sound_name;
      AppCompatTextView soundName = ViewBindings.findChildViewById(rootView, id);
      if (soundName == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root.
      return new ItemChangeSoundBinding((LinearLayout) rootView, checkIcon, soundIcon,
          soundName);
    }
    // Runs only after a break, with id holding the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
