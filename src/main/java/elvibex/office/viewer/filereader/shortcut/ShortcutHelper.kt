/*
 * Pins a file shortcut to the home screen, then checks on the activity's next real resume whether
 * the pin actually happened. pinShortcut first requires the explain step. If it is not done, it
 * shows ShortcutExplainDialog and retries after the user returns. Otherwise it snapshots the
 * already pinned shortcuts on IO, registers a per-instance PinResultReceiver and asks
 * ShortcutManagerCompat to pin a shortcut that opens WidgetDispatchActivity with the file's type,
 * name and path. The lifecycle observer, added before the request, later compares the pinned count
 * with the snapshot, shows a toast, runs onPinned and on success records the shortcut id in
 * ShortcutRecordStore. Mutable fields carry this state between the request and the resume check.
 */
package elvibex.office.viewer.filereader.shortcut

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.pages.WidgetDispatchActivity

import android.app.Activity
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.widget.Toast

import androidx.core.content.ContextCompat
import androidx.core.content.pm.ShortcutInfoCompat
import androidx.core.content.pm.ShortcutManagerCompat
import androidx.core.graphics.drawable.IconCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

import lib.common.base.activity.BaseActivity
import dialog.Listener
import logging.Logger
import app.cache.model.FileModel
import model.ShortcutRecord
import pin.PinResultReceiver
import pin.ShortcutExplain
import pin.ShortcutExplainDialog
import pin.ShortcutFeatures
import records.ShortcutRecordStore
import records.saveShortcutRecord
import strings.StringLookup as StringDecoder
import app.util.ToastUtils as Toaster
import window.WindowFlagsHost

import java.util.concurrent.atomic.AtomicInteger

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONArray

class ShortcutHelper {
    /** 已发起贴到桌面请求，回到 onResume 时检查结果。 */
    var pinRequested = false
    /**
     * True while the explain dialog flow is active. It makes the next onResume either retry
     * pinShortcut with pendingFile, once ShortcutExplain.isPinned reports true, or show the dialog
     * again. onDismiss of the dialog clears it.
     */
    var explainPending = false
    /**
     * The file waiting for the explain step to finish. It is cleared after the resume check, on
     * dialog dismiss and on onDestroy.
     */
    private var pendingFile: FileModel? = null
    /**
     * Callback run only when the resume check sees more pinned shortcuts than the snapshot. It is
     * reset to null after every check so it fires at most once per request.
     */
    private var onPinned: (() -> Unit)? = null
    var dialog: ShortcutExplainDialog? = null

    private val handler = android.os.Handler(android.os.Looper.getMainLooper())

    /**
     * Job filling pinnedShortcuts. The resume check joins it so the comparison never uses a list
     * that is still being loaded.
     */
    private var pinJob: kotlinx.coroutines.Job? = null

    /** 跳过添加观察者后紧接着触发的那次 onResume。 */
    private var skipNextResume = false

    /** 本次贴到桌面的 (path, 快捷方式时间戳)，仅在这次贴成功后才写入 store。 */
    private var pendingShortcut: Pair<String, Long>? = null

    /** 贴到桌面的结果，每次请求前重置为 null。 */
    @Volatile
    var pinResult: Boolean? = null

    /**
     * Receiver registered for the current request. Keeping it lets every exit path unregister
     * exactly this one; null means nothing is registered.
     */
    private var shortcutReceiver: PinResultReceiver? = null

