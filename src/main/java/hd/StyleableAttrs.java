/*
 * messageView is the array for obtainStyledAttributes. The three int fields index the returned
 * TypedArray for text size, emoji size and typeface.
 */
package hd;

import com.synevik.agent2.R;

/** HcMessageView styleable. Not R: a holder of constants. */
public final class StyleableAttrs {
    public static final int[] messageView = R.styleable.HcMessageView;
    public static final int messageView_textSize = R.styleable.HcMessageView_messageTextSize;
    public static final int messageView_emojiTextSize = R.styleable.HcMessageView_emojiTextSize;
    public static final int messageView_typeface = R.styleable.HcMessageView_messageTypeface;
}
