/*
 * Binds an already-inflated HcOptRoundCardView root that contains a title AppCompatTextView, an
 * AppCompatImageView and a subtitle AppCompatTextView. bind is the only factory. It casts the
 * root, then finds titleView, iconView and subtitleView in that order. The first one missing ends
 * the search with a NullPointerException naming its id. The cardView field and getRoot return the
 * same view.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class RoundCardIconTextBinding implements ViewBinding {
  @NonNull
  private final HcOptRoundCardView rootView;

  /**
   * Same object as the root, because bind takes it from rootView.
   */
  @NonNull
  public final HcOptRoundCardView cardView;

  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final AppCompatImageView iconView;

  @NonNull
  public final AppCompatTextView subtitleView;

  private RoundCardIconTextBinding(@NonNull HcOptRoundCardView rootView,
      @NonNull HcOptRoundCardView cardView, @NonNull AppCompatTextView titleView,
      @NonNull AppCompatImageView iconView, @NonNull AppCompatTextView subtitleView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.titleView = titleView;
    this.iconView = iconView;
    this.subtitleView = subtitleView;
  }

  @Override
  @NonNull
  public HcOptRoundCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static RoundCardIconTextBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message
    int id;
    // If titleView is present but iconView is absent, id ends at R.id.iconView and subtitleView is
    // never searched.
    missingId: {
      // The card is the root itself, so this step has no id to report; its cast fails before any
      // lookup if the root is of another class.
      HcOptRoundCardView cardView = (HcOptRoundCardView) rootView;

      id = R.id.titleView;
      AppCompatTextView titleView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.iconView;
      AppCompatImageView iconView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.subtitleView;
      AppCompatTextView subtitleView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // The root is passed twice, once as the root and once as the card.
      return new RoundCardIconTextBinding((HcOptRoundCardView) rootView, cardView, titleView,
          iconView, subtitleView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
