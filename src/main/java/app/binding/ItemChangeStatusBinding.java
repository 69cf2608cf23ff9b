/*
 * Binds the item_change_status row, a FrameLayout with a check icon, a loading indicator, a status
 * indicator image and status text, all exposed as fields. A binding is made through the
 * three-argument inflate or directly through bind. bind resolves the four ids in order and throws
 * naming the first missing one, so a partial layout never yields a binding.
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

public final class ItemChangeStatusBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView iconCheck;

  @NonNull
  public final AVLoadingIndicatorView progress;

  @NonNull
  public final AppCompatImageView statusIndicator;

  @NonNull
  public final AppCompatTextView statusText;

  private ItemChangeStatusBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView iconCheck, @NonNull AVLoadingIndicatorView progress,
      @NonNull AppCompatImageView statusIndicator, @NonNull AppCompatTextView statusText) {
    this.rootView = rootView;
    this.iconCheck = iconCheck;
    this.progress = progress;
    this.statusIndicator = statusIndicator;
    this.statusText = statusText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemChangeStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so parent only supplies layout params; attachToParent true with a null
    // parent makes addView throw.
    View root = inflater.inflate(R.layout.item_change_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChangeStatusBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // The order is icon_check, progress, status_indicator, status_text; if status_text is the only
    // absent view, three lookups pass and id is R.id.status_text at the break.
    missingId: {
      id = R.id.icon_check;
      AppCompatImageView iconCheck = ViewBindings.findChildViewById(rootView, id);
      if (iconCheck == null) {
        break missingId;
      }

      id = R.id.progress;
      AVLoadingIndicatorView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.status_indicator;
      AppCompatImageView statusIndicator = ViewBindings.findChildViewById(rootView, id);
      if (statusIndicator == null) {
        break missingId;
      }

      id = R.id.status_text;
      AppCompatTextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      // The cast requires a FrameLayout root, or it throws ClassCastException.
      return new ItemChangeStatusBinding((FrameLayout) rootView, iconCheck, progress,
          statusIndicator, statusText);
    }
    // Converts the stored int id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
