package app.component

import android.content.Context
import app.delegate.UiDelegate
import app.editlog.Analytics
import elvibex.office.viewer.filereader.base.ProApplication

/** The app's shared parts: its context, the delegate that shows messages and the event log (also named `app.di.AppComponent`). */
class AppComponent private constructor() {
    class Settings(val delegate: Any)

    lateinit var appContext: Context
    val settings = Settings(UiDelegate())
    val analyticsHolder: Lazy<Any> = lazyOf(Analytics)

    fun ensureInitialized() {
        if (!::appContext.isInitialized) appContext = ProApplication.getInstance()!!
    }

    companion object {
        private val instance = AppComponent()

        @JvmStatic
        fun get(): AppComponent = instance

        @JvmStatic
        fun getInstance(): AppComponent = instance
    }
}
