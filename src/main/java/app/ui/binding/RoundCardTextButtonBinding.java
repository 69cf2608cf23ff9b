/*
 * Binds an already-inflated FrameLayout root that contains an HcOptRoundCardView with id
 * textButtonCard and an AppCompatTextView with id textButtonLabel. bind looks up the card first,
 * then the label, and builds the binding only if both exist. Otherwise it throws a
 * NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RoundCardTextButtonBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HcOptRoundCardView cardView;

  @NonNull
  public final AppCompatTextView textView;

  private RoundCardTextButtonBinding(@NonNull FrameLayout rootView,
      @NonNull HcOptRoundCardView cardView, @NonNull AppCompatTextView textView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.textView = textView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoundCardTextButtonBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message
    int id;
    missingId: {
      // Unlike the round-card bindings whose card is their root, here the card is a child found by
      // id, so a missing card is reported by name.
      id = R.id.textButtonCard;
      HcOptRoundCardView cardView = (HcOptRoundCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.textButtonLabel;
      AppCompatTextView textView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new RoundCardTextButtonBinding((FrameLayout) rootView, cardView, textView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
