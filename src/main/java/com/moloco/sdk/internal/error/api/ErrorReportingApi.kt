/*
 * Pairs a time provider service with a persistent HTTP client for error reporting; the class body
 * declares no members.
 */
package com.moloco.sdk.internal.error.api

import com.moloco.sdk.internal.services.TimeProviderService
import com.moloco.sdk.xenoss.sdkdevkit.android.persistenttransport.PersistentHttpClient

internal class ErrorReportingApi(
    private val timeProviderService: TimeProviderService,
    private val httpClient: PersistentHttpClient
)
