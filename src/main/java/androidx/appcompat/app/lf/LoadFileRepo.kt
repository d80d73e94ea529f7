/*
 * Keeps a shared in-memory catalogue of FileModel entries for device files and content URIs. It
 * fills the catalogue from a database cache, keeps it current from file-system watch events, and
 * pushes snapshots to registered FileListener objects. activeRefresh is the main entry: it
 * registers a listener, then runs a partial refresh, a full load and the start of the file
 * observers, with each run chained behind the previous one through backJob. Every change to the
 * catalogue goes through a coroutine on Dispatchers.IO that first joins the previous fileJob, so
 * adds and removes apply in call order. Listener callbacks run on Dispatchers.Main, and each one
 * gets its own copy of the list.
 */
package androidx.appcompat.app.lf

import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import androidx.appcompat.app.b.DBDataRepo
import androidx.documentfile.provider.DocumentFile
import app.core.file.data.model.CacheFolder
import app.cache.model.FileModel
import app.core.file.scan.listener.FileListener
import app.core.file.scan.observer.FileEventListener
import app.core.file.scan.observer.FileObserverManager
import app.common.base.util.ErrorReporter
import logging.Logger as LogUtil
import common.kit.base.util.helper.AppPrefs
import common.kit.base.util.helper.PermissionUtil
import common.kit.base.util.helper.TimeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.util.Collections
import java.util.HashMap
import java.util.Stack

/**
 * This is the FileEventListener handed to FileObserverManager in beginFileObserver, so created,
 * deleted and changed paths reach the three override methods below.
 */
class LoadFileRepo(applicationContext: Context) : FileEventListener {
    /**
     * Holds whatever context was passed in; getInstance always passes the application context, so
     * the singleton does not keep an Activity alive.
     */
    private val context: Context

    /**
     * Shared by IO coroutines and the main thread. Single calls lock on the list itself, and any
     * iteration must go through getFileModelList, which copies the list under that same lock.
     */
    private val fileModelList  = Collections.synchronizedList<FileModel>(java.util.ArrayList<FileModel>())

    /**
     * The Listeners.
     */
    private val listeners: ArrayList<FileListener>

    /**
     * The last refresh run launched by activeRefresh. Each new run joins it first, so refresh runs
     * never overlap.
     */
    private var backJob: Job? = null
    /**
     * Tail of the mutation chain. Each add, delete or watch-event task joins the job stored here
     * before it runs and then replaces it, so all catalogue changes happen one after another.
     */
    private var fileJob: Job? = null

    /**
     * 文件监听器
     */
    private var fileObserverManager: FileObserverManager? = null

    /**
     * Null until the database cache has been read once, then true when that read returned any
     * rows.
     */
    private var hasCachedData: Boolean? = null

    /**
     * Instantiates a new Load file repo.
     */
    init {
        this.context = applicationContext
        this.listeners = ArrayList()
    }

    /**
     * Synchronized so that reading and replacing fileJob happen as one step; without it, two
     * events could both join the same old job and run out of order.
     */
    @Synchronized
    override fun onFileCreate(filePath: String) {
        LogUtil.log("watching onFileCreate $filePath")
        try {
            val tempJob = fileJob
            // The launch only queues the work; the lookup and the add happen later in
            // onFileCreateTask, once the earlier job has finished.
            fileJob = GlobalScope.launch(Dispatchers.IO) { onFileCreateTask(tempJob, filePath, this@LoadFileRepo) }
        } catch (t: Throwable) {
            ErrorReporter.report(t, "lfrofc")
        }

    }

    @Synchronized
    override fun onFileDelete(filePath: String) {
        LogUtil.log("watching onFileDelete $filePath")
        try {
            val tempJob = fileJob
            // A deletion is queued the same way, and only a path already in the catalogue is
            // removed.
            fileJob = GlobalScope.launch(Dispatchers.IO) { onFileDeleteTask(tempJob, filePath, this@LoadFileRepo) }
        } catch (t: Throwable) {
            ErrorReporter.report(t, "lfrofd")
        }

    }

