package app.util;

/**
 * String joining helpers.
 */
public final class JoinUtils {
    private JoinUtils() {
    }

    /** Appends a and b to builder and returns the whole text. */
    public static String concat(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }
}
