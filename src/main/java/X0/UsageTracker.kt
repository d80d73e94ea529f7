package X0

import android.content.Context
import app.editlog.Analytics

/** The use of a core tool, from the screen [setSource] names. */
object UsageTracker {
    private var source = ""

    fun setSource(from: String) {
        source = from
    }

    fun track(context: Context) = Analytics.track(context, "core_tools_use_$source")
}
