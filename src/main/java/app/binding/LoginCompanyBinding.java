/*
 * Binds the views of the fragment_login_company layout and exposes the next button and the domain
 * input through public fields. inflate builds the view tree and passes its root to bind. bind
 * looks up six child ids in a fixed order and either returns a binding or throws, naming the first
 * id it could not find. getRoot hands back the same root view that bind received, typed as a
 * RelativeLayout.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.synevik.agent2.R;

import binder.ChildViews;
import binder.LayoutBinding;

public final class LoginCompanyBinding implements LayoutBinding {

    /**
     * Holds the view passed to bind, so getRoot returns the exact root that was checked, not a
     * copy or a parent.
     */
    private final RelativeLayout rootView;

    /**
     * Callers reach this layout's views only through these two fields and getRoot, but bind still
     * requires all six ids to be present.
     */
    public final AppCompatTextView buttonNext;
    public final AppCompatEditText editDomain;

    private LoginCompanyBinding(RelativeLayout rootView,
                                AppCompatTextView buttonNext,
                                View divider,
                                AppCompatTextView domainTitle,
                                AppCompatEditText editDomain,
                                AppCompatImageView iconLanguage,
                                LinearLayout textContainer) {
        this.rootView = rootView;

        this.buttonNext = buttonNext;
        this.editDomain = editDomain;
    }

    public static LoginCompanyBinding bind(View rootView) {
        // id of the view looked up last; named in the error if that view is missing
        int missingId = R.id.button_next;
        // Each lookup is nested under the previous non-null check, so the first null stops the
        // chain with missingId still holding that id. For example, if button_next is found but
        // divider is not, control falls through with missingId equal to R.id.divider.
        AppCompatTextView buttonNext = (AppCompatTextView) ChildViews.find(rootView, missingId);
        if (buttonNext != null) {
            missingId = R.id.divider;
            View divider = ChildViews.find(rootView, missingId);
            if (divider != null) {
                missingId = R.id.domain_title;
                AppCompatTextView domainTitle = (AppCompatTextView) ChildViews.find(rootView, missingId);
                if (domainTitle != null) {
                    missingId = R.id.edit_domain;
                    AppCompatEditText editDomain = (AppCompatEditText) ChildViews.find(rootView, missingId);
                    if (editDomain != null) {
                        missingId = R.id.icon_language;
                        AppCompatImageView iconLanguage = (AppCompatImageView) ChildViews.find(rootView, missingId);
                        if (iconLanguage != null) {
                            missingId = R.id.text_container;
                            LinearLayout textContainer = (LinearLayout) ChildViews.find(rootView, missingId);
                            if (textContainer != null) {
                                // This cast throws ClassCastException, not the missing-view error,
                                // if the layout's root is not a RelativeLayout.
                                RelativeLayout nestedRootView = (RelativeLayout) rootView;
                                return new LoginCompanyBinding(nestedRootView,
                                        buttonNext,
                                        divider,
                                        domainTitle,
                                        editDomain,
                                        iconLanguage,
                                        textContainer);
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric id into its
        // full resource name for the message.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static LoginCompanyBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToParent false lets the inflater use parent for the root's
        // layout parameters without adding the root yet. Attaching by hand below means bind always
        // gets the inflated root rather than the parent.
        View rootView = inflater.inflate(R.layout.fragment_login_company, parent, false);
        if (attachToParent) {
            // addView runs before bind, so a layout that lacks a required view is already attached
            // to parent when the exception is thrown. A null parent with attachToParent true fails
            // here.
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
