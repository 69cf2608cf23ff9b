/*
 * Named font ids of res.R, one for each text role.
 */
package res;

import res.R;

/** Font constants. Not R: a holder of constants. */
public final class ResFont {
    /**
     * Every role maps to one of two fonts: avatarText, BOLD, eventText and titleFont use
     * open_sans_medium, and the others use open_sans_regular.
     */
    public static final int avatarText = R.font.open_sans_medium;
    public static final int BOLD = R.font.open_sans_medium;
    public static final int defaultFont = R.font.open_sans_regular;
    public static final int eventText = R.font.open_sans_medium;
    public static final int REGULAR = R.font.open_sans_regular;
    public static final int textFont = R.font.open_sans_regular;
    public static final int titleFont = R.font.open_sans_medium;
}
