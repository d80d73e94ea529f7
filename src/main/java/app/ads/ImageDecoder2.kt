/*
 * Bundles one callback object with a set of static helpers. An instance carries a variant fixed at
 * construction. Through its interfaces it decodes bitmaps, serializes a Payload to UTF-8 JSON,
 * supplies a SecondaryExtractor and casts an incoming listener according to the variant. The
 * companion helpers are independent one-liners for size arithmetic, rounding, string joining,
 * null-checked lowercasing, reporting and forwarding values, and none of them reads instance
 * state.
 */
package app.ads

import analytics.StatsListener
import android.graphics.Bitmap
import android.text.TextUtils
import com.bytedance.sdk.component.adexpress.dynamic.oo.kj_2
import com.google.android.gms.internal.ads.zzier
import com.inmobi.media.Ej_2
import com.inmobi.media.Z9_2
import convert.Transform
import app.common.base.util.ErrorReporter
import events.EventHub
import extract.ExtractorSource
import extract.MediaExtractor
import formats.SecondaryExtractor
import imaging.BitmapDecoder
import imaging.ImageDecodeException
import listeners.PlayerListener
import mediautil.ListenerGroup
import mediautil.MediaUtils
import model.Payload
import parsing.ParseFailure
import serial.JsonFormat
import java.io.IOException
import java.nio.charset.Charset
import java.util.Locale
import kotlin.jvm.internal.Intrinsics

/**
 * Shared callback; [variant] is fixed by the constructor used and selects
 * the listener type expected by [invoke].
 */
class ImageDecoder2 : EventHub.Handler, ExtractorSource, ListenerGroup.Dispatch, Transform {
    /**
     * Set once by whichever constructor runs; invoke branches on it, so variants 1 and 2 expect a
     * PlayerListener and every other value expects a StatsListener.
     */
    @JvmField
    val variant: Int

    constructor(variant: Int) {
        this.variant = variant
    }

    /**
     * Only the variant is kept; first and second are not stored.
     */
    constructor(variant: Int, first: Any?, second: Any?) {
        this.variant = variant
    }

    /**
     * Always yields variant 1, so invoke will expect a PlayerListener; the state and both ints are
     * not stored.
     */
    constructor(state: PlayerListener.State, first: Int, second: Int) {
        variant = 1
    }

    /**
     * Always yields variant 8, which invoke handles like 7 and casts to StatsListener.
     */
    constructor(moment: StatsListener.Moment, flag: Boolean) {
        variant = 8
    }

    @Throws(ImageDecodeException::class)
    fun decodeBitmap(length: Int, data: ByteArray): Bitmap {
        // Both failure types are wrapped in ImageDecodeException, so callers catch one type. A
        // ParseFailure message records data.size next to length, so a mismatch such as a 10-byte
        // array with length 20 shows both numbers.
        try {
            return BitmapDecoder.decode(length, data)
        } catch (e: ParseFailure) {
            throw ImageDecodeException(
                "Could not decode image data with BitmapFactory. (data.length = " + data.size +
                    ", input length = " + length + ")", e
            )
        } catch (e: IOException) {
            throw ImageDecodeException(e)
        }
    }

    /** Serializes the payload to UTF-8 JSON bytes. */
    override fun apply(o: Any?): Any? {
        // An argument that is not a Payload throws ClassCastException, and so does null, because
        // the cast is to a non-null type.
        val payload = o as Payload
        return JsonFormat.DEFAULT.encode(payload).toByteArray(Charset.forName("UTF-8"))
    }

    override fun createExtractors(): Array<MediaExtractor> {
        return arrayOf(SecondaryExtractor())
    }

    /**
     * Only checks the argument's type; a listener of the wrong type for the variant throws
     * ClassCastException.
     */
    override fun invoke(o: Any?) {
        when (variant) {
            1 -> o as PlayerListener
            2 -> o as PlayerListener
            7 -> o as StatsListener
            else -> o as StatsListener
        }
    }

    companion object {
        @JvmStatic
        fun encodedSizePlus(tag: Int, first: Int, second: Int): Int {
            return zzier.b(tag) + first + second
        }

        @JvmStatic
        fun roundScaled(value: Float?, scale: Float): Int {
            // value must not be null, or !! throws NullPointerException; Math.round rounds half
            // up, so 1.25f with scale 2f gives 2.5 and returns 3.
            return Math.round(value!! * scale)
        }

        @JvmStatic
        fun concatenate(first: String, second: String, third: String): String {
            return first + second + third
        }

        @JvmStatic
        fun buildMessage(value: String?, message: String, prefix: String, ad: Ej_2): String {
            // Throws a NullPointerException carrying message if value is null, before anything is
            // built; value itself is not part of the result.
            Intrinsics.checkNotNullExpressionValue(value, message)
            return StringBuilder(prefix).append(ad).toString()
        }

        @JvmStatic
        fun lowercaseChecked(
            locale: Locale?,
            localeMessage: String,
            text: String,
            targetLocale: Locale,
            resultMessage: String
        ): String {
            // locale is only null-checked, while the lowering uses targetLocale, so the result
            // follows targetLocale's case rules.
            Intrinsics.checkNotNullExpressionValue(locale, localeMessage)
            val lowered = text.lowercase(targetLocale)
            Intrinsics.checkNotNullExpressionValue(lowered, resultMessage)
            return lowered
        }

        @JvmStatic
        fun newListAfterReport(value: Any?): ArrayList<Any?> {
            // The returned list is always new and empty, whatever value was reported.
            ErrorReporter.report(value)
            return ArrayList()
        }

        @JvmStatic
        fun recordAll(first: Int, second: Int, third: Int, fourth: Int, fifth: Int) {
            MediaUtils.record(first)
            MediaUtils.record(second)
            MediaUtils.record(third)
            MediaUtils.record(fourth)
            MediaUtils.record(fifth)
        }

        @JvmStatic
        fun appendClassName(type: Class<*>, buffer: StringBuffer, suffix: String) {
            buffer.append(type.name)
            buffer.append(suffix)
        }

        @JvmStatic
        fun sendJoined(prefix: String, rest: String, sink: Z9_2, key: String) {
            // prefix and rest are joined before being sent under key, so "a" and "b" send "ab".
            sink.b(key, StringBuilder(prefix).append(rest).toString())
        }

        @JvmStatic
        fun hasSameValue(item: kj_2, value: String?): Boolean {
            // TextUtils.equals treats two nulls as equal, so a null sf() and a null value give
            // true.
            return TextUtils.equals(item.ork().sf(), value)
        }
    }
}
