/*
 * Gives typed access to the views of the article screen. inflate builds the layout detached,
 * optionally adds it to the parent, and hands the root to bind. bind looks up seventeen child ids
 * in a fixed order and stops at the first one that is absent, turning that id into an error
 * message. When every lookup succeeds, all the views go to the private constructor, which stores
 * the root and most of them in final public fields under names that often differ from their layout
 * ids. The binding holds these references and nothing else, so it stays valid only as long as that
 * view tree does.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.emoji.widget.EmojiAppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.goodayapps.widget.AvatarView;
import com.synevik.library.ui.screens.knowledge_base.article.ArticleWebView;
import com.synevik.library.utils.views.placeholder.PlaceholderView;

import res.IdRes;
import res.LayoutIds;

/**
 * Binds the article screen. The root FrameLayout doubles as contentFrame. articleHeader and
 * articleLoadingFrame must also be present, or bind throws, even though no field holds them.
 */
public final class ArticleScreenBinding implements ViewBinding {
  /**
   * Returned by getRoot; bind passes the same cast root that becomes contentFrame, so both name
   * one object.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentFrame;

  /**
   * Found under the articleDivider1 id.
   */
  @NonNull
  public final View topDivider;

  /**
   * Found under the articleDivider2 id.
   */
  @NonNull
  public final View footerDivider;

  /**
   * Typed as plain View, so any widget class placed under articleDivider3 passes the lookup.
   */
  @NonNull
  public final View articleDivider3;

  /**
   * Found under the article_header_attachment id.
   */
  @NonNull
  public final AvatarView authorAvatar;

  /**
   * Found under the article_header_category id, so renaming that id in the layout means updating
   * bind, not this field name.
   */
  @NonNull
  public final EmojiAppCompatTextView emojiSubtitle;

  /**
   * Found under the article_header_title id.
   */
  @NonNull
  public final EmojiAppCompatTextView emojiTitle;

  @NonNull
  public final LinearLayout articleHeaderTitleContainer;

  /**
   * Found under v_placeholder, the same id that the list and search bindings look up in their own
   * layouts.
   */
  @NonNull
  public final PlaceholderView placeholder;

  /**
   * Found under the articleRevisionOverlay id.
   */
  @NonNull
  public final FrameLayout overlay;

  /**
   * Found under the articleScrollView id.
   */
  @NonNull
  public final NestedScrollView scrollContentContainer;

  /**
   * Found under the article_source_anchor id.
   */
  @NonNull
  public final AppCompatTextView caption;

  @NonNull
  public final ArticleWebView articleWebView;

  /**
   * Found under the infoText id.
   */
  @NonNull
  public final AppCompatTextView footer;

  /**
   * Found under the articleInfoContainer id.
   */
  @NonNull
  public final LinearLayout authorInfoContainer;

  /**
   * Typed as plain View, so the layout may put any widget class under progress_horizontal.
   */
  @NonNull
  public final View progressHorizontal;

