/*
 * Gathers string, StringBuilder and Appendable helpers behind one set of static entry points. Each
 * method passes its arguments unchanged to a helper class and returns that helper's result. The
 * class keeps no state, so the order of calls does not matter. All behavior, including the
 * handling of null, empty strings and out-of-range indexes, lives in the target classes, and
 * because the class extends StringBaseUtils, that class's static members can also be reached
 * through it.
 */
package strings;

import java.io.IOException;
import java.util.List;

import kotlin.jvm.functions.Function1;
import kotlin.ranges.IntRange;

// Static facade that forwards to the individual string helper classes.
public final class StringUtils extends StringBaseUtils {

    /**
     * The final Object argument is not read here; it goes to the helper exactly as received, as in
     * every other method that takes one.
     */
    public static String replace(String $this$replace, String oldValue, String newValue, boolean ignoreCase, int startIndex, Object $noName) {
        return StringCompareUtils.replace($this$replace, oldValue, newValue, ignoreCase, startIndex, $noName);
    }

    public static boolean startsWith(String $this$startsWith, String prefix, boolean ignoreCase, int startIndex, Object $noName) {
        return StringCompareUtils.startsWith($this$startsWith, prefix, ignoreCase, startIndex, $noName);
    }

    /**
     * Shorter overload without startIndex or a trailing argument, routed to the matching
     * three-argument helper overload.
     */
    public static boolean startsWith(String $this$startsWith, String prefix, boolean ignoreCase) {
        return StringCompareUtils.startsWith($this$startsWith, prefix, ignoreCase);
    }

    public static boolean endsWith(String $this$endsWith, String suffix, boolean ignoreCase, int startIndex, Object $noName) {
        return StringCompareUtils.endsWith($this$endsWith, suffix, ignoreCase, startIndex, $noName);
    }

    public static boolean isBlank(CharSequence $this$isBlank) {
        return StringCompareUtils.isBlank($this$isBlank);
    }

    /**
     * removeSuffix is served by StringSearchUtils, not StringCompareUtils, even though it sits
     * beside the comparison methods.
     */
    public static String removeSuffix(String $this$removeSuffix, CharSequence suffix) {
        return StringSearchUtils.removeSuffix($this$removeSuffix, suffix);
    }

    public static String replaceBefore(String $this$replaceBefore, String delimiter, String replacement, int startIndex, Object $noName) {
        return StringSearchUtils.replaceBefore($this$replaceBefore, delimiter, replacement, startIndex, $noName);
    }

    /**
     * Java picks the char or String overloads of replaceBefore, replaceAfter, replaceBeforeLast
     * and replaceAfterLast at compile time from the delimiter's type, and each reaches the helper
     * overload of the same type.
     */
    public static String replaceBefore(String $this$replaceBefore, char delimiter, String replacement, int startIndex, Object $noName) {
        return StringSearchUtils.replaceBefore($this$replaceBefore, delimiter, replacement, startIndex, $noName);
    }

    public static String replaceAfter(String $this$replaceAfter, char delimiter, String replacement) {
        return StringSearchUtils.replaceAfter($this$replaceAfter, delimiter, replacement);
    }

    public static String replaceAfter(String $this$replaceAfter, String delimiter, String replacement, int startIndex, Object $noName) {
        return StringSearchUtils.replaceAfter($this$replaceAfter, delimiter, replacement, startIndex, $noName);
    }

    public static String replaceBeforeLast(String $this$replaceBeforeLast, char delimiter, String replacement, int startIndex, Object $noName) {
        return StringSearchUtils.replaceBeforeLast($this$replaceBeforeLast, delimiter, replacement, startIndex, $noName);
    }

    public static String replaceAfterLast(String $this$replaceAfterLast, String delimiter, String replacement, int startIndex, Object $noName) {
        return StringSearchUtils.replaceAfterLast($this$replaceAfterLast, delimiter, replacement, startIndex, $noName);
    }

    public static String replaceAfterLast(String $this$replaceAfterLast, char delimiter, String replacement, int startIndex, Object $noName) {
        return StringSearchUtils.replaceAfterLast($this$replaceAfterLast, delimiter, replacement, startIndex, $noName);
    }

    public static String slice(String $this$slice, IntRange indices) {
        return StringSearchUtils.slice($this$slice, indices);
    }

