package app.imagechoose

import elvibex.office.viewer.filereader.convert.Img2PDFChooseActivity

/** The other version's chooser grid, whose camera cell (app/listeners/ClickDispatcher 17) opens the camera for [callback]'s screen. */
class ImageChooseAdapter(@JvmField val callback: Callback) {
    class Callback(@JvmField val activity: Img2PDFChooseActivity)
}
