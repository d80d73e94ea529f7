package callbacks

/**
 * Another merged callback dispatcher, not in the tree: app/ui/handlers/SwitchClickListener 9 makes its 7 for the
 * compress screen's page range; no line shows what it does, so it holds its number and screen only.
 */
class SwitchCallback(@JvmField val id: Int, @JvmField val target: Any)