    /**
     * One observer instance per helper, so removeObserver in pinShortcut can drop an earlier
     * registration before adding it again.
     */
    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onCreate(owner: LifecycleOwner) {}
        override fun onStart(owner: LifecycleOwner) {}
        override fun onResume(owner: LifecycleOwner) {
            StringDecoder.decode("", "")
            // addObserver on an already resumed activity immediately replays onResume to the new
            // observer. pinShortcut sets this flag so that replay is ignored and only the return
            // from the launcher or settings is handled.
            if (skipNextResume) {
                skipNextResume = false
                return
            }
            if (owner.lifecycle.currentState == Lifecycle.State.DESTROYED) return
            if (!owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
            val activity = owner as? BaseActivity ?: return
            // The explain branch returns without removing the observer, so every later resume
            // re-checks until the permission is granted or the dialog is dismissed.
            if (explainPending) {
                if (ShortcutExplain.isPinned(activity)) {
                    explainPending = false
                    pendingFile?.let { pinShortcut(activity, it, onPinned) }
                } else {
                    dialog?.show()
                }
                return
            }
            if (!pinRequested) return
            (activity as? CoroutineScope)?.launch(kotlinx.coroutines.Dispatchers.IO) {
                // The resume can arrive before the snapshot job finishes. Joining here keeps
                // pinnedShortcuts from still holding the empty initial list.
                pinJob?.join()
                if (ShortcutExplain.isPinned(activity)) {
                    delay(200)
                }
                val shortcuts = getPinnedShortcuts(activity)
                withContext(Dispatchers.Main) {
                    // Success is judged by count alone. For example, 3 pinned before the request
                    // and 4 now gives ok. An empty or failed query (the helper returns an empty
                    // list) is never ok, even if pinResult arrived.
                    val ok = !shortcuts.isNullOrEmpty() && shortcuts.size > pinnedShortcuts.size
                    val pinConfirmed = pinResult == true
                    when {
                        ok -> {
                            Toaster.show(activity, activity.getString(R.string.shortcut_added), Toast.LENGTH_SHORT)
                            onPinned?.invoke()
                        }
                        // Reached only when the count did not grow but the receiver reported a
                        // result, so the user gets the failure toast. If neither holds, no toast
                        // is shown.
                        pinConfirmed -> {
                            Toaster.show(activity, activity.getString(R.string.pin_shortcut_failed), Toast.LENGTH_LONG)
                        }
                    }
                    // Request state is cleared on the main thread whatever the outcome, so a later
                    // resume with pinRequested false returns early.
                    pinRequested = false
                    pendingFile = null
                    onPinned = null
                    dialog?.dismiss()
                    dialog = null
                    unregisterShortcutReceiver(activity)
                    // The path and shortcut id are stored only after a confirmed pin. On failure
                    // they are simply dropped.
                    pendingShortcut?.let { (path, shortcutId) ->
                        if (ok) {
                            pendingShortcut = null
                            withContext(Dispatchers.Default) {
                                val store = ShortcutRecordStore.getInstance(activity)
                                var record = store.getRecord(path)
                                val newVer = store.getVersion()
                                try {
                                    // A path seen for the first time gets a new record holding
                                    // just this id. A known path gets the current store version, a
                                    // fresh timestamp and the id appended, unless it is already
                                    // present. For example, ids [5, 9] plus 12 become [5, 9, 12].
                                    if (record == null) {
                                        record = ShortcutRecord().apply {
                                            this.path = path
                                            this.typeId = newVer
                                            this.timestamp = System.currentTimeMillis()
                                            idsJson = JSONArray(listOf(shortcutId)).toString()
                                        }
                                        store.getRecords().add(record)
                                    } else {
                                        record.typeId = newVer
                                        record.timestamp = System.currentTimeMillis()
                                        val json = record.idsJson
                                        if (json.isNotEmpty()) {
                                            val existing = JSONArray(json).let { arr ->
                                                (0 until arr.length()).map { arr.getLong(it) }.toMutableList()
                                            }
                                            if (!existing.contains(shortcutId)) existing.add(shortcutId)
                                            record.idsJson = JSONArray(existing).toString()
                                        }
                                    }
                                } catch (e: Throwable) { Logger.error("ddrasfm", e) }
                                val toSave = record
                                // The write is launched in GlobalScope rather than the activity
                                // scope, so it is not tied to the activity's coroutine scope.
                                GlobalScope.launch(kotlinx.coroutines.Dispatchers.IO) {
                                    saveShortcutRecord(store, toSave)
                                }
                            }
                        } else {
                            pendingShortcut = null
                        }
                    }
                }
            }
            (activity as LifecycleOwner).lifecycle.removeObserver(this)
        }
        override fun onPause(owner: LifecycleOwner) {}
        override fun onStop(owner: LifecycleOwner) {}
        // On destroy, the callbacks, observer, dialog, pending callback and receiver are all
        // released, so nothing outlives the activity.
        override fun onDestroy(owner: LifecycleOwner) {
            StringDecoder.decode("", "")
            handler.removeCallbacksAndMessages(null)
            owner.lifecycle.removeObserver(this)
            pinRequested = false
            pendingFile = null
            onPinned = null
            dialog?.dismiss()
            dialog = null
            val activity = owner as? Activity
            if (activity != null) {
                unregisterShortcutReceiver(activity)
            }
        }
    }

