/*
 * Shows the PDFs picked for merging and joins them into one. initData copies MergeSelection's
 * files and known passwords into files and passwords. Drags and removals change files, and
 * onDragEnd writes the new order back to MergeSelection. merge looks off the main thread for a
 * locked file with no password, asks for it, and calls itself again once that password opens the
 * file, so each run asks at most one password. When none is left, write runs mergeFiles on the IO
 * dispatcher and opens the success screen. The merging flag keeps a second tap from starting a run
 * while one is going.
 */
package elvibex.office.viewer.filereader.merge.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.model.FileModel
import app.util.ToastUtils
import com.tom_roush.pdfbox.io.MemoryUsageSetting
import com.tom_roush.pdfbox.multipdf.PDFMergerUtility
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.encryption.InvalidPasswordException
import dialogs.input.PasswordDialog
import drag.ItemDragCallback
import drag.ItemDragListener
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import host.ConvertHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mergeui.MergePresenter
import selection.MergeSelection
import storage.AppDirs
import ui.dialog.ProgressDialog
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The merge screen: the chosen PDFs (MergeSelection) in the order they will be joined; a long press drags one to
 * another place, the cross takes it out. The button asks the password of each locked one, then writes one PDF of
 * them all in that order (pdfbox-android's PDFMergerUtility) and shows it on PDFMergeSuccessActivity.
 */
class PDFMergePreviewActivity : ConvertHost(), ItemDragListener {
    /**
     * Passed on unchanged to PDFMergeSuccessActivity; it is 0 when the starting intent has no such
     * extra.
     */
    var requestType = 0
    var recyclerView: RecyclerView? = null
    var bottomBar: TextView? = null
    /** Another version's bar under the list and its tip (`app/dispatch/SwitchTask` 14 shows one or the bottom bar); none here. */
    var inlineBar: View? = null
    var tipView: View? = null
    var tipHidden = false
    val files = ArrayList<FileModel>()
    /**
     * Passwords keyed by file path; mergeFiles looks up each source here by its path.
     */
    val passwords = HashMap<String, String>()
    /**
     * True from a merge tap until a password is needed or the write fails, and it stays set on
     * success while the screen finishes.
     */
    private var merging = false
    val adapter = FileAdapter()
    var itemTouchHelper: ItemTouchHelper? = null
    var presenter: MergePresenter? = MergePresenter(this)

    override fun getLayoutId(): Int = R.layout.activity_merge_preview

    override fun initData() {
        requestType = intent.getIntExtra(EXTRA_REQUEST_TYPE, 0)
        files.clear()
        files.addAll(MergeSelection.files)
        passwords.putAll(MergeSelection.passwords)
    }

    override fun initViews() {
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressed() }
        itemTouchHelper = ItemTouchHelper(ItemDragCallback(this))
        recyclerView = findViewById<RecyclerView>(R.id.rv_files).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@PDFMergePreviewActivity.adapter
            itemTouchHelper?.attachToRecyclerView(this)
        }
        bottomBar = findViewById(R.id.tv_merge)
        bottomBar?.setOnClickListener { merge() }
        updateButton()
    }

    private fun updateButton() {
        // Merging needs at least two files. The label formats merge_files with the count, so three
        // files give it 3.
        bottomBar?.isEnabled = files.size >= 2
        bottomBar?.text = getString(R.string.merge_files, files.size)
    }

    override fun onItemMove(fromPosition: Int, toPosition: Int) {
        // Removing first and then inserting at the target gives the dragged order: [A, B, C] moved
        // from 0 to 2 becomes [B, C], then [B, C, A].
        files.add(toPosition, files.removeAt(fromPosition))
        adapter.notifyItemMoved(fromPosition, toPosition)
    }

    override fun onDrop() {}

    override fun onDragEnd() {
        // Copies the local order back so the shared selection matches the list, which is why
        // removal calls this too.
        MergeSelection.files.clear()
        MergeSelection.files.addAll(files)
    }

    /** Asks the password of the first locked file that has none yet; merges once every file opens. */
    private fun merge() {
        if (files.size < 2 || merging) return
        merging = true
        // The background scan reads these snapshots, so later changes on the UI thread to files or
        // passwords don't reach it.
        val sources = ArrayList(files)
        val known = HashMap(passwords)
        launch {
            // A file whose path is already in known is skipped without being opened; the search
            // stops at the first locked file that is left.
            val locked = withContext(Dispatchers.IO) { sources.firstOrNull { it.path !in known && isLocked(it.file) } }
            // Cleared when a password is needed, so the merge() call made after the password is
            // accepted passes the guard. Two locked files take two dialogs, then a third run that
            // writes.
            merging = locked == null
            if (locked == null) write() else askPassword(locked)
        }
    }

    private fun askPassword(file: FileModel) {
        val dialog = PasswordDialog()
        dialog.listener = object : PasswordDialog.Listener {
            override fun onPositive() {}
            override fun onNegative() {}
            override fun onDismiss() {}
            override fun onTextSubmit(password: String) {
                // A wrong password keeps the dialog open with its error mark; a right one is
                // stored and the check starts over.
                if (opens(file.file, password)) {
                    passwords[file.path] = password
                    dialog.handled = true
                    dialog.dismiss()
                    merge()
                } else {
                    dialog.markError(null)
                }
            }
        }
        dialog.showFragment(supportFragmentManager)
    }

    private fun write() {
        val progress = ProgressDialog(this)
        // One step per file: mergeFiles reports 1, 2 and 3 for three files, reaching this maximum.
        progress.maxProgress = files.size
        progress.show()
        // The name carries the local time down to the second, formatted with US digits.
        val name = "Merge_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date())
        val sources = ArrayList(files)
        launch {
            val merged = withContext(Dispatchers.IO) {
                // The progress callback runs on the IO thread, so each update is posted to the UI
                // thread.
                runCatching { mergeFiles(sources, AppDirs.newFile(this@PDFMergePreviewActivity, name, "pdf")) { runOnUiThread { progress.updateProgress(it) } } }
                    .onFailure { it.printStackTrace() }.getOrNull()
            }
            progress.dismiss()
            // Any exception from mergeFiles ends here as null; the flag is cleared so the button
            // works again.
            if (merged == null) {
                merging = false
                ToastUtils.show(this@PDFMergePreviewActivity, getString(R.string.merge_failed), 1)
                return@launch
            }
            LoadFileRepo.getInstance(this@PDFMergePreviewActivity).upsertLoadedFile(merged)
            // The selection is emptied only after a successful write, so a failed write keeps the
            // files picked.
            MergeSelection.files.clear()
            MergeSelection.passwords.clear()
            PDFMergeSuccessActivity.start(this@PDFMergePreviewActivity, merged.path, requestType)
            finish()
        }
    }

    /** One PDF of [sources] in order, at [target]; the sources stay open until it is written. */
    private fun mergeFiles(sources: List<FileModel>, target: File, progress: (Int) -> Unit): File {
        val opened = ArrayList<PDDocument>()
        try {
            PDDocument().use { out ->
                val merger = PDFMergerUtility()
                sources.forEachIndexed { i, file ->
                    val doc = PDDocument.load(file.file, passwords[file.path] ?: "", MemoryUsageSetting.setupTempFileOnly())
                    opened.add(doc)
                    // Removes encryption so the merged output is written unlocked even when its
                    // sources were protected.
                    doc.isAllSecurityToBeRemoved = true
                    merger.appendDocument(out, doc)
                    progress(i + 1)
                }
                out.save(target)
            }
            return target
        } catch (e: Exception) {
            // A partly written output is not left behind, and the error still goes up to write.
            target.delete()
            throw e
        } finally {
            // Closed only after out has been saved, because the appended pages are read from their
            // sources while saving.
            opened.forEach { it.close() }
        }
    }

    inner class FileAdapter : RecyclerView.Adapter<FileAdapter.Holder>() {
        inner class Holder(view: View) : RecyclerView.ViewHolder(view) {
            val name: TextView = view.findViewById(R.id.tv_name)
            val remove: View = view.findViewById(R.id.tv_remove)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_merge_file, parent, false))

        override fun getItemCount() = files.size

        @SuppressLint("ClickableViewAccessibility")
        override fun onBindViewHolder(holder: Holder, position: Int) {
            holder.name.text = files[position].name
            holder.itemView.setOnLongClickListener { itemTouchHelper?.startDrag(holder); true }
            holder.remove.setOnClickListener {
                // Read at click time, because moves and removals shift the row after it was bound.
                // It is NO_POSITION (-1) while the layout is pending, and then nothing is removed.
                val at = holder.bindingAdapterPosition
                if (at < 0) return@setOnClickListener
                files.removeAt(at)
                notifyItemRemoved(at)
                onDragEnd()
                updateButton()
            }
        }
    }

    companion object {
        const val EXTRA_REQUEST_TYPE = "request_type"

        /** Whether the PDF needs a password to open. */
        fun isLocked(file: File): Boolean = try {
            // Opening without a password fails with InvalidPasswordException only for a locked
            // file. Any other failure counts as not locked, so such a file fails later in
            // mergeFiles, which shows merge_failed.
            PDDocument.load(file).close()
            false
        } catch (e: InvalidPasswordException) {
            true
        } catch (e: Exception) {
            false
        }

        fun opens(file: File, password: String): Boolean = try {
            // Any failure, whether a wrong password or an unreadable file, counts as not opening.
            PDDocument.load(file, password).close()
            true
        } catch (e: Exception) {
            false
        }

        /** Merges the files in MergeSelection, from the screen [requestType] (2: a file list's selection). */
        fun start(context: Context, requestType: Int) {
            context.startActivity(Intent(context, PDFMergePreviewActivity::class.java).putExtra(EXTRA_REQUEST_TYPE, requestType))
        }
    }
}