    @Synchronized
    override fun onFileChanged(filePath: String) {
        LogUtil.log("watching onFileChanged $filePath")
        try {
            val tempJob = fileJob
            // A change event is handled like a create: a path not yet in the catalogue is added,
            // and a known path keeps its existing model.
            fileJob = GlobalScope.launch(Dispatchers.IO) { onFileChangedTask(tempJob, filePath, this@LoadFileRepo) }
        } catch (t: Throwable) {
            ErrorReporter.report(t, "lfrofu")
        }

    }

    /**
     * Directory scan results are ignored; only single-path events change the catalogue.
     */
    override fun onDirectoryScanned(fileDir: File) {}

    private fun recordLoadTime() {
        val now = System.currentTimeMillis()
        val lastLoadTime = TimeUtils.lastTime
        // Makes the stored time strictly increase: with a last time of 1000 and now also 1000,
        // 1001 is stored; with now at 1500, 1500 is stored.
        val loadTime = if (now > lastLoadTime) now else 1 + lastLoadTime
        TimeUtils.lastTime = loadTime

        // The same value is also written under this preference key, so it survives a restart.
        AppPrefs.getInstance(context).putLong("pl_llft", loadTime)
    }

    /**
     * Maps a content URI back to a catalogue entry by trying looser and looser rules and returning
     * the first hit in list order. The rules are: same name and path; same name with equal
     * lastModified and size; a single same-name entry of equal size; the sharing app's folders for
     * WhatsApp and Telegram URIs; and finally a sibling of path with the URI's file name. Returns
     * null when nothing fits.
     */
    fun findFileModel(context: Context, path: String?, fileUri: Uri): FileModel? {
        val documentFile = DocumentFile.fromSingleUri(context, fileUri)!!
        val fileName = documentFile.name
        // Without a display name no name-based rule can work, so only an exact path match is
        // tried.
        if (fileName == null || fileName.isEmpty()) {
            return findFileModelByPath(path)
        }
        val models = getFileModelList()
        val potentialModels = ArrayList<FileModel>()
        for (m in models) {
            if (m.fileName == fileName) {
                // An exact path match wins at once, even if other same-name entries were seen
                // before it.
                if (m.path == path) {
                    return m
                }
                potentialModels.add(m)
            }
        }
        // 通过 path 之外的方式进行匹配
        val lastModified = documentFile.lastModified()
        val size = documentFile.length()
        for (m in potentialModels) {
            if (m.lastModified == lastModified && m.size == size) {
                return m
            }
        }
        // 同名文件只有一个且 size 相同
        if (potentialModels.size == 1 && potentialModels.first().size == size) {
            return potentialModels.first()
        }
        if (fileUri.toString().startsWith("content://com.whatsapp.provider")) {

            // Paths containing the package name are checked in a full pass before paths containing
            // a /WhatsApp/ folder, so they win when both exist.
            for (m in potentialModels) {
                // 包名匹配
                if (m.size == size && m.path.contains("com.whatsapp"))
                    return m
            }

            for (m in potentialModels) {
                // 关键目录匹配
                if (m.size == size && m.path.contains("/WhatsApp/"))
                    return m
            }

        } else if (fileUri.toString().startsWith("content://org.telegram.messenger.provider")) {

            for (m in potentialModels) {
                // 关键目录匹配
                if (m.size == size && m.path.contains("/Telegram/"))
                    return m
            }

        }
        if (!path.isNullOrEmpty()) {
            // Example: path /sdcard/Download/old.pdf and the name new.pdf give
            // /sdcard/Download/new.pdf, which must equal an entry's path exactly.
            val parentPath = File(path).parent ?: ""
            val calculatePath = File(parentPath, fileName).path
            for (m in potentialModels) {
                // parent 目录匹配进行匹配
                if (m.path == calculatePath)
                    return m
            }
        }

        return null
    }

    /**
     * Scans a snapshot and compares paths exactly; a null path returns null without scanning. It
     * runs for every watch event, so its cost grows with the catalogue.
     */
    fun findFileModelByPath(path: String?): FileModel? {
        path?.let {
            for (m in getFileModelList()) {
                if (m.path == path) {
                    return m
                }
            }
        }
        return null
    }

    /**
     * Gets file model list.
     *
     * @return the file model list
     */
    fun getFileModelList(): ArrayList<FileModel> {
        // Locking on the synchronized list is needed because copying iterates it. Callers get a
        // private ArrayList they can read or change without touching the catalogue.
        synchronized(fileModelList) {
            return ArrayList(fileModelList)
        }
    }

