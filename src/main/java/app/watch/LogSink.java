/*
 * Takes one non-null message per write call; Logger both implements it and fans out to it.
 */
package app.watch;

import org.jetbrains.annotations.NotNull;

public interface LogSink {
    void write(@NotNull String message);
}
