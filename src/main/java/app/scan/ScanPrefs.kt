package app.scan

import android.content.Context

/** The scan's kept settings: the last crop mode (1 crop, else the whole photo) and whether the AI filter is offered. */
class ScanPrefs private constructor(val context: Context) {
    var cropMode: Int? = null
    var aiAvailable: Boolean? = null

    companion object {
        const val KEY_CROP_MODE = "scan_crop_mode"
        const val KEY_AI_AVAILABLE = "scan_ai_available"

        @Volatile
        private var instance: ScanPrefs? = null

        @JvmStatic
        fun get(context: Context): ScanPrefs =
            instance ?: synchronized(this) { instance ?: ScanPrefs(context.applicationContext).also { instance = it } }
    }
}
