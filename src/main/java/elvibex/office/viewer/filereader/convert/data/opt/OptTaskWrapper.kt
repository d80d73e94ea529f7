/*
 * Checks free storage against the combined size of a list of images, then runs one OptimizeTask
 * per image on a thread pool while a progress dialog tracks the work. startOptimize is the entry
 * point: it either shows a space warning and stops, or opens the dialog, prepares an executor and
 * an output folder, and submits the tasks. Each task is given this object as its TaskListener,
 * whose callbacks update the dialog, log errors and finally pass the list to onFinish.
 */
package elvibex.office.viewer.filereader.convert.data.opt

import elvibex.office.viewer.filereader.R
import strings.StringLookup as StringDecoder
import elvibex.office.viewer.filereader.convert.BaseConvertActivity
import elvibex.office.viewer.filereader.convert.data.ConvertImage
import elvibex.office.viewer.filereader.convert.dialog.SpaceWarningDialog
import elvibex.office.viewer.filereader.convert.view.OptimizeProgressDialog
import android.content.Context
import android.os.Handler
import android.os.Looper
import logging.Logger as LogWriter
import java.io.File
import java.util.Vector
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import storage.StoragePaths
import storage.StorageSpace
import threadpool.ThreadPoolConfig

class OptTaskWrapper(
    activity: BaseConvertActivity,
    items: ArrayList<ConvertImage>,
    private val onFinish: (List<ConvertImage>) -> Unit
) : TaskListener {

    private val context: Context = activity

    private val items: List<ConvertImage> = items

    /**
     * Bound to the main looper, so the delayed retry in onSuccess runs on the UI thread.
     */
    private val mainHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }

    /**
     * Created by the first showProgressDialog call and reused after that. While it is null,
     * updateProgress does nothing and onSuccess goes straight to onFinish.
     */
    var progressDialog: OptimizeProgressDialog? = null

    override fun onSuccess(items: List<ConvertImage>) {
        if (progressDialog != null && progressDialog!!.isShowing) {
            // Despite its name, this is the time the dialog has already been shown. If it appeared
            // 200 ms ago, the retry is posted 300 ms later and checks again before dismissing.
            val restShowTime = System.currentTimeMillis() - progressDialog!!.showTime
            // keep the progress dialog visible for at least 500 ms
            if (restShowTime < 500) {
                mainHandler.postDelayed({
                    onSuccess(items)
                }, 500 - restShowTime)
                return
            }
        }

        progressDialog?.dismiss()
        onFinish(items)
    }

    /**
     * Only logs the message. No progress or completion handling happens here.
     */
    override fun onError(image: ConvertImage, e: Throwable) {
        LogWriter.log(StringDecoder.decode("", "") + e.message)
    }

    override fun updateProgress(
        total: Int,
        progress: Int
    ) {
        // The second argument becomes the bar's maximum and the first its position, matching the
        // formatter, which divides the first by the second.
        if (progressDialog != null && progressDialog!!.isShowing) {
            progressDialog?.progressBar?.max = progress
            progressDialog?.progressBar?.progress = total
            progressDialog?.progressText?.text = progressDialog!!.progressFormatter(total, progress)
        }
    }


    fun showProgressDialog() {
        if (progressDialog == null) {
            // The percent is the first argument over the second times 100, truncated: (3, 4) gives
            // 75. A zero second argument gives 0 instead of dividing by zero.
            progressDialog = OptimizeProgressDialog(
                context,
                { total, progress ->
                    val percent = if (progress != 0) {
                        (total.toFloat() / progress * 100).toInt()
                    } else 0

                    String.format(
                        context.getString(R.string.compress_foreground_msg),
                        "$percent%"
                    )
                }
            )

            // A failure while showing is printed and swallowed, and the dialog object stays set.
            try {
                progressDialog?.showTime = System.currentTimeMillis()
                progressDialog?.show()
                progressDialog?.progressBar?.max = 100
                progressDialog?.progressBar?.progress = 0
                progressDialog?.progressText?.text = progressDialog!!.progressFormatter(0, 100)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun startOptimize() {
        val canUserSize = StorageSpace.getInstance().availableSize()
        var total = 0f
        items.forEach {
            total += it.fileSize
        }

        // bytes to MB, plus a 20 MB reserve
        total = total / 1000 / 1000 + 20
        LogWriter.log(StringDecoder.decode("", "") + canUserSize + StringDecoder.decode("", "") + total)
        // For images totalling 50,000,000 bytes, total is 70, so the run stops with a warning when
        // availableSize reports less than 70.
        if (total > canUserSize) {
            val dialog = SpaceWarningDialog(
                context,
                canUserSize.toString(),
                total.toString()
            )
            dialog.show()
            return
        }

        val manager = OptimizeTaskManager()
        manager.listener = this
        showProgressDialog()

        manager.finishedCount.set(0)
        if (manager.executor == null) {
            if (ThreadPoolConfig.instance == null) {
                ThreadPoolConfig.instance = ThreadPoolConfig()
            }
            val coreArr: IntArray = ThreadPoolConfig.instance!!.getPoolSizes(context)
            // Pool sizes come from the first two entries of the config array. Extra idle threads
            // live for 5000 seconds and up to 100000 tasks can queue; beyond that, the submitting
            // thread runs the task itself.
            val commonThreadPool = ThreadPoolExecutor(
                coreArr[0],
                coreArr[1],
                5000,
                TimeUnit.SECONDS,
                LinkedBlockingQueue(100000),
                ThreadPoolExecutor.CallerRunsPolicy()
            )
            manager.executor = commonThreadPool
        }

        // Vector is synchronized, and this single instance is given to every task along with the
        // batch size.
        val vector = Vector<Any>()
        val count = items.size

        // 创建存储地址
        val file = File(StoragePaths.getDirPath(context, StoragePaths.ROOT_DIR))
        // mkdirs also creates missing parents. The subfolder below needs only mkdir, because its
        // parent now exists.
        if (!file.exists()) {
            file.mkdirs()
        }
        val file2 = File(file, StringDecoder.decode("", ""))
        if (!file2.exists()) {
            file2.mkdir()
        }

        items.forEach {
            val compressTask = OptimizeTask(
                it,
                manager,
                context,
                file2,
                count,
                vector,
                this
            )

            manager.executor?.execute(compressTask)
        }
    }
}
