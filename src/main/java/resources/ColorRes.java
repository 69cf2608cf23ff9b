/*
 * Default colours for the chat library's themes, covering text, backgrounds, input fields, code
 * blocks, quotes, accent, warning and toast, with separate dark-prefixed values for the dark
 * variant. Colour values and resource ids sit side by side here as plain ints, so a caller must
 * know which kind a field holds before using it.
 */
package resources;

import resources.R;

/** Default colours of the chat library themes. Most members are ARGB values (the theme builders store them as
 * colour ints); gdprDefault, defaultAvatarColor and onlineViewDefaultColor are colour resource ids. Not R: a holder of constants. */
public final class ColorRes {
    /**
     * Several names share one value: accent, defaultMain and header hold the same colour, as do
     * alertText, blackBlue, text and toastBackground. Each line must be edited separately to
     * change them.
     */
    public static final int accent = 0xFF1E6FD9;
    public static final int alertText = 0xFF1F2937;
    public static final int blackBlue = 0xFF1F2937;
    public static final int codeBackground = 0xFFF1F2F4;
    public static final int contentBackground = 0xFFFFFFFF;
    public static final int darkAccent = 0xFF3B82F6;
    /**
     * Not every light field has a dark counterpart; header, for example, has none.
     */
    public static final int darkBackground = 0xFF121417;
    public static final int darkCodeText = 0xFFE5E7EB;
    public static final int darkIncomingBlockQuote = 0xFF6B7280;
    public static final int darkIncomingCodeBackground = 0xFF2B2F36;
    public static final int darkInputHint = 0xFF9CA3AF;
    public static final int darkInputText = 0xFFF3F4F6;
    public static final int darkMessageAreaBackground = 0xFF1B1E23;
    public static final int darkMessageMenuSecondary = 0xFF9CA3AF;
    public static final int darkOutcomingBlockQuote = 0xFFBFDBFE;
    public static final int darkOutcomingCodeBackground = 0xFF1E3A8A;
    public static final int darkOverlay = 0xFF2B2F36;
    public static final int darkPrimaryText = 0xFFF3F4F6;
    public static final int darkSecondaryAccent = 0xFF2563EB;
    public static final int darkSecondaryText = 0xFF9CA3AF;
    public static final int darkToastBackground = 0xFFE5E7EB;
    public static final int defaultMain = 0xFF1E6FD9;
    public static final int divider = 0xFFE5E7EB;
    public static final int header = 0xFF1E6FD9;
    public static final int incomingBlockQuote = 0xFF9CA3AF;
    public static final int inputHint = 0xFF9CA3AF;
    public static final int inputOutline = 0xFFD1D5DB;
    public static final int lightGrey = 0xFFF1F2F4;
    public static final int outcomingBlockQuote = 0xFFBFDBFE;
    public static final int primary = 0xFFFFFFFF;
    public static final int text = 0xFF1F2937;
    public static final int timeText = 0xFF9CA3AF;
    public static final int toastBackground = 0xFF1F2937;
    public static final int warning = 0xFFE53935;
    public static final int white = 0xFFFFFFFF;
    /**
     * These three fields hold resource ids of resources.R, not colour values, so they must be
     * resolved through the resources before they are used as colours.
     */
    public static final int gdprDefault = R.color.gdpr_default;
    public static final int defaultAvatarColor = R.color.default_avatar_color;
    public static final int onlineViewDefaultColor = R.color.online_view_default;
}
