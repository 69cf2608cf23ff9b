// Stand-in for androidx.emoji.widget.EmojiAppCompatTextView (the old androidx.emoji library, not
// served by the registries reached here; emoji2 is): AppCompatTextView already draws emoji through
// emoji2 when EmojiCompat is set up, so the widget adds nothing to it.
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class EmojiAppCompatTextView extends AppCompatTextView {

    public EmojiAppCompatTextView(Context context) {
        super(context);
    }

    public EmojiAppCompatTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiAppCompatTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
