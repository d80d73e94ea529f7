/*
 * Routes a view click to one of sixteen behaviours chosen by a fixed integer action id, treating
 * the stored target object as the screen, dialog or view that the chosen behaviour needs. The
 * action id and target are set once at construction, so one listener instance always performs the
 * same action. Most branches just forward to a single method on the target, while a few do more
 * work inline: debug preference edits, shape stroke edits, search reset, file-open analytics and
 * sort persistence. A target of the wrong type for its id fails with a ClassCastException when the
 * click happens.
 */
package app.click

import androidx.appcompat.app.a.DebugAdActivity
import elvibex.office.viewer.filereader.convert.SelectImagePreviewActivity
import elvibex.office.viewer.filereader.pages.FileListActivity
import elvibex.office.viewer.filereader.pages.FileSearchActivity
import elvibex.office.viewer.filereader.produce.defaultreader.DefaultReaderGuideActivity
import elvibex.office.viewer.filereader.splash.SplashActivity
import elvibex.office.viewer.filereader.split.view.PDFSplitCustomSelectActivity
import elvibex.office.viewer.filereader.utils.debug.DebugBusinessActivity
import elvibex.office.viewer.filereader.utils.debug.SettingsStore as DebugSettings
import elvibex.office.viewer.filereader.viewer.pdf.view.PdfEditBottomView
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import adsettings.AdSettings as AdConfig
import app.editlog.Analytics
import app.callback.DelayedRunnable
import dialog.FileActionDialog
import dialog.SortDialog
import app.dialog2.TimedFileDialog
import lib.pdfeditor.PageOverlayView
import opener.FileOpenHelper
import app.sheet.ActionSheetDialog as OptionsDialog
import elvibex.office.viewer.filereader.data.AppPrefs
import shape.ShapeEditor
import shape.ShapeProperty
import prefs.PreferenceStore
import strings.StringLookup
import tracking.AdPlacementTracker
import app.editlog.FunnelReporter
import app.editlog.logEvent as logUsage
import app.editlog.trackToolsEnter
import app.dialog.rename.BusinessDialogClickListener as ChoiceClickListener
import app.dialog.rename.RenameDialogFragment as TextPanel
import app.dialog.SortOrderPopup as ActionPanel

/**
 * The actionId selects the branch in onClick, and target is cast to that branch's expected type on
 * every click, so the pair must match when the listener is created.
 */
