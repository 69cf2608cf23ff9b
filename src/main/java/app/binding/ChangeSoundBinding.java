/*
 * Binds the fragment_change_sound layout, whose root is a FrameLayout, to fields for its back
 * button, progress view and sound list. inflate inflates and optionally attaches the layout, then
 * calls bind, which can equally wrap a root made elsewhere. bind demands five children, including
 * the toolbar container and its title, yet the binding keeps only three of them. Removing the
 * toolbar or title from the layout therefore still makes bind throw.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.synevik.agent.views.progress.ContentLoadingProgressView;
import com.synevik.agent2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChangeSoundBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageButton actionBack;

  @NonNull
  public final ContentLoadingProgressView progress;

  @NonNull
  public final RecyclerView soundList;

  /**
   * toolbar and toolbarTitle arrive already checked by bind but are not stored; only actionBack,
   * progress and soundList become fields.
   */
  private ChangeSoundBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton actionBack,
      @NonNull ContentLoadingProgressView progress, @NonNull RecyclerView soundList,
      @SuppressWarnings("unused") @NonNull FrameLayout toolbar,
      @SuppressWarnings("unused") @NonNull AppCompatTextView toolbarTitle) {
    this.rootView = rootView;
    this.actionBack = actionBack;
    this.progress = progress;
    this.soundList = soundList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChangeSoundBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate passes false and attaches afterwards; with attachToParent true and a null parent,
    // addView throws.
    View root = inflater.inflate(R.layout.fragment_change_sound, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChangeSoundBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    // Checked in the order action_back, progress, sound_list, toolbar, toolbar_title; if both
    // sound_list and toolbar are missing, sound_list is the one named.
    missingId: {
      id = R.id.action_back;
      AppCompatImageButton actionBack = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
      if (actionBack == null) {
        break missingId;
      }

      id = R.id.progress;
      ContentLoadingProgressView progress = (ContentLoadingProgressView) ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.sound_list;
      RecyclerView soundList = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (soundList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      FrameLayout toolbar = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_title;
      AppCompatTextView toolbarTitle = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a FrameLayout; any other type throws
      // ClassCastException.
      return new ChangeSoundBinding((FrameLayout) rootView, actionBack, progress, soundList,
          toolbar, toolbarTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
