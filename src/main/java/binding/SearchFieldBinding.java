/*
 * Keeps typed references to the search field's card, its editable text and its three icons, so a
 * host can read input and handle icon taps directly. inflate and bind are the only routes to an
 * instance. bind searches the ids in declaration order and throws at the first missing one, so
 * every returned binding has all five views. The root must be a FrameLayout.
 */
package binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;

/**
 * Binds R.layout.search_field: a card holding the left icon, the text field, the clear icon and the right icon.
 */
public final class SearchFieldBinding implements ViewBinding {
  /**
   * Private, returned by getRoot, and typed to match the cast in bind.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Required along with the views looked up after it, so a layout that drops the card fails in
   * bind even if the icons remain.
   */
  @NonNull
  public final CardView inputContainer;

  @NonNull
  public final AppCompatImageView iconLeft;

  /**
   * Named text, the same as its R.id, so it reads as binding.text.
   */
  @NonNull
  public final AppCompatEditText text;

  @NonNull
  public final AppCompatImageView iconClear;

  @NonNull
  public final AppCompatImageView iconRight;

  /**
   * Reached only from bind. Three arguments share the AppCompatImageView type, so their order is
   * kept by position alone.
   */
  private SearchFieldBinding(@NonNull FrameLayout rootView,
      @NonNull CardView inputContainer,
      @NonNull AppCompatImageView iconLeft,
      @NonNull AppCompatEditText text,
      @NonNull AppCompatImageView iconClear,
      @NonNull AppCompatImageView iconRight) {
    this.rootView = rootView;
    this.inputContainer = inputContainer;
    this.iconLeft = iconLeft;
    this.text = text;
    this.iconClear = iconClear;
    this.iconRight = iconRight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the field is inflated without container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached, so the parent still supplies layout params, then adds the view if asked.
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static SearchFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached. Attaching is left to the conditional step below.
    View root = inflater.inflate(R.layout.search_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchFieldBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    missingId: {
      // The search order is input_container, icon_left, text, icon_clear, icon_right. With
      // icon_clear and icon_right both absent, only icon_clear is reported.
      id = R.id.input_container;
      CardView inputContainer = ViewBindings.findChildViewById(rootView, id);
      if (inputContainer == null) {
        break missingId;
      }

      id = R.id.icon_left;
      AppCompatImageView iconLeft = ViewBindings.findChildViewById(rootView, id);
      if (iconLeft == null) {
        break missingId;
      }

      id = R.id.text;
      AppCompatEditText text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      id = R.id.icon_clear;
      AppCompatImageView iconClear = ViewBindings.findChildViewById(rootView, id);
      if (iconClear == null) {
        break missingId;
      }

      id = R.id.icon_right;
      AppCompatImageView iconRight = ViewBindings.findChildViewById(rootView, id);
      if (iconRight == null) {
        break missingId;
      }

      // A root that is not a FrameLayout throws ClassCastException here, after every look-up has
      // succeeded.
      return new SearchFieldBinding((FrameLayout) rootView, inputContainer, iconLeft, text, iconClear, iconRight);
    }
    // id is still the id that returned null, so the message names that exact view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
