// Stand-in for the ad library's analytics session (an analytics service, not rebuilt): nothing is sent.
package analytics

import android.content.Context

object Analytics {
    @JvmStatic
    fun log(context: Context) {}

    @JvmStatic
    fun reset() {}
}
