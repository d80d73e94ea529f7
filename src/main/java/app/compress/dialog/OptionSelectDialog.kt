package app.compress.dialog

/**
 * An option dialog of another version, as `app/sheet/SelectClickListener`'s branch 1 knows it (nothing here shows
 * one): the option picked and the listener told of it.
 */
class OptionSelectDialog {
    interface Listener {
        fun onOptionSelected(option: Int)
    }

    @JvmField
    var selectedOption = 0
    @JvmField
    var listener: Listener? = null
}
