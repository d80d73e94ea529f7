/*
 * Keeps the adjust screen's pages and the bitmaps derived from each page, cached by page id at
 * several stages, and picks each page's default filter. A photo is decoded into `thumbnails` and
 * becomes a preview, which is cropped when the page needs crop. The preview is then scaled, or
 * filtered and rotated, and each step reads the cache of the step before and stores its own result
 * under the page id. Per-id mutexes stop two coroutines from decoding or cropping the same page at
 * once. `initialize` sizes the caches from a memory estimate and resets `MivoRaRequestManager`,
 * and `cancelAllTasks` tears all of this down again. The collections are plain, unsynchronised
 * objects; heavy work moves to `Dispatchers.Default`, and results are stored back in the calling
 * coroutine.
 */
package app.adjust.repo

import mivora.request.MivoRaRequestManager
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import elvibex.office.viewer.filereader.utils.debug.DebugConfig
import android.app.ActivityManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Matrix
import android.text.TextUtils
import android.util.ArrayMap
import lib.common.base.activity.BaseActivity as ScopedActivity
import app.cleanup.ScanCacheManager
import logging.Logger
import app.crop.CropHelper
import app.editlog.DeviceMemory
import app.feature.FeatureConfig
import app.filter.FilterProcessor
import app.filter.FilterResult
import app.format.LogText
import app.hardware.DeviceInfo
import images.BitmapTools as BitmapDecoder
import images.BitmapTools as BitmapScaler
import app.model.AiModelStore
import app.scan.PointLists
import app.scan.ScanPrefs
import filedoc.open.DocumentOpener
import prefs.PreferenceStore as Prefs
import prefs.CropPrefs as CropSettings
import prefs.FilterPrefs as FilterSettings
import strings.StringLookup as StringCodec
import kotlinx.coroutines.flow.MutableSharedFlow
import java.io.File
import java.util.Locale
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.Semaphore
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import elvibex.office.viewer.filereader.R

object PictureCache {
    /**
     * The page on screen, read by `isIdle` and exposed as `currentItem`; `clearItems` and
     * `cancelAllTasks` set it back to null.
     */
    @JvmField var current: AdjustItem? = null
    var ready: Boolean = false
    var initialized: Boolean = false
    var paused: Boolean = false
    var loadCount: Int = 0
    /**
     * Cleared together with `queue` and `current`; `isIdle` reports true only when this list is
     * empty as well.
     */
    var pendingList: ArrayList<AdjustItem> = ArrayList()
    /**
     * The ordered pages. Every loader finds a page by scanning this list for its id, so an id that
     * is missing here makes those loaders return null.
     */
    val queue: ArrayList<AdjustItem> = ArrayList()
    val byId = ConcurrentHashMap<Long, AdjustItem>()
    var counter: Int = 0
    /**
     * Keyed by page id. `removeIfMatch` drops an entry only when its `loadId` matches, so a
     * finishing older load cannot remove a newer one for the same page.
     */
    val tasks: HashMap<Long, PendingLoad> = HashMap()
    /**
     * Each stage cache starts with room for one entry until `initialize` replaces it with the size
     * from the memory estimate. This one holds the decoded photo as it is on disk.
     */
    var thumbnails: LruBitmapCache<Long, Bitmap> = LruBitmapCache(1)
    /**
     * The page after crop, or the same bitmap object as `thumbnails` when the page needs no crop.
     */
    var previews: LruBitmapCache<Long, Bitmap> = LruBitmapCache(1)
    /**
     * `BitmapScaler.scale` applied to the preview, filled by `loadScaled`.
     */
    var scaled: LruBitmapCache<Long, Bitmap> = LruBitmapCache(1)
    /**
     * The preview after its filter and then its rotation, written only by `loadRotated`;
     * `applyFilterTag` takes an entry here as success for filter 13.
     */
    var rotated: LruBitmapCache<Long, Bitmap> = LruBitmapCache(1)
    /**
     * The preview with rotation only. A null value is stored when rotation fails, and such an
     * entry reads back like a miss.
     */
    var filtered: LruBitmapCache<Long, Bitmap?> = LruBitmapCache(1)
    /**
     * The thumbnail rotated by the page's rotation, written by `loadAdjusted`; when the rotation
     * is 0 it holds the very bitmap cached in `thumbnails`.
     */
    @JvmField var adjusted: LruBitmapCache<Long, Bitmap> = LruBitmapCache(1)
    /**
     * Filter strip thumbnails, keyed by `imageId * 100 + filter` through `putSized`. `initialize`
     * resizes it to 12 or 13 entries.
     */
    var sized: LruBitmapCache<Long, Bitmap?> = LruBitmapCache(12)
    /**
     * One job per page id; `processAdjustment` skips starting a new one while the stored job is
     * still active.
     */
    val loadingJobs: ArrayMap<Long, Job> = ArrayMap()
    /**
     * Gates filter 13 in every default-filter choice. It is set from `sessionState.isSupported` in
     * both `initialize` and `cancelAllTasks`.
     */
    val hasFilter: AtomicBoolean = AtomicBoolean(false)
    /**
     * One mutex per page id, created on first use; the two maps are cleared only by
     * `cancelAllTasks`.
     */
    val loadMutexes: ArrayMap<Long, Mutex> = ArrayMap()
    val renderMutexes: ArrayMap<Long, Mutex> = ArrayMap()

