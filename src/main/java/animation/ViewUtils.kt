/*
 * Gathers small helpers: an adapter object that answers several callback interfaces, a lookup from
 * a kind number to a fixed Long, and arithmetic, hashing and string-building utilities. Apart from
 * the adapter's variant field nothing holds state; each companion function works only on its
 * arguments.
 */
package animation

import android.content.Context
import android.graphics.Rect
import com.applovin.impl.m5_2
import com.applovin.impl.o3_2
import com.google.firebase.FirebaseCommonRegistrar
import lib.pdfeditor.PDFReaderView
import lib.pdfeditor.c0_2
import strings.StringLookup

class CallbackAdapter(@JvmField val variant: Int) : Aa.o_2.a_2, Ie.g_2.a_2, y2.a_2, c0_2 {

    /**
     * Only variant is kept; owner, first and second are dropped.
     */
    constructor(owner: L9.b_2.a_2?, first: Any?, second: Any?, variant: Int) : this(variant)

    /**
     * Returns FirebaseCommonRegistrar.a applied to the installer package name, or an empty string
     * when the package manager reports none.
     */
    override fun a(context: Context): String {
        val installerPackageName = context.packageManager.getInstallerPackageName(context.packageName)
        if (installerPackageName != null) {
            return FirebaseCommonRegistrar.a(installerPackageName)
        }
        return ""
    }

    override fun apply(o: Any?): Any? {
        return o3_2.h(o as m5_2?)
    }

    override fun g(view: PDFReaderView) {
        view.v()
    }

    override fun invoke(o: Any?) {
        // The cast throws ClassCastException for any object that is not an L9.b_2; every variant
        // then only reads its class.
        val target = o as L9.b_2
        when (variant) {
            2 -> target.javaClass
            else -> target.javaClass
        }
    }

    companion object {
        @JvmStatic
        fun signature(kind: Int): Long {
            var value = 134695760L
            when (kind) {
                1 -> return 67324752L
                2 -> {}
                3 -> value = 33639248L
                4 -> return 101010256L
                5 -> return 808471376L
                6 -> return 84233040L
                7 -> return 134630224L
                9 -> {
                    value = 117853008L
                    return value
                }
                8 -> return value
                10 -> return 101075792L
                11 -> return 1L
                12 -> return 39169L
                else -> throw NullPointerException()
            }
            return value
        }

        @JvmStatic
        fun scaleOffset(value: Float, origin: Float, scale: Float, offset: Float): Float {
            // Example: value 10, origin 4, scale 2 and offset 1 give (10 - 4) * 2 + 1 = 13.
            return (value - origin) * scale + offset
        }

        @JvmStatic
        fun lineToCenterX(y: Float, dy: Float, path: pc.f_2, x: Float, rect: Rect): Int {
            // The returned centre comes from rect alone and does not depend on the line just
            // added.
            path.lineTo(x, y + dy)
            return rect.centerX()
        }

        @JvmStatic
        fun hashStep(value: Float, hash: Int, multiplier: Int): Int {
            // Example: 0.0f hashes to 0, so hash 5 and multiplier 31 give 155; overflow wraps.
            return (value.hashCode() + hash) * multiplier
        }

        @JvmStatic
        fun appendLong(value: Long, prefix: String): String {
            return StringBuilder(prefix).append(value).toString()
        }

        @JvmStatic
        fun appendAll(builder: StringBuilder, first: String?, second: String?, third: String?, fourth: String?): String {
            // Null strings are appended as the text null, and the builder keeps everything written
            // to it.
            builder.append(first)
            builder.append(second)
            builder.append(third)
            builder.append(fourth)
            return builder.toString()
        }

        @JvmStatic
        fun appendWithPair(value: Int, first: String?, second: String?, builder: StringBuilder) {
            builder.append(value)
            builder.append(StringLookup.d(first, second))
        }

        @JvmStatic
        fun checkAndStartGroup(number: Number, modifier: d3.h_2?, name: String?, composer: S2.h_2, key: Int) {
            // The toInt() result is discarded, and the group is opened with key only after m_2.e
            // has run on modifier and name.
            number.toInt()
            kotlin.jvm.internal.m_2.e(modifier, name)
            composer.p(key)
        }
    }
}
