package app.resources;

import app.R;

/** Knowledge-base search icons. Not R: a holder of constants. */
public final class IconIds {
    public static final int ic_search = R.drawable.ic_search;
    public static final int ic_search_empty = R.drawable.ic_search_empty;
}
