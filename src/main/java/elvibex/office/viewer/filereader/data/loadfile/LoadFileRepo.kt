/*
 * Keeps an in-memory index of document files on device storage and keeps it in step with storage
 * scans, a database cache, a MediaStore query and file events. A full load walks the app
 * directory, external storage and an SD card, then merges temp entries and drops deletions
 * recorded during the load. It then swaps the result into loadedFiles and saves both the files and
 * their folders to the cache database. hasCacheData and hasMediaStoreData fill the index faster,
 * from the cache or from MediaStore, and refreshPartial rescans only the cached folders for files
 * newer than a stored time. File events and deleteFileList each launch an IO coroutine that is
 * handed the previous job, chained through the job field, and readers work on copies taken under
 * the list's lock.
 */
package elvibex.office.viewer.filereader.data.loadfile

import strings.StringLookup as StringDecoder
import animation.TimeClock as TimeTicker
import elvibex.office.viewer.filereader.data.AppPrefs
import elvibex.office.viewer.filereader.data.DataState
import elvibex.office.viewer.filereader.utils.FileUtils
import elvibex.office.viewer.filereader.utils.IoUtils
import app.cache.repo.DBDataRepo
import androidx.appcompat.app.lf.BaseLoadFileRepo
import com.zaldadex.pdfscanner.baselib.utils.MimeTypes
import prefs.PreferenceStore as SpUtil
import app.loadfile.MimeTypeUtils as MediaStoreConfig
import logging.Logger as AppLog
import logging.Logger as LogWriter
import android.content.Context
import android.os.Environment
import android.provider.MediaStore
import app.cache.model.CacheFolderModel
import app.cache.model.FileModel
import storage.AppDirs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Collections
import java.util.HashMap
import java.util.Stack
import kotlin.math.abs

/**
 * Process-wide singleton; context, paused, reopening, loadFinished, refreshJob, loadFileFinished
 * and loadFileUpdate are not declared here and come from BaseLoadFileRepo.
 */
