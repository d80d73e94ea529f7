package app.editlog

import elvibex.office.viewer.filereader.base.ProApplication
import elvibex.office.viewer.filereader.utils.debug.FeatureUsage

/** Counts a feature's uses (app/flow2/ConvertFinishAction), in the app's preferences under the feature's name. */
object FeatureCounter {
    enum class Feature { WordToPdf, PptToPdf }

    fun record(feature: Feature) {
        val context = ProApplication.getInstance() ?: return
        FeatureUsage("feature_" + feature.name).record(context)
    }
}
