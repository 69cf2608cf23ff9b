/*
 * Named colour resource ids of res.R. prefixColor points to colorPrimary rather than to a resource
 * of its own.
 */
package res;

import res.R;

/** Colour resource constants. Not R: a holder of constants. */
public final class ColorRes {
    public static final int SELECTED = R.color.item_selected;
    public static final int UNSELECTED = R.color.item_unselected;
    public static final int attachmentIcon = R.color.attachment_icon;
    public static final int bottom_menu_background = R.color.bottom_menu_background;
    public static final int bottom_menu_foreground = R.color.bottom_menu_foreground;
    public static final int prefixColor = R.color.colorPrimary;
}
