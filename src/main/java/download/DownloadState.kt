package download

import android.content.Context
import app.download.AppSession
import app.download.LoadState

/** The feature pack's download as the options sheet asks for it (on [AppSession]). */
object DownloadState {
    @JvmStatic
    fun isDownloading(): Boolean = AppSession.downloadState is LoadState.Loading

    @JvmStatic
    val progress: Int get() = AppSession.progress

    /** The feature the pack carries elsewhere (PDF to Word) is built into this app: it is always there. */
    @JvmStatic
    fun isModuleInstalled(): Boolean = true

    @JvmStatic
    fun isModuleAvailable(context: Context): Boolean {
        AppSession.init(context)
        return AppSession.sessionKey.isNotEmpty()
    }
}
