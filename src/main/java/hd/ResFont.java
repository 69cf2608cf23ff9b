package hd;

import com.synevik.agent2.R;

/** Font constants. Not R: a holder of constants. */
public final class ResFont {
    public static final int bold = R.font.open_sans_medium;
    public static final int regular = R.font.open_sans_regular;
}