    /**
     * Has file models boolean.
     *
     * @return the boolean
     */
    fun hasFileModels(): Boolean {
        // Reads without copying; the synchronized list locks this single call.
        return fileModelList.isNotEmpty()
    }

    /**
     * 遍历所有文件，获取 [FileModel]
     * @param isRecursionDir 是否递归文件夹遍历
     */
    fun collectFiles(rootDir: File, list: ArrayList<FileModel>, isRecursionDir: Boolean) {
        // Adds a FileModel for every regular file to list and does not touch the catalogue.
        // Without recursion, only the direct children of rootDir are taken. With recursion, an
        // explicit stack walks the tree depth-first, which avoids deep call stacks. Any throwable
        // stops the walk, but entries already added stay in list.
        try {
            if (!isRecursionDir) {
                val files = rootDir.listFiles() ?: return
                for (f in files) {
                    if (f.isFile) {
                        list.add(FileModel.fromFile(f))
                    }
                }
                return
            }

            val dirTasks = Stack<File>()
            dirTasks.push(rootDir)
            while (!dirTasks.isEmpty()) {
                val root = dirTasks.pop()
                // listFiles returns null for unreadable or non-directory entries; those are
                // skipped instead of ending the walk.
                val files = root.listFiles() ?: continue
                for (f in files) {
                    if (f.isFile) {
                        list.add(FileModel.fromFile(f))
                    } else if (f.isDirectory) {
                        dirTasks.push(f)
                    }
                }
            }
        } catch (e: Throwable) {
            ErrorReporter.report(e, "lfrlf")
        }
    }

