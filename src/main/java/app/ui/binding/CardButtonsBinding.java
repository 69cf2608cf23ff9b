/*
 * Wraps the card_buttons layout: a CardView root with two AppCompatButtons and two
 * AppCompatTextViews, exposed as final fields so callers need no findViewById. Both inflate
 * overloads end in bind. bind looks up the four children by id in a fixed order and builds the
 * binding only when every one is present. A missing child makes bind throw a NullPointerException
 * naming the first absent id, and a view of another class fails its cast.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;

import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class CardButtonsBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final AppCompatButton firstButton;

  @NonNull
  public final AppCompatTextView titleView;

  @NonNull
  public final AppCompatButton secondButton;

  @NonNull
  public final AppCompatTextView subtitleView;

  private CardButtonsBinding(@NonNull CardView rootView, @NonNull AppCompatButton firstButton,
      @NonNull AppCompatTextView titleView, @NonNull AppCompatButton secondButton,
      @NonNull AppCompatTextView subtitleView) {
    this.rootView = rootView;
    this.firstButton = firstButton;
    this.titleView = titleView;
    this.secondButton = secondButton;
    this.subtitleView = subtitleView;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardButtonsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardButtonsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so the returned View is the layout root itself rather than
    // the parent. A given parent still supplies the layout params, and the optional attach happens
    // right after.
    View root = inflater.inflate(R.layout.card_buttons, parent, false);
    // When attachToParent is true, parent is dereferenced, so a null parent only works with false,
    // which is what the one-argument overload passes.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardButtonsBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message
    int id;
    // Each lookup writes its id before searching, so a break leaves id on the view that was
    // missing. For example, if firstButton is found but cardTitleView is absent, id ends at
    // R.id.cardTitleView and the later lookups are skipped.
    missingId: {
      id = R.id.firstButton;
      AppCompatButton firstButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (firstButton == null) {
        break missingId;
      }

      id = R.id.cardTitleView;
      AppCompatTextView titleView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) {
        break missingId;
      }

      id = R.id.secondButton;
      AppCompatButton secondButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
      if (secondButton == null) {
        break missingId;
      }

      id = R.id.cardSubtitleView;
      AppCompatTextView subtitleView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (subtitleView == null) {
        break missingId;
      }

      // Reached only when all four lookups succeeded; the root must itself be a CardView or this
      // cast throws ClassCastException.
      return new CardButtonsBinding((CardView) rootView, firstButton, titleView, secondButton,
          subtitleView);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // names the view rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
