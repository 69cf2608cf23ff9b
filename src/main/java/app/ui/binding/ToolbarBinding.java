/*
 * Gives the toolbar's owner typed access to ten child views of the toolbar layout, counting two
 * containers as well as the buttons and texts, so each one can be shown, hidden or filled
 * directly. Construction always goes inflate, then bind, then the private constructor. bind checks
 * every id in declaration order and throws at the first one it cannot find, so a returned binding
 * holds all ten views. The root must be a LinearLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.library.R;
import com.synevik.library.utils.views.toolbar.HCAgentsView;

/**
 * Binds R.layout.toolbar: the chat toolbar with the back button and unread counter, title, agents, info line, more and close buttons, and the bottom outline.
 */
public final class ToolbarBinding implements ViewBinding {
  /**
   * Private and returned by getRoot. Its type matches the LinearLayout cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Bound separately from actionBack, so both ids must stay in the layout. Removing either one
   * makes bind throw.
   */
  @NonNull
  public final FrameLayout actionBackContainer;

  @NonNull
  public final AppCompatImageButton actionBack;

  /**
   * A separate text view from toolbarTitle, so the counter and the title can be changed
   * independently.
   */
  @NonNull
  public final AppCompatTextView unread;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  /**
   * Required in the same way as agentsView. The container and the view each need their own id in
   * the layout.
   */
  @NonNull
  public final LinearLayout agentsContainer;

  @NonNull
  public final HCAgentsView agentsView;

  /**
   * Required like every other field, so a layout without info_text cannot be bound even where the
   * line is never shown.
   */
  @NonNull
  public final AppCompatTextView infoText;

  @NonNull
  public final AppCompatImageButton actionMore;

  @NonNull
  public final AppCompatImageButton actionClose;

  /**
   * Declared as plain View, so bind accepts any view class under the outline id.
   */
  @NonNull
  public final View outline;

  /**
   * Only bind calls this. Arguments come in the same order as the look-ups, and a swap between two
   * same-typed views, such as actionMore and actionClose, would still compile.
   */
  private ToolbarBinding(@NonNull LinearLayout rootView,
      @NonNull FrameLayout actionBackContainer,
      @NonNull AppCompatImageButton actionBack,
      @NonNull AppCompatTextView unread,
      @NonNull AppCompatTextView toolbarTitle,
      @NonNull LinearLayout agentsContainer,
      @NonNull HCAgentsView agentsView,
      @NonNull AppCompatTextView infoText,
      @NonNull AppCompatImageButton actionMore,
      @NonNull AppCompatImageButton actionClose,
      @NonNull View outline) {
    this.rootView = rootView;
    this.actionBackContainer = actionBackContainer;
    this.actionBack = actionBack;
    this.unread = unread;
    this.toolbarTitle = toolbarTitle;
    this.agentsContainer = agentsContainer;
    this.agentsView = agentsView;
    this.infoText = infoText;
    this.actionMore = actionMore;
    this.actionClose = actionClose;
    this.outline = outline;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the toolbar is inflated without container layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached, so the parent still supplies layout params, then adds the view if asked.
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but never attached here. Adding the view happens in the separate
    // step below, and only when asked.
    View root = inflater.inflate(R.layout.toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToolbarBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    missingId: {
      // The ten look-ups run in sequence and leave the block at the first null. A layout missing
      // both unread and outline reports only unread.
      id = R.id.action_back_container;
      FrameLayout actionBackContainer = ViewBindings.findChildViewById(rootView, id);
      if (actionBackContainer == null) {
        break missingId;
      }

      id = R.id.action_back;
      AppCompatImageButton actionBack = ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.unread;
      AppCompatTextView unread = ViewBindings.findChildViewById(rootView, id);
      if (unread == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      id = R.id.agents_container;
      LinearLayout agentsContainer = ViewBindings.findChildViewById(rootView, id);
      if (agentsContainer == null) {
        break missingId;
      }

      id = R.id.agents_view;
      HCAgentsView agentsView = ViewBindings.findChildViewById(rootView, id);
      if (agentsView == null) {
        break missingId;
      }

      id = R.id.info_text;
      AppCompatTextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = R.id.action_more;
      AppCompatImageButton actionMore = ViewBindings.findChildViewById(rootView, id);
      if (actionMore == null) {
        break missingId;
      }

      id = R.id.action_close;
      AppCompatImageButton actionClose = ViewBindings.findChildViewById(rootView, id);
      if (actionClose == null) {
        break missingId;
      }

      id = R.id.outline;
      View outline = ViewBindings.findChildViewById(rootView, id);
      if (outline == null) {
        break missingId;
      }

      // The cast runs only after all ten views are found. A root that is not a LinearLayout then
      // throws ClassCastException.
      return new ToolbarBinding((LinearLayout) rootView, actionBackContainer, actionBack, unread, toolbarTitle, agentsContainer, agentsView, infoText, actionMore, actionClose, outline);
    }
    // id holds whichever look-up failed last, which is the first missing view in order, and it
    // becomes the resource name in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
