package res;

import res.R;

/** Drawable constants for help-center rows. Not R: a holder of constants. */
public final class DrawableIds {
    public static final int articleIcon = R.drawable.ic_attachment_article;
    public static final int categoryIcon = R.drawable.ic_hc_book;
    public static final int sectionIcon = R.drawable.ic_section;
}
