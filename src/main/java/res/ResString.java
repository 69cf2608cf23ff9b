/*
 * Named string ids of res.R: alert buttons, attachment labels, menu actions, rating texts, field
 * errors and status messages. Most constant names equal the resource name.
 */
package res;

import res.R;

/** String constants. Not R: a holder of constants. */
public final class ResString {
    /**
     * alertAccept and alertCancel are the two button labels of an alert.
     */
    public static final int alertAccept = R.string.alertAccept;
    public static final int alertCancel = R.string.alertCancel;
    public static final int any_department = R.string.any_department;
    public static final int articleLoadError = R.string.articleLoadError;
    public static final int articleMenuTitle = R.string.articleMenuTitle;
    /**
     * The attachment strings pair by name with the attachment icons in res.IconIds.
     */
    public static final int attachmentArticle = R.string.attachmentArticle;
    public static final int attachmentFile = R.string.attachmentFile;
    public static final int attachmentImage = R.string.attachmentImage;
    public static final int attachmentLocation = R.string.attachmentLocation;
    public static final int attachmentVideo = R.string.attachmentVideo;
    public static final int authorFormat = R.string.authorFormat;
    public static final int changedByAgent = R.string.changedByAgent;
    public static final int copiedToClipboard = R.string.copiedToClipboard;
    public static final int dateFormat = R.string.dateFormat;
    public static final int department_picker_title = R.string.department_picker_title;
    public static final int hc_send_intent_title = R.string.hc_send_intent_title;
    public static final int invalid_field_error = R.string.invalid_field_error;
    /**
     * Each menu_ string has an ic_ drawable with the same suffix in res.IconIds (for example
     * menu_share and ic_share). A new action that follows this pattern needs an entry in both
     * classes.
     */
    public static final int menu_copy = R.string.menu_copy;
    public static final int menu_copy_link = R.string.menu_copy_link;
    public static final int menu_debug = R.string.menu_debug;
    public static final int menu_download_file = R.string.menu_download_file;
    public static final int menu_edit = R.string.menu_edit;
    public static final int menu_end_chat = R.string.menu_end_chat;
    public static final int menu_open_file_picker = R.string.menu_open_file_picker;
    public static final int menu_open_image_picker = R.string.menu_open_image_picker;
    public static final int menu_open_link = R.string.menu_open_link;
    public static final int menu_open_preview_image = R.string.menu_open_preview_image;
    public static final int menu_share = R.string.menu_share;
    public static final int messagePrefix = R.string.messagePrefix;
    /**
     * ratingOne, ratingTwo and ratingThree are separate resources, one for each level.
     * ratingRequested and ratingSet are further distinct strings.
     */
    public static final int ratingOne = R.string.ratingOne;
    public static final int ratingRequested = R.string.ratingRequested;
    public static final int ratingSet = R.string.ratingSet;
    public static final int ratingThree = R.string.ratingThree;
    public static final int ratingTwo = R.string.ratingTwo;
    /**
     * required_field_error and invalid_field_error are distinct resources.
     */
    public static final int required_field_error = R.string.required_field_error;
    public static final int sectionExpandedLabel = R.string.sectionExpandedLabel;
    /**
     * statusChanged, statusChangedByAgent and changedByAgent are three distinct resources.
     */
    public static final int statusChanged = R.string.statusChanged;
    public static final int statusChangedByAgent = R.string.statusChangedByAgent;
    public static final int you = R.string.you;
    /**
     * MENU_SUMMARY breaks the naming pattern: the constant is upper case, while the resource is
     * menu_summary.
     */
    public static final int MENU_SUMMARY = R.string.menu_summary;
}
