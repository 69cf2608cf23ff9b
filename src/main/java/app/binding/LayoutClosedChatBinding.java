/*
 * Binds a layout whose root LinearLayout is the closed-chat view itself. It has no inflate;
 * FragmentChatBinding.bind builds one from its nested layout_closed_chat view.
 */
package app.binding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class LayoutClosedChatBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout closedChat;

  private LayoutClosedChatBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout closedChat) {
    this.rootView = rootView;
    this.closedChat = closedChat;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutClosedChatBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // closedChat and the root are the same object, so both references reach the same view.
    LinearLayout closedChat = (LinearLayout) rootView;

    return new LayoutClosedChatBinding((LinearLayout) rootView, closedChat);
  }
}
