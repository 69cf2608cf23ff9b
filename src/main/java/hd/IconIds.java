package hd;

import com.synevik.agent2.R;

/** Rating icons. Not R: a holder of constants. */
public final class IconIds {
    public static final int ratingHigh = R.drawable.ic_rating_high;
    public static final int ratingLow = R.drawable.ic_rating_low;
    public static final int ratingMedium = R.drawable.ic_rating_medium;
}
