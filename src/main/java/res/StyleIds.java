package res;

import res.R;

/** Style constants. Not R: a holder of constants. */
public final class StyleIds {
    public static final int bottom_menu_dialog = R.style.BottomMenuDialog;
}
