package hd;

import com.synevik.agent2.R;

/** Rating strings. Not R: a holder of constants. */
public final class ResString {
    public static final int ratingHigh = R.string.ratingHigh;
    public static final int ratingLow = R.string.ratingLow;
    public static final int ratingMedium = R.string.ratingMedium;
    public static final int ratingTitle = R.string.ratingTitle;
}
