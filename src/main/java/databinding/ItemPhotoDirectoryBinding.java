/*
 * Looks up the four child views of the photo album cell once and keeps them as fields next to the
 * root LinearLayout. inflate creates the layout and hands it to bind. bind can also be called on a
 * view inflated elsewhere, and it throws NullPointerException naming the first child id it cannot
 * find.
 */
package databinding;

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

/**
 * Binds R.layout.item_photo_directory: a photo album cell with its cover, title, photo count and a badge.
 */
public final class ItemPhotoDirectoryBinding implements ViewBinding {
  /**
   * Each field is set once, in the constructor, from bind's lookups.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivPhoto;

  @NonNull
  public final View viewBadge;

  @NonNull
  public final AppCompatTextView tvTitle;

  @NonNull
  public final AppCompatTextView tvCount;

  private ItemPhotoDirectoryBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivPhoto,
      @NonNull View viewBadge,
      @NonNull AppCompatTextView tvTitle,
      @NonNull AppCompatTextView tvCount) {
    this.rootView = rootView;
    this.ivPhoto = ivPhoto;
    this.viewBadge = viewBadge;
    this.tvTitle = tvTitle;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoDirectoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent at inflation.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached, so the parent still supplies layout params, then adds the view if asked.
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ItemPhotoDirectoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_photo_directory, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoDirectoryBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    missingId: {
      // The ids are tried in the order iv_photo, view_badge, tv_title, tv_count. id is updated
      // before each lookup, so after a break it holds the one that failed.
      id = R.id.iv_photo;
      AppCompatImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.view_badge;
      View viewBadge = ViewBindings.findChildViewById(rootView, id);
      if (viewBadge == null) {
        break missingId;
      }

      id = R.id.tv_title;
      AppCompatTextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_count;
      AppCompatTextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      // The cast needs the root view to be a LinearLayout; any other root type fails here with
      // ClassCastException.
      return new ItemPhotoDirectoryBinding((LinearLayout) rootView, ivPhoto, viewBadge, tvTitle, tvCount);
    }
    // getResourceName gives the full package:type/entry name, so the message names the missing
    // view's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
