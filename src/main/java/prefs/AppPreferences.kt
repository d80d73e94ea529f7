package prefs

import android.content.Context

/** The camera's shutter sound switch (app/callback/ViewActionFunction 1 reads it); on unless turned off. */
class AppPreferences private constructor(private val store: PreferenceStore) {
    fun isShutterSoundEnabled(): Boolean = store.getBoolean(KEY_SHUTTER_SOUND, true)

    companion object {
        const val KEY_SHUTTER_SOUND = "shutter_sound"

        @JvmStatic
        fun getInstance(context: Context) = AppPreferences(PreferenceStore.getInstance(context))
    }
}
