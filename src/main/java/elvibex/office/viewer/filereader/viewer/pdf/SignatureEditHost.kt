/*
 * Supplies the signature editor with the activity's state and stored settings. The color, width
 * and opacity getters return the cached value from the per-context settings object. On the first
 * read they load it from the preference store and cache it; setSavedColor updates both. Edit
 * actions call prepareEdit before changing the page, and a tool is reported only in Editing mode.
 */
package elvibex.office.viewer.filereader.viewer.pdf

import lib.pdfeditor.Annotation
import lib.pdfeditor.PDFPageView
import lib.zj.sign.SignatureImageView
import lib.zj.text.PDFFreeTextEditView
import app.prefs.AppSettings
import signtool.SignatureEditCallbacks
import signtool.SignatureMode
import storage.PreferenceStore

internal class SignatureEditHost(
    private val activity: PdfEditActivity,
) : SignatureEditCallbacks {

    override fun getSavedColor(): Int {
        val settings = AppSettings.factory.forContext(activity)
        return settings.savedColor ?: run {
            val saved = PreferenceStore.instance
                .forContext(settings.context)
                .getInt(AppSettings.KEY_COLOR, -1)
            settings.savedColor = saved
            saved
        }
    }

    override fun getSavedWidth(): Int {
        val settings = AppSettings.factory.forContext(activity)
        return settings.savedWidth ?: run {
            val saved = PreferenceStore.instance
                .forContext(settings.context)
                .getInt(AppSettings.KEY_WIDTH, -1)
            settings.savedWidth = saved
            saved
        }
    }

    override fun setSavedColor(v: Int) {
        val settings = AppSettings.factory.forContext(activity)
        settings.savedColor = v
        PreferenceStore.instance
            .forContext(settings.context)
            .putInt(AppSettings.KEY_COLOR, v, commitNow = false)
    }

    override fun getSavedOpacity(): Int {
        val settings = AppSettings.factory.forContext(activity)
        return settings.savedOpacity ?: run {
            val saved = PreferenceStore.instance
                .forContext(settings.context)
                .getInt(AppSettings.KEY_OPACITY, 0)
            settings.savedOpacity = saved
            saved
        }
    }

    override fun getCurrentTool(): SignatureMode {
        val mode = activity.currentMode
        return if (mode is PDFPreviewActivity.Mode.Kind.Editing) {
            mode.tool ?: SignatureMode.None
        } else {
            SignatureMode.None
        }
    }

    override fun applyAnnotation(view: PDFPageView, annotation: Annotation) {
        activity.prepareEdit()
        view.refreshAnnotation(annotation)
    }

    override fun isReadOnly(): Boolean = activity.readOnlyMode

    override fun addSignature(signView: SignatureImageView) {
        activity.prepareEdit()
        activity.signatureController.attach(signView, addToSession = true)
    }

    override fun hasCurrentSignature(): Boolean {
        return activity.signContainer?.getCurrentSignatureView() != null
    }

    override fun addFreeText(freeTextView: PDFFreeTextEditView) {
        val a = activity
        // Free text is passed on only when a bottom view exists and is active; otherwise it is
        // dropped.
        if (a.bottomView != null && a.bottomView?.isActive() == true) {
            a.bottomView?.addFreeText(freeTextView)
        }
    }

    override fun getDefaultFontName(): String {
        return DateFormatHelper.DateUtils.findDatePattern(
            AppSettings.factory.forContext(activity).lastFolder
        ).pattern
    }
}
