/*
 * Binds an inflated article row to its three child views. inflate defers to bind, which looks up
 * each view by id in turn and builds the binding only when all three are found. Otherwise it
 * throws with the resource name of the first missing id. The root is cast to FrameLayout, so a
 * layout whose root is another view type fails with a ClassCastException.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;

/**
 * Binds R.layout.article_item: an article row of the knowledge base, a card with a title and a description.
 */
public final class ArticleBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final HcOptRoundCardView cardView;

  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final AppCompatTextView descriptionView;

  private ArticleBinding(@NonNull FrameLayout rootView,
      @NonNull HcOptRoundCardView cardView,
      @NonNull AppCompatTextView titleView,
      @NonNull AppCompatTextView descriptionView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.titleView = titleView;
    this.descriptionView = descriptionView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the layout params written on the row's root in XML are not
   * applied.
   */
  @NonNull
  public static ArticleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached, so the parent still supplies layout params, then adds the view if asked.
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ArticleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.article_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.cardView;
      // findChildViewById searches the root's descendants. The order of these lookups decides
      // which id is reported when several views are absent.
      HcOptRoundCardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.titleView;
      AppCompatTextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.descriptionView;
      AppCompatTextView descriptionView = ViewBindings.findChildViewById(rootView, id);
      if (descriptionView == null) {
        break missingId;
      }

      return new ArticleBinding((FrameLayout) rootView, cardView, titleView, descriptionView);
    }
    // id still holds the last id looked up, which is the view that was missing; getResourceName
    // gives its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
