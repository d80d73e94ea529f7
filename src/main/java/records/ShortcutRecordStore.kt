/*
 * Holds the shortcut records in one list, read once from a JSON array in its own preferences file
 * when the singleton is built, and written back whole by save. Lookups and save lock the list.
 * getRecords returns that same list, so any change made through it reaches the next save.
 */
package records

import android.content.Context
import model.ShortcutRecord
import org.json.JSONArray
import org.json.JSONObject

/** The pinned-shortcut records, one per file path, kept as JSON in the app's preferences. */
class ShortcutRecordStore private constructor(context: Context) {
    private val prefs = context.getSharedPreferences("shortcut_records", Context.MODE_PRIVATE)
    /**
     * The constructor runs load while initialising this property, so it must come after prefs,
     * which load reads.
     */
    private val records: MutableList<ShortcutRecord> = load()

    private fun load(): MutableList<ShortcutRecord> {
        val array = JSONArray(prefs.getString(KEY_RECORDS, "[]"))
        return MutableList(array.length()) { i ->
            val json = array.getJSONObject(i)
            ShortcutRecord().apply {
                path = json.getString("path")
                typeId = json.getInt("typeId")
                timestamp = json.getLong("timestamp")
                idsJson = json.getString("ids")
            }
        }
    }

    fun getRecords(): MutableList<ShortcutRecord> = records

    fun getRecord(path: String): ShortcutRecord? = synchronized(records) { records.firstOrNull { it.path == path } }

    /** The version the next save writes: one more than the last saved. */
    fun getVersion(): Int = prefs.getInt(KEY_VERSION, 0) + 1

    fun save() {
        val array = JSONArray()
        synchronized(records) {
            records.forEach {
                array.put(JSONObject().put("path", it.path).put("typeId", it.typeId).put("timestamp", it.timestamp).put("ids", it.idsJson))
            }
        }
        // getVersion adds one to the stored number, so successive saves write 1, 2, 3. apply
        // writes in the background.
        prefs.edit().putString(KEY_RECORDS, array.toString()).putInt(KEY_VERSION, getVersion()).apply()
    }

    companion object {
        private const val KEY_RECORDS = "records"
        private const val KEY_VERSION = "version"

        @Volatile
        private var instance: ShortcutRecordStore? = null

        fun getInstance(context: Context): ShortcutRecordStore =
            instance ?: synchronized(this) {
                instance ?: ShortcutRecordStore(context.applicationContext).also { instance = it }
            }
    }
}

/** Writes the store with [record] in it. */
fun saveShortcutRecord(store: ShortcutRecordStore, record: ShortcutRecord?) {
    // A record is saved only as part of the store's list, so a non-null record just writes the
    // whole list, and null writes nothing.
    if (record != null) store.save()
}
