/*
 * The HCOnlineView attribute array and the positions of three attributes within it.
 */
package resources;

import resources.R;

/** HCOnlineView styleable. Not R: a holder of constants. */
public final class StyleableRes {
    public static final int[] HCOnlineView = R.styleable.HCOnlineView;
    /**
     * These indices are valid only for a TypedArray obtained with the HCOnlineView array above.
     */
    public static final int HCOnlineView_borderColor = R.styleable.HCOnlineView_borderColor;
    public static final int HCOnlineView_borderWidth = R.styleable.HCOnlineView_borderWidth;
    public static final int HCOnlineView_outlineWidth = R.styleable.HCOnlineView_outlineWidth;
}
