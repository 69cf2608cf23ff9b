package design;

import com.synevik.agent2.R;

/** The Material bottom sheet inside a BottomSheetDialog. Not R: a holder of constants. */
public final class DesignIds {
    public static final int bottomSheet = R.id.design_bottom_sheet;
}
