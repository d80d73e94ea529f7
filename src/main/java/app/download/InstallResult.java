/*
 * Models the end of an asset pack download as either the shared Success value or a Failure that
 * holds an integer code. PackStateListener hands one of these to its continuation. Success follows
 * completion with a non-empty session key, and Failure carries the pack's error code or -15.
 */
package app.download;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import strings.StringLookup;

/** Terminal outcome of an asset pack download. */
public abstract class InstallResult {

    public static final class Success extends InstallResult {
        @NotNull
        public static final Success INSTANCE = new Success();

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) {
                return true;
            }
            // Any two Success objects compare equal, which matches the constant hashCode.
            if (!(o instanceof Success)) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return -1389192054;
        }

        @NotNull
        @Override
        public String toString() {
            return StringLookup.d("", "");
        }
    }

    public static final class Failure extends InstallResult {
        public final int code;

        public Failure(int code) {
            this.code = code;
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Failure)) {
                return false;
            }
            Failure other = (Failure) o;
            // Failures are equal exactly when their codes match, so Failure(-15) equals any other
            // Failure(-15).
            return this.code == other.code;
        }

        @Override
        public int hashCode() {
            return Integer.hashCode(this.code);
        }

        @NotNull
        @Override
        public String toString() {
            // Renders a looked-up prefix, the code and ')'; for code -15 the text ends in "-15)".
            return new StringBuilder().append(StringLookup.d("", "")).append(this.code).append(')').toString();
        }
    }
}
