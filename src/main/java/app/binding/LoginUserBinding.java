/*
 * Binds the views of the fragment_login_user layout and exposes the back and sign-in buttons and
 * the mail and token inputs. inflate creates the view tree from that layout, optionally adds it to
 * a parent, then calls bind. bind checks ten child ids one after another, each only after the
 * previous one was found. It then builds the binding around the root cast to RelativeLayout, or
 * throws an error naming the first id it could not find. getRoot returns the root given to bind.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.synevik.agent2.R;

import binder.ChildViews;
import binder.LayoutBinding;

public final class LoginUserBinding implements LayoutBinding {

    /**
     * The root handed to bind, returned unchanged by getRoot.
     */
    private final RelativeLayout rootView;

    /**
     * Only these four children are kept. The other six views passed to the constructor are
     * required by bind but not stored.
     */
    public final AppCompatTextView buttonBack;
    public final AppCompatTextView buttonSignIn;
    public final AppCompatEditText editMail;
    public final AppCompatEditText editToken;

    private LoginUserBinding(RelativeLayout rootView,
                             AppCompatTextView buttonBack,
                             AppCompatTextView buttonSignIn,
                             View divider,
                             AppCompatEditText editMail,
                             AppCompatEditText editToken,
                             AppCompatImageView iconMail,
                             AppCompatImageView iconPass,
                             RelativeLayout mailContainer,
                             AppCompatTextView mailTitle,
                             AppCompatTextView password) {
        this.rootView = rootView;

        this.buttonBack = buttonBack;
        this.buttonSignIn = buttonSignIn;
        this.editMail = editMail;
        this.editToken = editToken;
    }

    public static LoginUserBinding bind(View rootView) {
        // id of the view looked up last; named in the error if that view is missing
        int missingId = R.id.button_back;
        // The lookup order fixes which id is reported when several are absent. For example, if
        // both edit_token and password are missing, the chain stops at edit_token, so the error
        // names edit_token and password is never looked up.
        AppCompatTextView buttonBack = (AppCompatTextView) ChildViews.find(rootView, missingId);
        if (buttonBack != null) {
            missingId = R.id.button_sing_in;
            AppCompatTextView buttonSignIn = (AppCompatTextView) ChildViews.find(rootView, missingId);
            if (buttonSignIn != null) {
                missingId = R.id.divider;
                View divider = ChildViews.find(rootView, missingId);
                if (divider != null) {
                    missingId = R.id.edit_mail;
                    AppCompatEditText editMail = (AppCompatEditText) ChildViews.find(rootView, missingId);
                    if (editMail != null) {
                        missingId = R.id.edit_token;
                        AppCompatEditText editToken = (AppCompatEditText) ChildViews.find(rootView, missingId);
                        if (editToken != null) {
                            missingId = R.id.icon_mail;
                            AppCompatImageView iconMail = (AppCompatImageView) ChildViews.find(rootView, missingId);
                            if (iconMail != null) {
                                missingId = R.id.icon_pass;
                                AppCompatImageView iconPass = (AppCompatImageView) ChildViews.find(rootView, missingId);
                                if (iconPass != null) {
                                    missingId = R.id.mail_container;
                                    RelativeLayout mailContainer = (RelativeLayout) ChildViews.find(rootView, missingId);
                                    if (mailContainer != null) {
                                        missingId = R.id.mail_title;
                                        AppCompatTextView mailTitle = (AppCompatTextView) ChildViews.find(rootView, missingId);
                                        if (mailTitle != null) {
                                            missingId = R.id.password;
                                            AppCompatTextView password = (AppCompatTextView) ChildViews.find(rootView, missingId);
                                            if (password != null) {
                                                // The root is cast only after all ten lookups
                                                // succeed, so a root that is not a RelativeLayout
                                                // throws ClassCastException rather than the
                                                // missing-view error.
                                                return new LoginUserBinding((RelativeLayout) rootView,
                                                        buttonBack,
                                                        buttonSignIn,
                                                        divider,
                                                        editMail,
                                                        editToken,
                                                        iconMail,
                                                        iconPass,
                                                        mailContainer,
                                                        mailTitle,
                                                        password);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // missingId holds the id of the lookup that returned null, because each assignment comes
        // just before its lookup. getResourceName gives the full resource name for the message.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static LoginUserBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflating with parent but attachToParent false lets the inflater size the root from
        // parent's layout parameters while still returning the root itself, which bind needs to
        // search and cast.
        View rootView = inflater.inflate(R.layout.fragment_login_user, parent, false);
        if (attachToParent) {
            // addView happens before bind, so if bind throws, the root is already a child of
            // parent. With attachToParent true, parent must not be null.
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }
}