    /**
     * Per-instance number from the shared counter: the first helper gets 1, the second 2, and so
     * on. It is used only when identityHashCode throws.
     */
    private val requestCode: Int = requestCounter.incrementAndGet()

    /**
     * Builds the broadcast action shared by the receiver's IntentFilter and the callback intent.
     * The instance suffix makes each helper hear only its own pin result.
     */
    private fun getActionId(): String {
        // 避免多个ShortcutHelper实例共享同一个ActionId，导致回调错乱
        return try {
            StringDecoder.decode("", "") + System.identityHashCode(this)
        } catch (e: Throwable) {
            Logger.error(StringDecoder.decode("", ""), e)
            StringDecoder.decode("", "") + requestCode
        }
    }

    /** The options sheet's name (popup.FileActionPopup) for [pinShortcut]; [onPinned] hears the pin. */
    fun show(activity: BaseActivity, fileModel: FileModel, onPinned: () -> Any?) = pinShortcut(activity, fileModel) { onPinned() }

    /**
     * Below API 26 the call does nothing. On every path that continues, the observer is re-added
     * with skipNextResume set, and the file and callback are kept for the explain retry.
     */
    fun pinShortcut(activity: BaseActivity, fileModel: FileModel, onPinned: (() -> Unit)? = null) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        // 重复贴前先移除旧的观察者
        activity.lifecycle.removeObserver(lifecycleObserver)
        skipNextResume = true
        activity.lifecycle.addObserver(lifecycleObserver)
        pendingFile = fileModel
        this.onPinned = onPinned

        // Without the explain step done, no pin is requested. The dialog's confirm opens the
        // primary explain intent if it resolves, otherwise the second one. onResume then retries
        // the pin.
        if (!ShortcutExplain.isPinned(activity)){
            explainPending = true
            dialog = ShortcutExplainDialog(activity, object : Listener {
                override fun onConfirm() {
                    try {
                        val primary = ShortcutExplain.explainIntents(activity).first
                        val toStart = if (primary.resolveActivity(activity.packageManager) != null) {
                            primary
                        } else {
                            ShortcutExplain.explainIntents(activity).second
                        }
                        activity.startActivity(toStart)
                        if (ShortcutExplain.getShowAgain()) {
                            activity.startActivity(Intent(activity, OpenShortcutExplainTransparentActivity::class.java))
                        }
                    } catch (e: Throwable) { Logger.error(StringDecoder.decode("", ""), e) }
                }
                override fun onDismiss() {
                    explainPending = false
                    pendingFile = null
                    this@ShortcutHelper.onPinned = null
                }
            }).also { it.prepare() }
            dialog?.show()
            (activity as? WindowFlagsHost)?.addFlags(65536)
            return
        }

        // Snapshot of the pinned shortcuts before this request. It is written back on Main, and
        // onResume compares it against the list after the user returns.
        pinJob = (activity as? CoroutineScope)?.launch(kotlinx.coroutines.Dispatchers.IO) {
            val list = getPinnedShortcuts(activity)
            withContext(Dispatchers.Main) {
                pinnedShortcuts = list
            }
        }