    fun isIdle(): Boolean {
        return queue.isEmpty() && pendingList.isEmpty() && current == null
    }

    /**
     * Returns null without doing anything when the context is not a `ScopedActivity`. Only the
     * page at `pageNo` is prepared, and the callback gets the whole queue even when `pageNo` is
     * out of range.
     */
    fun openHomeAsync(context: Context, ignoreMax: Boolean, pageNo: Int, callback: ((ArrayList<AdjustItem>?) -> Unit)?): Job? {
        val activity = context as? ScopedActivity
            ?: return null
        return activity.launch(Dispatchers.Main) {
            queue.getOrNull(pageNo)?.let { prepare(context, it) }
            callback?.invoke(queue)
        }
    }

    /**
     * Acts only while the page's filter is still 0. A preset filter wins over everything else.
     * Otherwise the filter mode decides, and for modes 2 and 12 the sharpness score is computed
     * first on `Dispatchers.Default` if it is missing. Example, mode 2 with a low score: the page
     * gets 13 only when AI is supported, `hasFilter` is true and the page is not `aiDisabled`, and
     * 11 otherwise. Every path ends in `applyFallbackFilter`.
     */
    suspend fun resolveFilter(context: Context, item: AdjustItem) {
        if (item.filter != 0) {
            return
        }
        if (item.presetFilter != 0) {
            item.updateFilter(item.presetFilter)
            applyFallbackFilter(item, context)
            return
        }
        val installState = FilterSettings.isAiSupported()
        val preference = FilterSettings.getMode(context)
        val installedFlag = this.hasFilter
        when {
            preference == 99 -> {
                if (installState && installedFlag.get()) {
                    item.updateFilter(13)
                } else {
                    item.updateFilter(11)
                }
                applyFallbackFilter(item, context)
                return
            }
            preference == 0 -> {
                item.updateFilter(11)
            }
            preference == 2 -> {
                if (!item.hasScore()) {
                    item.score = withContext(Dispatchers.Default) {
                        computeSharpness(
                            context,
                            item.path
                        )
                    }
                }
                // Mode 2 gives filter 2 to high scores, while mode 12 below gives filter 12 to low
                // scores; the other side of each goes to 13 or 11.
                if (item.isHighScore()) {
                    item.updateFilter(2)
                } else {
                    val default = when {
                        (!installState || !installedFlag.get()) -> 11
                        !item.aiDisabled -> 13
                        else -> 11
                    }
                    item.updateFilter(default)
                }
            }
            else -> {
                when (preference) {
                    11 -> {
                        item.updateFilter(11)
                    }
                    12 -> {
                        if (!item.hasScore()) {
                            item.score = withContext(Dispatchers.Default) {
                                computeSharpness(context, item.path)
                            }
                        }
                        if (!item.isHighScore()) {
                            item.updateFilter(12)
                        } else {
                            item.updateFilter(
                                when {
                                    (!installState || !installedFlag.get()) -> 11
                                    !item.aiDisabled -> 13
                                    else -> 11
                                }
                            )
                        }
                    }
                    // A mode of 13 never selects 13 directly; only modes 99, 2 and 12 can pick it,
                    // and only when `hasFilter` is set.
                    13 -> {
                        item.updateFilter(11)
                    }
                    else -> {
                        item.updateFilter(preference)
                    }
                }
            }
        }
        applyFallbackFilter(item, context)
    }

    /**
     * Re-picks the filter of a page whose filter is 13 or still 0, choosing from everything except
     * 13. A preset of 13 is mapped to 11. This reads `FilterSettings.currentMode` rather than
     * `getMode(context)`.
     */
    fun setDefaultFilterWhenMivoRaError(scanPictureInfo: AdjustItem, context: Context) {
        val filter = scanPictureInfo.filter
        if (filter != 13 && filter != 0) {
            return
        }

        val presetFilter = scanPictureInfo.presetFilter
        // The preset is used only when the filter was unset; a page already on 13 falls through to
        // the mode rules even if it has a preset.
        if (filter == 0 && presetFilter != 0) {
            scanPictureInfo.updateFilter(if (presetFilter == 13) 11 else presetFilter)
            applyFallbackFilter(scanPictureInfo, context)
            return
        }

        val filterPreference = FilterSettings.currentMode
        if (filterPreference == 99) {
            scanPictureInfo.updateFilter(11)
            applyFallbackFilter(scanPictureInfo, context)
            return
        }

        if (filterPreference == 0) {
            scanPictureInfo.updateFilter(11)
        } else if (filterPreference != 2) {
            when (filterPreference) {
                11 -> {
                    scanPictureInfo.updateFilter(11)
                }
                12 -> {
                    // With no score to go on, the page is marked `aiDisabled` and its filter reset
                    // to 0. A later `setDefaultFilter` or `resolveFilter` picks again, and 13 is
                    // then excluded.
                    if (!scanPictureInfo.hasScore()) {
                        scanPictureInfo.aiDisabled = true
                        scanPictureInfo.updateFilter(0)
                    } else if (!scanPictureInfo.isHighScore()) {
                        scanPictureInfo.updateFilter(12)
                    } else {
                        scanPictureInfo.updateFilter(11)
                    }
                }
                13 -> {
                    scanPictureInfo.updateFilter(11)
                }
                else -> {
                    scanPictureInfo.updateFilter(filterPreference)
                }
            }
        } else if (!scanPictureInfo.hasScore()) {
            scanPictureInfo.aiDisabled = true
            scanPictureInfo.updateFilter(0)
        } else if (scanPictureInfo.isHighScore()) {
            scanPictureInfo.updateFilter(2)
        } else {
            scanPictureInfo.updateFilter(11)
        }

        // Runs in `MivoRaRequestManager.scope`, which `initialize` and `cancelAllTasks` cancel, so
        // this step can be dropped. The preset and mode 99 paths above return before this point
        // and keep their rotated bitmap.
        MivoRaRequestManager.scope.launch {
            removeRotated(scanPictureInfo.id)
            applyFallbackFilter(scanPictureInfo, context)
        }
    }

