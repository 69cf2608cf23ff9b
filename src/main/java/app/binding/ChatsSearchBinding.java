/*
 * Binds the activity_chats_search layout under a LinearLayout root and exposes its four required
 * children as public fields: the results list, divider, placeholder and search field. Both inflate
 * overloads inflate detached, optionally attach the root, then pass it to bind. bind resolves the
 * four ids in order and throws naming the first one missing.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.synevik.agent2.R;
import com.synevik.library.utils.views.placeholder.PlaceholderView;
import com.synevik.library.utils.views.search_view.SearchFieldView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ChatsSearchBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView chatsList;

  @NonNull
  public final View divider;

  @NonNull
  public final PlaceholderView placeholder;

  @NonNull
  public final SearchFieldView searchField;

  private ChatsSearchBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView chatsList,
      @NonNull View divider, @NonNull PlaceholderView placeholder,
      @NonNull SearchFieldView searchField) {
    this.rootView = rootView;
    this.chatsList = chatsList;
    this.divider = divider;
    this.placeholder = placeholder;
    this.searchField = searchField;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ChatsSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ChatsSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Here parent only lends layout params during inflation; with attachToParent true it must be
    // non-null, or addView throws.
    View root = inflater.inflate(R.layout.activity_chats_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ChatsSearchBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    // Lookups run in the order chatsList, divider, placeholder, search_field. If both divider and
    // placeholder are absent, the break at divider comes first and only divider is named.
    missingId: {
      id = R.id.chatsList;
      RecyclerView chatsList = ViewBindings.findChildViewById(rootView, id);
      if (chatsList == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.placeholder;
      PlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.search_field;
      SearchFieldView searchField = ViewBindings.findChildViewById(rootView, id);
      if (searchField == null) {
        break missingId;
      }

      // The cast requires a LinearLayout root; other root types throw ClassCastException instead
      // of the missing-view error.
      return new ChatsSearchBinding((LinearLayout) rootView, chatsList, divider, placeholder,
          searchField);
    }
    // getResourceName turns the int id into its full name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
