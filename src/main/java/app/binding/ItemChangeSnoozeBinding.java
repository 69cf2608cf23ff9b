/*
 * Binds the item_change_snooze row, a FrameLayout holding a check icon, a loading indicator and a
 * title, and exposes all three. There is only the three-argument inflate, so callers always pass a
 * parent and an attach flag. bind then resolves check, progress and title in that order and throws
 * naming the first missing one.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.synevik.agent2.R;
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ItemChangeSnoozeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Filled from the constructor's checkIcon parameter, which bind takes from the check lookup.
   */
  @NonNull
  public final AppCompatImageView check;

  @NonNull
  public final AVLoadingIndicatorView progress;

  @NonNull
  public final AppCompatTextView title;

  private ItemChangeSnoozeBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView checkIcon, @NonNull AVLoadingIndicatorView progress,
      @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.check = checkIcon;
    this.progress = progress;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChangeSnoozeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the parent only provides layout params; attachToParent true with a null
    // parent makes addView throw.
    View root = inflater.inflate(R.layout.item_change_snooze, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChangeSnoozeBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // If only progress is absent, check passes, id becomes R.id.progress, and the break leaves
    // that id for the message.
    missingId: {
      // The layout id is check, as is the field.
      id = R.id.check;
      AppCompatImageView checkIcon = ViewBindings.findChildViewById(rootView, id);
      if (checkIcon == null) {
        break missingId;
      }

      id = R.id.progress;
      AVLoadingIndicatorView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all three views were found; the cast requires a FrameLayout root.
      return new ItemChangeSnoozeBinding((FrameLayout) rootView, checkIcon, progress,
          title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
