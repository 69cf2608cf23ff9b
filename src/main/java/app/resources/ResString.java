package app.resources;

import app.R;

/** Knowledge-base strings. Not R: a holder of constants. */
public final class ResString {
    public static final int hckb_categories_title = R.string.hckb_categories_title;
    public static final int search_empty_message = R.string.search_empty_message;
    public static final int search_empty_title = R.string.search_empty_title;
}
