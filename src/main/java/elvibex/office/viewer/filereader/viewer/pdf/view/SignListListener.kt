package elvibex.office.viewer.filereader.viewer.pdf.view

import app.cache.model.SignatureModel

/** The sign list's items ([signatures], the list the adapter shows) and what a tap on one does. */
class SignListListener(@JvmField val bottomView: PdfEditSignBottomView) {
    @JvmField
    val signatures = ArrayList<SignatureModel>()

    /** The signature at [position] goes on the page, unless the document can't be edited. */
    fun onItemClick(position: Int) {
        val listener = bottomView.actionListener ?: return
        if (position in signatures.indices && listener.canEdit()) listener.onSignatureClick(signatures[position])
    }
}
