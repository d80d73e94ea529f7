/*
 * Gives activities a coroutine scope tied to their lifetime and a flow for getting lasting access
 * to a removable storage tree. ensureStorageAccess either answers its callback at once or shows
 * the permission dialog and parks the callback in the shared pendingCallback. A click in the
 * dialog records the path and opens the system tree picker. onActivityResult checks the picked
 * tree against that path, then saves and persists it, answers the callback and calls
 * onStorageGranted. Subclasses supply the three hooks that mark these steps, and the locale is
 * applied to each new base context.
 */
package com.zaldadex.pdfedit.relation.ui.base

import elvibex.office.viewer.filereader.R
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.sdpermission.f_2
import com.zaldadex.pdfscanner.baselib.utils.LocaleUtils
import java.util.regex.Pattern
import kotlin.coroutines.CoroutineContext
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import sdstorage.SdStorageHelper

abstract class PdfSdPermissionActivity : AppCompatActivity(), CoroutineScope {

    // ===== 线程相关 =====
    private val scope = MainScope()
    /**
     * Coroutines launched on this activity run on the main dispatcher and are cancelled in
     * onDestroy.
     */
    override val coroutineContext: CoroutineContext get() = scope.coroutineContext

    // ===== 请求码 =====
    private val requestCode = 500

    // ===== 成员变量 =====
    private var storageCode: String = ""
    private var resultReceived = false
    val sdStorage by lazy { SdStorageHelper(this) }
    private var dialog: f_2? = null

    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)

        // 校验 SD 卡码
        val code = try {
            // This takes characters 9 to 17 of the path: "/storage/ABCD-1234/x.pdf" gives
            // "ABCD-1234". A path shorter than 18 characters throws here and yields an empty code.
            storageCode.substring(9, 18)
        } catch (e: Exception) {
            ""
        }
        val patternStr = "^[A-Za-z0-9]{4}-[A-Za-z0-9]{4}$"
        val pattern = Pattern.compile(patternStr)

        if (requestCode == this.requestCode) {
            if (resultCode == RESULT_OK && intent?.data != null) {
                // An empty or non-matching code accepts any tree. Otherwise the returned URI text
                // must contain the code, so a tree URI ending in "ABCD-1234%3A" passes for the
                // path above.
                val validateCode = if (code.isEmpty() || !pattern.matcher(code).matches()) {
                    true
                } else {
                    intent.dataString!!.contains(code)
                }

                val treeDocumentUri = intent.data!!
                // Only a tree URI that passes the code check is saved and granted. Anything else
                // shows a message and reopens the picker, leaving pendingCallback waiting.
                if (SdStorageHelper.isTreeUri(treeDocumentUri) && validateCode) {
                    intent.data?.let { uri ->
                        val uriStr = uri.toString()
                        sdStorage.saveUri(uriStr)
                        // Persisting the read and write grant lets the access outlive this
                        // process.
                        applicationContext.contentResolver.takePersistableUriPermission(
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                    Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                    }
                    pendingCallback?.invoke(true)
                    pendingCallback = null
                    resultReceived = true
                    onStorageGranted()
                } else {
                    resultReceived = true
                    Toast.makeText(this, R.string.str0228, Toast.LENGTH_SHORT).show()
                    startActivityForResult(
                        Intent(Intent.ACTION_OPEN_DOCUMENT_TREE),
                        requestCode
                    )
                }
            } else {
                // A cancelled picker or missing data answers the waiting callback with false.
                pendingCallback?.invoke(false)
                pendingCallback = null
            }
        }
    }

    // ===== SD 权限入口 =====
    fun ensureStorageAccess(path: String, callback: (Boolean) -> Unit) {
        val savedUri = sdStorage.getSavedUri()
        // A request is needed only on a device with SD support, when the path matches the saved
        // root, and when the saved URI is neither valid nor permitted. Every other case calls back
        // true right away.
        val needRequest = SdStorageHelper.isSdSupported() &&
                SdStorageHelper.matchesRoot(path, savedUri)

        if (needRequest
            && !SdStorageHelper.isUriValid(savedUri)
            && !sdStorage.hasPermission()
        ) {
            // 需要弹窗
            runOnUiThread { showPermissionDialog(path) }
            // Only one callback is held, so a second request before an answer replaces the first.
            pendingCallback = callback
        } else {
            // 已有权限，直接回调
            callback(true)
        }
    }

    // ===== 抽象给子类使用 =====
    abstract fun onBeforeRequest()
    abstract fun onStorageGranted()
    abstract fun onDialogShown()

    // ===== 弹窗 =====
    fun showPermissionDialog(path: String) {
        // Nothing is shown on a finishing or destroyed activity, and the callback is left as it
        // is.
        if (!isDestroyed && !isFinishing) {
            // The listener's click sets this, so the dismiss listener does not report false when
            // the dialog closes to open the picker.
            val clicked = Ref.BooleanRef()
            this.dialog = f_2.a(this, SdAccessDialogListener(clicked, this, path)).apply {
                setOnDismissListener { if (!clicked.element) { pendingCallback?.invoke(false); pendingCallback = null } }
                show()
            }
            onDialogShown()
        }
    }

    // ===== 内部监听器 =====
    private class SdAccessDialogListener(
        private val ref: Ref.BooleanRef,
        private val activity: PdfSdPermissionActivity,
        private val path: String
    ) : f_2.b_2 {
        override fun onClick() {
            ref.element = true
            activity.onBeforeRequest()

            // This extra asks the picker to list all storage. If nothing resolves the intent, a
            // wildcard type is tried. If still nothing resolves, no picker starts and the callback
            // stays pending.
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE).apply {
                putExtra("android.content.extra.SHOW_ADVANCED", true)
            }
            if (intent.resolveActivity(activity.packageManager) == null) {
                intent.type = "*/*"
            }
            if (intent.resolveActivity(activity.packageManager) != null) {
                activity.storageCode = path
                activity.startActivityForResult(intent, activity.requestCode)
            }
        }
    }

    companion object {
        // ===== 回调结果 =====
        var pendingCallback: ((Boolean) -> Unit)? = null

        // ===== 状态栏（静态方法） =====
        fun applyStatusBarColor(activity: PdfSdPermissionActivity, color: Int) {
            // statusBarColor is set only on API 23 and above.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                activity.window?.statusBarColor = color
            }
        }
    }

    /// AppCompatActivity
    override fun attachBaseContext(newBase: Context) {
        // The locale is applied to the incoming context before it becomes the base, and again to
        // the activity itself.
        super.attachBaseContext(LocaleUtils.applyLocale(newBase))
        LocaleUtils.applyLocale(this)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A null dialog compares as false, so nothing is dismissed.
        if (true == dialog?.isShowing) {
            dialog?.dismissSafely()
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }
}
