/*
 * Wraps one contact row, a LinearLayout, in an object exposing the avatar, name, email, location
 * and online-status views. inflate inflates the row and delegates to bind. bind checks eight child
 * ids in a fixed order before calling the private constructor. The first missing id raises
 * NullPointerException.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.goodayapps.widget.AvatarView;
import com.synevik.agent2.R;
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView;
import com.synevik.library.utils.views.toolbar.avatar_view.HCOnlineView;

public final class ItemContactBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView avatar;

  @NonNull
  public final AppCompatTextView email;

  @NonNull
  public final AppCompatTextView location;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final HCOnlineView onlineStatus;

  /**
   * Parameter order follows bind's lookup order, which differs from the field declaration order;
   * assignments match by name.
   */
  private ItemContactBinding(@NonNull LinearLayout rootView, @NonNull AvatarView avatar,
      @NonNull FrameLayout avatarContainer, @NonNull AppCompatImageView check,
      @NonNull AppCompatTextView email, @NonNull AppCompatTextView location,
      @NonNull AppCompatTextView name, @NonNull HCOnlineView onlineStatus,
      @NonNull AVLoadingIndicatorView progress) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.name = name;
    this.email = email;
    this.location = location;
    this.onlineStatus = onlineStatus;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Only the three-argument form exists. attachToParent true needs a non-null parent, and the
   * parent otherwise only sets layout params.
   */
  @NonNull
  public static ItemContactBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_contact, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContactBinding bind(@NonNull View rootView) {
    int id;
    // Control leaves this labeled block either by returning a binding or by breaking with id set
    // to the failed id.
    missingId: {
      id = R.id.avatar;
      AvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatar_container;
      FrameLayout avatarContainer = ViewBindings.findChildViewById(rootView, id);
      if (avatarContainer == null) {
        break missingId;
      }

      // The check mark, avatar container and progress views are all required; any one missing
      // stops binding here or at its own lookup.
      id = R.id.check;
      AppCompatImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.email;
      AppCompatTextView email = ViewBindings.findChildViewById(rootView, id);
      if (email == null) {
        break missingId;
      }

      id = R.id.location;
      AppCompatTextView location = ViewBindings.findChildViewById(rootView, id);
      if (location == null) {
        break missingId;
      }

      id = R.id.name;
      AppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.online_status;
      HCOnlineView onlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (onlineStatus == null) {
        break missingId;
      }

      // Last lookup: the row is accepted only if all eight ids resolve.
      id = R.id.progress;
      AVLoadingIndicatorView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed.
      return new ItemContactBinding((LinearLayout) rootView, avatar, avatarContainer, check, email,
          location, name, onlineStatus, progress);
    }
    // Example: a row layout without progress passes seven lookups, then the message ends in
    // id/progress.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
