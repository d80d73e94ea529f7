package app.sheet

/**
 * One entry of [ActionSheetDialog]'s grid: its [key] (a hidden name), its icon and [label]; [selected] when tapped
 * on, [requiresInput] when picking it asks for the text field's words (nothing in the tree sets it).
 */
class ItemModel(val key: String, val iconRes: Int, val label: String) {
  var selected = false
  var requiresInput = false
}
