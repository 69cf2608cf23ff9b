/*
 * Binds the photo_view_screen layout, a RelativeLayout root with back and close image buttons, a
 * PhotoView, an AppCompatTextView with id positionView, a SwipeBackLayout and a LinearLayout with
 * id footerLayout. bind looks these up one by one and throws a NullPointerException naming the
 * first id it cannot find. contentLayout is the root itself, so it needs no lookup. Once
 * everything is present, bind builds the binding, whose public fields expose the two buttons, the
 * content layout, the PhotoView and the SwipeBackLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.github.chrisbanes.photoview.PhotoView;
import com.synevik.library.utils.views.swipe_back.SwipeBackLayout;

import resources.R;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class PhotoViewScreenBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final AppCompatImageButton closeButton;

  /**
   * Holds the same object as the root, because bind takes it from rootView rather than from a
   * child lookup.
   */
  @NonNull
  public final RelativeLayout contentLayout;

  @NonNull
  public final PhotoView photoView;

  @NonNull
  public final SwipeBackLayout swipeBackLayout;

  private PhotoViewScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageButton backButton, @NonNull AppCompatImageButton closeButton,
      @NonNull RelativeLayout contentLayout, @NonNull PhotoView photoView,
      @NonNull AppCompatTextView positionView, @NonNull SwipeBackLayout swipeBackLayout,
      @NonNull LinearLayout footerLayout) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.closeButton = closeButton;
    this.contentLayout = contentLayout;
    this.photoView = photoView;
    this.swipeBackLayout = swipeBackLayout;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PhotoViewScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PhotoViewScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation returns the RelativeLayout root itself; a non-null parent still supplies
    // its layout params.
    View root = inflater.inflate(R.layout.photo_view_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoViewScreenBinding bind(@NonNull View rootView) {
    // id holds the first view id that could not be found, for the error message
    int id;
    // For example, if backButton and closeButton exist but photoView does not, the break leaves id
    // at R.id.photoView, and positionView, swipeBackLayout and footerLayout are never searched.
    missingId: {
      id = R.id.backButton;
      AppCompatImageButton backButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.closeButton;
      AppCompatImageButton closeButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // contentLayout needs no lookup and cannot take the missing-id path: it is rootView cast to
      // RelativeLayout, so id stays at R.id.closeButton until the next step.
      RelativeLayout contentLayout = (RelativeLayout) rootView;

      id = R.id.photoView;
      PhotoView photoView = (PhotoView) ViewBindings.findChildViewById(rootView, id);
      if (photoView == null) {
        break missingId;
      }

      id = R.id.positionView;
      // positionView must be present for bind to succeed.
      AppCompatTextView positionView = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (positionView == null) {
        break missingId;
      }

      id = R.id.swipeBackLayout;
      SwipeBackLayout swipeBackLayout = (SwipeBackLayout) ViewBindings.findChildViewById(rootView, id);
      if (swipeBackLayout == null) {
        break missingId;
      }

      id = R.id.footerLayout;
      // footerLayout is likewise required; it is the last lookup, so its absence is reported only
      // when every earlier view was found.
      LinearLayout footerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout again here and is also passed as contentLayout, so
      // rootView and contentLayout refer to one view.
      return new PhotoViewScreenBinding((RelativeLayout) rootView, backButton, closeButton,
          contentLayout, photoView, positionView, swipeBackLayout, footerLayout);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
