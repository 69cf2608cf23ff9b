/*
 * Named view ids of resources.R: a toolbar, its back action, a date label, a loading indicator and
 * a group chat message text.
 */
package resources;

import resources.R;

/** Id constants. Not R: a holder of constants. */
public final class IdRes {
    public static final int action_back = R.id.action_back;
    public static final int hc_date_text = R.id.hc_date_text;
    public static final int hc_loading_indicator = R.id.hc_loading_indicator;
    public static final int hc_text_group_chat_message = R.id.hc_text_group_chat_message;
    public static final int toolbar = R.id.toolbar;
}
