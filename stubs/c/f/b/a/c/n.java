// Stand-in for an obfuscated text helper of a library that names no served release (written from its callers).
package c.f.b.a.c;

public final class n {
    private n() {
    }

    /** True for a null or empty text. */
    public static boolean a(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
