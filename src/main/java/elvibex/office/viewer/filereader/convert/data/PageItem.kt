package elvibex.office.viewer.filereader.convert.data

/** A page of the PDF to convert: its index, whether it is chosen (and as which, from 1) and whether it failed to draw. */
class PageItem(val index: Int) {
    var isSelected = false
    var selected: Boolean
        get() = isSelected
        @JvmName("putSelected") set(value) {
            isSelected = value
        }
    var selectedIndex = -1

    /** [isSelected] under the name `app/ui/handlers/ActionDispatcher` 12 and `ActionClickListener` 15 use. */
    var rendering: Boolean
        get() = isSelected
        set(value) {
            isSelected = value
        }
    var hasError = false
    var loadFailed: Boolean
        get() = hasError
        set(value) {
            hasError = value
        }
}

/** A conversion's result: the folder of images and how many it holds. */
data class ConvertResult(val filePath: String, val imageCount: Int)
