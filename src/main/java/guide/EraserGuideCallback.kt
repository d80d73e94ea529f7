package guide

import elvibex.office.viewer.filereader.view.EraserGuideLayout

/** Told of the eraser's guide (app/editlog/ActionCallback 0 hands it the guide); nothing here waits on one. */
fun interface EraserGuideCallback {
    fun invoke(guide: EraserGuideLayout)
}
