/*
 * Holds typed references to the views of the activity_autologin layout, so callers can reach them
 * without repeated lookups. Callers either inflate the layout through one of the inflate
 * overloads, both of which end in bind, or hand an already inflated root to bind. bind checks that
 * all seventeen child ids exist under the root and throws on the first absent one. Only the root,
 * the next button, the three edit fields and the progress view are kept in fields; the other
 * children are only checked.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.synevik.agent.views.progress.ContentLoadingProgressView;
import com.synevik.agent2.R;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class AutoLoginBinding implements ViewBinding {
  /**
   * Root of the inflated layout; bind casts the passed view to FrameLayout, so any other root type
   * fails there with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatTextView buttonNext;

  @NonNull
  public final AppCompatEditText editDomain;

  @NonNull
  public final AppCompatEditText editMail;

  @NonNull
  public final AppCompatEditText editToken;

  @NonNull
  public final ContentLoadingProgressView progress;

  /**
   * Takes the root and all seventeen children that bind found, but keeps only the root and five of
   * the children in fields; the remaining arguments are not retained.
   */
  private AutoLoginBinding(@NonNull FrameLayout rootView, @NonNull AppCompatTextView buttonNext,
      @NonNull View divider, @NonNull View divider1, @NonNull RelativeLayout domainContainer,
      @NonNull AppCompatTextView domainTitle, @NonNull AppCompatEditText editDomain,
      @NonNull AppCompatEditText editMail, @NonNull AppCompatEditText editToken,
      @NonNull AppCompatImageView iconLanguage, @NonNull AppCompatImageView iconMail,
      @NonNull AppCompatImageView iconPass, @NonNull AppCompatImageView imgLogo,
      @NonNull RelativeLayout mailContainer, @NonNull AppCompatTextView mailTitle,
      @NonNull AppCompatTextView password, @NonNull ContentLoadingProgressView progress,
      @NonNull LinearLayout textContainer) {
    this.rootView = rootView;
    this.buttonNext = buttonNext;
    this.editDomain = editDomain;
    this.editMail = editMail;
    this.editToken = editToken;
    this.progress = progress;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AutoLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container from which to build layout params for the
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AutoLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and adds the root by hand afterwards, so parent only supplies
    // layout params here; when attachToParent is true, parent must be non-null or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.activity_autologin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each required child in a fixed order inside the missingId block, and the first null
   * lookup breaks out with id still set to that child. The error therefore names the first missing
   * view in this order, not all of them. For example, if only edit_mail is absent, the seven
   * earlier lookups succeed, id is R.id.edit_mail at the break, and the message is the prefix
   * followed by the resource name of edit_mail.
   */
  @NonNull
  public static AutoLoginBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be named in the error.
    int id;
    missingId: {
      id = R.id.button_next;
      AppCompatTextView buttonNext = ViewBindings.findChildViewById(rootView, id);
      if (buttonNext == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.divider1;
      View divider1 = ViewBindings.findChildViewById(rootView, id);
      if (divider1 == null) {
        break missingId;
      }

      id = R.id.domain_container;
      RelativeLayout domainContainer = ViewBindings.findChildViewById(rootView, id);
      if (domainContainer == null) {
        break missingId;
      }

      id = R.id.domain_title;
      AppCompatTextView domainTitle = ViewBindings.findChildViewById(rootView, id);
      if (domainTitle == null) {
        break missingId;
      }

      id = R.id.edit_domain;
      AppCompatEditText editDomain = ViewBindings.findChildViewById(rootView, id);
      if (editDomain == null) {
        break missingId;
      }

      id = R.id.edit_mail;
      AppCompatEditText editMail = ViewBindings.findChildViewById(rootView, id);
      if (editMail == null) {
        break missingId;
      }

      id = R.id.edit_token;
      AppCompatEditText editToken = ViewBindings.findChildViewById(rootView, id);
      if (editToken == null) {
        break missingId;
      }

      id = R.id.icon_language;
      AppCompatImageView iconLanguage = ViewBindings.findChildViewById(rootView, id);
      if (iconLanguage == null) {
        break missingId;
      }

      id = R.id.icon_mail;
      AppCompatImageView iconMail = ViewBindings.findChildViewById(rootView, id);
      if (iconMail == null) {
        break missingId;
      }

      id = R.id.icon_pass;
      AppCompatImageView iconPass = ViewBindings.findChildViewById(rootView, id);
      if (iconPass == null) {
        break missingId;
      }

      id = R.id.img_logo;
      AppCompatImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.mail_container;
      RelativeLayout mailContainer = ViewBindings.findChildViewById(rootView, id);
      if (mailContainer == null) {
        break missingId;
      }

      id = R.id.mail_title;
      AppCompatTextView mailTitle = ViewBindings.findChildViewById(rootView, id);
      if (mailTitle == null) {
        break missingId;
      }

      id = R.id.password;
      AppCompatTextView password = ViewBindings.findChildViewById(rootView, id);
      if (password == null) {
        break missingId;
      }

      id = R.id.progress;
      ContentLoadingProgressView progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.text_container;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      // Reached only when all seventeen lookups succeeded; the cast requires the root to be a
      // FrameLayout.
      return new AutoLoginBinding((FrameLayout) rootView, buttonNext, divider, divider1,
          domainContainer, domainTitle, editDomain, editMail, editToken, iconLanguage, iconMail,
          iconPass, imgLogo, mailContainer, mailTitle, password, progress, textContainer);
    }
    // Resolves the numeric id to its full resource name, so the message is readable; this runs
    // only after a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
