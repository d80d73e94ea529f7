/*
 * Runs its setup body at most once, guarded by a static flag that is set before the work.
 */
package app.editlog;

import app.prefs.BuildFlags;
import strings.StringLookup;
import text.StringFormatter;

import org.jetbrains.annotations.NotNull;

public final class LogInitializer {
    public static boolean initialized;

    public static void initOnce(@NotNull String signature) {
        if (!initialized) {
            // The flag is set first, so an exception further down still prevents a second attempt.
            initialized = true;
            String tag = StringLookup.resolve(BuildFlags.debug ? "" : "", BuildFlags.debug ? "" : "");
            int mode = LogState.mode;
            String singleColumnCode = StringLookup.resolve("", "");
            // Appends the signature and the looked-up code to a builder that starts with a prefix,
            // the tag and an underscore; the builder is not kept.
            StringFormatter.append(new StringBuilder().append(StringLookup.resolve("", "")).append(tag).append('_'), signature, singleColumnCode);
        }
    }
}
