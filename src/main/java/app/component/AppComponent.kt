package app.component

import android.content.Context
import app.delegate.UiDelegate
import elvibex.office.viewer.filereader.base.ProApplication

/** The app's shared parts: its context and the delegate that shows messages. */
class AppComponent private constructor() {
    class Settings(val delegate: Any)

    lateinit var appContext: Context
    val settings = Settings(UiDelegate())

    fun ensureInitialized() {
        if (!::appContext.isInitialized) appContext = ProApplication.getInstance()!!
    }

    companion object {
        private val instance = AppComponent()

        @JvmStatic
        fun get(): AppComponent = instance
    }
}
