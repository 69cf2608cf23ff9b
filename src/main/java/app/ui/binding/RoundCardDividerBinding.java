/*
 * Binds an already-inflated view whose root is an HcOptRoundCardView holding a View with id
 * labelDivider and an AppCompatTextView with id labelView. No inflate method is offered, so
 * callers must pass the root to bind. bind fails with a NullPointerException naming the first
 * missing id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RoundCardDividerBinding implements ViewBinding {
  @NonNull
  private final HcOptRoundCardView rootView;

  /**
   * Refers to the same object as the root, since bind takes it from rootView.
   */
  @NonNull
  public final HcOptRoundCardView cardView;

  @NonNull
  public final View dividerView;

  @NonNull
  public final AppCompatTextView labelView;

  private RoundCardDividerBinding(@NonNull HcOptRoundCardView rootView,
      @NonNull HcOptRoundCardView cardView, @NonNull View dividerView,
      @NonNull AppCompatTextView labelView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.dividerView = dividerView;
    this.labelView = labelView;
  }

  @Override
  @NonNull
  public HcOptRoundCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RoundCardDividerBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message
    int id;
    missingId: {
      // The card is taken from the root itself rather than found by a child lookup, so it cannot
      // trigger the missing-id path; a root of another class throws ClassCastException here.
      HcOptRoundCardView cardView = (HcOptRoundCardView) rootView;

      // The divider is checked before the label, so if both are absent the message names
      // labelDivider.
      id = R.id.labelDivider;
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.labelView;
      AppCompatTextView labelView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (labelView == null) {
        break missingId;
      }

      return new RoundCardDividerBinding((HcOptRoundCardView) rootView, cardView, dividerView,
          labelView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
