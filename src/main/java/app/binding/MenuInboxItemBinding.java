/*
 * Binds an item_menu_inbox row, exposing its menu text and unread counter. inflate creates the row
 * and delegates to bind. bind treats the root itself as the menu layout, so only menu_text and
 * unread_counter are looked up, and only they can cause the missing-view exception.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.synevik.agent2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MenuInboxItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatTextView menuText;

  @NonNull
  public final AppCompatTextView unreadCounter;

  /**
   * menuLayout receives the same object as rootView from bind and is not stored separately.
   */
  private MenuInboxItemBinding(@NonNull LinearLayout rootView,
      @SuppressWarnings("unused") @NonNull LinearLayout menuLayout,
      @NonNull AppCompatTextView menuText, @NonNull AppCompatTextView unreadCounter) {
    this.rootView = rootView;
    this.menuText = menuText;
    this.unreadCounter = unreadCounter;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuInboxItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true, parent is dereferenced by addView and must be non-null.
    View root = inflater.inflate(R.layout.item_menu_inbox, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuInboxItemBinding bind(@NonNull View rootView) {
    // A failed lookup leaves the block with the id of the missing view.
    int id;
    missingId: {
      // The cast happens before any lookup, so a root that is not a LinearLayout fails with
      // ClassCastException even when both children exist.
      LinearLayout rootView0 = (LinearLayout) rootView;

      id = R.id.menu_text;
      AppCompatTextView menuText = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (menuText == null) {
        break missingId;
      }

      id = R.id.unread_counter;
      AppCompatTextView unreadCounter = (AppCompatTextView) ViewBindings.findChildViewById(rootView, id);
      if (unreadCounter == null) {
        break missingId;
      }

      // rootView0 fills both the root and the menu layout slots.
      return new MenuInboxItemBinding(rootView0, rootView0, menuText, unreadCounter);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
