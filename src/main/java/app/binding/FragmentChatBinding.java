/*
 * Gives typed, non-null access to the views of the fragment_chat layout: the message list, the
 * message and subject editors, the send, attachment and tool buttons, the expandable containers
 * and two nested layouts. inflate builds the tree from the layout resource and passes it to bind,
 * and bind can also wrap a tree inflated elsewhere. bind resolves every id in a fixed order and
 * binds the chat_tools and layout_closed_chat subtrees through their own binding classes. The
 * object is constructed only once every lookup has succeeded; a missing view aborts with a
 * NullPointerException that names the first absent id.
 */
package app.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.synevik.agent.views.fab_down.FabDownView;
import com.synevik.agent.views.toolbar.ChatToolbarView;
import com.synevik.agent2.R;
import com.synevik.library.utils.views.edit_text.RichEditText;
import com.synevik.library.utils.views.expandablelayout.HcExpandableLayout;
import com.synevik.library.utils.views.placeholder.PlaceholderView;

/**
 * Every field is final and set once by the private constructor, so each reference stays tied to
 * the tree that was passed to bind.
 */
public final class FragmentChatBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageButton actionKnowledgeBase;

  /**
   * Filled from id action_saved_responses, so the field name and the layout id differ; search the
   * layout by that id when tracing this button.
   */
  @NonNull
  public final AppCompatImageButton actionPeldaVel;

  @NonNull
  public final AppCompatImageButton actionTools;

  @NonNull
  public final AppCompatImageButton buttonAttachments;

  @NonNull
  public final AppCompatImageButton buttonSend;

  /**
   * Holds a nested binding rather than a view; its getRoot returns the CoordinatorLayout found
   * under id chat_tools.
   */
  @NonNull
  public final ChatToolsBinding chatTools;

  @NonNull
  public final HcExpandableLayout editContainerHolder;

  @NonNull
  public final RichEditText edtMsg;

  @NonNull
  public final FabDownView fabDown;

  @NonNull
  public final AppCompatImageView iconCloseEdit;

  @NonNull
  public final FrameLayout inputArea;

  /**
   * Nested binding for the view found under id layout_closed_chat, whose closedChat field is that
   * same LinearLayout.
   */
  @NonNull
  public final LayoutClosedChatBinding layoutClosedChat;

  @NonNull
  public final LinearLayout layoutOpenChatChatbox;

  @NonNull
  public final FrameLayout layoutToolboxShadow;

  @NonNull
  public final LinearLayout messagesArea;

  @NonNull
  public final RecyclerView messagesList;

  @NonNull
  public final AppCompatTextView originalMessageText;

  @NonNull
  public final PlaceholderView placeholder;

  @NonNull
  public final HcExpandableLayout subjectContainerHolder;

  @NonNull
  public final AppCompatEditText subjectText;

  @NonNull
  public final ChatToolbarView toolbar;

  @NonNull
  public final HcExpandableLayout toolboxContainer;

  /**
   * Takes its arguments in the order bind passes them. Keep the two lists aligned when adding a
   * view, because many neighbouring parameters share a type and a swap would still compile.
   */
  private FragmentChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageButton actionKnowledgeBase,
      @NonNull AppCompatImageButton actionPeldaVel,
      @NonNull AppCompatImageButton actionTools, @NonNull AppCompatImageButton buttonAttachments,
      @NonNull AppCompatImageButton buttonSend, @NonNull ChatToolsBinding chatTools,
      @NonNull View divider, @NonNull HcExpandableLayout editContainerHolder,
      @NonNull RichEditText edtMsg, @NonNull FabDownView fabDown,
      @NonNull AppCompatImageView iconCloseEdit, @NonNull AppCompatImageView iconLeft,
      @NonNull FrameLayout inputArea, @NonNull LayoutClosedChatBinding layoutClosedChat,
      @NonNull LinearLayout layoutOpenChatChatbox, @NonNull FrameLayout layoutToolboxShadow,
      @NonNull ConstraintLayout layoutToolbox, @NonNull LinearLayout messagesArea,
      @NonNull RecyclerView messagesList, @NonNull AppCompatTextView originalMessageText,
      @NonNull PlaceholderView placeholder, @NonNull HcExpandableLayout subjectContainerHolder,
      @NonNull AppCompatEditText subjectText, @NonNull ChatToolbarView toolbar,
      @NonNull View toolbarDivider, @NonNull HcExpandableLayout toolboxContainer) {
    this.rootView = rootView;
    this.actionKnowledgeBase = actionKnowledgeBase;
    this.actionPeldaVel = actionPeldaVel;
    this.actionTools = actionTools;
    this.buttonAttachments = buttonAttachments;
    this.buttonSend = buttonSend;
    this.chatTools = chatTools;
    this.editContainerHolder = editContainerHolder;
    this.edtMsg = edtMsg;
    this.fabDown = fabDown;
    this.iconCloseEdit = iconCloseEdit;
    this.inputArea = inputArea;
    this.layoutClosedChat = layoutClosedChat;
    this.layoutOpenChatChatbox = layoutOpenChatChatbox;
    this.layoutToolboxShadow = layoutToolboxShadow;
    this.messagesArea = messagesArea;
    this.messagesList = messagesList;
    this.originalMessageText = originalMessageText;
    this.placeholder = placeholder;
    this.subjectContainerHolder = subjectContainerHolder;
    this.subjectText = subjectText;
    this.toolbar = toolbar;
    this.toolboxContainer = toolboxContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false lets parent supply layout parameters without adding the
    // view; the optional addView below attaches it, and bind runs on the root either way.
    View root = inflater.inflate(R.layout.fragment_chat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind's error path applies here too, so a layout that lacks any required id fails at inflate
    // time.
    return bind(root);
  }

  @NonNull
  public static FragmentChatBinding bind(@NonNull View rootView) {
    // On a missing view, break out with its id for the error below.
    int id;
    // Each lookup that returns null breaks out to the error code after this labeled block, with
    // its id left in id; only the final return leaves the block normally.
    missingId: {
      id = R.id.action_knowledge_base;
      // findChildViewById searches the descendants of rootView, so these ids must sit below the
      // root rather than on it.
      AppCompatImageButton actionKnowledgeBase = ViewBindings.findChildViewById(rootView, id);
      if (actionKnowledgeBase == null) {
        break missingId;
      }

      id = R.id.action_saved_responses;
      AppCompatImageButton actionPeldaVel = ViewBindings.findChildViewById(rootView, id);
      if (actionPeldaVel == null) {
        break missingId;
      }

      id = R.id.action_tools;
      AppCompatImageButton actionTools = ViewBindings.findChildViewById(rootView, id);
      if (actionTools == null) {
        break missingId;
      }

      id = R.id.button_attachments;
      AppCompatImageButton buttonAttachments = ViewBindings.findChildViewById(rootView, id);
      if (buttonAttachments == null) {
        break missingId;
      }

      id = R.id.button_send;
      AppCompatImageButton buttonSend = ViewBindings.findChildViewById(rootView, id);
      if (buttonSend == null) {
        break missingId;
      }

      id = R.id.chat_tools;
      View chatTools = ViewBindings.findChildViewById(rootView, id);
      if (chatTools == null) {
        break missingId;
      }
      // Binding the nested layout right away means a child missing inside chat_tools throws from
      // ChatToolsBinding.bind with that inner id, before the remaining ids here are checked.
      ChatToolsBinding binding_chatTools = ChatToolsBinding.bind(chatTools);

      id = R.id.divider;
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.edit_container_holder;
      HcExpandableLayout editContainerHolder = ViewBindings.findChildViewById(rootView, id);
      if (editContainerHolder == null) {
        break missingId;
      }

      id = R.id.edtMsg;
      RichEditText edtMsg = ViewBindings.findChildViewById(rootView, id);
      if (edtMsg == null) {
        break missingId;
      }

      id = R.id.fab_down;
      FabDownView fabDown = ViewBindings.findChildViewById(rootView, id);
      if (fabDown == null) {
        break missingId;
      }

      id = R.id.icon_close_edit;
      AppCompatImageView iconCloseEdit = ViewBindings.findChildViewById(rootView, id);
      if (iconCloseEdit == null) {
        break missingId;
      }

      id = R.id.icon_left;
      AppCompatImageView iconLeft = ViewBindings.findChildViewById(rootView, id);
      if (iconLeft == null) {
        break missingId;
      }

      id = R.id.input_area;
      FrameLayout inputArea = ViewBindings.findChildViewById(rootView, id);
      if (inputArea == null) {
        break missingId;
      }

      id = R.id.layout_closed_chat;
      View layoutClosedChat = ViewBindings.findChildViewById(rootView, id);
      if (layoutClosedChat == null) {
        break missingId;
      }
      // Follows the same pattern as chat_tools; LayoutClosedChatBinding.bind takes the found view
      // as its root and does no further lookups.
      LayoutClosedChatBinding binding_layoutClosedChat = LayoutClosedChatBinding.bind(layoutClosedChat);

      id = R.id.layout_open_chat_chatbox;
      LinearLayout layoutOpenChatChatbox = ViewBindings.findChildViewById(rootView, id);
      if (layoutOpenChatChatbox == null) {
        break missingId;
      }

      id = R.id.layout_toolbox_shadow;
      FrameLayout layoutToolboxShadow = ViewBindings.findChildViewById(rootView, id);
      if (layoutToolboxShadow == null) {
        break missingId;
      }

      // This step is not a lookup but a cast of the root itself, so it never breaks out; a root
      // that is not a ConstraintLayout throws ClassCastException here.
      ConstraintLayout layoutToolbox = (ConstraintLayout) rootView;

      id = R.id.messages_area;
      LinearLayout messagesArea = ViewBindings.findChildViewById(rootView, id);
      if (messagesArea == null) {
        break missingId;
      }

      id = R.id.messages_list;
      RecyclerView messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = R.id.original_message_text;
      AppCompatTextView originalMessageText = ViewBindings.findChildViewById(rootView, id);
      if (originalMessageText == null) {
        break missingId;
      }

      id = R.id.placeholder;
      PlaceholderView placeholder = ViewBindings.findChildViewById(rootView, id);
      if (placeholder == null) {
        break missingId;
      }

      id = R.id.subject_container_holder;
      HcExpandableLayout subjectContainerHolder = ViewBindings.findChildViewById(rootView, id);
      if (subjectContainerHolder == null) {
        break missingId;
      }

      id = R.id.subject_text;
      AppCompatEditText subjectText = ViewBindings.findChildViewById(rootView, id);
      if (subjectText == null) {
        break missingId;
      }

      id = R.id.toolbar;
      ChatToolbarView toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbar_divider;
      View toolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDivider == null) {
        break missingId;
      }

      id = R.id.toolbox_container;
      HcExpandableLayout toolboxContainer = ViewBindings.findChildViewById(rootView, id);
      if (toolboxContainer == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view, which is what lets each @NonNull
      // field be non-null.
      return new FragmentChatBinding((ConstraintLayout) rootView, actionKnowledgeBase,
          actionPeldaVel, actionTools, buttonAttachments, buttonSend, binding_chatTools,
          divider, editContainerHolder, edtMsg, fabDown, iconCloseEdit, iconLeft, inputArea,
          binding_layoutClosedChat, layoutOpenChatChatbox, layoutToolboxShadow, layoutToolbox,
          messagesArea, messagesList, originalMessageText, placeholder, subjectContainerHolder,
          subjectText, toolbar, toolbarDivider, toolboxContainer);
    }
    // id holds the last value assigned before the break. For example, if edtMsg is absent but
    // every earlier view exists, the message names edtMsg; when several are missing, only the
    // first in lookup order is reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
