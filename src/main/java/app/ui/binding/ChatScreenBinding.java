/*
 * Gathers the chat screen's views into one holder of public final fields, including a nested
 * CoordinatorToolbarBinding for the toolbar_content block. inflate creates the tree from
 * LayoutIds.chat_screen and passes its root to bind. bind resolves the required children by id in
 * a fixed order and calls the constructor only when every lookup has succeeded. The first lookup
 * that returns null ends bind with a NullPointerException naming that id, so a caller gets either
 * a complete binding or an exception, never a partly filled one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.recyclerview.widget.RecyclerView;

import com.synevik.library.utils.views.HCBrandingView;
import com.synevik.library.utils.views.additional_chat_container.AdditionalChatContainer;
import com.synevik.library.utils.views.additional_chat_container.UnderKeyboardAdditionalChatContainer;
import com.synevik.library.utils.views.debug.DebugView;
import com.synevik.library.utils.views.edit_text.RichEditText;
import com.synevik.library.utils.views.expandablelayout.HcExpandableLayout;
import com.synevik.agent.views.fab_down.FabDownView;
import com.synevik.library.utils.views.placeholder.PlaceholderView;
import com.synevik.library.utils.views.toolbar.HCToolbarView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.IdRes;
import res.LayoutIds;

public final class ChatScreenBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final View overlay;
    public final AppCompatImageButton attachButton;
    public final AppCompatButton sendButton;
    public final AppCompatImageButton emojiButton;
    /**
     * Same object as the one getRoot returns. bind fills it by casting the root, not by an id
     * lookup.
     */
    public final FrameLayout contentFrame;
    public final RichEditText messageInput;
    public final FabDownView fabDown;
    public final AdditionalChatContainer additionalContainer;
    public final HCBrandingView branding;
    public final DebugView debugView;
    public final UnderKeyboardAdditionalChatContainer underKeyboardContainer;
    /**
     * Built by CoordinatorToolbarBinding.bind from the toolbar_content child, so the views inside
     * that block are reached through this field rather than through lookups on this layout.
     */
    public final CoordinatorToolbarBinding toolbarContent;
    public final LinearLayout footer;
    public final HcExpandableLayout expandableLayout;
    public final RecyclerView recyclerView;
    public final PlaceholderView placeholder;
    public final HCToolbarView toolbar;
    /**
     * Found under chat_fragment_container, which is a different id from the fragment_container
     * used by the branding toolbar layout.
     */
    public final FragmentContainerView fragmentContainer;

    /**
     * Arguments arrive in the order bind looks them up, which differs from the field order.
     * toolbarContent takes the already built nested binding, not its raw view.
     */
    private ChatScreenBinding(FrameLayout rootView,
                              View overlay,
                              AppCompatImageButton attachButton,
                              AppCompatButton sendButton,
                              AppCompatImageButton emojiButton,
                              CoordinatorLayout root,
                              FragmentContainerView fragmentContainer,
                              FrameLayout contentFrame,
                              RichEditText messageInput,
                              FabDownView fabDown,
                              AdditionalChatContainer additionalContainer,
                              HCBrandingView branding,
                              DebugView debugView,
                              UnderKeyboardAdditionalChatContainer underKeyboardContainer,
                              CoordinatorToolbarBinding toolbarContent,
                              LinearLayout footer,
                              HcExpandableLayout expandableLayout,
                              RecyclerView recyclerView,
                              PlaceholderView placeholder,
                              HCToolbarView toolbar) {
        this.rootView = rootView;
        this.overlay = overlay;
        this.attachButton = attachButton;
        this.sendButton = sendButton;
        this.emojiButton = emojiButton;
        this.fragmentContainer = fragmentContainer;
        this.contentFrame = contentFrame;
        this.messageInput = messageInput;
        this.fabDown = fabDown;
        this.additionalContainer = additionalContainer;
        this.branding = branding;
        this.debugView = debugView;
        this.underKeyboardContainer = underKeyboardContainer;
        this.toolbarContent = toolbarContent;
        this.footer = footer;
        this.expandableLayout = expandableLayout;
        this.recyclerView = recyclerView;
        this.placeholder = placeholder;
        this.toolbar = toolbar;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static ChatScreenBinding inflate(LayoutInflater inflater,
                                            ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params without attaching the view. Attaching happens only
        // through addView when attachToParent is true, and that call needs a non-null parent.
        View root = inflater.inflate(LayoutIds.chat_screen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ChatScreenBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId:
        {
            // Checks run overlay, attach, send, emoji, coordinator and fragment container; then,
            // after the root cast, message input, fab, the two containers, branding, debug view,
            // toolbar content, footer, expandable layout, recycler, placeholder and toolbar. Only
            // the first absent one is reported.
            id = IdRes.overlay;
            View overlay = ViewBindings.findChildViewById(rootView, id);
            if (overlay == null) {
                break missingId;
            }

            id = IdRes.attach_button;
            AppCompatImageButton attachButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (attachButton == null) {
                break missingId;
            }

            id = IdRes.send_button;
            AppCompatButton sendButton = (AppCompatButton) ViewBindings.findChildViewById(rootView, id);
            if (sendButton == null) {
                break missingId;
            }

            id = IdRes.emoji_button;
            AppCompatImageButton emojiButton = (AppCompatImageButton) ViewBindings.findChildViewById(rootView, id);
            if (emojiButton == null) {
                break missingId;
            }

            // The coordinator is required like every other lookup: without it, bind stops here and
            // names coordinator.
            id = IdRes.coordinator;
            CoordinatorLayout root = (CoordinatorLayout) ViewBindings.findChildViewById(rootView, id);
            if (root == null) {
                break missingId;
            }

            id = IdRes.chat_fragment_container;
            FragmentContainerView fragmentContainer = (FragmentContainerView) ViewBindings.findChildViewById(rootView, id);
            if (fragmentContainer == null) {
                break missingId;
            }

            // No id is assigned before this step, so it cannot break out. A root that is not a
            // FrameLayout fails with ClassCastException instead.
            FrameLayout contentFrame = (FrameLayout) rootView;

            id = IdRes.message_input;
            RichEditText messageInput = (RichEditText) ViewBindings.findChildViewById(rootView, id);
            if (messageInput == null) {
                break missingId;
            }

            id = IdRes.fab_down;
            FabDownView fabDown = (FabDownView) ViewBindings.findChildViewById(rootView, id);
            if (fabDown == null) {
                break missingId;
            }

            id = IdRes.additional_container;
            AdditionalChatContainer additionalContainer = (AdditionalChatContainer) ViewBindings.findChildViewById(rootView, id);
            if (additionalContainer == null) {
                break missingId;
            }

            id = IdRes.branding;
            HCBrandingView branding = (HCBrandingView) ViewBindings.findChildViewById(rootView, id);
            if (branding == null) {
                break missingId;
            }

            id = IdRes.debug_view;
            DebugView debugView = (DebugView) ViewBindings.findChildViewById(rootView, id);
            if (debugView == null) {
                break missingId;
            }

            id = IdRes.under_keyboard_container;
            UnderKeyboardAdditionalChatContainer underKeyboardContainer = (UnderKeyboardAdditionalChatContainer) ViewBindings.findChildViewById(rootView, id);
            if (underKeyboardContainer == null) {
                break missingId;
            }

            // At this level only the presence of the included block is checked; its inner views
            // are checked by the nested bind below.
            id = IdRes.toolbar_content;
            View toolbarContent = ViewBindings.findChildViewById(rootView, id);
            if (toolbarContent == null) {
                break missingId;
            }
            // The nested bind checks its own four children. If one is missing, it throws its own
            // NullPointerException naming that inner id before footer and the later views are
            // looked up, and this method's id variable plays no part in that message.
            CoordinatorToolbarBinding binding = CoordinatorToolbarBinding.bind(toolbarContent);

            id = IdRes.footer;
            LinearLayout footer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (footer == null) {
                break missingId;
            }

            id = IdRes.expandable_layout;
            HcExpandableLayout expandableLayout = (HcExpandableLayout) ViewBindings.findChildViewById(rootView, id);
            if (expandableLayout == null) {
                break missingId;
            }

            id = IdRes.chat_recycler;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = IdRes.placeholder;
            PlaceholderView placeholder = (PlaceholderView) ViewBindings.findChildViewById(rootView, id);
            if (placeholder == null) {
                break missingId;
            }

            id = IdRes.toolbar;
            HCToolbarView toolbar = (HCToolbarView) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root reaches the holder twice: once as rootView and once, through contentFrame,
            // as the content frame field.
            return new ChatScreenBinding((FrameLayout) rootView,
                    overlay,
                    attachButton,
                    sendButton,
                    emojiButton,
                    root,
                    fragmentContainer,
                    contentFrame,
                    messageInput,
                    fabDown,
                    additionalContainer,
                    branding,
                    debugView,
                    underKeyboardContainer,
                    binding,
                    footer,
                    expandableLayout,
                    recyclerView,
                    placeholder,
                    toolbar);
        }
        // id is the one whose lookup broke out. For example, with footer and toolbar both absent,
        // the name printed is footer's, since footer is checked first.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
