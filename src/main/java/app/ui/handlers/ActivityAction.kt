package app.ui.handlers

import elvibex.office.viewer.filereader.data.AppPrefs
import elvibex.office.viewer.filereader.scan.SelectPhotosPreviewActivity
import prefs.PreferenceStore

/**
 * A merged action not in the tree, with the one kind `ActionHandler` 1 hands the photo preview's tip: 0, once the tip
 * is seen, it is kept as seen and the scan goes on.
 */
class ActivityAction(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        val activity = target as SelectPhotosPreviewActivity
        val settings = AppPrefs.getInstance(activity)
        settings.tipState = 1
        PreferenceStore.getInstance(settings.context).putInt(AppPrefs.KEY_TIP_STATE, 1)
        activity.startScan()
    }
}
