/*
 * Binds an existing row layout that holds an edit field and a title under a FrameLayout root. bind
 * looks up the edit field first and the title second and throws for whichever is absent first.
 * There is no inflate here, so the caller supplies the built view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import res.IdRes;

public final class EditTextRowBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found under the text id, which other bindings use for AppCompatTextView; each layout has to
   * place the widget class its binding expects under that id.
   */
  @NonNull
  public final AppCompatEditText etText;

  /**
   * Found under the title id.
   */
  @NonNull
  public final AppCompatTextView title;

  private EditTextRowBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatEditText etText, @NonNull AppCompatTextView title) {
    this.rootView = rootView;
    this.etText = etText;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EditTextRowBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // The edit field is checked first: if both views are missing, the message names text.
      id = IdRes.text;
      AppCompatEditText etText = ViewBindings.findChildViewById(rootView, id);
      if (etText == null) {
        break missingId;
      }

      id = IdRes.title;
      AppCompatTextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a missing child is reported before a
      // root of the wrong type.
      return new EditTextRowBinding((FrameLayout) rootView, etText, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
