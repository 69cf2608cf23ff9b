package res;

import res.R;

/** Boolean constants. Not R: a holder of constants. */
public final class ResBool {
    public static final int is_rtl = R.bool.is_rtl;
}
