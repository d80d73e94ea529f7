/*
 * Runs a deferred action on two captured values whose types depend on the kind. Kind 0 replaces
 * the adapter's running job and prompts for storage permission. Kind 1 builds the map from JSON
 * names to element indices for a serialization descriptor and throws on a clash. Kinds 2 and 3
 * replace the shared merge selection with the given files and open the merge preview. Any other
 * kind applies the chosen images and closes the activity.
 */
package app.tasks

import kotlinx.serialization.SerializationException

import elvibex.office.viewer.filereader.convert.SelectImagePreviewActivity
import elvibex.office.viewer.filereader.merge.view.PDFMergePreviewActivity
import elvibex.office.viewer.filereader.pages.FavoriteSelectActivity
import elvibex.office.viewer.filereader.pages.FileListActivity

import androidx.appcompat.app.AppCompatActivity

import java.util.ArrayList
import java.util.LinkedHashMap

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.descriptors.SerialKind
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonNames

import permission.StoragePermissionHelper as PermissionHelper
import selection.MergeSelection
import app.cache.model.FileModel

class DeferredActionLambda(val kind: Int, val first: Any?, val second: Any?) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val adapter = first as TextWatcherAdapter

                // The earlier job is cancelled first, so adapter.job only ever holds the newest
                // launch.
                adapter.job?.cancel(null)

                val activity = adapter.activityRef.get()
                if (activity != null) {
                    // If the activity is not a CoroutineScope, nothing launches and job becomes
                    // null.
                    val scope = activity as? CoroutineScope
                    adapter.job = scope?.launch(block = ProgressWatcher(adapter, activity))
                }

                // The prompt runs even when the activity reference has been cleared.
                PermissionHelper.prompt(second as AppCompatActivity)

                adapter.completed = true
                return Unit
            }
            1 -> {
                val map = LinkedHashMap<String, Int>()
                val json = second as Json
                val descriptor = first as SerialDescriptor
                val lowercase = json.configuration.decodeEnumsCaseInsensitive && descriptor.kind == SerialKind.ENUM // B_2.d: the library's internal Json.decodeCaseInsensitive(descriptor)
                for (i in 0 until descriptor.elementsCount) {
                    val jsonNames = descriptor.getElementAnnotations(i).filterIsInstance<JsonNames>().singleOrNull()
                    // In case-insensitive mode, the element's own name joins its JsonNames and all
                    // are lowercased. Example: enum element "color" with @JsonNames("Colour")
                    // gives "colour" and "color". Otherwise only the JsonNames alternatives are
                    // used, not the element name.
                    val names = if (lowercase) (jsonNames?.names?.asList().orEmpty() + descriptor.getElementName(i)).map { it.lowercase() } else jsonNames?.names?.asList()
                    // An element with no JsonNames outside case-insensitive mode adds no entries.
                    if (names != null) {
                        for (name in names) {
                            val entity = if (descriptor.kind == SerialKind.ENUM) "enum value" else "property"
                            // A clash throws whether it is across two elements or within one. For
                            // example, an element's name may equal one of its own alternatives
                            // after lowercasing, and then the message names the same element
                            // twice.
                            if (map.containsKey(name)) {
                                throw SerializationException(
                                    "The suggested name '" + name + "' for " + entity + " " + descriptor.getElementName(i) +
                                        " is already one of the names for " + entity + " " +
                                        descriptor.getElementName(map.getValue(name)) + " in " + descriptor
                                )
                            }
                            map[name] = i
                        }
                    }
                }
                // An empty result returns the shared empty map rather than the allocated one.
                return if (map.isEmpty()) emptyMap<String, Int>() else map
            }
            2 -> {
                val files = first as ArrayList<FileModel>
                val selected = MergeSelection.files
                // Clearing before addAll replaces the shared selection instead of appending to it.
                selected.clear()
                selected.addAll(files)

                val activity = second as FavoriteSelectActivity
                activity.loadingDialog?.dismiss()

                PDFMergePreviewActivity.start(activity, 2)
                // The favorites picker closes once the preview has started.
                activity.finish()
                return Unit
            }
            3 -> {
                val files = first as ArrayList<FileModel>
                val selected = MergeSelection.files
                selected.clear()
                selected.addAll(files)

                val activity = second as FileListActivity
                activity.loadingDialog?.dismiss()

                PDFMergePreviewActivity.start(activity, 2)
                // Unlike the favorites case, the file list stays open and leaves selection mode on
                // both the adapter and the activity.
                activity.fileListAdapter?.setSelectMode(false, null)
                activity.setSelectMode(false)
                return Unit
            }
            else -> {
                val activity = first as SelectImagePreviewActivity
                val images = second as ArrayList<*>
                activity.applySelection(images)
                activity.finish()
                return Unit
            }
        }
    }
}