class ActionClickListener(
    val actionId: Int,
    val target: Any
) : View.OnClickListener {

    /**
     * The clicked view v is never read; behaviour depends only on actionId and target.
     */
    override fun onClick(v: View) {
        when (actionId) {

            0 -> {
                (target as DefaultReaderGuideActivity).finish()
            }

            1 -> {
                ActionPanel.selectAscending(target as ActionPanel)
            }

            2 -> {
                (target as SplashActivity).proceed()
            }

            3 -> {
                (target as PDFSplitCustomSelectActivity).onBackPressed()
            }

            // Builds a four-entry single-choice debug dialog with the first entry preselected.
            4 -> {
                val items = arrayOf<CharSequence>(
                    StringLookup.resolve("", ""),
                    StringLookup.resolve("", ""),
                    StringLookup.resolve("", ""),
                    StringLookup.resolve("", "")
                )
                val activity = target as DebugBusinessActivity
                // Debug settings are loaded for the activity before the choice dialog is built and
                // shown.
                DebugSettings.load(activity)
                val builder = AlertDialog.Builder(activity)
                builder.setSingleChoiceItems(items, 0, ChoiceClickListener(activity))
                builder.show()
            }

            5 -> {
                (target as TextPanel).nameEditText?.setText("")
            }

            6 -> {
                (target as OptionsDialog).dismiss()
            }

            // Stores a typed number as a long debug ad preference and then shows a result message.
            7 -> {
                val activity = target as DebugAdActivity
                // If inputView is null, toString yields "null", so like empty or non-numeric text
                // this parses to null and nothing is stored or shown.
                val value = activity.inputView?.text.toString().toLongOrNull()
                if (value != null) {
                    val adConfig = AdConfig.getInstance(activity)
                    PreferenceStore.putLong(
                        PreferenceStore.getInstance(adConfig.appContext),
                        AdConfig.debugValueKey,
                        value
                    )
                    DebugAdActivity.showResult(activity, StringLookup.resolve("", ""))
                }
            }

            // Thins the stroke of the selected shape when the page's shape editor has a selection,
            // and otherwise lowers the page's stroke width by 2.
            8 -> {
                val pageView = (target as PageOverlayView).page
                val editor = pageView.shapeEditor
                if (editor != null && editor.hasSelection()) {
                    val shape = editor.selectedShape
                    if (shape != null) {
                        val property = ShapeProperty.Size
                        // The size snapshot is taken before the widths are read so that it can be
                        // compared with the later snapshot.
                        val before = editor.snapshot(property, shape)
                        val shapeId = editor.selectedShape.shapeId
                        val strokeWidth = editor.selectedShape.strokeWidth()
                        val reducedWidth = editor.selectedShape.reducedStrokeWidth()
                        Log.d(
                            "FillThickness",
                            "shape thin: type=" + editor.selectedShape.shapeType + ", strokeWidth=" + strokeWidth + " -> " + reducedWidth
                        )
                        val after = editor.snapshot(property, editor.selectedShape)
                        // The change is recorded with both snapshots whether or not they differ.
                        editor.recordChange(shapeId, before, after)
                        // Listeners are notified only when the before and after snapshots differ,
                        // but the shapes are refreshed in either case.
                        if (!ShapeEditor.isSame(before, after)) {
                            editor.notifyChanged(property, editor.selectedShape)
                        }
                        editor.pageView?.refreshShapes()
                    }
                } else {
                    // Covers both a missing editor and an editor with no selection.
                    pageView.adjustStrokeWidth(-2.0f)
                }
            }

            9 -> {
                (target as FileListActivity).onBackPressed()
            }

            // Clears the search text and runs the search with the empty query, then schedules a
            // follow-up task built with id 11 and the activity to run 300 ms later on the search
            // view.
            10 -> {
                val activity = target as FileSearchActivity
                activity.searchView?.setText("")
                activity.performSearch()
                activity.searchView?.postDelayed(DelayedRunnable(11, activity), 300L)
            }

            // Logs usage, funnel and analytics events and removes a tracked ad placement key
            // before trying to open the dialog's file.
            11 -> {
                logUsage(StringLookup.resolve("", ""))
                val dialog = target as FileActionDialog
                trackToolsEnter(dialog.context)
                FunnelReporter.reportItem(512L)
                Analytics.logEvent("core_funnel", StringLookup.resolve("", ""))

                val key = StringLookup.resolve("", "")
                AdPlacementTracker.keys.remove(key)

                // When FileOpenHelper.handle returns true, neither the listener nor openFile runs;
                // only a false result reports the selection to the listener and opens the file in
                // the dialog.
                if (!FileOpenHelper.handle(dialog.host, dialog.model)) {
                    dialog.listener.onFileSelected(dialog.model, "", false)
                    dialog.openFile()
                }
            }

            12 -> {
                (target as TimedFileDialog).handleClick()
            }

            // Logs the chosen sort, then saves it only if it differs from the stored choice.
            13 -> {
                val dialog = target as SortDialog

                // One analytics event is picked per pair of content ordinal 0 to 2 and order
                // ordinal 0 to 1; any other ordinal throws NoWhenBranchMatchedException, so
                // nothing is saved.
                when (dialog.sortContentType.ordinal) {
                    0 -> {
                        when (dialog.sortOrderType.ordinal) {
                            0 -> {
                                Analytics.logEvent(
                                    StringLookup.resolve("", ""),
                                    StringLookup.resolve("", "")
                                )
                            }

                            1 -> {
                                Analytics.logEvent(
                                    StringLookup.resolve("", ""),
                                    StringLookup.resolve("", "")
                                )
                            }

                            else -> throw NoWhenBranchMatchedException()
                        }
                    }

                    1 -> {
                        when (dialog.sortOrderType.ordinal) {
                            0 -> {
                                Analytics.logEvent(
                                    StringLookup.resolve("", ""),
                                    StringLookup.resolve("", "")
                                )
                            }

                            1 -> {
                                Analytics.logEvent(
                                    StringLookup.resolve("", ""),
                                    StringLookup.resolve("", "")
                                )
                            }

                            else -> throw NoWhenBranchMatchedException()
                        }
                    }

                    2 -> {
                        when (dialog.sortOrderType.ordinal) {
                            0 -> {
                                Analytics.logEvent(
                                    StringLookup.resolve("", ""),
                                    StringLookup.resolve("", "")
                                )
                            }

                            1 -> {
                                Analytics.logEvent(
                                    StringLookup.resolve("", ""),
                                    StringLookup.resolve("", "")
                                )
                            }

                            else -> throw NoWhenBranchMatchedException()
                        }
                    }

                    else -> throw NoWhenBranchMatchedException()
                }

                // When both the content type and the order type equal the stored values, the
                // dialog closes without saving and without calling onSortChanged.
                if (dialog.sortContentType == AppPrefs.getInstance(dialog.context).loadSortContentType()) {
                    if (dialog.sortOrderType == AppPrefs.getInstance(dialog.context).loadSortOrderType()) {
                        dialog.dismiss()
                        return
                    }
                }

                // For example, content ordinal 2 with order ordinal 1 is saved as the combined
                // value 21, next to the two separate fields set on the settings object.
                val appSettings = AppPrefs.getInstance(dialog.context)
                val contentType = dialog.sortContentType
                val orderType = dialog.sortOrderType
                appSettings.sortContentType = contentType
                appSettings.sortOrderType = orderType
                // Both choices are stored in one value: content type ordinal * 10 + order ordinal
                PreferenceStore.getInstance(appSettings.context).putInt(
                    AppPrefs.SORT_KEY,
                    contentType.ordinal * 10 + orderType.ordinal,
                    true
                )
                // The listener is told about the change only after both fields and the combined
                // value have been stored.
                dialog.listener.onSortChanged()
                // The dialog closes on both paths, but only a changed choice reaches this line.
                dialog.dismiss()
            }

            14 -> {
                (target as SelectImagePreviewActivity).onBackPressed()
            }

            else -> {
                (target as PdfEditBottomView).listener?.onEditAction()
            }
        }
    }
}
