/*
 * Exposes the back and additional-action buttons and the toolbar title of the
 * fragment_bottom_article_data layout as fields. inflate inflates the layout, optionally attaches
 * it, then delegates to bind. bind looks up four children by id and either returns a complete
 * binding or throws, naming the first missing one. The fragment_container child must be present
 * for bind to succeed, though the binding keeps no reference to it.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.FragmentContainerView;

import com.synevik.agent2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class BottomArticleDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton actionAdditional;

  @NonNull
  public final AppCompatImageButton actionBack;

  @NonNull
  public final AppCompatTextView toolbarTitle;

  /**
   * Called only by bind once all four lookups returned non-null views; fragmentContainer is
   * accepted but not stored.
   */
  private BottomArticleDataBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton actionAdditional,
      @NonNull AppCompatImageButton actionBack, @SuppressWarnings("unused") @NonNull FragmentContainerView fragmentContainer,
      @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.actionAdditional = actionAdditional;
    this.actionBack = actionBack;
    this.toolbarTitle = toolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomArticleDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout parameters here; attaching is done by addView below,
    // which throws if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.fragment_bottom_article_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomArticleDataBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      id = R.id.action_additional;
      AppCompatImageButton actionAdditional = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (actionAdditional == null) {
        break missingId;
      }

      id = R.id.action_back;
      AppCompatImageButton actionBack = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      // The container is looked up only to enforce its presence, third in the order
      // action_additional, action_back, fragment_container, toolbar_title.
      id = R.id.fragment_container;
      FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      return new BottomArticleDataBinding((LinearLayout) rootView, actionAdditional, actionBack,
          fragmentContainer, toolbarTitle);
    }
    // The resource name, of the form package:type/entry, makes the message identify which child
    // was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
