/*
 * Completes a document-to-PDF conversion by publishing the output file and opening the result
 * screen. Each branch empties the shared MediaRepository list and adds one MediaItem for the
 * output file. It then logs usage and starts ConvertSuccessActivity with a type and the given
 * source. Next it counts the feature and logs a funnel event. The two branches differ only in the
 * type passed (3 or 2) and the FeatureCounter feature recorded. The activity is finished after
 * either branch.
 */
package app.flow2

import app.editlog.FunnelReporter
import elvibex.office.viewer.filereader.convert.ConvertSuccessActivity
import elvibex.office.viewer.filereader.pages.WordPPT2PdfConvertActivity
import strings.StringLookup as TextCodec
import app.convert.MediaItem
import app.convert.MediaRepository
import app.editlog.Analytics
import app.editlog.FeatureCounter
import app.editlog.logEvent as logUsage
import app.editlog.trackToolsUse
import app.files.FileExtensions
import app.media.MediaSaver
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
        // ConvertStartAction passes its isWord value here, so true takes the Word-to-PDF path.
        if (success) {
            logUsage(TextCodec.decode("", ""))
            FunnelReporter.reportItem(1024L)
            val absolutePath = file.absolutePath
            val displayPath = MediaSaver.resolvePath(activity, absolutePath)
            val items = MediaRepository.getItems()
            // Clearing first leaves the output file as the only item in the list, rather than
            // appending to entries from an earlier run.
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
            // Type 3 goes with the WordToPdf counter; the other branch passes 2 with PptToPdf.
            ConvertSuccessActivity.start(activity, 3, fromSource)
            trackToolsUse(activity)
            FeatureCounter.record(FeatureCounter.Feature.WordToPdf)
            Analytics.logEvent("core_funnel", TextCodec.decode("", ""))
        } else {
            logUsage(TextCodec.decode("", ""))
            FunnelReporter.reportItem(1024L)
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
            // Same steps as the first branch; only the type and the recorded feature differ.
            ConvertSuccessActivity.start(activity, 2, fromSource)
            trackToolsUse(activity)
            FeatureCounter.record(FeatureCounter.Feature.PptToPdf)
            Analytics.logEvent("core_funnel", TextCodec.decode("", ""))
        }
        // Reached from both branches, so the converter always closes once invoke runs.
        activity.finish()
    }
}
