/*
 * Named string ids of resources.R for chat names, the GDPR text and its link, loading text, and
 * reply labels.
 */
package resources;

import resources.R;

/** String constants. Not R: a holder of constants. */
public final class ResString {
    public static final int defaultChatName = R.string.defaultChatName;
    public static final int gdprLinkText = R.string.gdprLinkText;
    public static final int gdprText = R.string.gdprText;
    public static final int loading = R.string.loading;
    public static final int messagingUserName = R.string.messagingUserName;
    /**
     * ratingTitle points to hckb_rating_title, so its name differs from the resource's.
     */
    public static final int ratingTitle = R.string.hckb_rating_title;
    public static final int replyActionTitle = R.string.replyActionTitle;
    public static final int replyInputLabel = R.string.replyInputLabel;
}
