/*
 * Binds the views of a chat toolbar whose root is a FrameLayout. bind is the only factory here, so
 * the caller passes a view tree that is already inflated. bind looks up eight ids in order and
 * casts the root, then builds the binding. If a lookup returns null, it throws an error naming
 * that id instead. The public fields give callers the back and profile buttons, the avatar, the
 * location and title texts, and the online indicator, under names that differ from the layout ids.
 */
package app.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;

import com.goodayapps.widget.AvatarView;
import com.synevik.agent2.R;
import com.synevik.library.utils.views.toolbar.avatar_view.HCOnlineView;

import binder.ChildViews;
import binder.LayoutBinding;

public final class ToolbarChatBinding implements LayoutBinding {

    /**
     * The root given to bind, returned unchanged by getRoot.
     */
    private final FrameLayout rootView;

    /**
     * Field names differ from the layout ids. backButton holds action_back, profileButton holds
     * action_new_chat, onlineIndicator holds online_status and title holds toolbar_title.
     */
    public final AppCompatImageButton backButton;
    public final AppCompatImageButton profileButton;
    public final AvatarView avatarView;
    public final AppCompatTextView location;
    public final HCOnlineView onlineIndicator;
    public final AppCompatTextView title;

    /**
     * bind passes the root twice, as rootView and as rootLayout. Only rootView is stored, and
     * avatarContainer and titleContainer are not kept either.
     */
    private ToolbarChatBinding(FrameLayout rootView,
                               AppCompatImageButton actionBack,
                               AppCompatImageButton actionNewChat,
                               FrameLayout avatarContainer,
                               AvatarView avatarView,
                               AppCompatTextView location,
                               HCOnlineView onlineStatus,
                               LinearLayout titleContainer,
                               FrameLayout rootLayout,
                               AppCompatTextView toolbarTitle) {
        this.rootView = rootView;

        this.backButton = actionBack;
        this.profileButton = actionNewChat;
        this.avatarView = avatarView;
        this.location = location;
        this.onlineIndicator = onlineStatus;
        this.title = toolbarTitle;
    }

    public static ToolbarChatBinding bind(View rootView) {
        // id of the view looked up last; named in the error if that view is missing
        int missingId = R.id.action_back;
        // Each lookup runs only after the previous one succeeded. If avatar_view is missing,
        // missingId is left at R.id.avatar_view, and the last three ids are never searched.
        AppCompatImageButton actionBack = (AppCompatImageButton) ChildViews.find(rootView, missingId);
        if (actionBack != null) {
            missingId = R.id.action_new_chat;
            AppCompatImageButton actionNewChat = (AppCompatImageButton) ChildViews.find(rootView, missingId);
            if (actionNewChat != null) {
                missingId = R.id.avatar_container;
                FrameLayout avatarContainer = (FrameLayout) ChildViews.find(rootView, missingId);
                if (avatarContainer != null) {
                    missingId = R.id.avatar_view;
                    AvatarView avatarView = (AvatarView) ChildViews.find(rootView, missingId);
                    if (avatarView != null) {
                        missingId = R.id.location;
                        AppCompatTextView location = (AppCompatTextView) ChildViews.find(rootView, missingId);
                        if (location != null) {
                            missingId = R.id.online_status;
                            HCOnlineView onlineStatus = (HCOnlineView) ChildViews.find(rootView, missingId);
                            if (onlineStatus != null) {
                                missingId = R.id.title_container;
                                LinearLayout titleContainer = (LinearLayout) ChildViews.find(rootView, missingId);
                                if (titleContainer != null) {
                                    // The root is cast before toolbar_title is looked up. A root
                                    // that is not a FrameLayout therefore throws
                                    // ClassCastException even when toolbar_title would also be
                                    // missing.
                                    FrameLayout nestedRootView = (FrameLayout) rootView;
                                    missingId = R.id.toolbar_title;
                                    AppCompatTextView toolbarTitle = (AppCompatTextView) ChildViews.find(rootView, missingId);
                                    if (toolbarTitle != null) {
                                        return new ToolbarChatBinding(nestedRootView,
                                                actionBack,
                                                actionNewChat,
                                                avatarContainer,
                                                avatarView,
                                                location,
                                                onlineStatus,
                                                titleContainer,
                                                nestedRootView,
                                                toolbarTitle);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached when some lookup returned null. For example, with all other ids present but
        // online_status absent, the message ends with the full resource name of online_status.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

}