    companion object {

        /**
         * Volatile so that the unlocked first read in getInstance sees a fully published instance.
         */
        @Volatile
        private var instance: LoadFileRepo? = null

        /**
         * 获取单例
         * @return LoadFileRepo
         */
        fun getInstance(context: Context): LoadFileRepo {
            // Double-checked locking: the common path returns without locking, and the second
            // check inside the lock keeps two threads from each building a repo.
            val current = instance
            if (current != null) return current
            synchronized(this) {
                val again = instance
                if (again != null) return again
                return LoadFileRepo(context.applicationContext).also {
                    instance = it
                }
            }
        }

        private suspend fun onFileCreateTask(tempJob: Job?, filePath: String, repo: LoadFileRepo) {
            // Waiting for the previous job keeps this lookup from running before an earlier add or
            // delete has finished. The lookup then runs on the main thread, and a path already
            // present is dropped.
            tempJob?.join()
            withContext(Dispatchers.Main) {
                val view = repo.findFileModelByPath(filePath)
                if (view != null) {
                    // 如果已经存在直接丢弃
                    return@withContext
                }
                // If the file is gone or is not a regular file, the list is empty, yet addFileList
                // still runs and listeners still get an update.
                repo.addFileList(arrayListOf<FileModel>().apply {
                    val file = File(filePath)
                    if (file.exists() && file.isFile)
                        add(FileModel.fromFile(file))
                })
            }
        }

        private suspend fun onFileDeleteTask(tempJob: Job?, filePath: String, repo: LoadFileRepo) {
            tempJob?.join()
            withContext(Dispatchers.Main) {
                val findFilePath = filePath
                val findFileModel = repo.findFileModelByPath(findFilePath)
                if (findFileModel != null) {
                    //操作删除记录 更新列表
                    repo.deleteFileList(arrayListOf(findFileModel))
                }
            }
        }

        private suspend fun onFileChangedTask(tempJob: Job?, filePath: String, repo: LoadFileRepo) {
            tempJob?.join()
            withContext(Dispatchers.Main) {
                val findFilePath = filePath
                val findFileModel = repo.findFileModelByPath(findFilePath)
                if (findFileModel != null) {
                    return@withContext
                }
                repo.addFileList(arrayListOf<FileModel>().apply {
                    File(findFilePath).let { file ->
                        if (file.exists() && file.isFile)
                            add(FileModel.fromFile(file))
                    }
                })
            }
        }

        private suspend fun deleteFileListTask(tempJob: Job?, repo: LoadFileRepo, needDeleteFileModelList: List<FileModel>) {
            tempJob?.join()
            // removeAll finds entries by FileModel equality, and the synchronized list locks the
            // whole call.
            repo.fileModelList.removeAll(needDeleteFileModelList)
            // Listeners are notified even when nothing was removed.
            loadFileUpdate(repo)
        }

        /**
         * Custom task loading cache data in a non UI thread.
         * 后台加载缓存
         *
         * @param repo the repo
         */
        private suspend fun backLoadAllDataTask(listener: FileListener?, repo: LoadFileRepo) {
            // With a listener and a non-empty catalogue, only that listener gets the current
            // snapshot through onFileGet; an empty catalogue sends nothing. Without a listener,
            // the database cache is loaded instead.
            listener?.let {
                val data = repo.getFileModelList()
                if (data.isNotEmpty()) {
                    withContext(Dispatchers.Main) {
                        it.onFileGet(data)
                    }
                }
            } ?: run {
                backLoadCacheData(repo, null)
            }
            // Folder counts are saved and the load time recorded after either branch. The counts
            // use the snapshot taken at this point, so entries whose add is still queued are not
            // counted.
            saveCacheFolderList(repo, repo.getFileModelList())
            withContext(Dispatchers.IO) {
                repo.recordLoadTime()
            }
        }

        private suspend fun backLoadCacheDataTask(tempJob: Job?, repo: LoadFileRepo) {
            tempJob?.join()
            val db = DBDataRepo.getInstance(repo.context)
            val docs = db.loadFileModels()

            // Set from the raw row count, before any rows are skipped below.
            repo.hasCachedData = docs.isNotEmpty()
            val list = ArrayList<FileModel>()
            // Rows are skipped until the first content URI; from then on every row is kept.
            // Example: rows [file, uri, file] give [uri, file].
            var direct = false
            for (doc in docs) {
                val dc = FileModel.mapDataBase(doc)
                if (!dc.isContentUri() && !direct) {
                    continue
                }
                direct = true
                list.add(dc)
            }
            // Added through the fileJob chain, so these rows appear only after earlier queued
            // changes.
            repo.addFileList(list)

        }

        private suspend fun backPartRefresh(repo: LoadFileRepo, listener: FileListener?) {
            withContext(Dispatchers.IO) {
                backPartRefreshTask(listener, repo)
            }
        }

        private suspend fun backPartRefreshTask(listener: FileListener?, repo: LoadFileRepo) {
            // The listener serves only as a gate: a null listener skips the refresh, and it is
            // never called directly, because notifications go to all registered listeners.
            if (listener == null) return
            val partData = repo.getFileModelList()
            if (partData.isNotEmpty()) {
                val receive = ArrayList<FileModel>()
                for (index in 0 until partData.size) {
                    val data = partData[index]
                    if (!data.isContentUri()) {
                        continue
                    }
                    // Once more than six content-URI entries have been collected, each further one
                    // triggers a full update. Example: nine such entries give updates at the
                    // eighth and ninth, then one finish call.
                    if (receive.size > 6) {
                        loadFileUpdate(repo)
                    }

                    receive.add(data)
                }
                // The finish callback is sent only if the catalogue holds at least one content-URI
                // entry.
                if (receive.isNotEmpty()) {
                    loadFileFinished(repo)
                }
            }
        }

        private suspend fun loadFileFinished(repo: LoadFileRepo) {
            withContext(Dispatchers.Main) {
                loadFileFinishedTask(repo)
            }
        }

        private suspend fun loadFileFinishedTask(repo: LoadFileRepo) {
            // Runs on the main thread and loops over the listener list by index; each listener
            // receives its own fresh copy of the catalogue.
            for (index in 0 until repo.listeners.size) {
                val listener = repo.listeners[index]
                listener.onFileFinishedGet(repo.getFileModelList())
            }
        }

        private suspend fun loadFileUpdate(repo: LoadFileRepo) {
            withContext(Dispatchers.Main) {
                loadFileUpdateTask(repo)
            }
        }

        private suspend fun loadFileUpdateTask(repo: LoadFileRepo) {
            for (index in 0 until repo.listeners.size) {
                val listener = repo.listeners[index]
                listener.onFileUpdate(repo.getFileModelList())
            }
        }

        private suspend fun backLoadCacheData(repo: LoadFileRepo, listener: FileListener?) {
            withContext(Dispatchers.IO) {
                backLoadCacheDataTask(null, repo)
            }
        }

        /**
         * 保存缓存文件夹列表
         */
        private suspend fun saveCacheFolderList(repo: LoadFileRepo, data: ArrayList<FileModel>) {
            // Counts available files per parent folder. Example: /a/x, /a/y and /b/z give /a → 2
            // and /b → 1; files with a null parent are not counted.
            val temp = HashMap<String, Int>()
            // 查询得到所有的文件夹列表
            data.asSequence()
                    .filter { it.isAvailable() }
                    .forEach { file ->
                        file.file().parent?.also { p ->
                            temp[p] = (temp[p] ?: 0) + 1
                        }
                    }
            // 按照列表内容重新创建列表
            val folders = ArrayList(temp.keys).map { dir ->
                CacheFolder().apply {
                    path = dir
                    count = temp[dir] ?: 0
                }
            }
            // The folder list follows HashMap key order, which has no fixed sort, and is handed to
            // the database in one call.
            val db = DBDataRepo.getInstance(repo.context)
            db.saveCacheFolderList(folders)

            LogUtil.log("cache dir count = ${folders.size}")
        }
    }

