/*
 * Appends an arbitrary value to a StringBuilder, choosing between a caller's transform, a
 * CharSequence, a single char or toString.
 */
package regex;

import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function1;

public class StringAppender {
    public static void appendTo(@NotNull StringBuilder builder, Object obj, @Nullable Function1 transform) throws IOException {
        CharSequence text;
        // A transform takes precedence, and its result must be a CharSequence or the cast throws
        // ClassCastException.
        if (transform != null) {
            text = (CharSequence) transform.invoke(obj);
            builder.append(text);
            return;
        }
        // Null and CharSequence values skip this block and are appended directly; StringBuilder
        // appends a null as the text null.
        if (obj != null ? !(obj instanceof CharSequence) : false) {
            if (obj instanceof Character) {
                char charValue = ((Character) obj).charValue();
                builder.append(charValue);
                return;
            } else {
                text = obj.toString();
                builder.append(text);
                return;
            }
        }
        builder.append((CharSequence) obj);
    }

    /** Appends the texts to builder, in order. */
    public static void appendAll(String first, String second, String third, @NotNull StringBuilder builder) {
        builder.append(first).append(second).append(third);
    }
}
