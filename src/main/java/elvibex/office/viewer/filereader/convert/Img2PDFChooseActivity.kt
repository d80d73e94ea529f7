package elvibex.office.viewer.filereader.convert

import android.content.Context
import android.content.Intent
import elvibex.office.viewer.filereader.scan.ImageAdjustActivity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.adapter.GalleryAdapter
import elvibex.office.viewer.filereader.convert.adapter.SelectImageAdapterPayloads
import elvibex.office.viewer.filereader.convert.data.ImageConvertDataRepository
import elvibex.office.viewer.filereader.convert.vm.ConvertViewModel
import host.ConvertHost
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import media.MediaLibraryBrowser
import java.io.File

/**
 * The image-to-PDF tool: the device's images by folder (the title switches folder). Tapping an image's
 * select spot adds it to the selection, numbered in the order chosen; the button hands the selected images,
 * in that order, on to the confirm screen (Img2PDFConvertActivity), which makes the PDF; chosen for create PDF
 * (EXTRA_FOR_CREATE), they go back to it.
 */
class Img2PDFChooseActivity : ConvertHost(), GalleryAdapter.ItemListener {
    /** The one-shot camera's launcher, for the other version's chooser grid (app.imagechoose.ImageChooseAdapter); not set here. */
    var cameraLauncher: androidx.activity.result.ActivityResultLauncher<Intent>? = null
    var galleryAdapter: GalleryAdapter? = null
    var titleView: AppCompatTextView? = null
    var confirmButton: AppCompatTextView? = null
    var loadingView: View? = null
    // another version's loading look (`app/ui/handlers/DispatchTask` 21): when it began, its animation and the mask over the list
    var loadingStartTime = 0L
    var loadingAnimation: com.airbnb.lottie.LottieAnimationView? = null
    var maskView: View? = null
    var loadJob: Job? = null
    /** Another version's select-in-order switch (app/click/ClickRouter 10); none here. */
    var orderIcon: ImageView? = null

    // What app/callback/ViewActionFunction 10 (another version's answer to a change of the selection: its last
    // image and count in a bottom bar) uses; nothing here makes that branch: the built screen's answer is below.
    val released: Boolean get() = isFinishing || isDestroyed
    var multiSelect = true
    var previewImage: ImageView? = null
    var countText: TextView? = null
    var hasSelected = false
    var needFullRefresh = false
    val adapter: GalleryAdapter get() = galleryAdapter!!
    val changePayload = lazy { arrayListOf<Any>(SelectImageAdapterPayloads()) }

    fun updateSelectState(selected: Boolean, single: Boolean) {
        confirmButton?.isEnabled = selected
    }

    val isActive: Boolean get() = !isFinishing && !isDestroyed

    fun refreshViews() = refreshTitle()

    fun refreshTitle() {
        confirmButton?.text = getString(R.string.img2pdf_convert, ImageConvertDataRepository.getSelectedItems().size)
    }

    fun chooseViewModel(): ConvertViewModel = ViewModelProvider(this)[ConvertViewModel::class.java]

    override fun getLayoutId(): Int = R.layout.ip_activity_img2pdf_choose

    /** The scan's gallery import (the scan's source, 1 camera or 3 gallery); 0 the image-to-PDF tool. */
    var scanMode: Int = 0
    var retake: Boolean = false
    /** Pictures for create PDF: the choice goes back to it (EXTRA_PATHS). */
    var forCreate: Boolean = false

    override fun initData() {
        scanMode = intent.getIntExtra(EXTRA_SCAN_MODE, 0)
        forCreate = intent.getBooleanExtra(EXTRA_FOR_CREATE, false)
        retake = intent.getBooleanExtra(EXTRA_RETAKE, false)
    }

    override fun initViews() {
        val repo = ImageConvertDataRepository
        val adapter = GalleryAdapter(this, ViewModelProvider(this)[ConvertViewModel::class.java], this)
        galleryAdapter = adapter
        findViewById<RecyclerView>(R.id.rv_gallery).apply {
            layoutManager = GridLayoutManager(context, 3)
            this.adapter = adapter
        }
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        titleView = findViewById<AppCompatTextView>(R.id.tv_folder).apply { setOnClickListener { showFolders() } }
        confirmButton = findViewById<AppCompatTextView>(R.id.tv_confirm).apply { setOnClickListener { convert() } }
        loadingView = findViewById(R.id.loading_view)
        repo.selectedItemLive.observe(this) { folder ->
            adapter.items.clear()
            folder?.images?.let { adapter.items.addAll(it) }
            adapter.notifyDataSetChanged()
            titleView?.text = folder?.name?.let { File(it).name }
        }
        repo.selectedImagesLive.observe(this) { images ->
            val count = images?.size ?: 0
            confirmButton?.isEnabled = count > 0
            confirmButton?.text = getString(R.string.img2pdf_convert, count)
        }
        loadingView?.visibility = View.VISIBLE
        loadJob = launch {
            MediaLibraryBrowser.browse(this@Img2PDFChooseActivity, repo)
            loadingView?.visibility = View.GONE
        }
    }

    override fun onPreviewRequested() {}

    // the numbers of the selected images follow the selection: bind them all again
    override fun onItemSelected(position: Int) {
        galleryAdapter?.let { it.notifyItemRangeChanged(0, it.itemCount, SelectImageAdapterPayloads()) }
    }

    private fun showFolders() {
        val folders = ImageConvertDataRepository.pageListLive.value ?: return
        AlertDialog.Builder(this)
            .setItems(folders.map { File(it.name).name }.toTypedArray()) { _, which ->
                ImageConvertDataRepository.selectPage(folders[which])
            }
            .show()
    }

    // hands the selection on, in its order, to the confirm screen (already open below when it asked for more)
    private fun convert() {
        val images = ArrayList(ImageConvertDataRepository.getSelectedItems())
        if (images.isEmpty()) return
        if (scanMode != 0) {
            // the scan: the images become pages of the adjust screen
            launch {
                ImageAdjustActivity.importImages(this@Img2PDFChooseActivity, images.map { it.path }, retake)
                finish()
            }
            return
        }
        if (forCreate) {
            setResult(RESULT_OK, Intent().putStringArrayListExtra(EXTRA_PATHS, ArrayList(images.map { it.path })))
            ImageConvertDataRepository.clearSelection()
            finish()
            return
        }
        ImageConvertDataRepository.keepData = true
        ImageConvertDataRepository.addSelected(images)
        startActivity(Intent(this, Img2PDFConvertActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        finish()
    }

    companion object {
        const val EXTRA_SCAN_MODE = "scan_mode"
        const val EXTRA_RETAKE = "retake"
        const val EXTRA_FOR_CREATE = "for_create"
        const val EXTRA_PATHS = "paths"

        /** Image to PDF from the home ([from] 1; [source] names the entry for the event log): no image chosen yet. */
        @JvmStatic
        fun start(from: Int, context: Context, source: String) {
            context.startActivity(Intent(context, Img2PDFChooseActivity::class.java))
        }

        /** The chooser for the scan: the images chosen become its pages ([retake]: the first replaces the page on screen). */
        @JvmStatic
        fun start(context: Context, scanMode: Int, retake: Boolean) {
            context.startActivity(Intent(context, Img2PDFChooseActivity::class.java)
                .putExtra(EXTRA_SCAN_MODE, scanMode).putExtra(EXTRA_RETAKE, retake))
        }
    }
}
