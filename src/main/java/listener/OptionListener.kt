package listener

/** Hears the option chosen in a dialog.OptionDialog. */
interface OptionListener {
    fun onOptionSelected()
}
