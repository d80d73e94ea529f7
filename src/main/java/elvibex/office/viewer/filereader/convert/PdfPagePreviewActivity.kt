package elvibex.office.viewer.filereader.convert

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.convert.adapter.PdfPagePreviewAdapter
import elvibex.office.viewer.filereader.convert.data.PdfPageConvertDataRepository
import elvibex.office.viewer.filereader.convert.vm.PdfPageViewModel
import app.convert.ChildBox
import preview.PreviewState
import strings.StringLookup as StringDecoder

/**
 * PDF to image, one page large: the chooser's pages side by side, opened at the page tapped (the one extra the
 * chooser's intent keeps); the tick chooses the page shown, or leaves it out, in the chooser's selection.
 */
class PdfPagePreviewActivity : BaseConvertActivity() {
    var pager: ViewPager2? = null

    /** app/dispatch/ViewClickHandler 10's names: another version's tick of this preview, over ChildBox's pages; nothing here calls it. */
    @JvmField var pdfToImgLogged = false
    @JvmField var previewItems = 0
    fun getPreviewState() = PreviewState(ChildBox.items)
    fun getPageViewModel(): PdfPageViewModel = ViewModelProvider(this)[PdfPageViewModel::class.java]

    override fun getLayoutId() = R.layout.ip_activity_pdf_page_preview

    override fun initData() {}

    override fun initViews() {
        val repository = PdfPageConvertDataRepository
        val pages = repository.pages.value
        if (pages.isNullOrEmpty()) return finish()
        val adapter = PdfPagePreviewAdapter(this, ViewModelProvider(this)[PdfPageViewModel::class.java])
        adapter.items.addAll(pages)
        val pager = findViewById<ViewPager2>(R.id.vp_pages).also { it.adapter = adapter }
        this.pager = pager
        val indexView = findViewById<TextView>(R.id.tv_page_index)
        val selectView = findViewById<ImageView>(R.id.iv_select)
        val show = {
            val page = pages[pager.currentItem]
            indexView.text = getString(R.string.pdf2img_page_of, page.index + 1, pages.size)
            selectView.setImageResource(if (page.isSelected) R.drawable.ic_select_pdftoimg else R.drawable.ip_ic_selection)
        }
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) = show()
        })
        pager.setCurrentItem(intent.getIntExtra(StringDecoder.decode("", ""), 0), false)
        selectView.setOnClickListener {
            val page = pages[pager.currentItem]
            if (page.isSelected) repository.deselectPage(page) else repository.selectPage(page)
            show()
        }
        findViewById<View>(R.id.iv_back).setOnClickListener(app.flow.ActionClickListener(7, this))
        show()
    }

    companion object
}
