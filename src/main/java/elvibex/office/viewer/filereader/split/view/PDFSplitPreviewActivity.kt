/*
 * Shows the items held in the shared SplitState in a RecyclerView and lets the user start an
 * import through a DialogController, then leave back to PDFSplitPlanSelectActivity. initViews
 * fills the adapter from SplitState.items, and two paths keep it current. The SplitState.updates
 * observer swaps in single rows as they change. onResume reloads the whole list when it differs
 * and applies SplitState.pendingItem once. Back presses take one of three paths: pause a running
 * import behind a confirm dialog, go straight to plan selection when no items remain, or ask
 * before leaving. A storage permission result with request code 1350 resumes the import.
 */
package elvibex.office.viewer.filereader.split.view

import elvibex.office.viewer.filereader.R
import app.editlog.Analytics
import lib.common.base.activity.BaseActivity
import permission.StoragePermissionHelper
import click.ClickUtils as ViewClickBinder
import app.tasks.DialogController
import dialog.ProgressDialog
import filedoc.open.DocumentOpener
import preview.PreviewAdapter
import state.SplitState
import strings.StringLookup
import app.ui.compat.ActivityUtils
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class PDFSplitPreviewActivity : BaseActivity() {

    var recyclerView: RecyclerView? = null
    var adapter: PreviewAdapter? = null
    var headerText: AppCompatTextView? = null
    var startButton: View? = null
    var hintView: View? = null
    var confirmButton: AppCompatTextView? = null
    var backButton: View? = null
    var exitDialog: ProgressDialog? = null
    var emptyView: View? = null
    var shouldShowAd: Boolean = false
    var footerView: View? = null
    /**
     * Split mode from the launching intent, defaulting to 0. goToPlanSelect forwards it, and
     * getSplitTypeSuffix picks an analytics suffix from it.
     */
    var splitMode = 0
    /**
     * Created with this activity, it owns the import task, its progress and exit dialogs, the
     * permission flags and the callbacks wired in initData.
     */
    val backPressHelper: DialogController? = DialogController(this)
    /**
     * Main-thread handler, created only on first use, which onCreate uses to defer a back press.
     */
    val handler by lazy { Handler(Looper.getMainLooper()) }

    override fun getLayoutId(): Int = R.layout.activity_split_preview

    /**
     * Reads the mode, then wires the helper's callbacks before initViews binds buttons that can
     * start an import.
     */
    override fun initData() {
        splitMode = intent.getIntExtra(EXTRA_MODE, 0)
        backPressHelper?.let { helper ->
            helper.onCancel = { updateButtons() }
            // Cancels the running import before closing, so no work outlives the activity.
            helper.onLeave = {
                helper.cancelImport()
                finish()
            }
            helper.onDismiss = { updateEmptyState() }
        }
        shouldShowAd = DocumentOpener.checkFileAccess(this)
        Analytics.track(Analytics.tracker, "core_funnel", StringLookup.decode("", ""))
    }

    override fun initViews() {
        val baseEvent = StringLookup.decode("", "")
        Analytics.track(
            Analytics.tracker,
            "split_pdf",
            baseEvent + getItemPrefix()
        )
        DocumentOpener.checkPermission(this)
        recyclerView = findViewById(R.id.rv_list)
        // The adapter is filled from ActivityUtils.cloneList of SplitState.items, not from the
        // shared list object itself.
        val items = ActivityUtils.cloneList(SplitState.items)
        adapter = PreviewAdapter(this, this).also {
            it.items.clear()
            it.items.addAll(items)
            it.notifyDataSetChanged()
        }
        backButton = findViewById(R.id.iv_back)
        backButton?.setOnClickListener { onBackPressed() }
        footerView = findViewById(R.id.rl_ad)
        emptyView = findViewById(R.id.ll_empty)
        recyclerView?.apply {
            layoutManager = LinearLayoutManager(this@PDFSplitPreviewActivity)
            adapter = this@PDFSplitPreviewActivity.adapter
        }
        headerText = findViewById(R.id.tv_add_file)
        startButton = findViewById(R.id.btn_start)
        confirmButton = findViewById(R.id.btn_ok)
        // These two need the views found above, because every view reference is null-checked and
        // would silently do nothing if still null.
        updateButtons()
        updateEmptyState()
        startButton?.let {
            // The start and confirm buttons both trigger the same startImport.
            ViewClickBinder.bind(it, 600L) { backPressHelper?.startImport() }
        }
        confirmButton?.let {
            ViewClickBinder.bind(it, 600L) { backPressHelper?.startImport() }
        }
        hintView = findViewById(R.id.view_hint)
        // The hint shows only when SplitState.mode is 0. A tap hides it for this instance only.
        hintView?.visibility = if (SplitState.mode != 0) View.GONE else View.VISIBLE
        hintView?.setOnClickListener { hintView?.visibility = View.GONE }
        // consumeIfChanged yields null when there is nothing new. Otherwise the row with the same
        // id is replaced and only that position is redrawn. For example, with ids [a, b, c], an
        // update for b replaces index 1. An id not in the list gives -1 and is ignored.
        SplitState.updates.observe(this, Observer { event ->
            val itemUpdated = event.consumeIfChanged()
            itemUpdated?.let { updated ->
                val currentList = adapter?.items
                currentList?.let { list ->
                    val index = list.indexOfFirst { it.id == updated.id }
                    if (index >= 0 && index < list.size) {
                        this.adapter?.apply {
                            items[index] = updated
                            notifyItemChanged(index)
                        }
                    }
                }
            }
        })
    }

    /**
     * Cancels the import and clears the shared items and selection before leaving, so plan
     * selection starts fresh. Path, name and id are added only when present. Any split mode
     * outside 0..2, such as 5, is sent as -1.
     */
    fun goToPlanSelect() {
        backPressHelper?.cancelImport()
        SplitState.items.clear()
        SplitState.selectedKeys = HashSet()
        val currentPlan = SplitState.plan
        val splitMode = when (this.splitMode) {
            0 -> 0
            1 -> 1
            2 -> 2
            else -> -1
        }
        val filePath = currentPlan?.filePath
        val fileName = currentPlan?.fileName
        val fileId = currentPlan?.fileId
        val mode = SplitState.mode
        val intent = Intent(this, PDFSplitPlanSelectActivity::class.java)
        if (filePath != null) {
            intent.putExtra(PDFSplitPlanSelectActivity.EXTRA_PATH, filePath)
        }
        if (fileName != null) {
            intent.putExtra(PDFSplitPlanSelectActivity.EXTRA_NAME, fileName)
        }
        if (fileId != null) {
            intent.putExtra(StringLookup.decode("", ""), fileId)
        }
        intent.putExtra(StringLookup.decode("", ""), mode)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.putExtra(StringLookup.decode("", ""), splitMode)
        startActivity(intent)
        finish()
    }

    /**
     * Counts SplitState.items, not the adapter's list. With 0 items both buttons are disabled at
     * alpha 0.3 and read add_pdf_file. With 3 items they are enabled and read selected_f filled
     * with "3".
     */
    fun updateButtons() {
        val count = SplitState.items.size
        startButton?.apply {
            isEnabled = count > 0
            alpha = if (count > 0) 1f else 0.3f
        }
        confirmButton?.apply {
            isEnabled = count > 0
            alpha = if (count > 0) 1f else 0.3f
        }
        if (count > 0) {
            headerText?.text = getString(R.string.selected_f, count.toString())
            confirmButton?.text = getString(R.string.selected_f, count.toString())
        } else {
            headerText?.text = getString(R.string.add_pdf_file)
            confirmButton?.text = getString(R.string.add_pdf_file)
        }
    }

    /**
     * Shows the empty view or the list depending on SplitState.items.
     */
    fun updateEmptyState() {
        val itemCount = SplitState.items.size
        if (itemCount == 0) {
            emptyView?.visibility = View.VISIBLE
            recyclerView?.visibility = View.GONE
        } else {
            emptyView?.visibility = View.GONE
            recyclerView?.visibility = View.VISIBLE
        }
        // Posted so it runs after the visibility change is laid out, then rebinds the last row.
        // With an empty adapter lastPosition is -1 and nothing happens.
        recyclerView?.post {
            val lastPosition = (adapter?.itemCount ?: 0) - 1
            if (lastPosition >= 0) {
                adapter?.notifyItemChanged(lastPosition)
            }
        }
    }

    /**
     * Modes 0, 1 and 2 each map to their own suffix. Any other mode gives an empty suffix.
     */
    fun getSplitTypeSuffix(): String {
        return when (splitMode) {
            0 -> StringLookup.decode("", "")
            1 -> StringLookup.decode("", "")
            2 -> StringLookup.decode("", "")
            else -> ""
        }
    }

    /**
     * Logs "base_suffix" under split_pdf, and logs nothing at all when the mode has no suffix.
     */
    fun trackEvent(baseEvent: String) {
        val suffix = getSplitTypeSuffix()
        if (suffix.isNotEmpty()) {
            Analytics.track(Analytics.tracker, "split_pdf", "${baseEvent}_$suffix")
        }
    }

    /**
     * Back handling runs in priority order. First, a running import gets a pause-and-confirm
     * dialog. Next, an empty list goes straight to plan selection. Otherwise this activity's own
     * leave dialog opens.
     */
    override fun onBackPressed() {
        val helper = backPressHelper
        if (helper != null) {
            val progressDialog = helper.progressDialog
            if (progressDialog != null && progressDialog.isShowing) {
                val shownExitDialog = helper.exitDialog
                // If the helper's exit dialog is already open, this branch is skipped and handling
                // falls through to the checks below.
                if (shownExitDialog == null || !shownExitDialog.isShowing) {
                    // A task is still running: ask before leaving and pause it meanwhile
                    val activity = helper.activityRef.get() ?: return
                    // Built once and reused on later presses.
                    if (helper.exitDialog == null) {
                        helper.exitDialog = ProgressDialog(activity).also {
                            it.cancelListener = object : ProgressDialog.CancelListener {
                                override fun onLeave(): Boolean {
                                    // cancelImport runs here, and the helper's onLeave callback
                                    // set in initData calls it again before finishing.
                                    helper.cancelImport()
                                    helper.onLeave?.invoke()
                                    return true
                                }

                                override fun onDismiss(): Boolean {
                                    // Dismissing the dialog unpauses the import.
                                    helper.importTask?.paused?.set(false)
                                    return true
                                }
                            }
                        }
                    }
                    helper.exitDialog?.show()
                    helper.onCancel?.invoke()
                    helper.exitDialog?.titleView?.text = activity.getString(R.string.force_exit_title)
                    helper.exitDialog?.messageView?.text = activity.getString(R.string.force_exit_message)
                    // The import stays paused for as long as the dialog is visible.
                    helper.importTask?.paused?.set(true)
                    return
                }
            }
        }
        if (SplitState.items.size == 0) {
            goToPlanSelect()
            return
        }
        val onLeave: () -> Unit = { goToPlanSelect() }
        // Built once. Confirming leaves through goToPlanSelect, and dismissing only closes the
        // dialog.
        if (exitDialog == null) {
            exitDialog = ProgressDialog(this)
            exitDialog?.cancelListener = object : ProgressDialog.CancelListener {
                override fun onLeave(): Boolean {
                    onLeave.invoke()
                    return true
                }

                override fun onDismiss(): Boolean {
                    return true
                }
            }
        }
        exitDialog?.show()
        trackEvent(StringLookup.decode("", ""))
        exitDialog?.apply {
            titleView?.text = getString(R.string.force_exit_title)
            messageView?.text = getString(R.string.force_exit_message)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // On a restore where the shared items came back empty, the posted press runs after
        // creation finishes. It normally reaches the empty-list path and returns to plan
        // selection.
        if (savedInstanceState != null && SplitState.items.isEmpty()) {
            handler.post { onBackPressed() }
        }
        super.onCreate(savedInstanceState)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val pendingOperation = backPressHelper
        // Only request code 1350 with a non-empty permissions array is handled here.
        if (pendingOperation == null || requestCode != 1350 || permissions.isEmpty()) {
            return
        }
        // When granted, the helper is marked as permitted and the import restarts.
        if (StoragePermissionHelper.granted(this, permissions, grantResults)) {
            DocumentOpener.requestPermissionForAction(2, StringLookup.decode("", ""))
            pendingOperation.permissionGranted = true
            pendingOperation.startImport()
        } else if (StoragePermissionHelper.shouldShowRationale(this)) {
            val dialog = DocumentOpener.createDialog(
                this,
                false,
                { DocumentOpener.checkPermission(this) },
                { pendingOperation.cancelImport() }
            )
            pendingOperation.confirmDialog = dialog
            dialog?.show()
        } else {
            // Otherwise the helper shows its own rationale.
            pendingOperation.showRationale(this)
        }
    }

    override fun onResume() {
        super.onResume()
        val currentItems = SplitState.items
        // This is list equality, so the adapter is reloaded and the buttons and empty state
        // refreshed only when the contents differ.
        if (currentItems != adapter?.items) {
            adapter?.let {
                it.items.clear()
                it.items.addAll(currentItems)
                it.notifyDataSetChanged()
            }
            updateButtons()
            updateEmptyState()
        }

        SplitState.refresh()
        // The pending item is found by equality in SplitState.items. After the sync above, that
        // index matches the adapter's list. It is cleared afterwards so it is applied only once.
        val updatedItem = SplitState.pendingItem
        updatedItem?.let { item ->
            val index = currentItems.indexOf(item)
            if (index != -1) {
                val previewAdapter = adapter
                if (previewAdapter != null && index >= 0 && index < previewAdapter.items.size) {
                    previewAdapter.items[index] = item
                    previewAdapter.notifyItemChanged(index)
                }
            }
            SplitState.pendingItem = null
        }
    }

    companion object {
        /**
         * Analytics prefix, chosen only by whether SplitState.mode is 0.
         */
        fun getItemPrefix(): String {
            if (SplitState.mode == 0) {
                return StringLookup.decode("", "")
            }
            return StringLookup.decode("", "")
        }

        /**
         * Extra key read by initData for the split mode.
         */
        @JvmField
        val EXTRA_MODE: String = StringLookup.decode("", "")

        fun start(context: Context, mode: Int) {
            val intent = Intent(context, PDFSplitPreviewActivity::class.java)
            // CLEAR_TOP with SINGLE_TOP brings an existing instance to the front instead of
            // stacking a new one.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            intent.putExtra(StringLookup.decode("", ""), mode)
            context.startActivity(intent)
        }
    }
}
