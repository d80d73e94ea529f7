/*
 * Lists the device's documents of one kind in a searchable list, sorted by saved preferences, and
 * hands a tapped document to a tool chosen by the launch mode. initData scans and sorts into
 * allItems and builds the adapter, and initViews attaches that adapter to the RecyclerView.
 * filterList narrows allItems by the search text into the adapter's filtered list. refreshList
 * rescans when app-wide refresh or update events fire or loading completes. Storage access is
 * checked on entry, in onResume and after a permission result: a strip shows while access is
 * missing, and the automatic request is made at most once per instance.
 */
package elvibex.office.viewer.filereader.pages

import adapters.DocumentAdapter
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.base.ProApplication
import app.editlog.Analytics
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import host.ConvertHost
import strings.StringLookup as StringCodec
import elvibex.office.viewer.filereader.data.AppPrefs as AppPreferences
import config.AppStatus
import dialog.LoadingDialog
import permission.StoragePermissionHelper as PermissionRequester
import app.editlog.Analytics as Tracker
import history.Recorder
import java.util.Locale
import logging.Logger
import app.cache.model.FileModel as DocumentItem
import elvibex.office.viewer.filereader.process.ProcessFileUtil as Router
import permission.StoragePermissionHelper as PermissionUtil
import elvibex.office.viewer.filereader.data.loadfile.LoadFileDataUtil as DocumentScanner
import elvibex.office.viewer.filereader.data.AppPrefs as SettingsHolder
import sorting.FileComparatorFactory as DocumentSorter
import xn.p1_2

/**
 * Open so that subclasses can reuse the scanning, search and permission flow by overriding
 * fileType, the empty-state texts, onPick and createAdapter.
 */
open class PdfSelectActivity : ConvertHost() {
    /**
     * Lazily created main-looper handler, used only to delay closing the loading dialog in
     * completeLoading.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }


    /**
     * EXTRA_MODE is read in initData, KEY_SEARCH_OPEN in onCreate and onSaveInstanceState, and
     * EXTRA_ONE_TIME is dropped from the intent on restore.
     */
    companion object {
        @JvmField
        val EXTRA_MODE = StringCodec.decode("", "")
        @JvmField
        val KEY_SEARCH_OPEN = StringCodec.decode("", "")
        @JvmField
        val EXTRA_ONE_TIME = StringCodec.decode("", "")

        /**
         * Puts the search flag and mode extras on the intent. clearTop adds
         * FLAG_ACTIVITY_CLEAR_TOP, so an instance already in the task is brought forward with the
         * activities above it closed.
         */
        fun start(context: Context, mode: Int, clearTop: Boolean = false, searchOpen: Boolean = false) {
            val intent = Intent(context, PdfSelectActivity::class.java)
            intent.putExtra(StringCodec.decode("", ""), searchOpen)
            intent.putExtra(StringCodec.decode("", ""), mode)
            if (clearTop) intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            context.startActivity(intent)
        }
    }

    /**
     * Dialog opened by showLoadingDialog; completeLoading closes it and sets this back to null.
     */
    private var loadingDialog: LoadingDialog? = null

    private var subscription: p1_2? = null

    private var recyclerView: RecyclerView? = null
    private var searchTextView: TextView? = null
    private var searchEditText: EditText? = null
    private var clearButton: ImageView? = null
    private var searchIcon: ImageView? = null
    private var emptyLayout: View? = null
    private var emptyIcon: ImageView? = null
    private var emptyText: TextView? = null
    private var noPermissionView: View? = null

    /**
     * initViews attaches whatever is held here, so initData must have built it first or the list
     * stays without an adapter.
     */
    private var adapter: DocumentAdapter? = null

    /**
     * Launch mode read from EXTRA_MODE, default 0. Modes 1 to 4 route a tap to Router.open with
     * the same number; any other value only records the tap unless onPick takes it.
     */
    var mode = 0

    /** The kind of file listed (FileModel.type); FileSelectActivity lists the kind its tool takes. */
    protected open val fileType: Int get() = 1

