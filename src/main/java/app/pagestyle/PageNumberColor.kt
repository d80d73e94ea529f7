package app.pagestyle

/** The colour of the page numbers (`app/ui/handlers/ActivityActionHandler` 5); the other version's choices can't be read: the default, black. */
enum class PageNumberColor(val colorRes: Int) {
    DEFAULT(android.R.color.black)
}
