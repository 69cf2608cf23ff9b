package resources;

import resources.R;

/** Bottom sheet dialog width (0 keeps the default width). Not R: a holder of constants. */
public final class DialogDimens {
    public static final int sheetWidth = R.dimen.sheet_width;
}
