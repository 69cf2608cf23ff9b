package res;

import res.R;

/** Animations for opening the file picker. Not R: a holder of constants. */
public final class AnimIds {
    public static final int enter = R.anim.anim_hc_slide_in_bottom;
    public static final int exit = R.anim.anim_hc_none;
}
