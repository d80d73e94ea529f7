/*
 * Keeps the image picker's shared state as LiveData in one object: the folder list, the folder
 * being shown, a page message, the current numbered selection and the accumulated results. The
 * media browse callback fills the folders and watches each folder's directory. release stops that
 * watching. The selection methods keep 1-based indexes contiguous, and addSelected moves the
 * selection into the results. Values are set with setValue, which LiveData allows only on the main
 * thread.
 */
package elvibex.office.viewer.filereader.convert.data

import strings.StringLookup as StringDecoder
import androidx.lifecycle.MutableLiveData
import app.watch.DocumentFileObserver as DirectoryObserver
import app.watch.Logger as FileWatcher
import java.io.File
import java.util.TreeMap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import media.MediaLibraryBrowser

object ImageConvertDataRepository : MediaLibraryBrowser.Callback {
    private val operateResult: MutableList<OperateItem> by lazy { ArrayList() }
    private val pageList = MutableLiveData<List<ImageFolder>>()
    internal val pageListLive = pageList
    private val selectedItem = MutableLiveData<ImageFolder>()
    internal val selectedItemLive = selectedItem
    private val selectedImages = MutableLiveData<ArrayList<ConvertImage>>()
    internal val selectedImagesLive = selectedImages
    private val pageMessage = MutableLiveData<String>()
    val pageMessageLive = pageMessage
    private val mediaResults = MutableLiveData<ArrayList<ConvertImage>>()
    val mediaResultsLive = mediaResults

    /**
     * When true, onCleared keeps all state instead of clearing it.
     */
    internal var keepData: Boolean = false
    private var orderSelected = false

    fun isOrderSelected(): Boolean = orderSelected
    fun setOrderSelected(selected: Boolean) { orderSelected = selected }

    /**
     * New images are numbered after the existing results. With 3 results and 2 new images, they
     * get indexes 4 and 5. clearSelection then unmarks everything in the current selection,
     * including any of these images that are also in it.
     */
    fun addSelected(list: List<ConvertImage>) {
        var index: Int = mediaResultsLive.value?.size ?: 0
        // The existing list object is appended to when there is one, and is then reassigned so
        // that observers are notified.
        val result = mediaResultsLive.value ?: ArrayList<ConvertImage>()
        list.forEach { img ->
            img.setSelected(true)
            index++
            img.selectedIndex = index
            result.add(img)
        }
        mediaResults.value = result
        clearSelection()
    }

    fun clearAll() {
        selectedItem.value = null
        pageMessage.value = null
        pageList.value = null
        selectedImages.value = null
        mediaResults.value = null
        operateResult.clear()
    }

    /**
     * True only when every value is null and the operation list is empty, as right after clearAll.
     */
    internal fun isEmpty2(): Boolean = selectedItemLive.value == null &&
        pageMessageLive.value == null &&
        pageListLive.value == null &&
        selectedImagesLive.value == null &&
        mediaResultsLive.value == null &&
        operateResult.isEmpty()

    /**
     * Indexes follow insertion order. Adding to a selection of 2 gives index 3.
     */
    fun addSelectedItem(img: ConvertImage) {
        StringDecoder.decode("", "")
        val selection = getSelectedItems()
        img.setSelected(true)
        img.selectedIndex = selection.size + 1
        selection.add(img)
        selectedImages.value = selection
    }

    /**
     * Folders are matched by name, so if several share a name, the last one wins. If there is no
     * match or no list, nothing changes.
     */
    internal fun selectPage(page: ImageFolder) {
        StringDecoder.decode("", "")
        pageList.value?.forEach { folder ->
            if (page.name == folder.name) {
                selectedItem.value = folder
                pageMessage.value = folder.name
            }
        }
    }

    /**
     * Closes the gap in the numbering. Removing index 2 from 1,2,3,4 turns 3 and 4 into 2 and 3.
     * An index of -1 skips renumbering.
     */
    fun removeSelectedItem(img: ConvertImage) {
        StringDecoder.decode("", "")
        val removeSelectedIndex = img.selectedIndex
        img.setSelected(false)
        val selection = getSelectedItems()
        selection.remove(img)
        selection.forEach { image ->
            if (image.selected && removeSelectedIndex != -1 && image.selectedIndex > removeSelectedIndex) {
                image.selectedIndex = image.selectedIndex - 1
            }
        }
        selectedImages.value = selection
    }

    /**
     * State is cleared on the calling thread. The observers are then stopped and dropped, and the
     * sinks cleared, on an IO thread.
     */
    fun release() {
        clearAll()
        GlobalScope.launch(Dispatchers.IO) {
            val watcher = FileWatcher.instanceLock.getInstance()
            watcher.observerHost.observers.forEach { it.stopWatching() }
            watcher.observerHost.observers.clear()
            watcher.sinks.clear()
        }
    }

    /**
     * A null or empty map shows the placeholder page. Otherwise there is one folder per entry, in
     * the map's key order.
     */
    override fun onBrowseMediaLibraryResult(folderMap: TreeMap<String, MutableList<ConvertImage>>?) {
        folderMap?.run {
            if (isEmpty()) {
                showEmptyPage()
            } else {
                val folders = ArrayList<ImageFolder>()
                forEach { (folderPath, images) ->
                    val folder = ImageFolder(folderPath)
                    folder.images = ArrayList(images)
                    // Only the first image's parent directory is watched, and only if its path is
                    // non-empty and the directory exists.
                    images.getOrNull(0)?.path?.let { path ->
                        if (path.isEmpty()) return@let
                        val watcher = FileWatcher.instanceLock.getInstance()
                        val parentFile = File(path).parentFile ?: return@let
                        if (!parentFile.exists()) return@let
                        val registry = watcher.observerHost
                        StringDecoder.decode("", "")
                        val observers = registry.observers
                        // Limit how many directories are watched at once
                        if (observers.size <= 8000) {
                            val observer = DirectoryObserver(parentFile, registry.owner)
                            observers.add(observer)
                            observer.startWatching()
                        }
                    }
                    folders.add(folder)
                }
                // The folder with the smallest key is shown first.
                val pageListValue = folders.firstOrNull()
                selectedItem.value = pageListValue
                pageMessage.value = StringDecoder.decode("", "")
                pageList.value = folders
            }
        } ?: run {
            showEmptyPage()
        }
        // This runs even for a null or empty map, and it starts every registered observer,
        // including ones started earlier.
        GlobalScope.launch(Dispatchers.IO) {
            FileWatcher.instanceLock.getInstance().observerHost.observers.forEach { it.startWatching() }
        }
    }

    /**
     * Unmarks each image before dropping the selection, so that images still held elsewhere do not
     * stay marked.
     */
    fun clearSelection() {
        selectedImagesLive.value?.forEach { image: ConvertImage ->
            image.setSelected(false)
        }
        selectedImages.value = null
    }

    internal fun getSelectedItems(): ArrayList<ConvertImage> =
        selectedImagesLive.value ?: ArrayList<ConvertImage>()

    /**
     * A single placeholder folder becomes both the selected folder and the whole list.
     */
    private fun showEmptyPage() {
        pageMessage.value = StringDecoder.decode("", "")
        val selectedPage = ImageFolder(StringDecoder.decode("", ""))
        selectedItem.value = selectedPage
        pageList.value = listOf(selectedPage)
    }

    override fun onCleared() {
        if (!keepData) {
            clearAll()
        }
    }

    /**
     * Item change notifications are ignored.
     */
    override fun onItemChanged(index: Int) {

    }
}
