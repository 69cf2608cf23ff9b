/*
 * Named layout ids of res.R for the layouts the code inflates: help-center lists, headers and
 * rows, the chat screen, toolbars, progress views, dialogs and the bottom menu. Most field names
 * copy the layout's file name, either as is or in camel case, so a layout can be found by
 * searching for its file name.
 */
package res;

import res.R;

/** Layouts inflated by name. Not R: a holder of constants. */
public final class LayoutIds {
    /**
     * DOCUMENT_ITEM is the only upper-case name, and it still points to document_item.
     */
    public static final int DOCUMENT_ITEM = R.layout.document_item;
    public static final int articleItem = R.layout.article_item;
    public static final int bottom_menu = R.layout.bottom_menu;
    public static final int branding_toolbar = R.layout.branding_toolbar;
    public static final int categoryHeader = R.layout.category_header;
    public static final int categoryItem = R.layout.category_item;
    /**
     * chat_screen and hc_layout_chat_screen are two separate layouts despite their similar names.
     */
    public static final int chat_screen = R.layout.chat_screen;
    public static final int circular_progress = R.layout.circular_progress;
    public static final int hc_icon_text_layout = R.layout.hc_icon_text_layout;
    public static final int hc_layout_article_screen = R.layout.hc_layout_article_screen;
    public static final int hc_layout_chat_screen = R.layout.hc_layout_chat_screen;
    public static final int hc_layout_list = R.layout.hc_layout_list;
    public static final int hc_layout_message = R.layout.hc_layout_message;
    public static final int hc_layout_search_list = R.layout.hc_layout_search_list;
    public static final int hc_simple_recycler = R.layout.hc_simple_recycler;
    /**
     * The placeholder variant is a separate layout from hc_simple_recycler, so which one is
     * inflated decides which views the tree holds.
     */
    public static final int hc_simple_recycler_with_placeholder = R.layout.hc_simple_recycler_with_placeholder;
    public static final int hc_single_text = R.layout.hc_single_text;
    public static final int hc_toolbar_actions = R.layout.hc_toolbar_actions;
    /**
     * The three icon_progress layouts (container, image and text) are separate files.
     */
    public static final int icon_progress_container = R.layout.icon_progress_container;
    public static final int icon_progress_image = R.layout.icon_progress_image;
    public static final int icon_progress_text = R.layout.icon_progress_text;
    public static final int itemPhotoDirectory = R.layout.item_photo_directory;
    public static final int loadMoreItem = R.layout.load_more_item;
    public static final int opt_round_card = R.layout.opt_round_card;
    public static final int placeholder_recycler = R.layout.placeholder_recycler;
    public static final int searchHeader = R.layout.search_header;
    public static final int searchItem = R.layout.search_item;
    public static final int sectionHeaderItem = R.layout.section_header_item;
    public static final int systemAlertDialog = R.layout.system_alert_dialog;
    public static final int tab_pager = R.layout.tab_pager;
}
