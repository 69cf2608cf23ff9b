/*
 * Binds the views of the fragment_login_error layout, whose root must be a RelativeLayout, and
 * exposes only its next button. inflate creates the layout and passes the root to bind, which
 * requires both button_next and domain_title and otherwise throws an error naming the absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatTextView;

import com.synevik.agent2.R;

import binder.ChildViews;
import binder.LayoutBinding;

public final class LoginErrorBinding implements LayoutBinding {

    private final RelativeLayout rootView;

    public final AppCompatTextView buttonNext;

    private LoginErrorBinding(RelativeLayout rootView,
                              AppCompatTextView buttonNext,
                              AppCompatTextView domainTitle) {
        this.rootView = rootView;

        this.buttonNext = buttonNext;
    }

    /**
     * domain_title must exist for binding to succeed, even though the binding keeps only
     * buttonNext.
     */
    public static LoginErrorBinding bind(View rootView) {
        // id of the view looked up last; named in the error if that view is missing
        int missingId = R.id.button_next;
        // If button_next is absent, missingId is still R.id.button_next when control reaches the
        // throw. domain_title is checked only once button_next is found.
        AppCompatTextView buttonNext = (AppCompatTextView) ChildViews.find(rootView, missingId);
        if (buttonNext != null) {
            missingId = R.id.domain_title;
            AppCompatTextView domainTitle = (AppCompatTextView) ChildViews.find(rootView, missingId);
            if (domainTitle != null) {
                return new LoginErrorBinding((RelativeLayout) rootView,
                        buttonNext,
                        domainTitle);
            }
        }
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static LoginErrorBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout parameters here. Attaching is done by hand, so bind receives
        // the inflated root.
        View rootView = inflater.inflate(R.layout.fragment_login_error, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
