/*
 * Holds a variant-tagged callback that supplies a PrimaryExtractor and casts incoming listeners,
 * plus three static helpers. The no-argument constructor gives variant 4 and the others give 1, 2
 * or 5, and none of them stores its arguments. invoke expects a PlayerListener for 1 and 2 and a
 * StatsListener otherwise.
 */
package app.ads

import analytics.StatsListener
import com.inmobi.media.Ej_2
import events.EventHub
import extract.ExtractorSource
import extract.MediaExtractor
import formats.PrimaryExtractor
import kotlin.jvm.internal.Intrinsics
import listeners.PlayerListener
import mediautil.ListenerGroup
import playback.PlaybackHook
import tracks.TrackInfo

/**
 * Shared callback; [variant] is fixed by the constructor used and selects
 * the listener type expected by [invoke].
 */
class ObjectInvoker : EventHub.Handler, ExtractorSource, PlaybackHook, ListenerGroup.Dispatch {
    @JvmField
    val variant: Int

    constructor() {
        variant = 4
    }

    constructor(state: PlayerListener.State) {
        variant = 1
    }

    constructor(state: PlayerListener.State, value: Float) {
        variant = 2
    }

    constructor(moment: StatsListener.Moment, track: TrackInfo) {
        variant = 5
    }

    override fun createExtractors(): Array<MediaExtractor> {
        return arrayOf(PrimaryExtractor())
    }

    override fun invoke(o: Any?) {
        when (variant) {
            1 -> o as PlayerListener
            2 -> o as PlayerListener
            else -> o as StatsListener
        }
    }

    companion object {
        /** Accepts only the modes 1 and 2. */
        @JvmStatic
        fun checkMode(mode: Int): Int {
            // Any other mode, including 0, throws NullPointerException instead of returning a
            // default.
            return when (mode) {
                1 -> 1
                2 -> 2
                else -> throw NullPointerException()
            }
        }

        @JvmStatic
        fun offsetRatio(value: Float, scale: Float, total: Float, divisor: Float): Float {
            // Subtracts the scaled value from total and divides the rest, so value 2, scale 3,
            // total 10 and divisor 2 give 2.0; a zero divisor gives infinity or NaN under float
            // rules.
            return (total - value * scale) / divisor
        }

        @JvmStatic
        fun buildMessage(value: String?, message: String, prefix: String, ad: Ej_2, suffix: String): StringBuilder {
            Intrinsics.checkNotNullExpressionValue(value, message)
            // Unlike the helper of the same name in ImageDecoder2, this returns the builder, so
            // callers can keep appending.
            return StringBuilder(prefix).append(ad).append(suffix)
        }
    }
}
