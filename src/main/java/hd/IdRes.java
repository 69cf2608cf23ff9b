package hd;

import com.synevik.agent2.R;

/** Id constants (coordinator and touchOutside live in the Material bottom sheet dialog). Not R: a holder of constants. */
public final class IdRes {
    public static final int chatsContainer = R.id.chats_container;
    public static final int coordinator = R.id.coordinator;
    public static final int quote_indicator = R.id.quote_indicator;
    public static final int text = R.id.text;
    public static final int touchOutside = R.id.touch_outside;
}
