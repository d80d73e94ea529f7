package elvibex.office.viewer.filereader.convert

import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.cache.model.FileModel
import app.util.ToastUtils
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.adapter.GalleryAdapter
import elvibex.office.viewer.filereader.convert.adapter.SelectImageAdapterPayloads
import elvibex.office.viewer.filereader.convert.data.ConvertImage
import elvibex.office.viewer.filereader.convert.data.ImageConvertDataRepository
import elvibex.office.viewer.filereader.convert.vm.ConvertViewModel
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.process.ProcessFileUtil
import host.ConvertHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import media.MediaLibraryBrowser
import storage.AppDirs
import strings.StringLookup as StringDecoder
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The image-to-PDF tool: the device's images by folder (the title switches folder). Tapping an image's
 * select spot adds it to the selection, numbered in the order chosen; the button makes one PDF of the
 * selected images in that order, saves it in the app's folder and opens it in the reader.
 */
class Img2PDFChooseActivity : ConvertHost(), GalleryAdapter.ItemListener {
    var galleryAdapter: GalleryAdapter? = null
    var titleView: AppCompatTextView? = null
    var confirmButton: AppCompatTextView? = null
    var loadingView: View? = null
    var loadJob: Job? = null

    override fun getLayoutId(): Int = R.layout.ip_activity_img2pdf_choose

    override fun initData() {}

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

    private fun convert() {
        val images = ArrayList(ImageConvertDataRepository.getSelectedItems())
        if (images.isEmpty()) return
        loadingView?.visibility = View.VISIBLE
        launch {
            val pdf = withContext(Dispatchers.IO) { writePdf(images) }
            loadingView?.visibility = View.GONE
            if (pdf == null) {
                ToastUtils.show(this@Img2PDFChooseActivity, getString(R.string.img2pdf_failed), 1)
                return@launch
            }
            LoadFileRepo.getInstance(this@Img2PDFChooseActivity).upsertLoadedFile(pdf)
            ImageConvertDataRepository.release()
            ProcessFileUtil.openFile(this@Img2PDFChooseActivity, "", FileModel.fromFile(pdf))
            finish()
        }
    }

    /** One page an image, the page the image's size, in the app's folder; null when an image can't be read. */
    private fun writePdf(images: List<ConvertImage>): File? {
        val dir = File(AppDirs.getDir(this), StringDecoder.decode("", "")).apply { mkdirs() }
        val file = File(dir, "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".pdf")
        return try {
            PDDocument().use { doc ->
                images.forEach { image ->
                    val xObject = PDImageXObject.createFromFileByContent(File(image.path), doc)
                    val page = PDPage(PDRectangle(xObject.width.toFloat(), xObject.height.toFloat()))
                    doc.addPage(page)
                    PDPageContentStream(doc, page).use { it.drawImage(xObject, 0f, 0f) }
                }
                doc.save(file)
            }
            file
        } catch (e: IOException) {
            e.printStackTrace()
            file.delete()
            null
        }
    }
}
