/*
 * Wraps a view tree whose root is a CoordinatorLayout and gives typed references to its bottom
 * content, pull handle and slider header. bind is the only factory. It looks up each required
 * child by id in a fixed order and either returns a fully populated binding or throws, naming the
 * first id it could not find. FragmentChatBinding calls bind on its nested chat_tools view, so a
 * missing child here shows up while the chat screen is being bound.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.agent2.R;

public final class ChatToolsBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final LinearLayout bottomContent;

  @NonNull
  public final View pullView;

  @NonNull
  public final FrameLayout sliderHeader;

  private ChatToolsBinding(@NonNull CoordinatorLayout rootView,
      @NonNull LinearLayout bottomContent, @NonNull View pullView,
      @NonNull FrameLayout sliderHeader,
      @NonNull FragmentContainerView toolsFragmentContainer) {
    this.rootView = rootView;
    this.bottomContent = bottomContent;
    this.pullView = pullView;
    this.sliderHeader = sliderHeader;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatToolsBinding bind(@NonNull View rootView) {
    // The cast runs before any lookup, so a root that is not a CoordinatorLayout fails with
    // ClassCastException rather than with the missing-view error.
    CoordinatorLayout root = (CoordinatorLayout) rootView;
    // On a missing view, break out with its id for the error below.
    int id;
    missingId: {
      id = R.id.layout_bottom_content;
      LinearLayout bottomContent = ViewBindings.findChildViewById(rootView, id);
      if (bottomContent == null) {
        break missingId;
      }

      id = R.id.pull_view;
      View pullView = ViewBindings.findChildViewById(rootView, id);
      if (pullView == null) {
        break missingId;
      }

      id = R.id.slider_header;
      FrameLayout sliderHeader = ViewBindings.findChildViewById(rootView, id);
      if (sliderHeader == null) {
        break missingId;
      }

      // This is the last lookup, and the order of the checks decides which id is reported when
      // several views are absent.
      id = R.id.tools_fragment_container;
      FragmentContainerView toolsFragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolsFragmentContainer == null) {
        break missingId;
      }

      return new ChatToolsBinding(root, bottomContent, pullView,
          sliderHeader, toolsFragmentContainer);
    }
    // Runs only after a break, when id still holds the id that failed; for example, if pull_view
    // is absent, id equals R.id.pull_view and getResourceName turns it into its full resource name
    // for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
