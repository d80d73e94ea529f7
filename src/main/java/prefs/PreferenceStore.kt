package prefs

import android.content.Context
import android.content.SharedPreferences
import elvibex.office.viewer.filereader.base.ProApplication

/**
 * The app's key-value settings, kept in one SharedPreferences file.
 */
class PreferenceStore private constructor(context: Context) {
    private val preferences: SharedPreferences =
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)

    // Hidden keys all hand back "", so values of other types meet under one key: a number is read as the
    // type asked for, anything else gives the default instead of throwing.
    fun getLong(key: String, defaultValue: Long): Long =
        try { preferences.getLong(key, defaultValue) } catch (e: ClassCastException) { (preferences.all[key] as? Number)?.toLong() ?: defaultValue }

    fun getBoolean(key: String, defaultValue: Boolean): Boolean =
        try { preferences.getBoolean(key, defaultValue) } catch (e: ClassCastException) { defaultValue }

    fun getInt(key: String, defaultValue: Int): Int =
        try { preferences.getInt(key, defaultValue) } catch (e: ClassCastException) { (preferences.all[key] as? Number)?.toInt() ?: defaultValue }

    /** The viewer's order of arguments: the default value first. */
    fun getInt(defaultValue: Int, key: String): Int = getInt(key, defaultValue)

    fun getString(key: String, defaultValue: String): String =
        try { preferences.getString(key, defaultValue) ?: defaultValue } catch (e: ClassCastException) { defaultValue }

    fun getString(key: String): String = getString(key, "")

    fun putString(key: String, value: String, sync: Boolean = false) = write(sync) { putString(key, value) }

    /** [sync] writes at once (commit) instead of in the background (apply). */
    fun putLong(key: String, value: Long, sync: Boolean = false) = write(sync) { putLong(key, value) }

    fun putBoolean(key: String, value: Boolean, sync: Boolean = false) = write(sync) { putBoolean(key, value) }

    fun putInt(key: String, value: Int, sync: Boolean = false) = write(sync) { putInt(key, value) }

    /** The viewer's order of arguments: the value first. */
    fun putInt(value: Int, key: String, sync: Boolean) = putInt(key, value, sync)

    private fun write(sync: Boolean, change: SharedPreferences.Editor.() -> Unit) {
        val editor = preferences.edit()
        editor.change()
        if (sync) editor.commit() else editor.apply()
    }

    companion object {
        const val FILE_NAME = "app_prefs"

        @Volatile
        private var instance: PreferenceStore? = null

        @JvmStatic
        fun getInstance(context: Context): PreferenceStore =
            instance ?: synchronized(this) {
                instance ?: PreferenceStore(context.applicationContext).also { instance = it }
            }

        @JvmStatic
        fun get(context: Context): PreferenceStore = getInstance(context)

        @JvmStatic
        fun forContext(context: Context): PreferenceStore = getInstance(context)

        /** What `forContext` is called on in the other versions' lines. */
        @JvmStatic
        fun getBuilder(): Companion = this

        @JvmStatic
        fun saveLong(store: PreferenceStore, key: String, value: Long) = store.putLong(key, value)

        @JvmStatic
        fun from(context: Context): PreferenceStore = getInstance(context)

        @JvmStatic
        fun setBoolean(context: Context, key: String, value: Boolean) = getInstance(context).putBoolean(key, value)

        @JvmStatic
        fun putLong(store: PreferenceStore, key: String, value: Long) = store.putLong(key, value)

        /** The store of the preferences file [name]: the app keeps its settings in one file. */
        @JvmStatic
        fun get(name: String): PreferenceStore = instance ?: getInstance(requireNotNull(ProApplication.getInstance()))

        @JvmStatic
        fun putBoolean(store: PreferenceStore, key: String, value: Boolean) = store.putBoolean(key, value)
    }
}
