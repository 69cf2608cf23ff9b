/*
 * Gives typed access to the snooze screen's two children, the back button and the snooze list,
 * under a LinearLayout root. inflate builds the layout unattached and hands the root to bind. bind
 * looks up the back button and then the list, and throws with the resource name of the first id it
 * cannot find. With both present it returns a binding whose final fields stay tied to that view
 * tree.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.agent2.R;

/**
 * Binds R.layout.fragment_snooze: a back button over the list of snooze times.
 */
public final class FragmentSnoozeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton backButton;

  @NonNull
  public final RecyclerView snoozeList;

  private FragmentSnoozeBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton backButton,
      @NonNull RecyclerView snoozeList) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.snoozeList = snoozeList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSnoozeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates unattached, so the parent still supplies layout params, then adds the view if asked.
   * attachToParent true needs a non-null parent.
   */
  @NonNull
  public static FragmentSnoozeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_snooze, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSnoozeBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    missingId: {
      // The back button is looked up first, so a layout missing both views reports back_button.
      id = R.id.back_button;
      AppCompatImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.snooze_list;
      RecyclerView snoozeList = ViewBindings.findChildViewById(rootView, id);
      if (snoozeList == null) {
        break missingId;
      }

      // Casts the root to LinearLayout, the type getRoot returns; another root type fails here
      // with a ClassCastException.
      return new FragmentSnoozeBinding((LinearLayout) rootView, backButton, snoozeList);
    }
    // The int id left by the break becomes a readable name of the form package:id/entry for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
