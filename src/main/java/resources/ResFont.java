package resources;

import resources.R;

/** Font constants. Not R: a holder of constants. */
public final class ResFont {
    public static final int date_font = R.font.open_sans_regular;
    public static final int ratingTitle = R.font.open_sans_medium;
}
