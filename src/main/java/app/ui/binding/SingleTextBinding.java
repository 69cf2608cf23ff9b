/*
 * Inflates hc_single_text straight into the caller's parent and binds that parent as the root, so
 * getRoot returns the caller's own ViewGroup rather than a new view. bind needs only a tvTitle
 * child and accepts a root of any View type.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.IdRes;
import res.LayoutIds;

public final class SingleTextBinding implements ViewBinding {
  /**
   * Typed as plain View because after inflate it is the caller's parent, not a view from the
   * layout.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final AppCompatTextView text;

  private SingleTextBinding(@NonNull View rootView, @NonNull AppCompatTextView tvTitle) {
    this.rootView = rootView;
    this.text = tvTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SingleTextBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // A null parent fails here with the message parent, before anything is inflated.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout's views to parent, and the returned view is not
    // kept.
    inflater.inflate(LayoutIds.hc_single_text, parent);
    // bind searches all of parent's children in order, so a tvTitle that parent already held
    // before this call can be the one that is found.
    return bind(parent);
  }

  @NonNull
  public static SingleTextBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      id = IdRes.tvTitle;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // No cast is applied, so a root of any View type is accepted.
      return new SingleTextBinding(rootView, tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
