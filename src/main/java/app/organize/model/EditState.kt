package app.organize.model

/** Whether the pages of the page-number organize screen changed. */
enum class EditState { UNCHANGED }
