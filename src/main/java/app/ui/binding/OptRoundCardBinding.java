/*
 * Binds the round card layout: a FrameLayout root holding a chats list, card view, image, text,
 * bottom frame, placeholder, linear card layout and toolbar. inflate creates it from
 * LayoutIds.opt_round_card and passes the root to bind. bind looks up the eight children by id in
 * a fixed order and builds the holder only after all are found; the first absent child ends bind
 * with a NullPointerException naming its id. The constructor maps some lookups onto fields with
 * other names, so field names do not match every id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.synevik.library.utils.views.optroundcardview.HcOptRoundCardView;
import com.synevik.library.utils.views.placeholder.PlaceholderView;
import com.synevik.library.utils.views.toolbar.HCToolbarView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import res.IdRes;
import res.LayoutIds;

/**
 * Views of the round card layout, rooted in a FrameLayout. contentFrame is the same object a()
 * returns. newChatsIndicator is a separate child found by id.
 */
public final class OptRoundCardBinding implements ViewBinding {
    private final FrameLayout rootView;
    /**
     * Holds the view found under bottom_frame.
     */
    public final FrameLayout newChatsIndicator;
    /**
     * Holds the view found under card_recycler.
     */
    public final RecyclerView chatsList;
    public final FrameLayout contentFrame;
    public final HcOptRoundCardView cardView;
    public final AppCompatImageView imageView;
    public final TextView textView;
    /**
     * Holds the view found under the placeholder id.
     */
    public final PlaceholderView placeholder;
    public final HCToolbarView toolbar;

    /**
     * Parameter names follow the lookups in bind; recyclerView, bottomFrame and container are
     * stored in chatsList, newChatsIndicator and placeholder.
     */
    private OptRoundCardBinding(FrameLayout rootView,
                                RecyclerView recyclerView,
                                FrameLayout contentFrame,
                                HcOptRoundCardView cardView,
                                AppCompatImageView imageView,
                                TextView textView,
                                FrameLayout bottomFrame,
                                PlaceholderView container,
                                LinearLayout linearLayout,
                                HCToolbarView toolbar) {
        this.rootView = rootView;
        this.chatsList = recyclerView;
        this.contentFrame = contentFrame;
        this.cardView = cardView;
        this.imageView = imageView;
        this.textView = textView;
        this.newChatsIndicator = bottomFrame;
        this.placeholder = container;
        this.toolbar = toolbar;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static OptRoundCardBinding inflate(LayoutInflater inflater,
                                              ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching it gives the root its layout params. The
        // addView below then needs a non-null parent when attachToParent is true.
        View root = inflater.inflate(LayoutIds.opt_round_card, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static OptRoundCardBinding bind(View rootView) {
        // Breaks out with the id of the first missing view.
        int id;
        missingId:
        {
            // Order is card_recycler, round_card, card_image, card_text, bottom_frame,
            // placeholder, card_layout, toolbar. If card_text and toolbar are both missing, the
            // message names card_text.
            id = IdRes.card_recycler;
            RecyclerView recyclerView = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            id = IdRes.round_card;
            HcOptRoundCardView cardView = (HcOptRoundCardView) ViewBindings.findChildViewById(rootView, id);
            if (cardView == null) {
                break missingId;
            }

            id = IdRes.card_image;
            AppCompatImageView imageView = (AppCompatImageView) ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = IdRes.card_text;
            TextView textView = (TextView) ViewBindings.findChildViewById(rootView, id);
            if (textView == null) {
                break missingId;
            }

            id = IdRes.bottom_frame;
            FrameLayout bottomFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
            if (bottomFrame == null) {
                break missingId;
            }

            id = IdRes.placeholder;
            PlaceholderView container = (PlaceholderView) ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }

            // card_layout must exist for bind to return, like every other lookup here.
            id = IdRes.card_layout;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (linearLayout == null) {
                break missingId;
            }

            id = IdRes.toolbar;
            HCToolbarView toolbar = (HCToolbarView) ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            // The root is passed twice, as rootView and as contentFrame, so both fields refer to
            // one FrameLayout. A non-FrameLayout root throws ClassCastException.
            return new OptRoundCardBinding((FrameLayout) rootView,
                    recyclerView,
                    (FrameLayout) rootView,
                    cardView,
                    imageView,
                    textView,
                    bottomFrame,
                    container,
                    linearLayout,
                    toolbar);
        }
        // Turns the id of the failed lookup into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
