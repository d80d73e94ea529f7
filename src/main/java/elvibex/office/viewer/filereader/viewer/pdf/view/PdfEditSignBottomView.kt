/*
 * Shows the saved signatures as a horizontal list, or a hint when there are none. loadSignatures
 * reads them from the database and fills the list held by signListListener in place, which is the
 * list the adapter shows. Only the latest load runs: a new one cancels the last one. A load cut
 * short by detaching from the window runs again on the next attach.
 */
package elvibex.office.viewer.filereader.viewer.pdf.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.model.SignatureModel
import app.cache.repo.DBDataRepo
import app.pdf.adapter.SignListAdapter
import app.sign.SignViewRef
import elvibex.office.viewer.filereader.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger

/**
 * The sign tool's panel: the signatures saved (a tap places one on the page, its button deletes it),
 * or a hint while there are none, and "New" to draw one.
 */
class PdfEditSignBottomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : LinearLayout(context, attrs) {

    /**
     * These are the host's callbacks: "New" calls onAddSignature.
     */
    interface ActionListener {
        /** The document can be changed now. */
        fun canEdit(): Boolean

        fun onAddSignature()

        fun onSignatureClick(signature: SignatureModel)
    }

    @JvmField
    var actionListener: ActionListener? = null
    var hintView: TextView? = null
    var contentView: View? = null
    var emptyView: View? = null
    var recyclerView: RecyclerView? = null
    var adapter: SignListAdapter? = null
    @JvmField
    var signViewRef: SignViewRef? = SignViewRef(this)
    /**
     * Its signatures list backs the adapter, and loadSignatures replaces that list's contents.
     */
    val signListListener = SignListListener(this)
    private var loadJob: Job? = null
    /**
     * Set only when detaching stopped an unfinished load, so reattaching loads again.
     */
    private var reloadOnAttach = false

    init {
        orientation = VERTICAL
        setBackgroundColor(context.getColor(R.color.viewer_toolbar))
        LayoutInflater.from(context).inflate(R.layout.layout_pdf_edit_sign_bottom, this, true)
        hintView = findViewById(R.id.tv_sign_hint)
        contentView = findViewById(R.id.rv_sign_list)
        // The hint acts as the empty view, and the list acts as the content; the two are shown one
        // at a time.
        emptyView = hintView
        recyclerView = findViewById(R.id.rv_sign_list)
        recyclerView?.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter = SignListAdapter(signListListener)
        recyclerView?.adapter = adapter
        findViewById<View>(R.id.tv_sign_new).setOnClickListener { actionListener?.onAddSignature() }
    }

    /** The signatures saved, read again from the database. */
    fun loadSignatures() {
        // Cancelling first means an older, slower read cannot overwrite a newer list.
        loadJob?.cancel()
        loadJob = CoroutineScope(Dispatchers.Main).launch {
            val list = try {
                DBDataRepo.getInstance(context).getSignInfoList()
            } catch (e: Exception) {
                Logger.error("sign list", e)
                return@launch
            }
            val items = signListListener.signatures
            // The list is cleared and refilled in place so the adapter keeps the same list object.
            items.clear()
            items.addAll(list)
            adapter?.notifyDataSetChanged()
            // An empty result hides the list and shows the hint; one or more signatures do the
            // opposite.
            contentView?.visibility = if (items.isEmpty()) View.GONE else View.VISIBLE
            emptyView?.visibility = if (items.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (reloadOnAttach) {
            reloadOnAttach = false
            loadSignatures()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // A load that already finished leaves reloadOnAttach false, so reattaching does not read
        // again.
        if (loadJob?.isActive == true) {
            loadJob?.cancel()
            reloadOnAttach = true
        }
        loadJob = null
    }
}
