/*
 * Named drawable ids of res.R: file type icons, attachment kind icons, error and selection marks,
 * and menu action icons. Each field is a compile-time alias, and several names can share one
 * drawable.
 */
package res;

import res.R;

/** Drawable constants for icons. Not R: a holder of constants. */
public final class IconIds {
    public static final int DEFAULT = R.drawable.ic_file_default;
    public static final int OTHER = R.drawable.ic_file_other;
    public static final int USER = R.drawable.ic_user;
    /**
     * The attachment icons pair by name with the attachment strings in res.ResString.
     * DrawableIds.articleIcon points to the same article drawable.
     */
    public static final int attachmentArticle = R.drawable.ic_attachment_article;
    public static final int attachmentFile = R.drawable.ic_attachment_file;
    public static final int attachmentImage = R.drawable.ic_attachment_image;
    public static final int attachmentLocation = R.drawable.ic_attachment_location;
    public static final int attachmentVideo = R.drawable.ic_attachment_video;
    public static final int doc = R.drawable.ic_file_doc;
    public static final int pdf = R.drawable.ic_file_pdf;
    public static final int ppt = R.drawable.ic_file_ppt;
    public static final int txt = R.drawable.ic_file_txt;
    public static final int xls = R.drawable.ic_file_xls;
    /**
     * imageError and loadError resolve to the same drawable, so editing that resource changes
     * both.
     */
    public static final int imageError = R.drawable.ic_image_error;
    public static final int loadError = R.drawable.ic_image_error;
    public static final int selectedLabel = R.drawable.ic_selected_label;
    /**
     * The ic_ entries keep the drawable's own name, and each pairs by suffix with a menu_ string
     * in res.ResString.
     */
    public static final int ic_copy = R.drawable.ic_copy;
    public static final int ic_copy_link = R.drawable.ic_copy_link;
    public static final int ic_debug = R.drawable.ic_debug;
    public static final int ic_download_file = R.drawable.ic_download_file;
    public static final int ic_edit = R.drawable.ic_edit;
    public static final int ic_end_chat = R.drawable.ic_end_chat;
    public static final int ic_open_file_picker = R.drawable.ic_open_file_picker;
    public static final int ic_open_image_picker = R.drawable.ic_open_image_picker;
    public static final int ic_open_link = R.drawable.ic_open_link;
    public static final int ic_open_preview_image = R.drawable.ic_open_preview_image;
    public static final int ic_share = R.drawable.ic_share;
}
