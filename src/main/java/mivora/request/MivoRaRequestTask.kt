/*
 * Runs one remote image-filter job: it uploads a local image, asks the service to process it,
 * polls for the result, downloads it and hands back the saved bitmap. process drives the steps in
 * a fixed order. getUploadUrl, makeStartToS3 and getDownloadUrl all send form posts through
 * doPostRequest and share one UploadParams object, which earlier calls fill and later calls send
 * back. Two HTTP clients are stored in shared holders so later tasks reuse them. All temporary
 * files go under the app cache folder and are removed when process ends.
 */
package mivora.request

import mivora.MivoRaRequest
import mivora.MivoRaResult
import android.content.Context
import android.os.Build
import images.BitmapTools as BitmapCacheLoader
import app.filter.BitmapSaveCoroutine
import app.filter.JpgSaveCoroutine
import app.filter.resumeSafely
import logging.Logger
import animation.TimeClock
import app.util.FileLocator
import okhttp3.ConnectionPool
import okhttp3.Dispatcher
import okhttp3.FormBody
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import java.io.File
import java.io.FileOutputStream
import java.net.ConnectException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.URLDecoder
import java.net.UnknownHostException
import java.util.TimeZone
import java.util.UUID
import java.util.concurrent.CancellationException
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import org.json.JSONObject

/**
 * Each instance serves one request: requestId is fixed at construction, and params is changed step
 * by step during process, so an instance is not meant to run process more than once at a time.
 */
class MivoRaRequestTask(private val context: Context, private val raiFilterData: MivoRaRequest) {
    companion object {
        const val MODE_TYPE: Int = 1

        // UUID without dashes plus time and hash digits; falls back to the full time if a part is too short
        private fun createRequestId(): String {
            val uuid = UUID.randomUUID().toString().replace("-", "")
            return try {
                // With a 13-digit millisecond clock, substring(7) keeps the last six digits, so
                // 1700000123456 adds "123456". substring(4) throws when the hash has fewer than
                // five digits, and that is what sends control to the catch.
                uuid + System.currentTimeMillis().toString().substring(7) + hashCode().toString().substring(4)
            } catch (e: Throwable) {
                uuid + System.currentTimeMillis().toString()
            }
        }
    }
    /**
     * Sent as the "modetype" field of every form post built by buildCommonParams.
     */
    val modeType = MODE_TYPE.toString()
    val requestId: String = createRequestId()
    /**
     * One budget used in three places: the connect, read and call timeouts of new clients, and the
     * total time allowed for polling in queryDownloadResult.
     */
    val timeoutMs = 24_000L
    // Shared clients, created once per holder
    private val client: OkHttpClient = synchronized(PostRunnable.lock) {
        // The holder's lock makes only the first task build the client; later tasks get the same
        // instance, with the timeouts from that first construction.
        if (PostRunnable.initialized) {
            PostRunnable.client
        } else {
            createClient().also {
                PostRunnable.client = it
                PostRunnable.initialized = true
            }
        }
    }
    /**
     * A second holder with its own lock and flag, so downloads use a client separate from the one
     * used for posts and uploads.
     */
    private val downloadClient: OkHttpClient = synchronized(AnimationTarget.lock) {
        if (AnimationTarget.initialized) {
            AnimationTarget.client
        } else {
            createClient().also {
                AnimationTarget.client = it
                AnimationTarget.initialized = true
            }
        }
    }
    /**
     * The five values come from the upload-URL reply, are replaced by the start-process reply and
     * are then sent on each poll, so their contents depend on which step has run last.
     */
    class UploadParams {
        var buck = ""
        var pack = ""
        var area = ""
        var add = ""
        var oth = ""
    }
    val params = UploadParams()
    /**
     * The input and result files are named from requestId, so concurrent tasks do not write to the
     * same file.
     */
    private val tempDir: String = "${context.cacheDir.absolutePath}/ai_filter_temp"
    val uploadUrlApi = "https://api.service.example/api/v2/image/get_upload_url_by_unique_name"
    val startProcessUrl = "https://api.service.example/api/v2/image/start_process"
    val resultUrl = "https://api.service.example/api/v2/image/get_result"
    /**
     * Returns a strictly increasing value shared through TimeClock.last, even if the wall clock
     * stands still or goes back: if last is 1000 and now is also 1000, the result is 1001 and last
     * becomes 1001.
     */
    private fun monotonicMillis(): Long {
        val now = System.currentTimeMillis()
        val last = TimeClock.last
        return if (now > last) {
            TimeClock.last = now
            now
        } else {
            TimeClock.last = last + 1
            TimeClock.last
        }
    }
    /**
     * Carries either a string or the error that stopped a step; what the string holds depends on
     * the call, for example a decoded URL, a raw JSON reply, or an empty string when only success
     * matters.
     */
    sealed class NetRequestResult {
        data class Success(val uri: String) : NetRequestResult()
        data class Failed(val error: Throwable) : NetRequestResult()
    }