class LoadFileRepo(context: Context) : BaseLoadFileRepo(context) {
    companion object {
        @Volatile
        private  var instance: LoadFileRepo? = null
        /**
         * Double-checked locking: the volatile read skips the lock once the instance is set, and
         * the second read inside the lock makes two racing callers share one instance. The
         * application context is stored so that no Activity lives as long as the singleton.
         */
        fun getInstance(context: Context): LoadFileRepo {
            return instance ?: synchronized(this) {
                instance
                    ?: LoadFileRepo(context.applicationContext).also { instance = it }
            }
        }

        // Returns the current time, kept strictly increasing across calls
        private fun nextTime(): Long {
            var now = System.currentTimeMillis()
            // If the clock stands still or goes back, the last value plus one is used instead,
            // e.g. last 1000 and now 1000 gives 1001, so elapsed times computed from these values
            // are never negative.
            if (now <= TimeTicker.lastTime) {
                now = TimeTicker.lastTime + 1L
            }
            TimeTicker.lastTime = now
            return now
        }

        /**
         * Appends a FileModel for each regular file under folder to results. With deep false only
         * the folder's direct files are read; with deep true an explicit stack walks every
         * subfolder, so deep trees cannot overflow the call stack. Folders rejected by
         * IoUtils.isSkippedDir are not entered, and any throwable ends the walk and is logged,
         * while the files already added stay in results.
         */
        private fun scanFiles(
            folder: File,
            results: MutableList<FileModel>,
            excludePath: String? = null,
            deep: Boolean = true,
        ) {
            try {
                if (!deep) {
                    if (IoUtils.isSkippedDir(folder)) return
                    folder.listFiles()?.forEach {
                        if (it.isFile) {
                            // The empty branch skips the file. The test is a substring match
                            // anywhere in the path, not a folder-prefix check.
                            if (excludePath != null && it.path.contains(excludePath)) {
                            } else {
                                results.add(FileModel.fromFile(it))
                            }
                        }
                    }
                } else {
                    val stack = Stack<File>()
                    stack.push(folder)

                    while (!stack.isEmpty()) {
                        val currentFolder = stack.pop()
                        if (IoUtils.isSkippedDir(currentFolder)) continue
                        // listFiles gives null for unreadable folders, so those are passed over
                        // and the walk carries on.
                        val files = currentFolder.listFiles() ?: continue
                        for (file in files) {
                            file?.let {
                                if (it.isFile) {
                                    if (excludePath != null && it.path.contains(excludePath)) {
                                    } else {
                                        results.add(FileModel.fromFile(it))
                                    }
                                } else if (it.isDirectory) {
                                    stack.push(it)
                                }
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                LogWriter.logError(StringDecoder.decode("", ""), e)
            }
        }

    }

    /**
     * The index the app reads. Single calls on the synchronized wrapper lock themselves, but
     * compound steps (clear then addAll, search then remove, copying) take
     * synchronized(loadedFiles), so readers never see a half-replaced list.
     */
    internal val loadedFiles = Collections.synchronizedList(ArrayList<FileModel>())
    /**
     * Entries kept by updateTempFile and dropped by recordDeletion; a full load adds back any of
     * them that its scan did not find.
     */
    private val tempFiles = Collections.synchronizedList(ArrayList<FileModel>())
    /**
     * Files deleted while a load or reopen was running; the full load removes them from its
     * results and then empties this list.
     */
    private val pendingDeletes = Collections.synchronizedList(ArrayList<FileModel>())
    /**
     * Null until the first full load starts, true while one runs, and false after it ends or
     * fails; loadFromStorage returns at once while it is true.
     */
    @Volatile
    var allLoading: Boolean? = null
        private set
    private var job: Job? = null
    /** When the last full scan of this run ended: the partial refresh writes its time under the same hidden key. */
    @Volatile private var lastFullScan = 0L
    /**
     * Walks a copy of the index, so no lock is held during the search. Returns the first entry
     * whose path equals path exactly, or null for a null path or no match.
     */
    fun findFile(path: String?): FileModel? {
        path ?: return null
        copyLoadedFiles().forEach {
            if (it.path == path) {
                return it
            }
        }
        return null
    }

    /**
     * Counts supported files per parent folder and saves one CacheFolderModel per folder, e.g.
     * a.pdf and b.doc in /d give /d with count 2. refreshPartial later rescans these saved
     * folders. Files with no parent are skipped.
     */
    suspend fun saveCacheFolderList(files: ArrayList<FileModel>) {
        val folderPaths = HashMap<String, Int>()
        files.forEach {
            if (LoadFileDataUtil.isSupportedType(it)) {
                val p = it.file.parent ?: return@forEach
                val count = folderPaths[p] ?: 0
                folderPaths[p] = count + 1
            }
        }
        // Keys come from a HashMap, so the order of the saved folders is not defined.
        val folders = folderPaths.keys.mapTo(ArrayList(folderPaths.size)) {
            val count = folderPaths[it] ?: 0
            CacheFolderModel(0).apply { filePath = it; fileCount = count }
        }
        DBDataRepo.getInstance(context).saveCacheFolderList(folders)
        AppLog.log(StringDecoder.decode("", "") + folders.size)
    }

    /**
     * Returns at once. The queued coroutine waits for the previous job and then removes each path
     * from the index through removeFile, which changes only the in-memory entries.
     */
    @Synchronized
    fun deleteFileList(files: List<FileModel>) {
        try { val prev = job
            job = GlobalScope.launch(Dispatchers.IO) { prev?.join(); files.forEach { removeFile(it.path) } } }
        catch (e:Throwable){LogWriter.logError(StringDecoder.decode("", ""), e)}
    }

    /**
     * Search and removal run under one lock, so no other thread can shift the list between them.
     * Only the first entry with a matching path is removed and returned; null means none matched.
     */
    fun removeFile(path: String): FileModel? {
        var deleted: FileModel? = null
        val file = File(path)
        synchronized(loadedFiles) {
            val index = loadedFiles.indexOfFirst { it?.path == file.path }
            if (index >= 0) {
                deleted = loadedFiles.removeAt(index)
                AppLog.log(StringDecoder.decode("", "") + deleted)
            }
        }
        return deleted
    }

    // File updates need no handling here
    override fun onDirectoryScanned(fileDir: File) {
    }
    /**
     * Logs the path and chains onFileChangedTask after the job held at this moment. Only errors
     * thrown while launching are caught here; failures inside the coroutine are not.
     */
    @Synchronized
    override fun onFileChanged(path: String) {
        AppLog.log(StringDecoder.decode("", "") + path)
        try { val j = job
            job = GlobalScope.launch(Dispatchers.IO) { onFileChangedTask(j, path) }
        }catch (e:Throwable){LogWriter.logError(StringDecoder.decode("", ""), e)}
    }
    /**
     * Same chaining as onFileChanged, running onFileDeleteTask after the previous job.
     */
    @Synchronized
    override fun onFileDelete(path: String) {
        AppLog.log(StringDecoder.decode("", "") + path)
        try { val j = job
            job = GlobalScope.launch(Dispatchers.IO) { onFileDeleteTask(j, path) } }
        catch (e:Throwable){LogWriter.logError(StringDecoder.decode("", ""), e)}
    }
    /**
     * Same chaining as onFileChanged, running onFileCreateTask after the previous job.
     */
    @Synchronized
    override fun onFileCreate(path: String) {
        AppLog.log(StringDecoder.decode("", "") + path)
        try { val j = job
            job = GlobalScope.launch(Dispatchers.IO) { onFileCreateTask(j, path) }}
        catch (e:Throwable){LogWriter.logError(StringDecoder.decode("", ""), e)}
    }
    /**
     * Ready means the index holds at least one file, whether it came from the cache, MediaStore or
     * a scan.
     */
    override fun isDataReady(): Boolean {
        return loadedFiles.isNotEmpty()
    }

    /**
     * Full scan of storage into the index. It returns while another load runs. If the last full
     * scan of this run ended under 5 s ago and the index is not empty, it only signals that
     * loading finished.
     */
    override suspend fun loadFromStorage() {
        if (allLoading==true) return
        val now = nextTime()
        // On the first call lastFullScan is 0, so the gap is large and the scan runs. With
        // lastFullScan 10000 and now 13000 the gap is 3000, and the scan is skipped.
        if (abs(now - lastFullScan) < 5000 && loadedFiles.isNotEmpty()) {
            AppLog.log(StringDecoder.decode("", ""))
            loadFileFinished()
            return
        }
        // Set before any work, so a call made during this load returns at the first check.
        allLoading = true
        try {
            AppLog.log(StringDecoder.decode("", ""))
            var time = nextTime()
            val results = ArrayList<FileModel>()
            var storagePath = Environment.getExternalStorageDirectory().path
            val sdcardPath = FileUtils.getExternalSdCardPath(context)
            var external = if (storagePath.isNullOrEmpty()) null else File(storagePath)
            var sdcard = if (sdcardPath.isNullOrEmpty()) null else File(sdcardPath)
            // The app directory is scanned on its own and its path is excluded from the other two
            // scans, so its files are not listed twice when it lies under external storage.
            val appDir = File(AppDirs.getDir(context), StringDecoder.decode("", ""))
            if (appDir.exists()) {
                scanFiles(appDir, results, deep = true)
            }
            if (external != null && external.exists()) {
                scanFiles(external, results, appDir.path, deep = true)
            }
            if (sdcard != null && sdcard.exists()) {
                scanFiles(sdcard, results, appDir.path, deep = true)
            }
            // Favorite id and recent time are looked up only for supported files; other files stay
            // in results without them.
            results.forEach {
                if (LoadFileDataUtil.isSupportedType(it)) {
                    it.favoriteId = DBDataRepo.getInstance(context).getFavoriteId(it)
                    it.recentTime = DBDataRepo.getInstance(context).getRecentFileTime(it)
                }
            }

            // Temp entries whose path the scan did not produce are appended. Each entry is checked
            // with a linear search over results.
            val currentFiles = ArrayList(tempFiles)
            val diff = ArrayList<FileModel>()
            currentFiles.forEach {
                if (results.find { sf -> sf.path == it.path } == null) {
                    diff.add(it)
                }
            }
            if (diff.isNotEmpty()) {
                results.addAll(diff)
            }

            // Drop files that were deleted while this load was running
            val pending = ArrayList(pendingDeletes)
            // Each pending path removes at most the first result with that path.
            pending.forEach {
                val index = results.indexOfFirst { sf -> sf.path == it.path }
                if (index >= 0 && index < results.size) results.removeAt(index)
            }
            synchronized(pendingDeletes) { pendingDeletes.clear() }

            // The swap runs under the list lock, so readers see either the old list or the new
            // one.
            synchronized(loadedFiles) {
                loadedFiles.clear()
                loadedFiles.addAll(results)
            }
            paused.set(results.isNotEmpty())
            // Runs on the main thread and stores the scan time in preferences, where
            // refreshPartial reads it for its 5 s check.
            withContext(Dispatchers.Main) { SpUtil.putLong(SpUtil.getInstance(context), "", nextTime()) }
            lastFullScan = nextTime()
            AppLog.log(
                StringDecoder.decode("", "") + results.size + StringDecoder.decode("", "") + (nextTime() - time)
            )
            // Listeners are told before the database writes, and allLoading is cleared first, so
            // the UI does not wait for saving and a new load may start while the cache is written.
            loadFileFinished()
            allLoading = false
            checkAndSave(results)
            saveCacheFolderList(results)
            // loadedFiles holds its own references, so clearing results here leaves the index
            // intact.
            results.clear()
        } catch (e: Throwable) {
            // Resetting the flag keeps later loads from being blocked forever. loadFileFinished is
            // not called on this path.
            allLoading = false
            LogWriter.logError(StringDecoder.decode("", ""), e)
        }
    }

    /**
     * Replaces the index with the cached database list, with favorite and recent data added, and
     * reports whether the cache held any file. An empty cache still replaces the index, which
     * leaves it empty.
     */
    override suspend fun hasCacheData():Boolean {
        AppLog.log(StringDecoder.decode("", ""))
        val time = nextTime()
        val cacheFiles = DBDataRepo.getInstance(context).getCacheFileList()
        cacheFiles.forEach {
            if (LoadFileDataUtil.isSupportedType(it)) {
                it.favoriteId = DBDataRepo.getInstance(context).getFavoriteId(it)
                it.recentTime = DBDataRepo.getInstance(context).getRecentFileTime(it)
            }
        }
        synchronized(loadedFiles) {
            loadedFiles.clear()
            loadedFiles.addAll(cacheFiles)
        }
        AppLog.log(
            StringDecoder.decode("", "") + cacheFiles.size + StringDecoder.decode("", "") + (nextTime() - time)
        )
        return cacheFiles.isNotEmpty()
    }

    /**
     * Runs a query only when the cache database is empty. It asks MediaStore for files of the
     * document MIME types and keeps the supported ones. Returns true when the query found any
     * file, and false when the cache had data or nothing was found.
     */
    override suspend fun hasMediaStoreData():Boolean {
        var time = nextTime()
        val cacheFiles = DBDataRepo.getInstance(context).getCacheFileList()
        AppLog.log(
            StringDecoder.decode("", "") + cacheFiles.size + StringDecoder.decode("", "") + (nextTime() - time) +
                StringDecoder.decode("", "") +
                (if (cacheFiles.isEmpty()) StringDecoder.decode("", "") else StringDecoder.decode("", ""))
        )
        if (cacheFiles.isEmpty()) {
            AppLog.log(StringDecoder.decode("", ""))
            // Read from preferences and set true after the query, so the first-query events are
            // logged only until that flag is stored.
            val FIRST_QUERY = !SpUtil.getInstance(AppPrefs.getInstance(context).context)
                .getBoolean(AppPrefs.KEY_MEDIA_STORE_QUERIED, false)
            if (FIRST_QUERY) {
                FileUtils.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
            }
            val ctx = context
            val projection = arrayOf(
                StringDecoder.decode("", ""), StringDecoder.decode("", ""),
                StringDecoder.decode("", "")
            )
            val mimeTypes = ArrayList<String>()
            MediaStoreConfig.addMimeTypes(mimeTypes, MimeTypes.PDF)
            MediaStoreConfig.addMimeTypes(mimeTypes, MimeTypes.WORD)
            MediaStoreConfig.addMimeTypes(mimeTypes, MimeTypes.EXCEL)
            MediaStoreConfig.addMimeTypes(mimeTypes, MimeTypes.PPT)
            MediaStoreConfig.addMimeTypes(mimeTypes, MimeTypes.TXT)
            MediaStoreConfig.addMimeTypes(mimeTypes, MimeTypes.OTHERS)
            // Each MIME type is wrapped in single quotes and joined with ", ", e.g. a and b become
            // 'a', 'b', between the prefix and postfix; this forms the type list inside the
            // selection.
            val typeList = mimeTypes.joinToString(
                prefix = StringDecoder.decode("", ""),
                postfix = StringDecoder.decode("", "")
            ) { type -> "'$type'" }
            val sqlCondition = StringDecoder.decode("", "") + typeList + StringDecoder.decode("", "")
            var results: ArrayList<FileModel> = arrayListOf()
            val pathColumn = StringDecoder.decode("", "")
            // Each entry of mimeTypeExtensions is passed to MediaStore.Files.getContentUri as a
            // volume name. A failing query is logged and the remaining ones still run.
            for (volume in MediaStoreConfig.mimeTypeExtensions) {
                val uri = MediaStore.Files.getContentUri(volume)
                try {
                    ctx.contentResolver.query(uri, projection, sqlCondition,
                        null, null)?.use { c ->
                        while (c.moveToNext()) {
                            val index = c.getColumnIndex(pathColumn)
                            // A missing column or a null value yields an empty path, and such rows
                            // are rejected by the checks below.
                            val path = if (index > -1) c.getString(index)?:"" else {""}
                            // Only files that exist, are not empty and have an extension become
                            // models.
                            val f = File(path); if (f.exists()&&f.length()>0&& f.extension.isNotEmpty()) {
                            val file: FileModel = FileModel.fromFile(f)
                            if (LoadFileDataUtil.isSupportedType(file)) {
                                results.add(file)
                            }
                        }
                        }
                    }
                }  catch (e: Throwable) {
                    LogWriter.logError(StringDecoder.decode("", ""), e)
                }
            }

            val elapsed = nextTime() - time
            // Bucket the query duration and result count for the event log
            val timeTag = if (elapsed < 2000L) {
                StringDecoder.decode("", "")
            } else if (elapsed < 5000L) {
                StringDecoder.decode("", "")
            } else if (elapsed < 10000L) {
                StringDecoder.decode("", "")
            } else {
                StringDecoder.decode("", "")
            }
            val size = results.size
            // Counts under 50 and from 50 to 99 each get a fixed tag. From 100 on the tag is (size
            // - 1) / 100 + 2, e.g. 100 gives 2, 101 gives 3, 250 gives 4 and 1000 gives 11.
            val sizeTag = if (size < 50) {
                StringDecoder.decode("", "")
            } else if (size >= 100) {
                ((size - 1) / 100 + 2).toString()
            } else {
                StringDecoder.decode("", "")
            }
            if (FIRST_QUERY) {
                FileUtils.log(StringDecoder.decode("", ""), StringDecoder.decode("", ""))
                SpUtil.putBoolean(
                    SpUtil.getInstance(AppPrefs.getInstance(context).context),
                    AppPrefs.KEY_MEDIA_STORE_QUERIED,
                    true
                )
            }
            FileUtils.log(StringDecoder.decode("", ""), StringDecoder.decode("", "") + timeTag + "_" + sizeTag)
            AppLog.log(StringDecoder.decode("", "") + size + StringDecoder.decode("", "") + elapsed)
            // Results fill the index only if it is still empty, so a scan or cache fill that
            // finished in the meantime is not overwritten; true is returned either way.
            if (results.isNotEmpty()) {
                results.forEach {
                    if (LoadFileDataUtil.isSupportedType(it)) {
                        it.favoriteId = DBDataRepo.getInstance(context).getFavoriteId(it)
                        it.recentTime = DBDataRepo.getInstance(context).getRecentFileTime(it)
                    }
                }
                synchronized(loadedFiles) {
                    if (loadedFiles.isEmpty()) {
                        loadedFiles.addAll(results)
                    }
                }
                return true
            }
        }
        return false
    }
    /**
     * The snapshot is taken under the list lock, so callers can iterate or change it without
     * affecting the index or blocking writers.
     */
    internal fun copyLoadedFiles(): ArrayList<FileModel> {
        var array: ArrayList<FileModel>
        synchronized(loadedFiles) {
            array = ArrayList(loadedFiles.size)
            array.addAll(loadedFiles)
        }
        return array
    }

    /** Record a deletion so ongoing loads can ignore it */
    fun recordDeletion(path: String) {
        val f = File(path)
        if (reopening==true || allLoading==true) {
            synchronized(pendingDeletes) { pendingDeletes.add(FileModel.fromFile(f)) }
        }
        synchronized(tempFiles) {
            val idx = tempFiles.indexOfFirst { it.path == f.path }
            if (idx >= 0) {
                val rm = tempFiles.removeAt(idx)
                AppLog.log(StringDecoder.decode("", "") + rm)
            }
        }
    }
    /**
     * Saves a copy of files to the cache database and returns whether anything was saved. An empty
     * list leaves the cache untouched and returns false.
     */
    suspend fun checkAndSave(files: ArrayList<FileModel>): Boolean {
        val results = ArrayList<FileModel>(files.size)
        files.forEach {
            results.add(it)
        }
        if (results.isNotEmpty()) {
            DBDataRepo.getInstance(context).saveCacheFileList(results)
        }
        return results.isNotEmpty()
    }

    /**
     * Deep-scans only the app directory and then replaces the whole index with that result, so
     * files elsewhere are missing from the index until another load fills it.
     */
    override suspend fun scanTempFiles() {
        val appDir = File(AppDirs.getDir(context), StringDecoder.decode("", ""))
        val results = ArrayList<FileModel>()
        scanFiles(appDir, results)
        // Pause briefly when there are pending changes
        if (DataState.hasPendingChanges) {
            // Cleared before the wait, so later calls skip the pause unless the flag is set again.
            DataState.hasPendingChanges = false
            DBDataRepo.getInstance(context)
            delay(500)
        }
        results.forEach {
            if (LoadFileDataUtil.isSupportedType(it)) {
                it.favoriteId = DBDataRepo.getInstance(context).getFavoriteId(it)
                it.recentTime = DBDataRepo.getInstance(context).getRecentFileTime(it)
            }
        }
        synchronized(loadedFiles) {
            loadedFiles.clear()
            loadedFiles.addAll(results)
        }
        return
    }

    /**
     * Incremental refresh. The base time is the larger of the stored time and the stored time
     * minus 50 s; e.g. 100000 gives 50000 and 100000, so the base is 100000. It returns if now is
     * within 5 s of the base. Otherwise it rescans each cached folder without descending and adds
     * files modified after the base that the index lacks.
     */
    override suspend fun refreshPartial() {
        val lastTime = SpUtil.getInstance(context).getLong("", 0L) - 50000
        val ctx = context
        val time = SpUtil.getInstance(ctx).getLong("", 0L)
        val usedTime = if (lastTime < time) time else lastTime
        // With a stored time of 100000 and now at 103000 the gap is 3000, so the refresh is
        // skipped.
        val diff = abs(nextTime() - usedTime)
        if (diff < 5000) {
            AppLog.log(StringDecoder.decode("", ""))
            return
        }
        // The new time is stored before scanning, so another call within 5 s returns early even
        // while this scan is still running.
        SpUtil.putLong(SpUtil.getInstance(context), "", nextTime())
        AppLog.log(StringDecoder.decode("", ""))
        val startTime = nextTime()
        val currentFiles = ArrayList(loadedFiles)
        val folders = DBDataRepo.getInstance(context).getCacheFolderList()
        val tempFilesInternal = ArrayList<FileModel>()
        folders.forEach {
            val folder = File(it.filePath)
            if (folder.exists() && folder.isDirectory) {
                scanFiles(folder, tempFilesInternal, deep = false)
            }
        }
        val pendingFiles = ArrayList<FileModel>()
        tempFilesInternal.forEach {
            val fileTime = it.lastModified
            // Only files modified after the base time go on; e.g. lastModified 120000 against a
            // base of 100000 is kept.
            if (fileTime > usedTime) {
                pendingFiles.add(it)
            }
        }
        val files = ArrayList<FileModel>()
        pendingFiles.forEach {
            var found = false
            // For a known path the entry is updated in place, and its favorite and recent data
            // fetched again, only when its modification time differs. The copy shares these
            // objects with the index, so the change shows there at once; loadFileUpdate is
            // signalled only when new paths are added.
            Ff@ for (cf in currentFiles) {
                if (it.path == cf.path) {
                    if (it.lastModified != cf.lastModified) {
                        cf.update(it)
                        cf.favoriteId = DBDataRepo.getInstance(context).getFavoriteId(cf)
                        cf.recentTime = DBDataRepo.getInstance(context).getRecentFileTime(cf)
                    }
                    found = true
                    break@Ff
                }
            }
            if (!found) {
                files.add(it)
            }
        }
        // New paths are appended to the copy, and the index is replaced with it under the list
        // lock.
        if (files.isNotEmpty()) {
            currentFiles.addAll(files)
            synchronized(loadedFiles) {
                loadedFiles.clear()
                loadedFiles.addAll(currentFiles)
            }
            loadFileUpdate()
        }
        AppLog.log(
            StringDecoder.decode("", "") + files.size + StringDecoder.decode("", "") + (nextTime() - startTime)
        )
    }

    /**
     * Updates the temp entry with the same path, or adds a new one.
     */
    fun updateTempFile(file: File) {
        // An existing entry is refreshed in place, so the object keeps its identity and other
        // holders of it see the new data.
        var update = false
        synchronized(tempFiles) {
            for (i in tempFiles.indices) {
                val f = tempFiles[i]
                if (f.path == file.path) {
                    val model = FileModel.fromFile(file)
                    f.update(model)
                    AppLog.log(StringDecoder.decode("", "") + f)
                    update = true
                    break
                }
            }
        }
        if (!update) {
            val model = FileModel.fromFile(file)
            synchronized(tempFiles) {
                tempFiles.add(model)
            }
        }
    }
    /**
     * Same search as updateTempFile, but on the index. Only a newly added model gets favorite and
     * recent data and is returned; null means an existing entry was updated in place, and its
     * favorite and recent data were not fetched again.
     */
    fun upsertLoadedFile(file: File): FileModel? {
        var update = false
        synchronized(loadedFiles) {
            for (i in loadedFiles.indices) {
                val f = loadedFiles[i]
                if (f.path == file.path) {
                    val model = FileModel.fromFile(file)
                    f.update(model)
                    AppLog.log(StringDecoder.decode("", "") + f)
                    update = true
                    break
                }
            }
        }
        if (!update) {
            val model = FileModel.fromFile(file)
            model.favoriteId = DBDataRepo.getInstance(context).getFavoriteId(model)
            model.recentTime = DBDataRepo.getInstance(context).getRecentFileTime(model)
            synchronized(loadedFiles) {
                loadedFiles.add(model)
            }
            AppLog.log(StringDecoder.decode("", "") + model)
            return model
        }
        return null
    }
    /**
     * Upserts each file's backing File on the IO dispatcher and returns once all of them are done.
     */
    suspend fun createFilesList(files: ArrayList<FileModel>) {
        withContext(Dispatchers.IO) { files.forEach { upsertLoadedFile(it.file) } }
    }

    /** Folders this app was granted without all-files access (a document tree), by kind; none is granted here. */
    val grantedFolders = ArrayList<FolderGrant>()

    /**
     * Pairs a kind code with a folder path for grantedFolders.
     */
    class FolderGrant(val type: Int, val path: String)

    /** Whether a load has finished and one with storage access has begun, as the fuller home reads it (it loads if not). */
    val isLoaded: java.util.concurrent.atomic.AtomicBoolean
        get() = java.util.concurrent.atomic.AtomicBoolean(loadFinished && refreshJob != null)

    val checkFinished: Boolean?
        get() = loadFinished

    /** Whether the index knows files to show: its data, or the count kept from an earlier run. */
    fun hasAccessibleFiles(): Boolean = isDataReady() || AppPrefs.getInstance(context).getFileCount() > 0
}
