/*
 * Named dimension resource ids of res.R.
 */
package res;

import res.R;

/** Dimension constants. Not R: a holder of constants. */
public final class ResDimen {
    /**
     * categoryItemSpacing, itemSpacing and searchItemSpacing all resolve to list_item_spacing, so
     * that one resource value sets all three.
     */
    public static final int categoryItemSpacing = R.dimen.list_item_spacing;
    public static final int dividerSpacing = R.dimen.divider_spacing;
    public static final int imageMaxWidth = R.dimen.image_max_width;
    public static final int itemSpacing = R.dimen.list_item_spacing;
    public static final int searchItemSpacing = R.dimen.list_item_spacing;
}