    /**
     * noResultText is shown in the empty state while the search field is visible, and noFileText
     * otherwise.
     */
    protected open val noResultText: Int get() = R.string.pdf_select_no_result
    protected open val noFileText: Int get() = R.string.pdf_select_no_file

    /** A tap on [item]; true when the screen has handed it on itself. */
    protected open fun onPick(item: DocumentItem): Boolean = false

    /**
     * Subclasses can supply their own adapter, but it still receives this screen's click listener.
     */
    protected open fun createAdapter(listener: DocumentAdapter.OnItemClickListener) = DocumentAdapter(this, listener)
    /**
     * Restored in onCreate from saved state so that the search field reopens after recreation.
     */
    private var searchOpen: Boolean = false
    /**
     * Full sorted scan result. filterList never changes it and only copies matches out of it.
     */
    private var allItems: ArrayList<DocumentItem> = arrayListOf()

    /**
     * Access state at entry. When onResume or the permission result first sees access while this
     * is false, they set it to true and log the change, so each grant is reported once.
     */
    private var hasStoragePermission = true
    /**
     * Latest access check. completeLoading uses it to decide whether to wait for the load to
     * finish before closing the dialog.
     */
    private var permissionGranted = true
    /** The access request made on entry; after it the strip's button asks. */
    private var permissionAsked = false

    /**
     * Scans documents of fileType and sorts them with a comparator built from the saved content
     * and order types. A failing comparator is only logged, and the list is used anyway.
     */
    override fun initData() {
        Tracker.enable(false, this)

        StringCodec.decode("", "")

        // On Android 11 (R) and later, all-files access decides; below that, the helper's
        // storage-permission check decides.
        hasStoragePermission = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            PermissionUtil.hasAll(this)
        }

        mode = intent.getIntExtra(EXTRA_MODE, 0)
        val documents = DocumentScanner.scan(this, fileType, true)

        val cfg = AppPreferences.getInstance(applicationContext)
        val ct = cfg.contentType()
        val ot = cfg.orderType()

        // Sorting a fresh ArrayList copy leaves the list returned by the scanner untouched.
        val bufferList = ArrayList(documents)

        try {
            bufferList.sortWith(DocumentSorter.FileComparator(ct, ot))
        } catch (t: Throwable) {
            Logger.error("fmusl", t)
        }

        allItems = bufferList


        // Each tap is recorded first and then offered to onPick. The mode routes it only when
        // onPick returns false.
        adapter = createAdapter(object : DocumentAdapter.OnItemClickListener {
            override fun onItemClick(item: DocumentItem) {
                StringCodec.decode("", "")

                Recorder.record(1, 0, item)
                if (onPick(item)) return
                when (mode) {
                    1 -> Router.open(this@PdfSelectActivity, item, 1)

                    2 -> Router.open(this@PdfSelectActivity, item, 2)

                    3 -> Router.open(this@PdfSelectActivity, item, 3)

                    4 -> Router.open(this@PdfSelectActivity, item, 4)

                }

            }
        })

        // The comparison "!= false" lets a null flag count as true, so the dialog shows unless the
        // flag is explicitly false, and never without access.
        if (hasStoragePermission && SettingsHolder.getInstance(this).isFirstShowPdf != false) {
            showLoadingDialog()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_pdf_select
    }

    override fun initViews() {
        recyclerView = findViewById(R.id.rv_data)
        searchTextView = findViewById(R.id.tv_search)
        searchEditText = findViewById(R.id.et_search_text)
        clearButton = findViewById(R.id.iv_clear)
        searchIcon = findViewById(R.id.iv_search)
        emptyLayout = findViewById(R.id.cl_empty)
        emptyIcon = findViewById(R.id.iv_empty)
        emptyText = findViewById(R.id.tv_empty)
        noPermissionView = findViewById(R.id.no_permission_top)


        // This button requests access again on every press, unlike the one-shot request in
        // updatePermissionView.
        findViewById<View>(R.id.bt_no_permission_go).setOnClickListener {
            // All-files access on Android 11+, storage permissions below
            PermissionRequester.request(if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 4096 else 2048, this)
        }

        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressed() }

