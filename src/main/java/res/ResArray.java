package res;

import res.R;

/** Array constants. Not R: a holder of constants. */
public final class ResArray {
    public static final int chatStatuses = R.array.chat_statuses;
}
