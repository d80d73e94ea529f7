package app.editlog

/** A click that runs [action], at most once in 1.5 s ([DebouncedClickListener]'s one kind). */
class ClickAction(@JvmField val action: () -> Unit) : DebouncedClickListener()
