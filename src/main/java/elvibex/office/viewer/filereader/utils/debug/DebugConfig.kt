package elvibex.office.viewer.filereader.utils.debug

import android.content.Context

/** The debug settings, read once the app has started (the scan's page cache and the adjust screen read them). */
object DebugConfig {
    @JvmStatic
    fun load(context: Context): SettingsStore = SettingsStore.getInstance(context)

    @JvmStatic
    fun init(context: Context): SettingsStore = load(context)
}
