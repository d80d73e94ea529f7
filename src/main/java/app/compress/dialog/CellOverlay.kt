package app.compress.dialog

import elvibex.office.viewer.filereader.convert.view.RateBannerView

/** The compress result's invitation to rate: a tap closes the dialog. */
class CellOverlay(val dialog: CompressResultDialog) : RateBannerView.Listener {
    override fun onAction() {
        dialog.dismiss()
    }
}