    /**
     * The dispatcher's pool keeps 4 core threads, grows to 8, and lets even core threads end after
     * 60 idle seconds.
     */
    private fun createClient(): OkHttpClient {
        return OkHttpClient.Builder()
            .connectTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .readTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .callTimeout(timeoutMs, TimeUnit.MILLISECONDS)
            .connectionPool(ConnectionPool(10, 5, TimeUnit.MINUTES)) // 复用连接
            .dispatcher(Dispatcher(ThreadPoolExecutor(4, 8, 60L, TimeUnit.SECONDS, LinkedBlockingQueue()).apply { allowCoreThreadTimeOut(true) }))
            .build()
    }
    /**
     * The ".jpg" suffix makes unique_name equal to the input file's name ("<requestId>.jpg"),
     * which later steps send as file.name.
     */
    private suspend fun getUploadUrl(uName: String, r: UploadParams): NetRequestResult {
        val uniqueName = uName + ".jpg"
        val body = JSONObject().put("unique_name", uniqueName).toString()
        return when (val b1 = doPostRequest(uploadUrlApi, body)) {
            is NetRequestResult.Failed -> b1
            is NetRequestResult.Success -> {
                // getJSONObject and getString throw JSONException when a key is missing; nothing
                // here catches it, so the exception reaches process and is reported as an Other
                // error.
                val data = JSONObject(b1.uri).getJSONObject("data")
                val uploadUrl = data.getString("upload_url")
                val b = URLDecoder.decode(uploadUrl, "UTF-8")
                r.buck = data.getString("buck")
                r.pack = data.getString("pack")
                r.area = data.getString("area")
                r.add = data.getString("add")
                r.oth =data.getString("oth")
                NetRequestResult.Success(b)
            }
        }
    }
    /**
     * Starts server-side processing of the uploaded file and overwrites the shared params with the
     * values the reply returns, which the poll then sends.
     */
    private suspend fun makeStartToS3(file: File, r: UploadParams):NetRequestResult {
        val body = JSONObject().apply {
            put("unique_name", file.name)
            put("buck", r.buck)
            put("pack", r.pack)
            put("area", r.area)
            put("add", r.add)
            put("oth", r.oth)
        }.toString()
        when (val b1 = doPostRequest(startProcessUrl, body)) {
            is NetRequestResult.Failed -> return b1
            is NetRequestResult.Success -> {
                val data = JSONObject(b1.uri).getJSONObject("data")
                r.buck = data.getString("buck")
                r.pack = data.getString("pack")
                r.area = data.getString("area")
                r.add = data.getString("add")
                r.oth =data.getString("oth")
            }
        }
        // The reply body is not passed on; callers only check whether this is a Failed.
        return NetRequestResult.Success("")
    }
    /**
     * Wraps the JSON request string as the "data" field and adds package, version, device, screen,
     * language and time-zone fields.
     */
    private fun buildCommonParams(context: Context, s: String): FormBody {
        fun getAppVersion(context: Context): String {
            return try {
                context.packageManager.getPackageInfo(context.packageName, 0).versionName ?: ""
            } catch (e: Throwable) {
                e.printStackTrace()
                ""
            }
        }
        fun getAppVersionCode(context: Context): Int {
            return try {
                val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
                val versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    packageInfo.longVersionCode
                } else {
                    packageInfo.versionCode.toLong()
                }
                // longVersionCode can go beyond Int range, so it is clamped: 3000000000 becomes
                // 2147483647.
                if (versionCode > Int.MAX_VALUE) Int.MAX_VALUE else versionCode.toInt()
            } catch (e: Throwable) {
                e.printStackTrace()
                0
            }
        }
        return FormBody.Builder().apply {
            add("pkg", context.packageName.replace(".", "_"))
            add("data", s)
            add("version", getAppVersion(context))
            add("version_code", getAppVersionCode(context).toString())
            add("modetype", modeType)
            add("model", Build.BRAND + " " + Build.MODEL)
            add("os_version", Build.VERSION.RELEASE.toString())
            add("screen_px", "${context.resources.displayMetrics.widthPixels}x${context.resources.displayMetrics.heightPixels}")
            add("screen_dp", "${(context.resources.displayMetrics.widthPixels / context.resources.displayMetrics.density).toInt()}x${(context.resources.displayMetrics.heightPixels / context.resources.displayMetrics.density).toInt()}")
            // app_lan and device_lan both come from the first configured locale, so the two fields
            // always carry the same value.
            add("app_lan", "${context.resources.configuration.locales.get(0).language}-${context.resources.configuration.locales.get(0).country}")
            add("device_lan", "${context.resources.configuration.locales.get(0).language}-${context.resources.configuration.locales.get(0).country}")
            add("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT))
        }.build()
    }
    /**
     * Turns OkHttp's callback-based enqueue into a suspend call; the response body reaches the
     * caller as the Success string.
     */
    private suspend fun doPostRequest(apiUrl: String, params: String): NetRequestResult {
        return suspendCancellableCoroutine { continuation ->
            try {
                // The resolved string, not the raw JSON, goes into the form; a null result fails
                // the !! and ends up as a Failed through the catch below.
                val finalParams = FileLocator.resolve(context, params)!!
                val formBody = buildCommonParams(context, finalParams)
                val request = Request.Builder().url(apiUrl).post(formBody).build()
                val call = client.newCall(request)
                // Cancelling the coroutine cancels the HTTP call, so a stopped task does not leave
                // a pending request.
                continuation.invokeOnCancellation {
                    call.cancel()
                }
                // The request is queued only if the coroutine was not cancelled while the request
                // was being built.
                if (!continuation.isCancelled) {
                    val callback = PageBitmap(continuation, this, apiUrl)
                    call.enqueue(callback)
                }
            } catch (e: Throwable) {
                Logger.error("doPostRequest", e)
                resumeSafely(continuation, NetRequestResult.Failed(e))
            }
        }
    }
    /**
     * The file is created even if no bitmap can be loaded, so callers must check its length, not
     * just that it exists; an empty file makes process fail with "initBitFile failed".
     */
    private suspend fun prepareInputFile():File {
        val filePath = "$tempDir/$requestId.jpg"
        File(filePath).deleteOnExit()
        val targetFile = File(filePath)
        targetFile.parentFile?.takeIf { !it.exists() }?.mkdirs()
        if (!targetFile.exists()) targetFile.createNewFile()
        val bitmap =
            if (raiFilterData.image.path.length > 0) BitmapCacheLoader.load(context, raiFilterData.image.path) else null
        bitmap ?: return targetFile
        // The optional preprocessor can replace the loaded bitmap before it is written as JPEG;
        // without one the bitmap is saved as loaded.
        val inputBitmap = raiFilterData.preprocessor?.invoke(bitmap) ?: bitmap
        withContext(Dispatchers.IO) {
            JpgSaveCoroutine(targetFile.absolutePath, inputBitmap)
        }
        return targetFile
    }
    /**
     * Asks whether the processed image is ready; the reply must contain "download_url" for this to
     * be a Success.
     */
    private suspend fun getDownloadUrl(file: File, r: UploadParams): NetRequestResult {
        val body = JSONObject().apply {
            put("unique_name", file.name)
            put("buck", r.buck)
            put("pack", r.pack)
            put("area", r.area)
            put("add", r.add)
            put("oth", r.oth)
        }.toString()
        return when (val b1 = doPostRequest(resultUrl, body)) {
            is NetRequestResult.Failed -> return b1
            is NetRequestResult.Success -> {
                val key = b1.uri
                // A reply without download_url becomes a Failed, and queryDownloadResult stops
                // polling on any Failed.
                if (key.contains("download_url")) {
                    val ourl = JSONObject(key).getJSONObject("data").getString("download_url")
                    val b = URLDecoder.decode(ourl, "UTF-8")
                    return NetRequestResult.Success(b)
                } else {
                    return NetRequestResult.Failed(Throwable("no download_url"))
                }
            }
        }
    }
    /**
     * Polls getDownloadUrl with a delay before each call that grows with elapsed time, until a URL
     * comes back, a call fails, or timeoutMs has passed.
     */
    private suspend fun queryDownloadResult(file: File, r: UploadParams): NetRequestResult {
        val startTime = monotonicMillis()
        val getDownloadUrlTimes = AtomicInteger(0)
        while (true) {
            val now = monotonicMillis()
            // Checked before the delay, so the last call can start a little after the 24-second
            // limit.
            if (now - startTime >= timeoutMs) {
                break
            }
            val duration = monotonicMillis() - startTime
            // Example: the first call comes after 800 ms; at 3 s elapsed the next wait is 500 ms,
            // at 12 s it is 1000 ms, at 20 s it is 2000 ms.
            when {
                duration < 800 -> {
                    delay(800L)
                }
                duration < 5000 -> {
                    delay(500L)
                }
                duration < 10000 -> {
                    delay(800L)
                }
                duration < 15000 -> {
                    delay(1000L)
                }
                duration < 25000 -> {
                    delay(2000L)
                }
                duration >= 60_000 -> {
                    break
                }
                else -> {
                    delay(4000L)
                }
            }
            val a = getDownloadUrl(file, r)
            getDownloadUrlTimes.incrementAndGet()
            when (a) {
                is NetRequestResult.Success -> {
                    // A Success with an empty URL is not returned and the loop goes round again.
                    if (a.uri.isNotEmpty()) {
                        Logger.debug("MivoRaRequestTask queryDownloadResult success ${monotonicMillis() - startTime}, useTimes:${getDownloadUrlTimes.get()} ")
                        return NetRequestResult.Success(a.uri)
                    }
                }
                is NetRequestResult.Failed -> {
                    Logger.debug("MivoRaRequestTask queryDownloadResult fail ${monotonicMillis() - startTime}, useTimes:${getDownloadUrlTimes.get()} ")
                    return NetRequestResult.Failed(a.error)
                }
            }
        }
        Logger.debug("MivoRaRequestTask queryDownloadResult time out use ${monotonicMillis() - startTime}, useTimes:${getDownloadUrlTimes.get()} ")
        return NetRequestResult.Failed(Throwable("queryDownloadResult querytimeout"))
    }
    /**
     * Downloads the processed image into file. execute() blocks the thread that runs this block,
     * and no cancellation handler is set, so the call runs to the end unless it fails.
     */
    private suspend fun downloadFromS3(url:String,file:File): NetRequestResult {
        return suspendCancellableCoroutine { continuation ->
            try {
                val request = Request.Builder().url(url).get().build()
                // use closes the response even on early failure; the error branch resumes with the
                // HTTP code and message.
                downloadClient.newCall(request).execute().use { response ->
                    val body = response.body
                    if (!response.isSuccessful || body == null) {
                        Logger.debug("MivoRaRequestTask onResponse code:${response.code} ${response.message}")
                        resumeSafely(continuation, NetRequestResult.Failed(Throwable("response error ${response.code} ${response.message}")))
                    } else {
                        try {
                            // bytes() reads the whole body into memory before writing it, so the
                            // image size sets the peak memory.
                            body.use { responseBody ->
                                FileOutputStream(file).use { stream ->
                                    stream.write(responseBody.bytes())
                                    stream.flush()
                                }
                            }
                            // Success requires a non-empty file on disk; the Success string is
                            // empty because process keeps its own reference to the file.
                            if (file.exists() && file.length() > 0L) {
                                resumeSafely(continuation, NetRequestResult.Success(""))
                            } else {
                                resumeSafely(continuation, NetRequestResult.Failed(Throwable("down file not exist or empty")))
                            }
                        } catch (e: Throwable) {
                            Logger.error("getDownloadFromS3g1", e)
                            resumeSafely(continuation, NetRequestResult.Failed(e))
                        }
                    }
                }
            } catch (e: Throwable) {
                Logger.error("getDownloadFromS3g2", e)
                resumeSafely(continuation, NetRequestResult.Failed(e))
            }
        }
    }
    /**
     * Uploads the file with PUT as image/jpeg to the URL from getUploadUrl, using the post client
     * rather than the download client.
     */
    private suspend fun uploadFileToS3(url: String, file: File): NetRequestResult {
        return suspendCancellableCoroutine { continuation ->
            if (!file.exists() || file.length() == 0L) {
                resumeSafely(continuation, NetRequestResult.Failed(Throwable("file not exist or empty")))
                // Stops the block after resuming, so no request is built for a missing or empty
                // file.
                return@suspendCancellableCoroutine
            }

            try {
                val fileBody = file.asRequestBody("image/jpeg".toMediaType())
                val request = Request.Builder().url(url).put(fileBody).build()
                val call = client.newCall(request)

                // As in doPostRequest, coroutine cancellation cancels the queued upload.
                continuation.invokeOnCancellation { call.cancel() }

                call.enqueue(UploadCallback(url, continuation))
            } catch (e: Throwable) {
                Logger.error("putUploadFileToS3", e)
                resumeSafely(continuation, NetRequestResult.Failed(e))
            }
        }
    }
    /**
     * Errors on one file are printed and the loop goes on, so one failed delete does not keep the
     * others.
     */
    private fun deleteTempFiles(files: List<File>) {
        for (f in files) {
            try {
                if (f.exists()) {
                    f.delete()
                }
            } catch (ec: Exception) {
                ec.printStackTrace()
            }
        }
    }
    /**
     * UnknownHostException, ConnectException, SocketTimeoutException and SocketException count as
     * Network; every other Throwable, including JSON errors and the plain Throwables made in this
     * class, counts as Other.
     */
    private fun errorType(a:Throwable):MivoRaResult.FailureResult.ErrorType
    {
        val type = when (a) {
            is UnknownHostException, is ConnectException,
            is SocketTimeoutException, is SocketException -> MivoRaResult.FailureResult.ErrorType.Network

            else -> MivoRaResult.FailureResult.ErrorType.Other
        }
        return type
    }
    /**
     * 核心处理流程
     */
    suspend fun process(filterType:Int?, intensity: Int?): MivoRaResult {
        val currentRequestId = requestId
        val filesToDelete = mutableListOf<File>()
        try {
            val startTime = monotonicMillis()
            // 1. 获取上传URL
            val uploadUrlResult = getUploadUrl(currentRequestId, params)
            // getUploadUrl has filled params by now; every later request depends on them, which is
            // why this step must come first.
            if (uploadUrlResult is NetRequestResult.Failed) {
                return MivoRaResult.FailureResult(
                    uploadUrlResult.error,
                    errorType(uploadUrlResult.error)
                )
            }
            Logger.debug("MivoRaRequestTask $currentRequestId getS3UploadUrl Url:$uploadUrlResult TimeCount:${monotonicMillis() - startTime} ")
            // 2. 准备输入文件
            val initBitFileTime = monotonicMillis()
            val targetFile = prepareInputFile()
            Logger.debug("MivoRaRequestTask $currentRequestId initBitFile initCost:${monotonicMillis() - initBitFileTime} exists:${targetFile.exists()} ${targetFile.length()} ${targetFile.name}")
            // The file from prepareInputFile may be empty when no image was loaded, and then the
            // upload is skipped and reported as a failure.
            val uploadResult = if (targetFile.exists() && targetFile.length() > 0) {
                val upTime = monotonicMillis()
                val upUrl = (uploadUrlResult as NetRequestResult.Success).uri
                val result = uploadFileToS3(upUrl,targetFile)
                Logger.debug("MivoRaRequestTask $currentRequestId postUploadFileToS3 isSuccess:$result upCost:${monotonicMillis() - upTime} TimeCount:${monotonicMillis() - startTime} $currentRequestId")
                // Added only after an upload attempt, so the finally block deletes the input file
                // only in that case.
                filesToDelete.add(targetFile)
                result
            } else {
                NetRequestResult.Failed(Throwable("initBitFile failed"))
            }
            if (uploadResult is NetRequestResult.Failed) {
                return MivoRaResult.FailureResult(uploadResult.error, errorType(uploadResult.error))
            }
            // 5. 请求处理
            val makeResult = makeStartToS3(targetFile, params)
            Logger.debug("MivoRaRequestTask $currentRequestId postMakeStartToS3 isSuccess:$makeResult TimeCount:${monotonicMillis() - startTime}")
            // Polling is only started after the server has accepted the start request.
            if (makeResult is NetRequestResult.Failed) {
                return MivoRaResult.FailureResult(makeResult.error, errorType(makeResult.error))
            }
            // 6. 轮询结果
            val queryTime = monotonicMillis()
            // Sends the params updated by makeStartToS3, so this call must follow that step.
            val processResult = queryDownloadResult(targetFile, params)
            Logger.debug("MivoRaRequestTask $currentRequestId queryDownloadResult Url:$processResult queryCost:${monotonicMillis() - queryTime} TimeCount:${monotonicMillis() - startTime}")
            if (processResult is NetRequestResult.Failed) {
                return MivoRaResult.FailureResult(processResult.error, errorType(processResult.error))
            }
            // 7. 下载结果
            val downTime = monotonicMillis()
            // The download target sits next to the input file and is named after the same
            // requestId.
            val filePath = "$tempDir/${currentRequestId}_result.jpg"
            File(filePath).deleteOnExit()
            val file = File(filePath)
            file.parentFile?.takeIf { !it.exists() }?.mkdirs()
            if (!file.exists()) file.createNewFile()
            val downUrl = (processResult as NetRequestResult.Success).uri
            val downloadResult = downloadFromS3(downUrl, file)
            Logger.debug("MivoRaRequestTask $currentRequestId postDownloadFromS3 downLoadCost:${monotonicMillis() - downTime} TimeCount:${monotonicMillis() - startTime}")
            filesToDelete.add(file)

            if (downloadResult is NetRequestResult.Failed) {
                return MivoRaResult.FailureResult(downloadResult.error, errorType(downloadResult.error))
            }
            // 8. 保存结果
            File(raiFilterData.outputPath).deleteOnExit()
            val cachePath = File(raiFilterData.outputPath)
            cachePath.parentFile?.takeIf { !it.exists() }?.mkdirs()
            if (!cachePath.exists()) cachePath.createNewFile()
            // Overwrites any file at outputPath; this copy is not added to filesToDelete, so it
            // stays after process returns.
            file.copyTo(cachePath, true)
            if (!cachePath.exists()) {
                return MivoRaResult.FailureResult(Throwable("copyTo failed"))
            }
            Logger.debug("MivoRaRequestTask ${currentRequestId} SuccessTimeCount:${monotonicMillis() - startTime} ${cachePath.absolutePath}")
            // The saved copy is loaded with filterType and intensity; a null bitmap ends the job
            // with a failure.
            val bitmap = BitmapCacheLoader.load(context, cachePath.absolutePath, filterType, intensity) ?: return MivoRaResult.FailureResult(Throwable("load finish file failed"))
            val bitmapResult = withContext(Dispatchers.Default) {
                BitmapSaveCoroutine(context,bitmap)
            }
            return MivoRaResult.SuccessResult(bitmapResult)
        }catch (e: Throwable) {
            // Cancellation is thrown again so the coroutine still stops; any other Throwable
            // becomes a FailureResult with its type from errorType.
            when (e) {
                is CancellationException -> throw e
            }
            Logger.error("enrtag MivoRaRequestTask $currentRequestId request failed", e)
            return MivoRaResult.FailureResult(e, errorType(e))
        }finally {
            // Runs on every exit, including early returns and cancellation, and deletes only the
            // temp files recorded so far.
            deleteTempFiles(filesToDelete)
        }
    }
}
