package resources;

import resources.R;

/** Activity transition animations. Not R: a holder of constants. */
public final class AnimRes {
    public static final int enterAnim = R.anim.anim_hc_slide_in_bottom;
    public static final int exitAnim = R.anim.anim_hc_none;
    public static final int finish_enter = R.anim.anim_hc_none;
    public static final int finish_exit = R.anim.anim_hc_slide_out_bottom;
}
