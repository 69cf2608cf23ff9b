package res;

import res.R;

/** Default fragment transition animations. Not R: a holder of constants. */
public final class ResAnim {
    public static final int defaultEnter = R.anim.anim_hc_enter_from_right;
    public static final int defaultExit = R.anim.anim_hc_exit_to_right;
}
