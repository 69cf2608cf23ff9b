/*
 * Named drawable ids of the chat library: attachment and action icons, rating icons, checkbox
 * states, and backgrounds for the input, send and continue controls. Dark variants are separate
 * resources whose names carry a dark prefix.
 */
package resources;

import resources.R;

/** Drawable constants of the chat library. Not R: a holder of constants. */
public final class IconIds {
    public static final int article = R.drawable.ic_attachment_article;
    public static final int attachment = R.drawable.ic_attach;
    public static final int back = R.drawable.ic_arrow_back;
    public static final int buttonSelector = R.drawable.bg_button_selector;
    /**
     * checkboxChecked and checkboxUnchecked are the two state images of one checkbox, so swapping
     * them inverts the state that is shown.
     */
    public static final int checkboxChecked = R.drawable.ic_check_box_white_24dp;
    public static final int checkboxUnchecked = R.drawable.ic_check_box_outline_blank_white_24dp;
    public static final int close = R.drawable.ic_close;
    public static final int continueSelector = R.drawable.bg_continue_selector;
    /**
     * Only the continue, input and send backgrounds have dark variants; buttonSelector and
     * inputFieldBackground have none.
     */
    public static final int darkContinueSelector = R.drawable.bg_continue_selector_dark;
    public static final int darkInputBackground = R.drawable.bg_input_dark;
    public static final int darkSendSelector = R.drawable.bg_send_selector_dark;
    public static final int defaultChatIcon = R.drawable.hc_ic_chat;
    public static final int defaultFileIcon = R.drawable.ic_drive_file;
    public static final int file = R.drawable.ic_attachment_file;
    public static final int inputBackground = R.drawable.bg_input;
    public static final int inputFieldBackground = R.drawable.bg_input_field;
    public static final int location = R.drawable.ic_attachment_location;
    public static final int notificationIcon = R.drawable.ic_notification;
    /**
     * ratingLow, ratingMedium and ratingHigh give three levels of rating icon.
     */
    public static final int ratingHigh = R.drawable.ic_rating_high;
    public static final int ratingLow = R.drawable.ic_rating_low;
    public static final int ratingMedium = R.drawable.ic_rating_medium;
    public static final int replyAction = R.drawable.ic_reply;
    public static final int sendSelector = R.drawable.bg_send_selector;
}
