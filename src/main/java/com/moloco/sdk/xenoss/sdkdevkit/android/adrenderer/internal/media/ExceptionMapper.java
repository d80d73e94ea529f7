/*
 * Classifies an exception raised during a media download into one of the ChildBox.Failure.Reason
 * singletons. Checks run from most to least specific, and anything unmatched falls back to Other.
 */
package com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.media;

import java.io.IOException;
import java.net.SocketException;
import java.net.UnknownHostException;

import javax.net.ssl.SSLHandshakeException;

import org.jetbrains.annotations.NotNull;

/**
 * Maps exceptions to media download error reasons.
 */
public final class ExceptionMapper {

    /**
     * Maps an exception to its corresponding error reason.
     *
     * @param exception the exception to map
     * @return the matching error reason
     */
    @NotNull
    public static final ChildBox.Failure.Reason mapToErrorType(@NotNull Exception exception) {
        if (exception instanceof UnknownHostException) {
            return ChildBox.Failure.Reason.UnknownHost.INSTANCE;
        }

        if (exception instanceof SocketException) {
            return ChildBox.Failure.Reason.Socket.INSTANCE;
        }

        if (exception instanceof SSLHandshakeException) {
            return ChildBox.Failure.Reason.SslHandshake.INSTANCE;
        }

        // This check must stay after the first three, because UnknownHostException,
        // SocketException and SSLHandshakeException all extend IOException. Moving it higher would
        // report every one of them as Io.
        if (exception instanceof IOException) {
            return ChildBox.Failure.Reason.Io.INSTANCE;
        }

        if (exception instanceof SecurityException) {
            return ChildBox.Failure.Reason.Security.INSTANCE;
        }

        if (exception instanceof PostRunnable) {
            return ChildBox.Failure.Reason.PostRunnableFailure.INSTANCE;
        }

        if (exception instanceof NumberFormatException) {
            return ChildBox.Failure.Reason.NumberFormat.INSTANCE;
        }

        // Any exception not matched above lands here; for example, an IllegalStateException yields
        // Other.
        return ChildBox.Failure.Reason.Other.INSTANCE;
    }
}