  /**
   * Parameters follow bind's lookup order and are named after the layout ids; each is copied into
   * the field whose name describes its role, for example articleHeaderCategory into emojiSubtitle.
   */
  private ArticleScreenBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout articleHeader,
      @NonNull EmojiAppCompatTextView articleHeaderCategory,
      @NonNull EmojiAppCompatTextView articleHeaderTitle,
      @NonNull AvatarView articleHeaderAttachment,
      @NonNull LinearLayout articleHeaderTitleContainer, @NonNull View articleDivider1,
      @NonNull FrameLayout articleContainer, @NonNull LinearLayout articleInfoContainer,
      @NonNull PlaceholderView articlePlaceholder, @NonNull View articleDivider2,
      @NonNull FrameLayout articleLoadingFrame, @NonNull View articleDivider3,
      @NonNull FrameLayout articleRevisionOverlay,
      @NonNull NestedScrollView articleScrollView,
      @NonNull AppCompatTextView articleSourceAnchor, @NonNull ArticleWebView articleWebView,
      @NonNull AppCompatTextView infoText, @NonNull View progressHorizontal) {
    this.rootView = rootView;
    this.emojiSubtitle = articleHeaderCategory;
    this.emojiTitle = articleHeaderTitle;
    this.authorAvatar = articleHeaderAttachment;
    this.articleHeaderTitleContainer = articleHeaderTitleContainer;
    this.topDivider = articleDivider1;
    this.contentFrame = articleContainer;
    this.placeholder = articlePlaceholder;
    this.footerDivider = articleDivider2;
    this.articleDivider3 = articleDivider3;
    this.overlay = articleRevisionOverlay;
    this.scrollContentContainer = articleScrollView;
    this.caption = articleSourceAnchor;
    this.articleWebView = articleWebView;
    this.footer = infoText;
    this.authorInfoContainer = articleInfoContainer;
    this.progressHorizontal = progressHorizontal;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same FrameLayout instance that callers also reach through contentFrame.
    return rootView;
  }

  @NonNull
  public static ArticleScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false lets the inflater use parent only to build layout params for the root;
    // attaching is left to the explicit addView below, so the view is added exactly once.
    View root = inflater.inflate(LayoutIds.hc_layout_article_screen, parent, false);
    if (attachToParent) {
      // With attachToParent true and a null parent, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ArticleScreenBinding bind(@NonNull View rootView) {
    // Breaks out with id set to the first required view that is missing.
    int id;
    missingId: {
      // The order of these assignments decides which id is reported when several are absent: if
      // both articleHeader and infoText are missing, the message names articleHeader.
      id = IdRes.articleHeader;
      LinearLayout articleHeader = ViewBindings.findChildViewById(rootView, id);
      if (articleHeader == null) {
        break missingId;
      }

      id = IdRes.article_header_category;
      EmojiAppCompatTextView articleHeaderCategory = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderCategory == null) {
        break missingId;
      }

      id = IdRes.article_header_title;
      EmojiAppCompatTextView articleHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderTitle == null) {
        break missingId;
      }

      id = IdRes.article_header_attachment;
      AvatarView articleHeaderAttachment = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderAttachment == null) {
        break missingId;
      }

      id = IdRes.article_header_title_container;
      LinearLayout articleHeaderTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (articleHeaderTitleContainer == null) {
        break missingId;
      }

      id = IdRes.articleDivider1;
      View articleDivider1 = ViewBindings.findChildViewById(rootView, id);
      if (articleDivider1 == null) {
        break missingId;
      }

      // The root is taken by cast because findChildViewById searches only the children of
      // rootView, never rootView itself. A root that is not a FrameLayout throws
      // ClassCastException here, after the six earlier lookups have passed.
      FrameLayout articleContainer = (FrameLayout) rootView;

      id = IdRes.articleInfoContainer;
      LinearLayout articleInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (articleInfoContainer == null) {
        break missingId;
      }

      id = IdRes.v_placeholder;
      PlaceholderView articlePlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (articlePlaceholder == null) {
        break missingId;
      }

      id = IdRes.articleDivider2;
      View articleDivider2 = ViewBindings.findChildViewById(rootView, id);
      if (articleDivider2 == null) {
        break missingId;
      }

      id = IdRes.articleLoadingFrame;
      FrameLayout articleLoadingFrame = ViewBindings.findChildViewById(rootView, id);
      if (articleLoadingFrame == null) {
        break missingId;
      }

      id = IdRes.articleDivider3;
      View articleDivider3 = ViewBindings.findChildViewById(rootView, id);
      if (articleDivider3 == null) {
        break missingId;
      }

      id = IdRes.articleRevisionOverlay;
      FrameLayout articleRevisionOverlay = ViewBindings.findChildViewById(rootView, id);
      if (articleRevisionOverlay == null) {
        break missingId;
      }

      id = IdRes.articleScrollView;
      NestedScrollView articleScrollView = ViewBindings.findChildViewById(rootView, id);
      if (articleScrollView == null) {
        break missingId;
      }

      id = IdRes.article_source_anchor;
      AppCompatTextView articleSourceAnchor = ViewBindings.findChildViewById(rootView, id);
      if (articleSourceAnchor == null) {
        break missingId;
      }

      id = IdRes.articleWebView;
      ArticleWebView articleWebView = ViewBindings.findChildViewById(rootView, id);
      if (articleWebView == null) {
        break missingId;
      }

      id = IdRes.infoText;
      AppCompatTextView infoText = ViewBindings.findChildViewById(rootView, id);
      if (infoText == null) {
        break missingId;
      }

      id = IdRes.progress_horizontal;
      View progressHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (progressHorizontal == null) {
        break missingId;
      }

      // The root is cast a second time for the rootView parameter; it is the same object as
      // articleContainer.
      return new ArticleScreenBinding((FrameLayout) rootView, articleHeader,
          articleHeaderCategory, articleHeaderTitle, articleHeaderAttachment,
          articleHeaderTitleContainer, articleDivider1, articleContainer, articleInfoContainer,
          articlePlaceholder, articleDivider2, articleLoadingFrame, articleDivider3,
          articleRevisionOverlay, articleScrollView, articleSourceAnchor, articleWebView,
          infoText, progressHorizontal);
    }
    // Turns the int id left by the last assignment into its resource name for the message; an id
    // unknown to the resources throws Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, so a caller that wants to recover must
    // catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
