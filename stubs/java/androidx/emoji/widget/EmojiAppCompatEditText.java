// Stand-in for androidx.emoji.widget.EmojiAppCompatEditText (the old androidx.emoji library, not
// served by the registries reached here; emoji2 is): AppCompatEditText already draws and edits emoji through
// emoji2 when EmojiCompat is set up, so the widget adds nothing to it.
package androidx.emoji.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class EmojiAppCompatEditText extends AppCompatEditText {

    public EmojiAppCompatEditText(Context context) {
        super(context);
    }

    public EmojiAppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmojiAppCompatEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