    /**
     * Public entry for removals. Like the watch handlers, it swaps fileJob under the object lock,
     * so deletes line up behind earlier changes.
     */
    @Synchronized
    fun deleteFileList(needDeleteFileModelList: List<FileModel>) {
        try {
            val tempJob = fileJob
            fileJob = GlobalScope.launch(Dispatchers.IO) {
                deleteFileListTask(tempJob, this@LoadFileRepo, needDeleteFileModelList)
            }
        } catch (t: Throwable) {
            ErrorReporter.report(t, "lfrdfl")
        }
    }

    @Synchronized
    private fun addFileList(needAddFileModelList: List<FileModel>) {
        try {
            val tempJob = fileJob
            fileJob = GlobalScope.launch(Dispatchers.IO) {
                tempJob?.join()
                // Runs only after the previous job has finished, so this add and the update it
                // triggers come after any earlier add or delete.
                fileModelList.addAll(needAddFileModelList)
                loadFileUpdate(this@LoadFileRepo)
            }
        } catch (t: Throwable) {
            ErrorReporter.report(t, "lfrdfl")
        }
    }

    suspend fun backLoadAllData(listener: FileListener?) {
        withContext(Dispatchers.IO) {
            backLoadAllDataTask(listener, this@LoadFileRepo)
        }
    }

    /**
     * 开启文件监听器
     */
    suspend fun beginFileObserver() {
        withContext(Dispatchers.IO) {
            // On Android 11 and later, all-files access is required; earlier versions use the
            // helper's permission check. Without permission the method returns quietly and nothing
            // is watched.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (!Environment.isExternalStorageManager()) {
                    return@withContext
                }
            } else {
                if (!PermissionUtil.hasPermission(context)) {
                    return@withContext
                }
            }
            try {
                // The manager is built once and reused, so later calls run startWatching again on
                // the same observers.
                if (fileObserverManager == null) {
                    fileObserverManager = FileObserverManager(context, this@LoadFileRepo)
                }
                fileObserverManager?.let { manager ->
                    manager.eventListener.observers.forEach {
                        it.startWatching()
                    }
                }
            } catch (t: Throwable) {
                ErrorReporter.report(t, "lfrbfo")
            }
        }
    }

    fun activeRefresh(listener: FileListener) {
        // The listener is kept (once) to hear the updates and the finish of this and later loads.
        if (!listeners.contains(listener)) listeners.add(listener)
        // Each refresh run is chained behind the last one through backJob. Inside a run the steps
        // go in order: partial refresh of content-URI entries, then the full load and folder save,
        // then the start of watching.
        val tempJob = backJob
        backJob = GlobalScope.launch(Dispatchers.IO) {
            tempJob?.join()
            backPartRefresh(this@LoadFileRepo, listener)
            backLoadAllData(listener)
            beginFileObserver()
        }
    }
}
