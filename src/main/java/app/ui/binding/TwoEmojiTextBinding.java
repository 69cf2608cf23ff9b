/*
 * Binds an already-inflated LinearLayout root that holds two EmojiAppCompatTextView children, with
 * ids firstTextView and secondTextView. bind finds them in that order, wraps them with the root,
 * and throws a NullPointerException naming the first missing id. No inflate method is offered, so
 * callers inflate the layout themselves.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.emoji.widget.EmojiAppCompatTextView;

import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class TwoEmojiTextBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EmojiAppCompatTextView firstTextView;

  @NonNull
  public final EmojiAppCompatTextView secondTextView;

  private TwoEmojiTextBinding(@NonNull LinearLayout rootView,
      @NonNull EmojiAppCompatTextView firstTextView,
      @NonNull EmojiAppCompatTextView secondTextView) {
    this.rootView = rootView;
    this.firstTextView = firstTextView;
    this.secondTextView = secondTextView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TwoEmojiTextBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message
    int id;
    // A missing firstTextView ends the search at once, so secondTextView is neither looked up nor
    // reported.
    missingId: {
      id = R.id.firstTextView;
      EmojiAppCompatTextView firstTextView = (EmojiAppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.secondTextView;
      EmojiAppCompatTextView secondTextView = (EmojiAppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      // The root must be a LinearLayout or this cast throws ClassCastException.
      return new TwoEmojiTextBinding((LinearLayout) rootView, firstTextView, secondTextView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
