package hd;

import com.synevik.agent2.R;

/** Chats list fragment animations. Not R: a holder of constants. */
public final class AnimRes {
    public static final int fragmentEnter = R.anim.hc_anim_fragment_in;
    public static final int fragmentExit = R.anim.hc_anim_fragment_out;
}