    /**
     * Loads `DebugConfig` for the session's app first, then checks the GLES version. If reading
     * the version throws, the check falls through and the filter becomes 1. Filter 13 is never
     * replaced here.
     */
    fun applyFallbackFilter(scanPictureInfo: AdjustItem, context: Context) {
        val sessionState = DocumentOpener.sessionState
        if (sessionState != null) {
            DebugConfig.load(sessionState.app)
        }

        // Devices with OpenGL ES 3.0 or newer keep their filter; older ones fall back to filter 1
        try {
            val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            if (activityManager.deviceConfigurationInfo.reqGlEsVersion >= 131072) {
                return
            }
        } catch (e: Throwable) {
        }

        if (scanPictureInfo.filter != 13) {
            scanPictureInfo.updateFilter(1)
        }
    }

    /**
     * `setDefaultFilter` never computes a score itself, so this computes one first when it is
     * missing. `loadThumbnail` calls this on every hit, which stays cheap because the score is
     * kept on the item and `setDefaultFilter` returns at once once a filter is set.
     */
    suspend fun scoreAndSetDefaultFilter(context: Context, item: AdjustItem) {
        if (item.hasScore()) {
            setDefaultFilter(item, context)
            return
        }

        item.score = withContext(Dispatchers.Default) {
            computeSharpness(context, item.path)
        }

        setDefaultFilter(item, context)
    }

    /**
     * Returns null when the page is not in `queue`, when decoding fails, or when rotation fails.
     * Uses the page's own `rotation`, not the `orientation` argument.
     */
    suspend fun loadAdjusted(context: Context, imageId: Long, orientation: Int): Bitmap? {
        val config = queue.firstOrNull { it.id == imageId } ?: return null
        val originalBitmap = loadThumbnail(context, config) ?: return null
        if (originalBitmap.isRecycled) {
            return null
        }
        val rotation = config.rotation
        val bitmap = if (rotation != 0) {
            withContext(Dispatchers.Default) {
                rotateBitmap(originalBitmap, rotation)
            }
        } else {
            originalBitmap
        }
        if (bitmap == null || bitmap.isRecycled) {
            return null
        }
        adjusted.put(imageId, bitmap)
        return bitmap
    }

