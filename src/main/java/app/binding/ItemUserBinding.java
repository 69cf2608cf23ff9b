/*
 * Binds one agent row. An unattached inflate gives the row root, and bind resolves its six
 * children by id in the order avatar, online status, name, domain, check, progress. The first one
 * missing stops the lookups and raises a NullPointerException carrying its resource name, so a
 * binding exists only when all six are found. If the row is used in a RecyclerView, pass the list
 * as parent with attachToParent false, because RecyclerView adds rows itself and rejects one that
 * is already attached.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.goodayapps.widget.AvatarView;
import com.synevik.agent2.R;
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView;
import com.synevik.library.utils.views.toolbar.avatar_view.HCOnlineView;

/**
 * Binds R.layout.item_user: an agent row with avatar, online mark, name, domain, the check mark of the current agent and a progress indicator.
 */
public final class ItemUserBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AvatarView avatar;

  @NonNull
  public final HCOnlineView onlineStatus;

  @NonNull
  public final AppCompatTextView name;

  @NonNull
  public final AppCompatTextView userDomain;

  @NonNull
  public final AppCompatImageView check;

  /**
   * Like every other field, the progress indicator is required, so a row layout without it fails
   * in bind even if the indicator is never shown.
   */
  @NonNull
  public final AVLoadingIndicatorView progress;

  private ItemUserBinding(@NonNull LinearLayout rootView,
      @NonNull AvatarView avatar,
      @NonNull HCOnlineView onlineStatus,
      @NonNull AppCompatTextView name,
      @NonNull AppCompatTextView userDomain,
      @NonNull AppCompatImageView check,
      @NonNull AVLoadingIndicatorView progress) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.onlineStatus = onlineStatus;
    this.name = name;
    this.userDomain = userDomain;
    this.check = check;
    this.progress = progress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached, so the parent still supplies layout params, then adds the view if asked.
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ItemUserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_user, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemUserBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.avatar;
      AvatarView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.online_status;
      HCOnlineView onlineStatus = ViewBindings.findChildViewById(rootView, id);
      if (onlineStatus == null) {
        break missingId;
      }

      // R.id.name is a generic id, but the lookup stays within this row's children, so the same id
      // in other rows or screens does not clash.
      id = R.id.name;
      AppCompatTextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.user_domain;
      AppCompatTextView userDomain = ViewBindings.findChildViewById(rootView, id);
      if (userDomain == null) {
        break missingId;
      }

      id = R.id.check;
      AppCompatImageView check = ViewBindings.findChildViewById(rootView, id);
      if (check == null) {
        break missingId;
      }

      id = R.id.progress;
      AVLoadingIndicatorView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // Casts the root to LinearLayout to match getRoot; a row layout with a different root type
      // fails here with a ClassCastException.
      return new ItemUserBinding((LinearLayout) rootView, avatar, onlineStatus, name, userDomain, check, progress);
    }
    // For example, a row layout without the check mark gets past avatar, online_status, name and
    // user_domain, then stops here with a message naming id/check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
