package resources;

import resources.R;

/** Ids inside the Material bottom sheet dialog window. Not R: a holder of constants. */
public final class DialogIds {
    public static final int container = R.id.container;
    public static final int coordinator = R.id.coordinator;
}
