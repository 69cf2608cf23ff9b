/*
 * Keeps references to the four child views of a media picker cell, so an adapter can set the
 * picture, show or hide the video mark, and toggle the shade and check box without searching the
 * tree on each bind. inflate and bind are the only ways to get an instance. bind either returns a
 * complete binding or throws, naming the first id it could not find. The root is cast to
 * FrameLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.HCSmoothCheckBox;

/**
 * Binds R.layout.media_item: a media picker cell with the picture, a video mark, the selection shade and a check box.
 */
public final class MediaItemBinding implements ViewBinding {
  /**
   * Typed as FrameLayout to match the cast in bind and the return type of getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView ivPhoto;

  @NonNull
  public final AppCompatImageView videoIcon;

  /**
   * Declared as plain View, so any view class placed under transparent_bg satisfies bind.
   */
  @NonNull
  public final View transparentBg;

  @NonNull
  public final HCSmoothCheckBox checkbox;

  /**
   * Only bind reaches this, after all four look-ups have succeeded.
   */
  private MediaItemBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView ivPhoto,
      @NonNull AppCompatImageView videoIcon,
      @NonNull View transparentBg,
      @NonNull HCSmoothCheckBox checkbox) {
    this.rootView = rootView;
    this.ivPhoto = ivPhoto;
    this.videoIcon = videoIcon;
    this.transparentBg = transparentBg;
    this.checkbox = checkbox;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the cell is inflated without container layout params.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached, so the parent still supplies layout params, then adds the view if asked.
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static MediaItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.media_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MediaItemBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    missingId: {
      // Look-ups run iv_photo, video_icon, transparent_bg, checkbox. If video_icon is absent, the
      // error names video_icon and the last two ids are never searched.
      id = R.id.iv_photo;
      AppCompatImageView ivPhoto = ViewBindings.findChildViewById(rootView, id);
      if (ivPhoto == null) {
        break missingId;
      }

      id = R.id.video_icon;
      AppCompatImageView videoIcon = ViewBindings.findChildViewById(rootView, id);
      if (videoIcon == null) {
        break missingId;
      }

      id = R.id.transparent_bg;
      View transparentBg = ViewBindings.findChildViewById(rootView, id);
      if (transparentBg == null) {
        break missingId;
      }

      id = R.id.checkbox;
      HCSmoothCheckBox checkbox = ViewBindings.findChildViewById(rootView, id);
      if (checkbox == null) {
        break missingId;
      }

      // A root of any other class fails this cast with ClassCastException, not with the
      // missing-view message.
      return new MediaItemBinding((FrameLayout) rootView, ivPhoto, videoIcon, transparentBg, checkbox);
    }
    // id is the id of the look-up that returned null, turned here into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
