package pin

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.content.pm.ShortcutManagerCompat

/** Whether the launcher takes pinned shortcuts from the app, and where the user can allow it. */
object ShortcutExplain {
    /** After the settings open, a see-through screen over them explains what to switch on. */
    @JvmField
    var showAgain: Boolean = true

    fun isPinned(context: Context): Boolean = ShortcutManagerCompat.isRequestPinShortcutSupported(context)

    /** The app's own settings page first, the system settings where that is missing. */
    fun explainIntents(context: Context): Pair<Intent, Intent> = Pair(
        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)),
        Intent(Settings.ACTION_SETTINGS)
    )

    fun getShowAgain(): Boolean = showAgain
}
