/*
 * Defines an abstract result type with one variant, Error, a value class that is compared and
 * hashed by its integer code alone.
 */
package app.download;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import strings.StringLookup;

/** Failure result carrying an error code. */
public abstract class InstallOutcome {

    public static final class Error extends InstallOutcome {
        public final int code;

        public Error(int code) {
            this.code = code;
        }

        @Override
        public boolean equals(@Nullable Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof Error)) {
                return false;
            }
            Error other = (Error) o;
            // Two Error objects with the same code are equal whatever their identity, which keeps
            // equals consistent with hashCode below.
            return this.code == other.code;
        }

        @Override
        public int hashCode() {
            return Integer.hashCode(this.code);
        }

        @NotNull
        @Override
        public String toString() {
            // Builds the text as a looked-up prefix, then the code, then a closing parenthesis;
            // for code 5 the text ends in "5)".
            return new StringBuilder().append(StringLookup.d("", "")).append(this.code).append(')').toString();
        }
    }
}
