/*
 * Each field is a dimension resource id, not a size. Resources.getDimension or
 * getDimensionPixelSize turns it into pixels for the current screen.
 */
package hd;

import com.synevik.agent2.R;

/** Dimension constants. Not R: a holder of constants. */
public final class ResDimen {
    public static final int defaultEmojiTextSize = R.dimen.message_emoji_text_size;
    public static final int defaultTextSize = R.dimen.message_text_size;
    public static final int messagePadding = R.dimen.message_padding;
    public static final int placeholderOffset = R.dimen.video_placeholder_offset;
    public static final int placeholderSize = R.dimen.video_placeholder_text_size;
    public static final int quoteSpacing = R.dimen.quote_spacing;
    public static final int sheetWidth = R.dimen.sheet_width;
}
