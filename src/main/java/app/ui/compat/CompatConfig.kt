package app.ui.compat

import android.content.Context

/** The filters of the last saved scan, by name, for its event. */
class CompatConfig private constructor(val context: Context) {
    var selectedFilter: String? = null

    companion object {
        const val KEY_FILTER = "scan_saved_filter"

        @Volatile
        private var instance: CompatConfig? = null

        @JvmStatic
        fun getInstance(context: Context): CompatConfig =
            instance ?: synchronized(this) { instance ?: CompatConfig(context.applicationContext).also { instance = it } }
    }
}
