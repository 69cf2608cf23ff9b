package resources;

import resources.R;

/** Online badge dimensions. Not R: a holder of constants. */
public final class ResDimen {
    public static final int onlineViewBorderWidth = R.dimen.online_view_border_width;
    public static final int onlineViewOutlineWidth = R.dimen.online_view_outline_width;
}
