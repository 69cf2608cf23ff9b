package app.emoji

import java.util.Locale
import java.util.regex.Pattern

abstract class EmojiEncoder {

    val emojiPattern: Pattern = Pattern.compile(EMOJI_PATTERN)

    /**
     * Converts the non-ASCII characters of a string into HTML entities.
     * @param text the text to convert.
     * @param hex if true the entities will be encoded in hexadecimal,
     * otherwise they will be encoded in decimal.
     * @param surrogates if true and hex is false, each character above U+FFFF is written
     * as a pair of decimal UTF-16 surrogate entities
     * @return the text with its non-ASCII characters replaced by HTML entities
     */
    fun toHtmlEntities(text: String, hex: Boolean, surrogates: Boolean): String {

        val sb = StringBuilder()
        // The loop steps by UTF-16 char. At a low surrogate, codePointAt returns that lone
        // surrogate, which the range check drops, so each pair is written once.
        for (i in 0 until text.length) {
            val c: Int = text.codePointAt(i)
            if (c <= 0x80) {
                // ASCII character
                sb.appendCodePoint(c)
            } else if (c <= 0x80 || c >= 0x9f && !(0xD800 <= c && c <= 0xDFFF)) {
                // Non-ASCII character outside the C1 control and surrogate ranges
                if (hex) {
                    sb.append("&#x")
                    sb.append(Integer.toHexString(c))
                    sb.append(";")
                } else if (surrogates && c >= 0x10000) {
                    // Example: U+1F600 gives cp 0xF600, high 55357 (0xD83D) and low 56832
                    // (0xDE00), so the output is "&#55357;&#56832;".
                    val cp = c - 0x10000
                    val high = Math.floor((cp / 0x400).toDouble()) + 0xD800
                    val low = (cp % 0x400 + 0xDC00).toDouble()
                    sb.append("&#")
                    // Locale.ENGLISH with "%.0f" prints the double as plain ASCII digits with no
                    // fraction, whatever the default locale is.
                    sb.append(
                        String.format(
                            Locale.ENGLISH,
                            "%.0f",
                            high
                        )
                    )
                    sb.append(";&#")
                    sb.append(
                        String.format(
                            Locale.ENGLISH,
                            "%.0f",
                            low
                        )
                    )
                    sb.append(";")
                } else {
                    sb.append("&#")
                    sb.append(c)
                    sb.append(";")
                }
            }
        }
        return sb.toString()
    }

    companion object {
        /**
         * Matches ":name:" where name is letters, digits, underscore or hyphen. Group 1 is the
         * name without colons.
         */
        private const val EMOJI_PATTERN = ":([\\w-]+):"
    }
}
