/*
 * Shows a guide overlay for organizing PDF pages, built on GuideLayout with its own layout
 * resource. It wires the OK button to a GuideClickListener, keeps the content view just below the
 * highlighted view and hands back the PDF view control as the guide listener.
 */
package elvibex.office.viewer.filereader.view

import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.viewer.pdf.PDFViewControl
import android.annotation.SuppressLint
import android.app.Activity
import androidx.appcompat.widget.AppCompatTextView
import ui.GuideClickListener

@SuppressLint("ViewConstructor")
class PDFOrganizeGuideLayout(
    val activity: Activity,
    private val viewControl: PDFViewControl,
) : GuideLayout(activity, R.layout.vw_pdf_organize_guide, viewControl) {
    override fun bindViews() {
        super.bindViews()
        contentView?.apply {
            findViewById<AppCompatTextView>(R.id.id_pdf_organize_guide_ok).setOnClickListener(
                GuideClickListener(this@PDFOrganizeGuideLayout, 6)
            )
        }
    }

    // Places the content view right below the highlighted view.
    override fun updateContentPosition() {
        val view = highLightView ?: return
        contentView ?: return
        // A highlighted view at y 200 with height 80 and a gap of 16 puts the content at y 296.
        val y = view.y + view.height + highLightContentViewGap
        // Whole pixels are compared, so 296.2 and 296.8 both count as 296 and y is not reassigned.
        if (contentView!!.y.toInt() != y.toInt()) {
            contentView?.y = y
        }
    }

    override fun initGuideDimensions() {
        // The gap is set before the base setup runs, so it already holds this dimension during
        // that setup.
        highLightContentViewGap =
            activity.resources.getDimensionPixelSize(R.dimen.pdf_organize_guide_content_view_margin_top)
                .toFloat()
        super.initGuideDimensions()
    }

    /**
     * The view control passed in at construction also serves as the guide listener.
     */
    fun getListener(): GuideLayout.Listener = viewControl
}
