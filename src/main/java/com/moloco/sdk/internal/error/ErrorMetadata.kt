package com.moloco.sdk.internal.error

/**
 * Extra metadata for error reporting.
 *
 * @property mtid Optional mtid value, or null when absent.
 */
internal data class ErrorMetadata(
    val mtid: String? = null,
)
