/*
 * Binds the loading_status layout, a FrameLayout root whose required children are a LinearLayout,
 * an AppCompatImageView, two EmojiAppCompatTextViews, a FrameLayout and an AVLoadingIndicatorView.
 * bind fetches all six in a fixed order: container, icon, first text, second text, progress
 * container, indicator. It builds the binding only when every one is present, and otherwise throws
 * a NullPointerException naming the first missing id. Callers reach the children through the
 * public final fields, several of which have names that differ from their layout ids.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.emoji.widget.EmojiAppCompatTextView;

import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView;

import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class LoadingStatusBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Set from the view with id container.
   */
  @NonNull
  public final LinearLayout placeholderContainer;

  /**
   * Set from the view with id statusIconView.
   */
  @NonNull
  public final AppCompatImageView iconView;

  /**
   * Set from the view with id statusFirstText, which the constructor receives as firstTextView.
   */
  @NonNull
  public final EmojiAppCompatTextView placeholdersSubtitle;

  /**
   * Set from the view with id statusSecondText.
   */
  @NonNull
  public final EmojiAppCompatTextView secondTextView;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final AVLoadingIndicatorView loadingIndicator;

  private LoadingStatusBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout container,
      @NonNull AppCompatImageView iconView, @NonNull EmojiAppCompatTextView firstTextView,
      @NonNull EmojiAppCompatTextView secondTextView, @NonNull FrameLayout progressContainer,
      @NonNull AVLoadingIndicatorView loadingIndicator) {
    this.rootView = rootView;
    this.placeholderContainer = container;
    this.iconView = iconView;
    this.placeholdersSubtitle = firstTextView;
    this.secondTextView = secondTextView;
    this.progressContainer = progressContainer;
    this.loadingIndicator = loadingIndicator;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LoadingStatusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so the FrameLayout root comes back; when attachToParent is true, parent
    // must be non-null because addView is called on it.
    View root = inflater.inflate(R.layout.loading_status, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingStatusBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message
    int id;
    // The lookup order decides which id is reported. For example, if both statusIconView and
    // loadingIndicator are missing, the message names statusIconView, since the search stops
    // there.
    missingId: {
      id = R.id.container;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.statusIconView;
      AppCompatImageView iconView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (iconView == null) {
        break missingId;
      }

      id = R.id.statusFirstText;
      EmojiAppCompatTextView firstTextView = (EmojiAppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (firstTextView == null) {
        break missingId;
      }

      id = R.id.statusSecondText;
      EmojiAppCompatTextView secondTextView = (EmojiAppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (secondTextView == null) {
        break missingId;
      }

      id = R.id.progressContainer;
      FrameLayout progressContainer = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.loadingIndicator;
      AVLoadingIndicatorView loadingIndicator = (AVLoadingIndicatorView) ViewBindings.findChildViewById(rootView, id);
      if (loadingIndicator == null) {
        break missingId;
      }

      // Arguments follow the lookup order; the root must be a FrameLayout for this cast to hold.
      return new LoadingStatusBinding((FrameLayout) rootView, container, iconView, firstTextView,
          secondTextView, progressContainer, loadingIndicator);
    }
    // The name comes from whichever id was assigned last before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
