/*
 * Handles three kinds of click, chosen by kind, with target and extra cast to what each kind
 * needs. Kind 0 toggles a camera option and the button's alpha, kind 1 removes an item from a
 * selection sheet, and any other kind opens a gallery image.
 */
package app.ui.handlers

import elvibex.office.viewer.filereader.scan.CameraActivity as SingleCameraActivity
import android.content.Context
import android.view.View
import app.imageadapter.GalleryAdapter
import app.convert.ImageItem
import app.selection.SelectionAdapter
import strings.StringLookup
import app.ui.compat.CameraSettings
import ui.dialog.PreferenceStore

class ClickActionListener(
    private val kind: Int,
    private val target: Any,
    private val extra: Any
) : View.OnClickListener {

    override fun onClick(view: View) {
        when (this.kind) {
            0 -> {
                val activity = this.target as SingleCameraActivity
                val enabled = CameraSettings.getInstance(activity).isOptionEnabled()
                val newValue = !enabled
                val settings = CameraSettings.getInstance(activity)
                // The new value is set on the in-memory settings and also persisted through
                // PreferenceStore under OPTION_KEY, so both hold the same value after the click.
                settings.optionEnabled = newValue
                PreferenceStore.putBoolean(PreferenceStore.getInstance(settings.context), CameraSettings.OPTION_KEY, newValue)
                val optionView = this.extra as View
                // Alpha follows the new state: 1.0 once enabled, 0.4 once disabled.
                optionView.alpha = if (!enabled) 1.0f else 0.4f
                if (!enabled) {
                    StringLookup.decode("", "")
                }
            }

            1 -> {
                val adapter = this.target as SelectionAdapter
                val position = (this.extra as SelectionAdapter.ViewHolder).adapterPosition
                val sheet = adapter.sheet
                // The list is changed before notifyDataSetChanged and updateSelection run, so both
                // see the shortened list.
                sheet.items.removeAt(position)
                sheet.recyclerView?.adapter?.notifyDataSetChanged()
                sheet.updateSelection()
            }

            else -> {
                // Adapter positions are one ahead of items, so row 1 opens items[0]. Row 0 gives
                // -1, and getOrNull returns null for that or for any index past the end, so such a
                // click is ignored.
                val adapterPos: Int = (this.target as GalleryAdapter.ImageViewHolder).adapterPosition - 1
                val galleryAdapter = this.extra as GalleryAdapter
                val imageItem: ImageItem? = galleryAdapter.items.getOrNull(adapterPos)
                if (imageItem != null) {
                    val context: Context = view.context
                    galleryAdapter.openImage(context, imageItem)
                }
            }
        }
    }
}
