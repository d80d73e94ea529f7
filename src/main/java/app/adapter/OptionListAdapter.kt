package app.adapter

import androidx.recyclerview.widget.RecyclerView
import app.compress.dialog.OptionSelectDialog

/**
 * An option dialog's list of another version, as `app/sheet/SelectClickListener`'s branch 1 knows it (nothing here
 * shows one): the option marked and the dialog a tap tells.
 */
abstract class OptionListAdapter(@JvmField val callback: Callback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class Callback(@JvmField val owner: OptionSelectDialog)

    @JvmField
    var selectedIndex = 0
}
