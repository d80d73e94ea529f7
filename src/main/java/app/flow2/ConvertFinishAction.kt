package app.flow2

import elvibex.office.viewer.filereader.convert.ConvertSuccessActivity
import elvibex.office.viewer.filereader.pages.WordPPT2PdfConvertActivity
import strings.StringLookup as TextCodec
import app.convert.MediaItem
import app.convert.MediaRepository
import app.editlog.Analytics
import app.editlog.FeatureCounter
import app.editlog.UsageTracker
import app.editlog.UserTier
import app.ext.FileExtensions
import app.media.MediaSaver
import app.report.Reporter
import java.io.File

/** Opens the conversion result screen and closes the converter. */
class ConvertFinishAction(
    private val success: Boolean,
    private val activity: WordPPT2PdfConvertActivity,
    private val file: File,
    private val pageCount: Int,
    private val shared: Boolean,
    private val fromSource: Int,
) : () -> Unit {
    override fun invoke() {
        if (success) {
            UsageTracker.track(TextCodec.decode("", ""))
            Reporter.report("", "", UserTier.DEFAULT, 1024L)
            val absolutePath = file.absolutePath
            val displayPath = MediaSaver.resolvePath(activity, absolutePath)
            val items = MediaRepository.getItems()
            items.clear()
            items.add(
                MediaItem(
                    absolutePath,
                    FileExtensions.displayName(file),
                    pageCount,
                    displayPath,
                    file.length(),
                    shared
                )
            )
            ConvertSuccessActivity.start(activity, 3, fromSource)
            UsageTracker.onFeatureUsed(activity)
            FeatureCounter.record(FeatureCounter.Feature.WordToPdf)
            Analytics.logEvent("core_funnel", TextCodec.decode("", ""))
        } else {
            UsageTracker.track(TextCodec.decode("", ""))
            Reporter.report("", "", UserTier.DEFAULT, 1024L)
            val absolutePath = file.absolutePath
            val displayPath = MediaSaver.resolvePath(activity, absolutePath)
            val items = MediaRepository.getItems()
            items.clear()
            items.add(
                MediaItem(
                    absolutePath,
                    FileExtensions.displayName(file),
                    pageCount,
                    displayPath,
                    file.length(),
                    shared
                )
            )
            ConvertSuccessActivity.start(activity, 2, fromSource)
            UsageTracker.onFeatureUsed(activity)
            FeatureCounter.record(FeatureCounter.Feature.PptToPdf)
            Analytics.logEvent("core_funnel", TextCodec.decode("", ""))
        }
        activity.finish()
    }
}
