package res;

import res.R;

/** Plural constants. Not R: a holder of constants. */
public final class ResPlurals {
    public static final int itemCount = R.plurals.itemCount;
}
