/*
 * Stateless null-safe checks; null and a zero-length sequence both count as empty, but whitespace
 * does not.
 */
package core.framework.base.util.text;

/**
 * Empty checks of text.
 */
public final class StringUtils {
    private StringUtils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence text) {
        return !isEmpty(text);
    }
}
