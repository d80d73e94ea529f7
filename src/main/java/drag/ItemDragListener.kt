package drag

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/** A list whose items can be dragged to another place: each step of the move, the drop, the end of the drag. */
interface ItemDragListener {
    fun onItemMove(fromPosition: Int, toPosition: Int)
    fun onDrop()
    fun onDragEnd()
}

/** Hands an [ItemTouchHelper]'s drag (any direction, started by the list itself) to an [ItemDragListener]. */
class ItemDragCallback(private val listener: ItemDragListener) : ItemTouchHelper.Callback() {
    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN or ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)

    override fun isLongPressDragEnabled() = false

    // the last cell (add) stays where it is
    override fun canDropOver(recyclerView: RecyclerView, current: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder) =
        target.itemViewType == current.itemViewType

    override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
        listener.onItemMove(viewHolder.adapterPosition, target.adapterPosition)
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {}

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        listener.onDrop()
        listener.onDragEnd()
    }
}
