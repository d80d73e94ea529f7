package elvibex.office.viewer.filereader.convert

import app.factory.PageBitmap
import android.content.Context
import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.cache.model.FileModel
import app.util.ToastUtils
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.PDPage
import com.tom_roush.pdfbox.pdmodel.PDPageContentStream
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle
import com.tom_roush.pdfbox.pdmodel.graphics.image.PDImageXObject
import drag.ItemDragCallback
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.adapter.ConfirmImageAdapter
import elvibex.office.viewer.filereader.convert.data.ConvertImage
import elvibex.office.viewer.filereader.convert.data.ImageConvertDataRepository
import elvibex.office.viewer.filereader.convert.dialog.ConvertProcessDialog
import elvibex.office.viewer.filereader.convert.dialog.EnterFileNameDialog
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import elvibex.office.viewer.filereader.process.ProcessFileUtil
import host.ConvertHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import storage.AppDirs
import strings.StringLookup as StringDecoder
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The image-to-PDF confirm screen: the images handed on by the chooser (ImageConvertDataRepository's media
 * results), numbered in order; a long press drags one to another place, the cross takes it out, the last cell
 * chooses more. The button asks for the file name, then makes one PDF of them in that order, saves it in the
 * app's folder, indexes it and opens it in the reader.
 */
class Img2PDFConvertActivity : ConvertHost(), ConfirmImageAdapter.OnItemActionListener {
    var confirmAdapter: ConfirmImageAdapter? = null
    val convertProcessDialog by lazy { PageBitmap(13, this)() as ConvertProcessDialog }

    override fun getLayoutId(): Int = R.layout.ip_activity_img2pdf_confirm

    override fun initData() {}

    override fun initViews() {
        val adapter = ConfirmImageAdapter(this, this)
        confirmAdapter = adapter
        adapter.itemTouchHelper = ItemTouchHelper(ItemDragCallback(adapter))
        findViewById<RecyclerView>(R.id.rv_confirm).apply {
            layoutManager = GridLayoutManager(context, 3)
            this.adapter = adapter
            adapter.itemTouchHelper?.attachToRecyclerView(this)
        }
        findViewById<View>(R.id.iv_back).setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        val button = findViewById<View>(R.id.tv_convert)
        button.setOnClickListener { askName() }
        ImageConvertDataRepository.mediaResultsLive.observe(this) { images ->
            adapter.items.clear()
            images?.let { adapter.items.addAll(it) }
            adapter.items.add(ConvertImage(0, "", 0)) // the last cell: choose more
            adapter.notifyDataSetChanged()
            button.isEnabled = !images.isNullOrEmpty()
        }
    }

    override fun onAddClick() {
        startActivity(Intent(this, Img2PDFChooseActivity::class.java))
    }

    override fun onItemRemove(image: ConvertImage) {
        val images = ImageConvertDataRepository.mediaResultsLive.value ?: return
        images.remove(image)
        ImageConvertDataRepository.mediaResultsLive.value = images
    }

    private fun askName() {
        EnterFileNameDialog(this) { name, _ -> convert(name) }.apply {
            getDefaultName = { "IMG_" + SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) }
        }.show()
    }

    private fun convert(name: String) {
        val images = confirmAdapter?.getValidItems() ?: return
        if (images.isEmpty()) return
        val dialog = convertProcessDialog
        dialog.show()
        launch {
            val pdf = withContext(Dispatchers.IO) {
                writePdf(this@Img2PDFConvertActivity, images.map { it.path }, name) { runOnUiThread { dialog.setProgress(it) } }
            }
            dialog.completed = pdf != null
            if (pdf == null) {
                dialog.tryDismiss()
                ToastUtils.show(this@Img2PDFConvertActivity, getString(R.string.img2pdf_failed), 1)
                return@launch
            }
            LoadFileRepo.getInstance(this@Img2PDFConvertActivity).upsertLoadedFile(pdf)
            // the reader opens once the progress dialog has had its time on screen
            dialog.setOnDismissListener {
                ProcessFileUtil.openFile(this@Img2PDFConvertActivity, "", FileModel.fromFile(pdf))
                finish()
            }
            dialog.tryDismiss()
        }
    }

    // leaving the screen ends the conversion: the chosen images are let go
    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) {
            ImageConvertDataRepository.keepData = false
            ImageConvertDataRepository.release()
        }
    }

    companion object {
        /** One page an image, the page the image's size, in the app's folder; null when an image can't be read (the scan's pages are written by it too). */
        @JvmStatic
        fun writePdf(context: Context, paths: List<String>, name: String, progress: (Int) -> Unit): File? {
            val dir = File(AppDirs.getDir(context), StringDecoder.decode("", "")).apply { mkdirs() }
            val file = File(dir, "$name.pdf")
            return try {
                PDDocument().use { doc ->
                    paths.forEachIndexed { i, path ->
                        val xObject = PDImageXObject.createFromFileByContent(File(path), doc)
                        val page = PDPage(PDRectangle(xObject.width.toFloat(), xObject.height.toFloat()))
                        doc.addPage(page)
                        PDPageContentStream(doc, page).use { it.drawImage(xObject, 0f, 0f) }
                        progress((i + 1) * 100 / paths.size)
                    }
                    doc.save(file)
                }
                file
            } catch (e: IOException) {
                e.printStackTrace()
                file.delete()
                null
            } catch (e: IllegalArgumentException) {
                e.printStackTrace()
                file.delete()
                null
            }
        }
    }
}