    /**
     * trimIndent is the only method routed to StringEncodingUtils.
     */
    public static String trimIndent(String $this$trimIndent) {
        return StringEncodingUtils.trimIndent($this$trimIndent);
    }

    /**
     * The boxed return type lets the helper report an unparsable value as null; assigning the
     * result to an int without a null check throws NullPointerException on unboxing.
     */
    public static Integer toIntOrNull(String $this$toIntOrNull) {
        return StringNumberUtils.toIntOrNull($this$toIntOrNull);
    }

    public static Long toLongOrNull(String $this$toLongOrNull) {
        return StringNumberUtils.toLongOrNull($this$toLongOrNull);
    }

    /**
     * Declares IOException because Appendable's append methods do, and any such exception passes
     * through unchanged.
     */
    public static <T> void appendElement(Appendable $this$appendElement, T element, Function1<? super T, ? extends CharSequence> transform) throws IOException {
        AppendableUtils.appendElement($this$appendElement, element, transform);
    }

    /**
     * Returns whatever the helper returns; no new builder is created here.
     */
    public static StringBuilder clear(StringBuilder $this$clear) {
        return StringBuilderUtils.clear($this$clear);
    }

    /**
     * The call is qualified with StringBaseUtils so it reaches the superclass method; an
     * unqualified call with this signature would resolve to this method and recurse without end.
     */
    public static List<String> lines(CharSequence $this$lines, int limit) {
        return StringBaseUtils.lines($this$lines, limit);
    }

    public static char single(CharSequence $this$single) {
        return StringBaseUtils.single($this$single);
    }

    /**
     * The boxed Character return allows null, so callers must check before unboxing to char.
     */
    public static Character singleOrNull(CharSequence $this$singleOrNull) {
        return StringBaseUtils.singleOrNull($this$singleOrNull);
    }

    /**
     * indexOf, lastIndexOf and contains each have char or String overloads and shorter or longer
     * parameter lists, and every one forwards to the helper overload with the same parameters.
     */
    public static int indexOf(CharSequence $this$indexOf, char ch, int startIndex, boolean ignoreCase, int $noName_4, Object unused) {
        return StringSearchUtils.indexOf($this$indexOf, ch, startIndex, ignoreCase, $noName_4, unused);
    }

    public static boolean contains(CharSequence $this$contains, CharSequence other, boolean ignoreCase) {
        return StringSearchUtils.contains($this$contains, other, ignoreCase);
    }

    public static boolean contains(CharSequence $this$contains, CharSequence other, boolean ignoreCase, int $noName_3, Object $noName_4) {
        return StringSearchUtils.contains($this$contains, other, ignoreCase, $noName_3, $noName_4);
    }

    public static int indexOf(CharSequence $this$indexOf, String string, int startIndex, boolean ignoreCase, int $noName_4, Object unused) {
        return StringSearchUtils.indexOf($this$indexOf, string, startIndex, ignoreCase, $noName_4, unused);
    }

    public static int lastIndexOf(CharSequence $this$lastIndexOf, char ch, int startIndex, boolean ignoreCase, int $noName_4, Object unused) {
        return StringSearchUtils.lastIndexOf($this$lastIndexOf, ch, startIndex, ignoreCase, $noName_4, unused);
    }

    public static int lastIndexOf(CharSequence $this$lastIndexOf, String string, int startIndex, boolean ignoreCase, int $noName_4, Object unused) {
        return StringSearchUtils.lastIndexOf($this$lastIndexOf, string, startIndex, ignoreCase, $noName_4, unused);
    }

    /**
     * The delimiters array is passed on as the same reference, with no copy made here.
     */
    public static List<String> split(final CharSequence $this$split, String[] delimiters, final boolean ignoreCase, int limit, final int $noName_4, Object unused) {
        return StringSearchUtils.split($this$split, delimiters, ignoreCase, limit, $noName_4, unused);
    }

    public static CharSequence trim(CharSequence $this$trim) {
        return StringSearchUtils.trim($this$trim);
    }

    /**
     * length and padChar go through unchanged; how a length shorter than the string, or a negative
     * one, is handled is decided in StringSearchUtils.
     */
    public static String padStart(String $this$padStart, int length, char padChar) {
        return StringSearchUtils.padStart($this$padStart, length, padChar);
    }

}
