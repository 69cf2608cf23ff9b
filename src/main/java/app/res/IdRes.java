package app.res;

import app.R;

/** Id constants. Not R: a holder of constants. */
public final class IdRes {
    public static final int viewPager = R.id.view_pager;
}
