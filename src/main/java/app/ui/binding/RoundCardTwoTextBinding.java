/*
 * Binds an already-inflated FrameLayout root holding an HcOptRoundCardView, a title
 * AppCompatTextView, a subtitle AppCompatTextView and a divider View. bind is the only factory. It
 * looks up cardView, titleView, dividerView and subtitleView in that order and wraps them with the
 * root. The first missing id ends the search with a NullPointerException naming it.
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

public final class RoundCardTwoTextBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HcOptRoundCardView cardView;

  @NonNull
  public final AppCompatTextView titleView;

  /**
   * Held as a plain View because bind applies no cast to it.
   */
  @NonNull
  public final View dividerView;

  @NonNull
  public final AppCompatTextView subtitleView;

  private RoundCardTwoTextBinding(@NonNull FrameLayout rootView,
      @NonNull HcOptRoundCardView cardView, @NonNull AppCompatTextView titleView,
      @NonNull View dividerView, @NonNull AppCompatTextView subtitleView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.titleView = titleView;
    this.dividerView = dividerView;
    this.subtitleView = subtitleView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RoundCardTwoTextBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message
    int id;
    // If cardView is missing, id stays at R.id.cardView and none of the three later lookups run.
    missingId: {
      id = R.id.cardView;
      HcOptRoundCardView cardView = (HcOptRoundCardView) ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.titleView;
      AppCompatTextView titleView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.dividerView;
      // Any view class is accepted for dividerView, so only its absence, not its type, can make
      // this step fail.
      View dividerView = ViewBindings.findChildViewById(rootView, id);
      if (dividerView == null) {
        break missingId;
      }

      id = R.id.subtitleView;
      AppCompatTextView subtitleView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast to succeed.
      return new RoundCardTwoTextBinding((FrameLayout) rootView, cardView, titleView, dividerView,
          subtitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
