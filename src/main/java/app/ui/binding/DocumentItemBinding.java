/*
 * Wraps a document row and holds direct references to its five child views, so callers can set the
 * icon, the texts and the check state without looking them up again. Both inflate overloads end in
 * bind, and bind is the only caller of the private constructor. bind looks up each id in a fixed
 * order and either returns a complete binding or throws, so a returned instance never has a null
 * field. The row's root must be a LinearLayout, because bind casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.HCSmoothCheckBox;

/**
 * Binds R.layout.document_item: a document row of the file picker with type icon, name, type, size and a check box.
 */
public final class DocumentItemBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot. It is typed as LinearLayout to match the cast in
   * bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView icon;

  @NonNull
  public final AppCompatTextView fileName;

  @NonNull
  public final AppCompatTextView typeName;

  @NonNull
  public final AppCompatTextView fileSize;

  @NonNull
  public final HCSmoothCheckBox checkBox;

  /**
   * Only bind calls this, and only after every child has been found, which is what keeps the
   * NonNull fields true.
   */
  private DocumentItemBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView icon,
      @NonNull AppCompatTextView fileName,
      @NonNull AppCompatTextView typeName,
      @NonNull AppCompatTextView fileSize,
      @NonNull HCSmoothCheckBox checkBox) {
    this.rootView = rootView;
    this.icon = icon;
    this.fileName = fileName;
    this.typeName = typeName;
    this.fileSize = fileSize;
    this.checkBox = checkBox;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DocumentItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the row gets no layout params from a container until some caller
    // adds it to one.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached, so the parent still supplies layout params, then adds the view if asked.
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static DocumentItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.document_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DocumentItemBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    missingId: {
      // Ids are checked in the order icon, file_name, type_name, file_size, check_box, and the
      // first missing one stops the search. If both type_name and file_size are absent, only
      // type_name is reported.
      id = R.id.icon;
      AppCompatImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.file_name;
      AppCompatTextView fileName = ViewBindings.findChildViewById(rootView, id);
      if (fileName == null) {
        break missingId;
      }

      id = R.id.type_name;
      AppCompatTextView typeName = ViewBindings.findChildViewById(rootView, id);
      if (typeName == null) {
        break missingId;
      }

      id = R.id.file_size;
      AppCompatTextView fileSize = ViewBindings.findChildViewById(rootView, id);
      if (fileSize == null) {
        break missingId;
      }

      id = R.id.check_box;
      HCSmoothCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, this cast throws ClassCastException instead of the
      // missing-view error.
      return new DocumentItemBinding((LinearLayout) rootView, icon, fileName, typeName, fileSize, checkBox);
    }
    // id still holds the value set just before the failed look-up, so the message names exactly
    // that view, as a full package:type/entry resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
