package hd;

import com.synevik.agent2.R;

/** Colour resource constants. Not R: a holder of constants. */
public final class ColorRes {
    public static final int placeholderTextColor = R.color.placeholder_text;
    public static final int ratingHigh = R.color.rating_high;
    public static final int ratingLow = R.color.rating_low;
    public static final int ratingMedium = R.color.rating_medium;
}
