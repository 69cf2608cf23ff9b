/*
 * Wraps the splash layout, a FrameLayout root, in an object with typed fields for a linear
 * container, the logo image, an inner CoordinatorLayout, a view pager and a placeholder. inflate
 * inflates the layout and passes it to bind. bind resolves the five ids in order and calls the
 * private constructor. A missing id causes NullPointerException naming that id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.agent.views.NonSwipableViewPager;
import com.synevik.agent2.R;
import com.synevik.library.utils.views.placeholder.PlaceholderView;

public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final AppCompatImageView imgLogo;

  /**
   * An inner CoordinatorLayout, distinct from the FrameLayout root returned by getRoot.
   */
  @NonNull
  public final CoordinatorLayout mainContainer;

  @NonNull
  public final NonSwipableViewPager pager;

  @NonNull
  public final PlaceholderView placeholder;

  private ActivitySplashBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout container,
      @NonNull AppCompatImageView imgLogo, @NonNull CoordinatorLayout mainContainer,
      @NonNull NonSwipableViewPager pager, @NonNull PlaceholderView placeholder) {
    this.rootView = rootView;
    this.container = container;
    this.imgLogo = imgLogo;
    this.mainContainer = mainContainer;
    this.pager = pager;
    this.placeholder = placeholder;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. Attaching is done separately and needs a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;
    // Labeled block: any null lookup jumps straight to the error path after the block, and id
    // keeps the value that failed.
    missingId: {
      id = R.id.container;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.img_logo;
      AppCompatImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.main_container;
      CoordinatorLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.pager;
      // The lookup is generic and the cast is unchecked, so a view with this id of another class
      // throws ClassCastException at this assignment instead of returning null.
      NonSwipableViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.placeholder;
      PlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      // The root itself is never looked up by id, only cast, so it must be a FrameLayout.
      return new ActivitySplashBinding((FrameLayout) rootView, container, imgLogo, mainContainer,
          pager, placeholder);
    }
    // Example: a layout lacking placeholder passes four lookups, then the message ends in
    // id/placeholder.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
