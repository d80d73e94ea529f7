package app.engine

import android.view.View
import app.locale.AppLanguage
import click.ClickUtils

/** Clicks that follow the last one sooner than [interval] ms are ignored. */
object ClickThrottle {
    @JvmStatic
    fun setOnThrottledClick(view: View, interval: Long, onClick: (View) -> Any?) =
        ClickUtils.setThrottleClickListener(view, interval, onClick)
}

/** The app's language once read from the settings. */
object LanguageCache {
    @JvmField
    var current: AppLanguage? = null
}
