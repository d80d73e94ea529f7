package app.dialog.rename

import elvibex.office.viewer.filereader.utils.debug.DebugBusinessActivity
import elvibex.office.viewer.filereader.utils.debug.SettingsStore
import android.content.Context
import android.content.DialogInterface
import app.download.AppSession

/**
 * Choice listener for the business option dialog (DebugBusinessActivity). Saves the chosen option;
 * every option except the first also reloads [AppSession] with the application context.
 */
class BusinessDialogClickListener(private val activity: DebugBusinessActivity) :
    DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val ctx: Context = activity
        when (which) {
            0 -> SettingsStore.getInstance(ctx).setLastSelection(0)
            1 -> {
                SettingsStore.getInstance(ctx).setLastSelection(6)
                AppSession.reload(ctx.applicationContext)
            }
            2 -> {
                SettingsStore.getInstance(ctx).setLastSelection(1)
                AppSession.reload(ctx.applicationContext)
            }
            3 -> {
                SettingsStore.getInstance(ctx).setLastSelection(99)
                AppSession.reload(ctx.applicationContext)
            }
        }
    }
}