    /**
     * Any `Throwable`, including an `OutOfMemoryError`, gives null. The `true` argument turns on
     * bilinear filtering; a 90° angle swaps width and height.
     */
    fun rotateBitmap(bitmap: Bitmap, angle: Int): Bitmap? {
        return try {
            val matrix = Matrix()
            matrix.postRotate(angle.toFloat())
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        } catch (e: Throwable) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns the preview rotated by the page's rotation, with no filter step. It tries the
     * `previews` cache before calling `loadPreview`, and a cached value is returned without a
     * recycled check.
     */
    suspend fun loadFiltered(context: Context, config: AdjustItem): Bitmap? {
        val imageId = config.id
        filtered[imageId]?.let {
            return it
        }

        var bitmap = previews[imageId]
        if (bitmap == null) {
            bitmap = loadPreview(context, imageId) ?: return null
        }

        val rotation = config.rotation
        var result: Bitmap? = bitmap
        if (rotation != 0) {
            val source: Bitmap = bitmap
            result = withContext(Dispatchers.Default) {
                rotateBitmap(source, rotation)
            }
        }

        filtered.put(imageId, result)
        return result
    }

    /**
     * The per-id mutex lets one coroutine decode a page while others for the same id wait and then
     * take the cache hit. The `return` statements inside `withLock` leave `loadThumbnail` itself,
     * and `withLock` still releases the mutex.
     */
    suspend fun loadThumbnail(context: Context, config: AdjustItem): Bitmap? {
        val imageId = config.id
        val mutex = loadMutexes.getOrPut(imageId) { Mutex() }

        return mutex.withLock {
            val cachedBitmap = thumbnails[imageId]
            if (cachedBitmap != null && !cachedBitmap.isRecycled) {
                scoreAndSetDefaultFilter(context, config)
                return cachedBitmap
            }
            // The item is looked up again in `queue` and that copy is used, so a page removed from
            // the queue gives null even when `config` is passed in.
            val found = queue.firstOrNull { it.id == imageId } ?: return null
            val imagePath = found.path
            if (imagePath.isEmpty()) {
                return null
            }
            val bitmap = withContext(Dispatchers.Default) {
                BitmapDecoder.decodeFile(context, imagePath)
            }
            if (bitmap == null || bitmap.isRecycled) {
                return null
            }
            thumbnails.put(found.id, bitmap)
            // With no crop needed, the decoded bitmap is also the preview. The rotation-only
            // result made from an older preview is dropped so it gets rebuilt.
            if (!found.needsCrop()) {
                previews.put(found.id, bitmap)
                removeFiltered(found.id)
            }
            scoreAndSetDefaultFilter(context, found)
            bitmap
        }
    }

    /**
     * Takes the render mutex and then, inside `loadThumbnail`, the load mutex of the same id.
     * `loadThumbnail` never takes a render mutex, so the two locks are always taken in this order.
     */
    suspend fun loadPreview(context: Context, imageId: Long): Bitmap? {
        val mutex = renderMutexes.getOrPut(imageId) { Mutex() }

        return mutex.withLock {
            val cachedBitmap = previews[imageId]
            if (cachedBitmap != null && !cachedBitmap.isRecycled) {
                return cachedBitmap
            }

            val config = queue.firstOrNull { it.id == imageId } ?: return null
            val renderedBitmap = loadThumbnail(context, config)
            if (renderedBitmap == null || renderedBitmap.isRecycled) {
                return null
            }

            if (!config.needsCrop()) {
                previews.put(imageId, renderedBitmap)
                removeFiltered(imageId)
                return renderedBitmap
            }

            val imagePath = config.path
            if (imagePath.isEmpty()) {
                return null
            }
            // With crop enabled, corner detection must return non-null or the preview load fails.
            // With crop disabled, a page that still needs crop is cut with the points it already
            // has.
            if (config.cropEnabled) {
                withContext(Dispatchers.Default) {
                    CropHelper.detectCorners(config, imagePath, context)
                } ?: return null
            }
            val croppedBitmap = withContext(Dispatchers.Default) {
                CropHelper.crop(config, renderedBitmap, context)
            }
            if (croppedBitmap == null || croppedBitmap.isRecycled) {
                return null
            }
            previews.put(imageId, croppedBitmap)
            removeFiltered(imageId)
            croppedBitmap
        }
    }

    /**
     * `inputBitmap` may be null and is passed to the scaler as it is. Only a non-null,
     * non-recycled result is cached, so a failed scale is retried on the next call.
     */
    suspend fun loadScaled(context: Context, config: AdjustItem, inputBitmap: Bitmap?): Bitmap? {
        val imageId = config.id
        scaled[imageId]?.let {
            if (!it.isRecycled) {
                return it
            }
        }

        val bitmap = withContext(Dispatchers.Default) {
            BitmapScaler.scale(context, inputBitmap)
        }

        if (bitmap != null && !bitmap.isRecycled) {
            scaled.put(imageId, bitmap)
        }
        return bitmap
    }

    fun removeRotated(imageId: Long) {
        rotated.remove(imageId)
    }

    /**
     * Every new preview calls this, because `filtered` is derived from `previews`.
     */
    fun removeFiltered(imageId: Long) {
        filtered.remove(imageId)
    }

    fun removeIfMatch(id: Int, config: AdjustItem) {
        val task = tasks[config.id]
        if (task != null && id == task.loadId) {
            tasks.remove(config.id)
        }
    }

    /**
     * While a job for this page is still active, the callback runs at once without waiting for
     * that job. A finished job is replaced by a new one.
     */
    fun processAdjustment(activity: ImageAdjustActivity, scanPictureInfo: AdjustItem, onComplete: (() -> Unit)?) {
        val imageId = scanPictureInfo.id
        val existingJob = loadingJobs[imageId]
        if (existingJob != null && existingJob.isActive) {
            onComplete?.invoke()
            return
        }

        val job = activity.launch(Dispatchers.Main) {
            prepare(activity, scanPictureInfo)
            onComplete?.invoke()
        }
        loadingJobs.put(scanPictureInfo.id, job)
    }

    /**
     * The same rules as `resolveFilter`, except that no score is computed here: modes 2 and 12
     * read `isHighScore` on whatever score the item already holds. `scoreAndSetDefaultFilter` is
     * the caller that fills the score first.
     */
    fun setDefaultFilter(scanPictureInfo: AdjustItem, context: Context) {
        if (scanPictureInfo.filter != 0) {
            return
        }

        if (scanPictureInfo.presetFilter != 0) {
            scanPictureInfo.updateFilter(scanPictureInfo.presetFilter)
            applyFallbackFilter(scanPictureInfo, context)
            return
        }

        val installState = FilterSettings.isAiSupported()
        val preference = FilterSettings.getMode(context)
        val installedFlag = hasFilter

        when {
            preference == 99 -> {
                val targetMode = if (installState && installedFlag.get()) {
                    13
                } else {
                    11
                }
                scanPictureInfo.updateFilter(targetMode)
                applyFallbackFilter(scanPictureInfo, context)
                return
            }
            preference == 0 -> {
                scanPictureInfo.updateFilter(11)
            }
            preference != 2 -> {
                when (preference) {
                    11 -> {
                        scanPictureInfo.updateFilter(11)
                    }
                    12 -> {
                        if (!scanPictureInfo.isHighScore()) {
                            scanPictureInfo.updateFilter(12)
                        } else {
                            val targetMode = when {
                                (!installState || !installedFlag.get()) -> 11
                                !scanPictureInfo.aiDisabled -> 13
                                else -> 11
                            }
                            scanPictureInfo.updateFilter(targetMode)
                        }
                    }
                    13 -> {
                        scanPictureInfo.updateFilter(11)
                    }
                    else -> {
                        scanPictureInfo.updateFilter(preference)
                    }
                }
            }
            else -> {
                if (scanPictureInfo.isHighScore()) {
                    scanPictureInfo.updateFilter(2)
                } else {
                    val targetMode = when {
                        (!installState || !installedFlag.get()) -> 11
                        !scanPictureInfo.aiDisabled -> 13
                        else -> 11
                    }
                    scanPictureInfo.updateFilter(targetMode)
                }
            }
        }

        applyFallbackFilter(scanPictureInfo, context)
    }

    /**
     * Gives an upscale factor only when the bitmap fits inside the target and its ruling side,
     * width when wider and height otherwise, fills less than 80% of it. Example: 400×300 into
     * 1000×1000 gives a width ratio of 0.4 and returns 2.5, while 900×300 gives 0.9 and returns 1.
     * Null or non-positive sizes also return 1.
     */
    fun computeScaleRatio(bitmap: Bitmap?, width: Int, height: Int): Float {
        if (bitmap == null || bitmap.width <= 0 || bitmap.height <= 0 || width <= 0 || height <= 0) {
            return 1f
        }

        if (bitmap.width <= width && bitmap.height <= height) {
            val widthRatio = bitmap.width.toFloat() / width
            val heightRatio = bitmap.height.toFloat() / height
            if (bitmap.width > bitmap.height) {
                if (widthRatio < 0.8f) {
                    return 1 / widthRatio
                }
            } else if (heightRatio < 0.8f) {
                return 1 / heightRatio
            }
        }
        return 1f
    }

    // Cache key combines the image id with the requested scale
    fun putSized(imageId: Long, scale: Int, bitmap: Bitmap?) {
        // Example: id 7 with filter 11 gives key 711. Keys stay distinct per page only while
        // `scale` is between 0 and 99.
        sized.put((imageId * 100) + scale, bitmap)
    }

    /**
     * Drops the page from the six stage caches but leaves its `sized` strip thumbnails.
     */
    fun clearCachedBitmaps(scanPictureInfo: AdjustItem) {
        thumbnails.remove(scanPictureInfo.id)
        previews.remove(scanPictureInfo.id)
        filtered.remove(scanPictureInfo.id)
        scaled.remove(scanPictureInfo.id)
        rotated.remove(scanPictureInfo.id)
        adjusted.remove(scanPictureInfo.id)
    }

    /**
     * Clears the pages only; caches, jobs and mutexes are kept.
     */
    fun clearItems() {
        pendingList.clear()
        queue.clear()
        current = null
        byId.clear()
    }

    /**
     * Call before a scan session starts. It cancels everything launched in the old request scope
     * and installs a fresh `MainScope`, then sets the request concurrency from device RAM. It
     * sizes every bitmap cache from a memory estimate and refreshes `hasFilter`.
     */
    fun initialize(context: Context) {
        paused = false
        loadCount = 0
        MivoRaRequestManager.scope.cancel(CancellationException("因初始化取消所有任务", null))
        MivoRaRequestManager.scope = MainScope()

        val deviceInfo = synchronized(DeviceInfo::class.java) {
            if (DeviceInfo.instance == null) {
                DeviceInfo.instance = DeviceInfo()
            }
            DeviceInfo.instance
        }
        // Devices with more than about 4 GB of RAM run more filter tasks in parallel
        val concurrentTaskCount = synchronized(deviceInfo!!) {
            // -1 means the total has not been read yet, so `/proc/meminfo` is parsed at most once
            // per process.
            if (DeviceInfo.totalMemory == -1L) {
                val memInfo = DeviceInfo.readFile(File("/proc/meminfo"))
                var totalBytes = 0L
                if (!TextUtils.isEmpty(memInfo)) {
                    val upper = memInfo!!.uppercase(Locale.US)
                    try {
                        if (upper.endsWith("")) {
                            totalBytes = Pattern.compile("").split(upper)[0].trim().toLong() * 1024L
                        } else if (upper.endsWith("")) {
                            totalBytes = Pattern.compile("").split(upper)[0].trim().toLong() * 1048576L
                        } else if (upper.endsWith("")) {
                            totalBytes = Pattern.compile("").split(upper)[0].trim().toLong() * 1073741824L
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
                // Stored even when parsing leaves it at 0, so a failed read is not retried and the
                // device gets 2 tasks.
                DeviceInfo.totalMemory = totalBytes
            }
            if (DeviceInfo.totalMemory > 4100000000L) 4 else 2
        }
        MivoRaRequestManager.apply {
            // Example: a device above the threshold gives 4 tasks, so the semaphore has 8 permits;
            // otherwise it has 4.
            concurrencyLimit = concurrentTaskCount * 2
            semaphore = Semaphore(concurrencyLimit)
            stopped = false
            tasksById.clear()
            runnableTasks.clear()
            runningCount = 0
            currentValue = -1
        }

        // Ends up as the entry count of the six stage caches, not a size in MB; it stays 1 when no
        // application is available.
        var reservedSpaceMb = 1
        val application: Context? = DocumentOpener.application
        if (application != null) {
            val sessionState = DocumentOpener.sessionState
            // The AI flag is true only when the feature is enabled, its model is downloaded, and
            // the feature is either unlocked or supported by the session. It is stored in memory
            // and persisted.
            val shouldShowAds = if (sessionState != null) {
                val feature = sessionState.app
                FeatureConfig.get().isEnabled(feature) &&
                        AiModelStore.get(feature).isDownloaded() &&
                        (FeatureConfig.get().isUnlocked() || sessionState.isSupported(feature))
            } else {
                false
            }
            val adsState = ScanPrefs.get(application)
            adsState.aiAvailable = shouldShowAds
            Prefs.get(adsState.context).putBoolean(ScanPrefs.KEY_AI_AVAILABLE, shouldShowAds)

            val currentApp = DocumentOpener.application
            // Reads the flag back, falling back to the persisted value only when the in-memory one
            // is null.
            val ready = if (currentApp != null) {
                val currentPrefs = ScanPrefs.get(currentApp)
                if (currentPrefs.aiAvailable == null) {
                    currentPrefs.aiAvailable = Prefs.get(currentPrefs.context).getBoolean(ScanPrefs.KEY_AI_AVAILABLE, false)
                }
                currentPrefs.aiAvailable ?: false
            } else {
                false
            }
            val shownItemCount = if (ready) 13 else 12

            // `getTotalMemory` is treated as bytes and turned into MB. Example for a 1080×2400
            // screen with a 200 px filter thumb: `baseSizeMb` ≈ 9.89, `reservedSizeMb` ≈ 0.305 and
            // `screensMb` ≈ 148.3. With 13 items, `itemsMb` ≈ 3.97 and `pendingMb` ≈ 160.2.
            val memoryLimitMb = (DeviceMemory.getTotalMemory(application) / 1024L / 1024L).toInt()
            val baseBytes = application.resources.displayMetrics.widthPixels *
                    application.resources.displayMetrics.heightPixels * 4.0f
            val baseSizeMb = baseBytes / 1024f / 1024f
            val iconSizePx = application.resources.getDimensionPixelSize(R.dimen.scan_filter_thumb)
            val reservedSizeMb = iconSizePx * iconSizePx * 2 * 4.0f / 1024f / 1024f
            val screensMb = 15 * baseSizeMb
            val pendingMb = shownItemCount * 3 * reservedSizeMb + screensMb
            val itemsMb = shownItemCount * reservedSizeMb
            val limitMb = memoryLimitMb.toFloat()

            // Pick the largest cache size whose estimated memory use fits the device
            var fittingSize = 3
            // With those numbers, 10 entries need about 662 MB, 6 need about 463 MB and 3 need
            // about 313 MB. The first size whose total fits under `limitMb` is chosen, and a
            // device below 313 MB gets 1.
            if (10 * reservedSizeMb + 50 * baseSizeMb + itemsMb + pendingMb > limitMb) {
                if (6 * reservedSizeMb + 30 * baseSizeMb + itemsMb + pendingMb > limitMb) {
                    if (3 * reservedSizeMb + screensMb + itemsMb + pendingMb > limitMb) {
                        fittingSize = 1
                    }
                } else {
                    fittingSize = 6
                }
            } else {
                fittingSize = 10
            }
            reservedSpaceMb = fittingSize
        }

        // The six stage caches share one size; `sized` is set separately below.
        thumbnails = LruBitmapCache(reservedSpaceMb)
        previews = LruBitmapCache(reservedSpaceMb)
        scaled = LruBitmapCache(reservedSpaceMb)
        rotated = LruBitmapCache(reservedSpaceMb)
        filtered = LruBitmapCache(reservedSpaceMb)
        adjusted = LruBitmapCache(reservedSpaceMb)

        val sizedApp = DocumentOpener.application
        val aiAvailable = if (sizedApp != null) {
            val sizedPrefs = ScanPrefs.get(sizedApp)
            if (sizedPrefs.aiAvailable == null) {
                sizedPrefs.aiAvailable = Prefs.get(sizedPrefs.context).getBoolean(ScanPrefs.KEY_AI_AVAILABLE, false)
            }
            sizedPrefs.aiAvailable ?: false
        } else {
            false
        }
        // Room for one strip thumbnail per filter: 13 when the AI flag is set, 12 otherwise.
        sized = LruBitmapCache(if (aiAvailable) 13 else 12)
        counter = 0
        tasks.clear()

        var filterEnabled = false
        val filterApp = DocumentOpener.application
        if (filterApp != null) {
            val sessionState = DocumentOpener.sessionState
            if (sessionState != null) {
                filterEnabled = sessionState.isSupported(filterApp)
            }
        }
        hasFilter.set(filterEnabled)
    }

    /**
     * Cancels the request scope without replacing it, so coroutines launched in
     * `MivoRaRequestManager.scope` are cancelled at once until `initialize` runs again. It drops
     * every page and cache and refreshes `hasFilter`. `PendingLoad` entries are dropped without
     * cancelling their jobs; `clearAllLoads` is the method that cancels them.
     */
    fun cancelAllTasks() {
        MivoRaRequestManager.scope.cancel(CancellationException("取消所有任务", null))
        MivoRaRequestManager.resetQueue()
        pendingList.clear()
        queue.clear()
        current = null
        byId.clear()
        thumbnails.clear()
        previews.clear()
        scaled.clear()
        filtered.clear()
        sized.clear()
        loadingJobs.clear()
        rotated.clear()
        adjusted.clear()
        val application = DocumentOpener.application
        val sessionState = DocumentOpener.sessionState
        hasFilter.set(
            if (application != null && sessionState != null) {
                sessionState.isSupported(application)
            } else {
                false
            }
        )
        val cacheManager = ScanCacheManager.getInstance()
        // The disk cache is cleared in the background and not awaited, so this method returns
        // before that finishes.
        GlobalScope.launch(Dispatchers.Default) {
            cacheManager.clearCache()
        }
        loadMutexes.clear()
        renderMutexes.clear()
        counter = 0
        tasks.clear()
        try {
            StringCodec.decode("", "")
        } catch (e: Throwable) {
            Logger.error(StringCodec.decode("", ""), e)
        }
    }

    /**
     * Warms the `previews` and `scaled` caches for one page; both results are discarded here.
     */
    suspend fun prepare(context: Context, config: AdjustItem) {
        val cachedBitmap = loadPreview(context, config.id)
        loadScaled(context, config, cachedBitmap)
    }

    /**
     * Cancels each pending load's job, then forgets them all.
     */
    fun clearAllLoads() {
        val iterator = tasks.values.iterator()
        while (iterator.hasNext()) {
            iterator.next().job.cancel(null)
        }
        tasks.clear()
    }

    /**
     * Sets the page's crop flag from the crop mode: 2 turns crop off and 1 turns it on. Any other
     * mode uses the persisted crop mode, which defaults to 1 and so means on. Then the current
     * crop flag, rotation and a copy of the points are recorded in the saved fields.
     */
    fun refreshFilterState(scanPictureInfo: AdjustItem, context: Context) {
        val filterSetting = CropSettings.getMode(context)
        scanPictureInfo.cropEnabled = when {
            filterSetting == 2 -> false
            filterSetting == 1 -> true
            else -> {
                val scanPrefs = ScanPrefs.get(context)
                if (scanPrefs.cropMode == null) {
                    scanPrefs.cropMode = Prefs.get(scanPrefs.context).getInt(ScanPrefs.KEY_CROP_MODE, 1)
                }
                (scanPrefs.cropMode ?: 1) == 1
            }
        }

        if (scanPictureInfo.cropEnabled) {
            val detectedPoints = scanPictureInfo.detectedPoints
            // Detected points are copied, but `DEFAULT_POINTS` is assigned as the shared object
            // itself.
            scanPictureInfo.cropPoints = if (detectedPoints != null) {
                PointLists.copy(detectedPoints)
            } else { AdjustItem.DEFAULT_POINTS }
        }

        scanPictureInfo.savedCropEnabled = scanPictureInfo.cropEnabled
        scanPictureInfo.savedRotation = scanPictureInfo.rotation
        scanPictureInfo.savedCropPoints = PointLists.copy(scanPictureInfo.cropPoints)
    }

    /**
     * Filters the preview with the page's current filter, then rotates the result and stores it in
     * `rotated`. The cache is not checked first, so each call reruns the filter. The boolean is
     * the fallback flag, and only an `Applied` result can set it; it is returned even when the
     * bitmap is null.
     */
    suspend fun loadRotated(context: Context, imageId: Long): Pair<Bitmap?, Boolean> {
        val config = queue.firstOrNull { it.id == imageId }
            ?: return Pair(null, false)

        val mResult = loadPreview(context, imageId)
            ?: return Pair(null, false)

        val filterMode = config.filter
        val result = withContext(Dispatchers.Default) {
            FilterProcessor.apply(context, filterMode, config, mResult)
        }
        var fallback = false
        if (result is FilterResult.Applied) {
            fallback = result.fallback
        }
        val bitmap2 = result.bitmap
        if (bitmap2 == null || bitmap2.isRecycled) {
            return Pair(null, fallback)
        }

        val rotation = config.rotation
        val bitmap = if (rotation != 0) {
            withContext(Dispatchers.Default) { rotateBitmap(bitmap2, rotation) }
        } else {
            bitmap2
        }

        if (bitmap == null || bitmap.isRecycled) {
            return Pair(null, fallback)
        }

        rotated.put(imageId, bitmap)
        return Pair(bitmap, fallback)
    }

    /**
     * Returns 1 when the path is empty, when the bounded 384×384 decode fails, or when scoring
     * throws. A log line records whether the score is below 0.2.
     */
    fun computeSharpness(context: Context, path: String): Float {
        var score = 1f
        if (path.isEmpty()) {
            return 1f
        }
        var source: Bitmap? = null
        try {
            source = BitmapDecoder.decode(context, path, 384, 384, null, false, false, 0, 240)
        } catch (e: Throwable) {
        }
        if (source != null && !source.isRecycled) {
            try {
                score = ImageScorer(context).score(source)
            } catch (e: Throwable) {
                e.printStackTrace()
            }

            val builder = StringBuilder()
            LogText.appendValue("", "", builder, score)
            Logger.log(
                builder.append(StringCodec.decode("", "")).append(score < 0.2f)
                    .append(StringCodec.decode("", "")).append(path).toString()
            )
        }
        return score
    }

    fun hasActiveEntries(): Boolean {
        // True only when some page has filter 13; the `isNotEmpty` check adds nothing to `any`.
        return queue.isNotEmpty() && queue.any { it.filter == 13 }
    }

    /**
     * `loadId` is what `removeIfMatch` compares, and `job` is what `clearAllLoads` cancels.
     */
    class PendingLoad(val loadId: Int, val info: MutableSharedFlow<*>, val job: Job)

    sealed interface LoadResult {
        class Flagged(val flag: Boolean) : LoadResult
        class Ready(val bitmap: Bitmap) : LoadResult
        class Loaded(val bitmap: Bitmap?, val fromDisk: Boolean) : LoadResult
        object Empty : LoadResult
    }

    // The members the adjust screen's handlers and the load steps call, under their names.

    /** The pages in order. */
    val items: ArrayList<AdjustItem> get() = queue
    /**
     * Each alias returns `queue` itself, not a copy, so changes through any of them change the
     * page list.
     */
    val all: ArrayList<AdjustItem> get() = queue
    val images: ArrayList<AdjustItem> get() = queue

    /** The page on screen. */
    var currentItem: AdjustItem?
        get() = current
        set(value) {
            current = value
        }

    /** The events already logged this scan (bit 2: the AI filter chosen). */
    var eventFlags: Int = 0
    val pendingIds = HashSet<Long>()
    val changedIds = HashSet<Long>()
    /** Pages being saved. */
    val isProcessing = AtomicBoolean(false)
    /** Times the done button's offer was shown. */
    var showCount: Int = 0

    /**
     * True as soon as any page is queued, whether or not its bitmaps are loaded.
     */
    fun isReady(): Boolean = queue.isNotEmpty()

    /** The page's filtered results are out of date. */
    fun invalidate(imageId: Long) {
        // Drops only the filter and rotation results; the thumbnail and preview stay, so the next
        // load reruns just the filter.
        removeRotated(imageId)
        removeFiltered(imageId)
    }

    /** Runs [filter] on the page on screen (with [applyToAll], also its neighbours), calling back for each page done and with null at the end. */
    fun applyFilter(activity: ScopedActivity, applyToAll: Boolean, filter: Int, callback: (AdjustItem?) -> Unit): Job =
        activity.launch(Dispatchers.Main) {
            // The returned job comes from `activity.launch` on the main dispatcher.
            LoadFilterTagBitmapsCoroutine(activity, applyToAll, filter, activity, callback)
        }

    /** The filter strip's thumbnail of a page under [filter] (none for the AI filter, which runs on a server). */
    suspend fun loadSized(context: Context, imageId: Long, filter: Int): Bitmap? {
        // The cache is checked before the queue lookup, so a cached strip thumbnail is still
        // returned for a page that has left `queue` but not the cache.
        sized[imageId * 100 + filter]?.let { return it }
        val item = queue.firstOrNull { it.id == imageId } ?: return null
        if (filter == 13) return null
        val preview = loadPreview(context, imageId) ?: return null
        val thumb = withContext(Dispatchers.Default) {
            // Example: a 200 px side with a 2000×1500 preview gives a ratio of 0.1 and a 200×150
            // bitmap. A preview that is already smaller is filtered as it is, and each side stays
            // at least 1 px.
            val side = context.resources.getDimensionPixelSize(R.dimen.scan_filter_thumb).coerceAtLeast(48)
            val ratio = side.toFloat() / maxOf(preview.width, preview.height)
            val small = if (ratio < 1f) Bitmap.createScaledBitmap(preview, maxOf(1, (preview.width * ratio).toInt()), maxOf(1, (preview.height * ratio).toInt()), true) else preview
            val filtered = FilterProcessor.apply(context, filter, item, small).bitmap
            if (filtered != null && item.rotation != 0) rotateBitmap(filtered, item.rotation) else filtered
        }
        // A null result is cached too, and it reads back as a miss.
        putSized(imageId, filter, thumb)
        return thumb
    }

    /** The AI filter can run for the page: it is offered and its page has a photo. */
    fun isFilterSupported(item: AdjustItem, context: Context): Boolean =
        hasFilter.get() && (ScanPrefs.get(context).aiAvailable ?: false) && item.path.isNotEmpty() && File(item.path).exists()

    /** After a page's filter ran: the AI filter's state; where it failed, the page falls back to its default filter. */
    fun applyFilterTag(context: Context, item: AdjustItem) {
        // An entry in `rotated` means `loadRotated` produced a bitmap for the page. Without one,
        // the page is marked failed and gets a default filter other than 13.
        if (item.filter != 13) return
        if (rotated[item.id] != null) {
            item.status = 2
        } else {
            item.status = 3
            setDefaultFilterWhenMivoRaError(item, context)
        }
    }
}
