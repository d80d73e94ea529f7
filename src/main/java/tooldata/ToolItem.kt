package tooldata

import androidx.recyclerview.widget.RecyclerView

/** A row of another version's tools tab (`homepage.ToolsFragment`): its kind and the count on its badge. */
class ToolItem(val type: ToolType, var count: Int = 0)

enum class ToolType { SELECTED_FILES }

/** The rows' adapter of that tab: [items] as shown; a row's count alone changes with [PAYLOAD_COUNT]. */
abstract class ToolAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    val items = ArrayList<Any>()

    companion object {
        const val PAYLOAD_COUNT = "count"
    }
}
