/*
 * Wraps a row inflated from item_saved_responses_categories_menu and exposes its text view.
 * inflate builds the row and calls bind. bind requires a forward image and a text view, checked in
 * that order, and throws naming the first one absent. The forward image is verified but not kept
 * on the binding.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.synevik.agent2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PeldaVelCategoriesItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView text;

  private PeldaVelCategoriesItemBinding(@NonNull LinearLayout rootView,
      @SuppressWarnings("unused") @NonNull AppCompatImageView forward,
      @NonNull AppCompatTextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PeldaVelCategoriesItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated unattached; attachToParent true then needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.item_saved_responses_categories_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PeldaVelCategoriesItemBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.forward;
      AppCompatImageView forward = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
      if (forward == null) {
        break missingId;
      }

      id = R.id.text;
      AppCompatTextView text = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // This cast expects a LinearLayout row; another root type throws ClassCastException.
      return new PeldaVelCategoriesItemBinding((LinearLayout) rootView, forward, text);
    }
    // id holds forward or text here, depending on which lookup failed first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