        searchIcon?.setOnClickListener { setSearchVisible(true, false) }

        // The observers use this activity as lifecycle owner, so the rescans stop once the
        // activity is destroyed.
        ProApplication.getInstance()?.refreshEvent?.observe(this) {
            refreshList()
        }
        ProApplication.getInstance()?.updateEvent?.observe(this) {
            refreshList()
        }
        searchEditText?.apply {
            imeOptions = EditorInfo.IME_ACTION_SEARCH
            // The search key or an IME_NULL action only hides the keyboard and consumes the event;
            // filtering already runs on every text change.
            setOnEditorActionListener { v, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_NULL) {
                    val windowToken = v.windowToken
                    if (windowToken != null) {
                        try {
                            val applicationContext = v.context.applicationContext
                            (applicationContext.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                                .hideSoftInputFromWindow(windowToken, 2)
                        } catch (th: Throwable) {
                            th.printStackTrace()
                        }
                    }
                    true
                } else {
                    false
                }
            }

            addTextChangedListener(object: TextWatcher{
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                }

                // Here the clear button becomes INVISIBLE and keeps its space, while
                // setSearchVisible uses GONE. Every edit, including setText(""), re-filters the
                // list.
                override fun afterTextChanged(s: Editable?) {
                    if (s.isNullOrEmpty()){
                        clearButton?.visibility = View.INVISIBLE
                    } else {
                        clearButton?.visibility = View.VISIBLE
                    }
                    filterList()
                }
            })
        }
        clearButton?.setOnClickListener {
            searchEditText?.text?.clear()
        }
        recyclerView?.let {
            it.adapter = adapter
            it.layoutManager = LinearLayoutManager(
                this,
                RecyclerView.VERTICAL,
                false
            )
            // The dragging state fires once as a drag begins, so the keyboard is hidden once per
            // drag rather than on each scroll frame.
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                @SuppressLint("NotifyDataSetChanged")
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        // Hide the keyboard once the list starts being dragged
                        searchEditText?.let { editText ->
                            val context = applicationContext
                            val windowToken = editText.windowToken
                            try {
                                (context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                                    .hideSoftInputFromWindow(windowToken,
                                        InputMethodManager.HIDE_NOT_ALWAYS)
                            } catch (t: Throwable) {
                                t.printStackTrace()
                            }
                        }

                    }
                }
            })
        }
        recyclerView?.let { adapter?.attachTo(it) }
        // Called with clear=true, so the restored state never wipes the field or filters.
        // filterList then runs explicitly to fill the adapter.
        setSearchVisible(searchOpen, true)
        filterList()
        // May show the strip and, on the first miss, request access straight away.
        updatePermissionView()
        // Log 页面曝光
        if (noPermissionView?.visibility == View.VISIBLE) {
            // A denied state is logged at open only when the strip is showing.
            logToolUsage(mode, false)
        }
        // Modes 1 to 3 append their tag to the event; mode 4 and other modes append no tag.
        Analytics.logEvent(StringCodec.decode("", ""), StringCodec.decode("", "") + getModeTag())
    }

    override fun onEndTracking() {
        Analytics.logEvent(StringCodec.decode("", ""), StringCodec.decode("", ""))
    }

    override fun onStartTracking() {
        Analytics.logEvent(StringCodec.decode("", ""), StringCodec.decode("", ""))
    }

    /**
     * Repeats initData's scan and sort, then re-applies the current search text so that the
     * visible list keeps its filter.
     */
    override fun refreshList() {
        val documents = DocumentScanner.scan(this, fileType, true)

        val cfg = AppPreferences.getInstance(applicationContext)
        val ct = cfg.contentType()
        val ot = cfg.orderType()

        val bufferList = ArrayList(documents)

        try {
            bufferList.sortWith(DocumentSorter.FileComparator(ct, ot))
        } catch (t: Throwable) {
            Logger.error("fmusl", t)
        }

        allItems = bufferList
        filterList()
    }

    override fun onStopTracking() {
        Analytics.logEvent(StringCodec.decode("", ""), StringCodec.decode("", ""))
    }

    private fun getModeTag(): String {
        return when (mode) {
            1 -> StringCodec.decode("", "")
            2 -> StringCodec.decode("", "")
            3 -> StringCodec.decode("", "")
            else -> ""
        }
    }

    /**
     * Re-checks access on each call rather than trusting the stored flags, so the strip follows
     * access granted from system settings. Only the first call that finds access missing sends a
     * request; later calls just show the strip.
     */
    private fun updatePermissionView() {
        StringCodec.decode("", "")
        val hasPerm = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager() else PermissionUtil.hasAll(this)
        noPermissionView?.visibility = if (hasPerm) View.GONE else View.VISIBLE
        if (noPermissionView?.visibility == View.VISIBLE && !permissionAsked) {
            permissionAsked = true
            val reqType = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) 4096 else 2048
            PermissionRequester.request(reqType, this)
        }
    }

    /**
     * Only request code 201 is handled. On success it updates the strip, logs, marks access and
     * shows the loading dialog. Setting hasStoragePermission here stops onResume from reporting
     * the same grant a second time.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Storage permission request
        if (requestCode == 201) {
            if (PermissionUtil.handleResult(this, permissions, grantResults)) {
                this.permissionGranted = true
                updatePermissionView()
                PermissionRequester.logEvent(
                    this,
                    StringCodec.decode("", ""),
                    false
                )
                this.hasStoragePermission = true
                noPermissionView?.visibility = View.GONE
                showLoadingDialog()
                logToolUsage(mode, true) // 状态变更，上报
            }
        }
    }

    /**
     * Catches access that arrives without a permission result, such as a change made in system
     * settings. The check runs each time the screen returns to the foreground.
     */
    override fun onResume() {
        super.onResume()
        StringCodec.decode("", "")

        val hasPerm = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) Environment.isExternalStorageManager() else PermissionUtil.hasAll(this)
        this.permissionGranted = hasPerm
        updatePermissionView()

        // Runs only on the transition from no access to access. Flipping hasStoragePermission
        // makes the report and the dialog happen once.
        if (this.permissionGranted && !this.hasStoragePermission) {
            this.hasStoragePermission = true
            logToolUsage(mode, true) // 状态变更，上报
            showLoadingDialog()
            val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                StringCodec.decode("", "")
            else
                StringCodec.decode("", "")
            PermissionRequester.logEvent(this, uri, false)
            val debugValue = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)
                StringCodec.decode("", "")
            else
                StringCodec.decode("", "")
        }
    }

    /**
     * Builds the event name as status, underscore, variant, a separator and the tool name. The
     * status comes from granted and the variant from AppStatus.isActive. Types outside 1 to 4
     * leave toolName empty, so nothing is logged.
     */
    private fun logToolUsage(type: Int, granted: Boolean) {
        val toolName = when (type) {
            1 -> StringCodec.decode("", "")
            2 -> StringCodec.decode("", "")
            3 -> StringCodec.decode("", "")
            4 -> StringCodec.decode("", "")
            else -> ""
        }

        val status = if (granted) StringCodec.decode("", "") else StringCodec.decode("", "")

        val variant = if (AppStatus.isActive) StringCodec.decode("", "") else StringCodec.decode("", "")

        if (toolName.isNotEmpty()) {
            val eventName = "${status}_${variant}${StringCodec.decode("", "")}${toolName}"
            Analytics.logEvent("per_tool", eventName)
        }
    }

    /**
     * A saved delay replaces the dialog's own only when it is positive; zero or a negative value
     * keeps the default. The dialog is kept so that completeLoading can close it.
     */
    private fun showLoadingDialog() {
        val delay = AppPreferences.getInstance(applicationContext).delayMs()
        val dialog = LoadingDialog()
        if (delay > 0) dialog.delayMs = delay
        loadingDialog = dialog
        val fm = supportFragmentManager
        dialog.show(fm)
    }



    /**
     * While access is granted and the load is unfinished, this returns without doing anything.
     * Without access, it closes the dialog right away. When progress is below 50, for example 20,
     * it is set to 50 and the dialog closes 600 ms later; otherwise the dialog closes at once. A
     * rescan follows in both cases.
     */
    override fun completeLoading() {
        if (permissionGranted && !SettingsHolder.getInstance(this).isLoadFinished()) return
         loadingDialog?.let {
             if ((it.progressBar?.currentProgress ?: 0) < 50) {
                 it.progressBar?.setProgress(50)
                 mainHandler.postDelayed({
                     it.close()
                     loadingDialog = null
                 }, 600)
             } else {
                 it.close()
                 loadingDialog = null
             }
         }
        refreshList()
    }


    /**
     * The first back press closes the search, clearing its text and re-filtering; the next back
     * press finishes the activity.
     */
    override fun onBackPressed() {
        if (searchEditText?.visibility == View.VISIBLE) {
            setSearchVisible(false, false)
        } else {
            finish()
        }
    }

    /**
     * searchOpen is read before super.onCreate, so any setup the base runs inside that call
     * already sees the restored value. On a restore, EXTRA_ONE_TIME is removed from the intent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        searchOpen = savedInstanceState?.getBoolean(KEY_SEARCH_OPEN) ?: false
        if (savedInstanceState != null) {
            intent.removeExtra(EXTRA_ONE_TIME)
        }
        super.onCreate(savedInstanceState)
    }

    /**
     * Saves only whether the search field is visible, not its text.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean(KEY_SEARCH_OPEN, searchEditText?.visibility == View.VISIBLE)
        super.onSaveInstanceState(outState)
    }

    /**
     * Keeps the items whose name contains the query, both lowercased with Locale.ROOT; an empty
     * query keeps every item. For example, "Rep" matches "annual report.pdf". The empty layout
     * shows whenever no item is kept, including when allItems is empty.
     */
    private fun filterList() {
        val query = searchEditText?.text?.toString().orEmpty()
        val filter = ArrayList<DocumentItem>()
        for (item in allItems) {
            if (query.isNotEmpty()) {
                val name = item.name.lowercase(Locale.ROOT)
                StringCodec.decode("", "")
                if (!name.contains(query.lowercase(Locale.ROOT))) {
                    continue
                }
            }
            filter.add(item)
        }
        this.adapter?.let {
            StringCodec.decode("", "")
            StringCodec.decode("", "")
            it.query = query
            it.filtered = filter
            it.refresh()
        }
        emptyLayout?.visibility =if (filter.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Swaps the title and search icon for the edit field. Hiding with clear=false also hides the
     * keyboard, drops focus and empties the text, and that emptying triggers filtering through
     * afterTextChanged as well as through the explicit call. The empty-state icon and text follow
     * the field's visibility.
     */
    private fun setSearchVisible(show: Boolean, clear: Boolean) {
        searchTextView?.visibility = if (show) View.GONE else View.VISIBLE
        searchIcon?.visibility = if (show) View.GONE else View.VISIBLE
        searchEditText?.visibility = if (show) View.VISIBLE else View.GONE
        val query = searchEditText?.text?.toString().orEmpty()
        clearButton.apply { this?.visibility = if (show && query.isNotEmpty()) View.VISIBLE else View.GONE }
        if (!show && !clear) {
                searchEditText?.let {
                    val windowToken = it.windowToken
                    if (windowToken != null) {
                        try {
                            (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(windowToken, 2)
                        } catch (th: Throwable) {
                            th.printStackTrace()
                        }
                    }
                    it.clearFocus()
                    it.setText("")
                }
                filterList()
        }

        if (searchEditText?.visibility == View.VISIBLE) {
            emptyIcon?.setImageResource(R.drawable.ic_no_result)
            emptyText?.text = getString(noResultText)
        } else {
            emptyIcon?.setImageResource(R.drawable.ic_no_permission)
            emptyText?.text = getString(noFileText)
        }
    }
}
