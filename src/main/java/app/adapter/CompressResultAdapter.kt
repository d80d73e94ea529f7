package app.adapter

import androidx.recyclerview.widget.RecyclerView
import app.compress.dialog.CompressResultDialog

/**
 * The compress result dialog's action list of another version, as `app/sheet/ChoiceClickListener`'s branch 1 knows
 * it (the built dialog lists its file with `CompressAdapter`): the dialog whose listener a tapped action goes to.
 */
abstract class CompressResultAdapter(@JvmField val callback: Callback) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    class Callback(@JvmField val owner: CompressResultDialog)
}
