/*
 * Wraps the activity_chat layout, whose root is a FrameLayout, and exposes only that root. Unlike
 * the other bindings here, it checks no child views, so bind succeeds for any FrameLayout root.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synevik.agent2.R;

import androidx.viewbinding.ViewBinding;

public final class ChatBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ChatBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout drawer) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException naming rootView instead of a failure later
    // in the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The drawer is the root itself, taken by cast rather than looked up, so a root that is not a
    // FrameLayout throws ClassCastException.
    FrameLayout drawer = (FrameLayout) rootView;

    return new ChatBinding((FrameLayout) rootView, drawer);
  }
}
