package com.moloco.sdk.internal.configs

/**
 * Internal config for operational metrics.
 *
 * @param reportingUrl The URL where operational metrics are reported.
 * @param pollingIntervalSeconds The polling interval, in seconds.
 */
internal data class OperationalMetricsConfig(
    val reportingUrl: String,
    val pollingIntervalSeconds: Int
)
