package com.moloco.sdk.internal.client_metrics_data

import com.moloco.sdk.acm.recorder.MetricsRecorder
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Holds the state of a [MetricsRecorder] instance.
 *
 * This class tracks whether a [MetricsRecorder] has been started and provides access to the recorder itself.
 *
 * @property metricsRecorder The [MetricsRecorder] instance being managed.
 */
internal class MetricsRecorderState(
    val metricsRecorder: MetricsRecorder
) {
    /**
     * The atomic boolean used to track whether the [metricsRecorder] instance has been started.
     */
    val started = AtomicBoolean(false)
}
