/*
 * Holds typed references to the three required children of the waiting layout, so callers reach
 * the card, the loading indicator and the text without their own lookups. Both inflate overloads
 * end in bind, which looks up each child by id under the given root. It builds the binding only
 * when all three are found, and otherwise throws with the name of the id that was missing. The
 * one-argument inflate passes no parent, so the root gets no layout params from one and the caller
 * must add it to a hierarchy.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.indicator.AVLoadingIndicatorView;

/**
 * Binds R.layout.waiting_view: a card with a loading indicator and a text.
 */
public final class WaitingViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CardView card;

  @NonNull
  public final AVLoadingIndicatorView progressIndicator;

  @NonNull
  public final AppCompatTextView text;

  private WaitingViewBinding(@NonNull FrameLayout rootView,
      @NonNull CardView card,
      @NonNull AVLoadingIndicatorView progressIndicator,
      @NonNull AppCompatTextView text) {
    this.rootView = rootView;
    this.card = card;
    this.progressIndicator = progressIndicator;
    this.text = text;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaitingViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached, so the parent still supplies layout params, then adds the view if asked.
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static WaitingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.waiting_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaitingViewBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    // The labeled block stops at the first failed lookup while id still holds the id that failed.
    // For example, if card is found but progress_indicator is not, id is R.id.progress_indicator
    // when the block is left.
    missingId: {
      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.progress_indicator;
      AVLoadingIndicatorView progressIndicator = ViewBindings.findChildViewById(rootView, id);
      if (progressIndicator == null) {
        break missingId;
      }

      id = R.id.text;
      AppCompatTextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout; a root of another type throws
      // ClassCastException here.
      return new WaitingViewBinding((FrameLayout) rootView, card, progressIndicator, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
