package repository

/** The settings of another version's organize save (`ActionClickRouter` 7); one set here: the save writes as the save button does. */
object ExportSettings {
    val config: ExportSettings? get() = this
}