        val fileType = fileModel.fileType
        val filePath = fileModel.path
        val fileName = fileModel.name

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        try {
            // Types 1–5, 7 and 8 get their own icon. Any other value, such as 6, falls back to the
            // PDF icon.
            val icon = when (fileType) {
                1 -> IconCompat.createWithResource(activity, R.drawable.ic_pdf)
                2 -> IconCompat.createWithResource(activity, R.drawable.ic_word)
                3 -> IconCompat.createWithResource(activity, R.drawable.ic_excel)
                4 -> IconCompat.createWithResource(activity, R.drawable.ic_ppt)
                5 -> IconCompat.createWithResource(activity, R.drawable.ic_txt)
                7 -> IconCompat.createWithResource(activity, R.drawable.ic_rtf)
                8 -> IconCompat.createWithResource(activity, R.drawable.ic_csv)
                else -> IconCompat.createWithResource(activity, R.drawable.ic_pdf)
            }
            val currentTimeMillis = System.currentTimeMillis()
            // The same millisecond value serves as the shortcut id and is stored in
            // pendingShortcut. The id recorded in the store therefore matches the pinned shortcut.
            val shortcutId = currentTimeMillis.toString()
            val intent: Intent =
                Intent(activity, WidgetDispatchActivity::class.java).apply {
                    action = StringDecoder.decode("", "")
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    putExtra(StringDecoder.decode("", ""), fileType)
                    putExtra(StringDecoder.decode("", ""), fileName)
                    putExtra(StringDecoder.decode("", ""), filePath)
                }
            val shortcutInfo: ShortcutInfoCompat =
                ShortcutInfoCompat.Builder(activity, shortcutId)
                    .setShortLabel(fileName!!)
                    .setIcon(icon)
                    .setIntents(arrayOf(intent))
                    .build()

            StringDecoder.decode("", "")
            // Any receiver left from an earlier request is removed first, so repeated pins never
            // leave two registered.
            unregisterShortcutReceiver(activity)
            // Cleared before each request, so a result from an earlier pin cannot count as
            // confirmation of this one.
            pinResult = null
            val receiver = PinResultReceiver(this)
            // If registration fails, the error is only logged and the pin is still requested.
            // Success then depends only on the count check.
            try {
                ContextCompat.registerReceiver(
                    activity,
                    receiver,
                    IntentFilter(getActionId()),
                    ContextCompat.RECEIVER_NOT_EXPORTED
                )
                shortcutReceiver = receiver
            } catch (e: Throwable) {
                Logger.error(StringDecoder.decode("", ""), e)
            }
            pinRequested = true
            pendingShortcut = Pair(filePath, currentTimeMillis)
            // The callback intent carries the same action as the receiver filter and is limited to
            // this package. That lets it reach the non-exported receiver.
            val shortcutCallbackIntent = ShortcutManagerCompat.createShortcutResultIntent(activity, shortcutInfo).apply {
                action = getActionId()
                setPackage(activity.packageName)
            }
            StringDecoder.decode("", "")
            val identityHashCode = try {
                System.identityHashCode(this@ShortcutHelper)
            } catch (e: Throwable) {
                Logger.error(StringDecoder.decode("", ""), e)
                requestCode
            }
            // The request code is the instance's identity hash. With FLAG_UPDATE_CURRENT, two
            // helpers therefore do not overwrite each other's PendingIntent.
            val successCallback = PendingIntent.getBroadcast(
                activity, identityHashCode, shortcutCallbackIntent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
            )
            ShortcutManagerCompat.requestPinShortcut(activity, shortcutInfo, successCallback.intentSender)
        } catch (e: Throwable) {
            pinRequested = false
            pendingShortcut = null
            this.onPinned = null
            unregisterShortcutReceiver(activity)
        }
    }

    private fun unregisterShortcutReceiver(activity: Activity) {
        val r = shortcutReceiver ?: return
        try { activity.unregisterReceiver(r) } catch (_: Throwable) {}
        shortcutReceiver = null
    }

    companion object {
        init {
            StringDecoder.decode("", "")
        }

        /**
         * Returns only pinned shortcuts. Errors are logged and yield an empty list, which the
         * resume check treats as not pinned.
         */
        fun getPinnedShortcuts(context: Context):List<ShortcutInfoCompat>{
            return try {
                ShortcutManagerCompat.getShortcuts(context, ShortcutManagerCompat.FLAG_MATCH_PINNED)
            } catch (e: Throwable) {
                Logger.error(StringDecoder.decode("", ""), e)
                emptyList()
            }
        }

        private val requestCounter = AtomicInteger(0)

        /**
         * SDK 26 及以上且功能开启时，文件类型 1、2、3、4、5、7、8 支持创建桌面快捷方式。
         */
        /** The options sheet's name (popup.FileActionPopup) for [isSupportedType]. */
        @JvmStatic
        fun supportsType(fileType: Int): Boolean = isSupportedType(fileType)

        /**
         * Example: type 6 gives false, and any type gives false below API 26 or when
         * ShortcutFeatures is disabled.
         */
        fun isSupportedType(fileType: Int): Boolean {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false
            if (!ShortcutFeatures.enabled) return false
            return fileType == 1 ||
                fileType == 2 ||
                fileType == 3 ||
                fileType == 4 ||
                fileType == 5 ||
                fileType == 7 ||
                fileType == 8
        }
    }

    /**
     * Pinned list captured before the current request. It stays empty until the snapshot job
     * writes it on the main thread.
     */
    private var pinnedShortcuts: List<ShortcutInfoCompat> = emptyList()
}
