package resources;

import resources.R;

/** Styleables read by index (see values/attrs.xml). Not R: a holder of constants. */
public final class Styleable {
    public static final int[] SettingsCell = R.styleable.SettingsCell;
    public static final int[] StatusView = R.styleable.StatusView;
}
