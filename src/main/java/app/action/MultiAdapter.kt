/*
 * Implements several callback interfaces in one class, and the kind given at construction picks
 * the behaviour where an interface method has more than one. apply reads a ValueHolder's value for
 * every kind except 8, and create picks between two Firebase registrars by kind 0 versus all
 * others. score and fromBundle ignore kind entirely. The two secondary constructors keep only a
 * kind (the given one, or 6) and drop their other arguments. The companion holds small static
 * helpers for building strings, logging, filling maps and reporting errors.
 */
package app.action

import android.os.Bundle
import callbacks.Callback
import codec.CodecInfo
import codec.CodecSelector
import com.applovin.impl.m5_2
import com.google.firebase.installations.FirebaseInstallationsRegistrar
import com.google.firebase.sessions.FirebaseSessionsRegistrar
import components.ComponentContainer
import components.ComponentFactory
import functional.ValueFunction
import java.util.HashMap
import mapping.MappingRegistry
import media.util.AppLog
import media.util.ListenerSet
import media.util.Platform
import org.w3c.dom.Element
import playback.BundleConvertible
import playback.MediaTimeline
import playback.events.PlayerEventListener
import playback.params.PlaybackParameters
import strings.StringLookup
import app.media.AppUtils
import values.ValueHolder

class MultiAdapter(val kind: Int) : ComponentFactory, BundleConvertible.Creator, MappingRegistry.Mapper,
    ListenerSet.Event, ValueFunction, CodecSelector.ScoreProvider, Callback {

    constructor(kind: Int, first: Any?, second: Any?) : this(kind)

    constructor(eventTime: PlayerEventListener.EventTime?, flag: Boolean, count: Int) : this(6)

    override fun apply(source: Any?): Any? {
        val kind = this.kind
        if (kind != 8) {
            return (source as ValueHolder).value
        }
        val item = source as m5_2
        return com.applovin.impl.sdk.ad.b_2.p(item)
    }

    override fun invoke(originInstance: Any) {
        // No kind does any work here; the event only has to be non-null.
    }

    override fun create(task: ComponentContainer?): Any? {
        val kind = this.kind
        if (kind == 0) {
            return FirebaseInstallationsRegistrar.a(task)
        } else {
            return FirebaseSessionsRegistrar.c(task)
        }
    }

    /**
     * Scores a codec by name: names starting with OMX.google or c2.android get 1, the named MTK
     * raw audio decoder gets -1 only below SDK 26, and every other codec gets 0.
     */
    override fun score(kindSelectorInstance: Any?): Int {
        val name = (kindSelectorInstance as CodecInfo).name
        if (name.startsWith("OMX.google") || name.startsWith("c2.android")) {
            return 1
        } else if (Platform.sdkVersion < 26 && name == "OMX.MTK.AUDIO.DECODER.RAW") {
            return -1
        } else {
            return 0
        }
    }

    /**
     * Keys are the base-36 strings of 0 to 4, which are simply "0" through "4". Missing keys fall
     * back to index 0, offset 0, flag false and the default playback parameters.
     */
    override fun fromBundle(bundle: Bundle): BundleConvertible {
        val period = MediaTimeline.Period()
        val index = bundle.getInt(Integer.toString(0, 36), 0)
        val string = Integer.toString(1, 36)
        // Long.MIN_VALUE + 1, used as the duration when key "1" is absent.
        val long1 = -9223372036854775807L
        val duration = bundle.getLong(string, long1)
        val offset = bundle.getLong(Integer.toString(2, 36), 0L)
        val flag = bundle.getBoolean(Integer.toString(3, 36))
        val string2 = Integer.toString(4, 36)
        val bundle2 = bundle.getBundle(string2)
        var playbackParameters = PlaybackParameters.DEFAULT
        if (bundle2 != null) {
            playbackParameters = PlaybackParameters.CREATOR.fromBundle(bundle2) as PlaybackParameters
        }
        // The first two values passed to set are always null, so only the five restored fields
        // come from the bundle.
        period.set(null, null, index, duration, offset, playbackParameters, flag)
        return period
    }

    companion object {
        @JvmStatic
        fun appendResolved(first: String, second: String, label: String, builder: StringBuilder): String {
            // Appends the resolved string after whatever the builder already holds, then returns
            // the builder's whole text rather than just the appended part.
            builder.append(StringLookup.resolve(first, second))
            return builder.toString()
        }

        @JvmStatic
        fun setAttributeAndStart(element: Element, name: String, value: String, start: String): StringBuilder {
            // Sets the attribute on element, then returns a new builder seeded with start that has
            // no link to the element.
            element.setAttribute(name, value)
            return StringBuilder(start)
        }

        @JvmStatic
        fun logWithNumber(number: Int, prefix: String, tag: String) {
            // Logs prefix followed by the number under tag; prefix "page " with 3 logs "page 3".
            AppLog.log(tag, StringBuilder(prefix).append(number).toString())
        }

        @JvmStatic
        fun putPair(key: String, value0: Int, value1: Int, remainingKey: String, map: HashMap<String, Int>) {
            // If remainingKey equals key, the second put wins and the map ends up holding value1.
            map.put(key, value0)
            map.put(remainingKey, value1)
        }

        @JvmStatic
        fun appendWithResolved(prefix: String, first: String, second: String, builder: StringBuilder) {
            builder.append(prefix)
            builder.append(StringLookup.resolve(first, second))
        }

        @JvmStatic
        fun reportError(e: Throwable) {
            // Fetches the shared instance first and discards it, then reports the throwable
            // through the static report call.
            AppUtils.getInstance()
            AppUtils.report(e)
        }
    }
}
