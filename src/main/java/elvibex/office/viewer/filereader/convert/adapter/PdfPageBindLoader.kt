/*
 * Ties a preview holder to one page, then collects the view model's screen-sized bitmap flow for
 * that page into a PdfPagePreviewCollector.
 */
package elvibex.office.viewer.filereader.convert.adapter

import elvibex.office.viewer.filereader.convert.data.PageItem

suspend fun loadPdfPage(
    holder: PdfPagePreviewAdapter.ViewHolder, pdfPageInfo: PageItem, adapter: PdfPagePreviewAdapter
) {
    val index = pdfPageInfo.index
    // Stored before collecting so that the collector can drop bitmaps that arrive after this
    // holder is rebound to another page.
    holder.pageIndex = index
    adapter.viewModel.observePage(
        index,
        adapter.context.resources.displayMetrics.widthPixels,
        adapter.context.resources.displayMetrics.heightPixels
    ).collect(
        PdfPagePreviewCollector(
            holder, adapter, pdfPageInfo
        )
    )
}
