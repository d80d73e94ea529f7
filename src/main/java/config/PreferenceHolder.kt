package config

import filedoc.open.DocumentOpener
import prefs.PreferenceStore

/** The app's settings store, once the app has started. */
object PreferenceHolder {
    val preferences: PreferenceStore? get() = DocumentOpener.application?.let { PreferenceStore.getInstance(it) }
}
