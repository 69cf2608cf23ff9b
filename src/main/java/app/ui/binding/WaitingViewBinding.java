/*
 * Inflates hc_layout_message, or binds an existing view, to expose one waiting view under a
 * FrameLayout root. inflate builds the view detached, optionally adds it to the parent, and calls
 * bind. bind throws with the id's resource name when v_waiting is absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.utils.views.waiting_view.HCWaitingView;

import res.IdRes;
import res.LayoutIds;

public final class WaitingViewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Found under the v_waiting id.
   */
  @NonNull
  public final HCWaitingView waitingView;

  private WaitingViewBinding(@NonNull FrameLayout rootView,
      @NonNull HCWaitingView waitingView) {
    this.rootView = rootView;
    this.waitingView = waitingView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WaitingViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false uses parent only to build layout params; attachToParent controls the addView
    // below.
    View root = inflater.inflate(LayoutIds.hc_layout_message, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if parent is null while attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WaitingViewBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // This is the only required child, so a failure here always reports v_waiting.
      id = IdRes.v_waiting;
      HCWaitingView waitingView = ViewBindings.findChildViewById(rootView, id);
      if (waitingView == null) {
        break missingId;
      }

      // The root is cast only after the lookup succeeds, so a missing waiting view is reported
      // before a wrong root type.
      return new WaitingViewBinding((FrameLayout) rootView, waitingView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
