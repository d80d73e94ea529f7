package app.convert

/** A conversion's result, as the result screen shows it. */
class MediaItem(
    val path: String,
    val name: String,
    val pageCount: Int,
    val displayPath: String,
    val size: Long,
    val shared: Boolean
)

/** The results of the last conversion, handed to the result screen (ConvertSuccessActivity). */
object MediaRepository {
    private val items = ArrayList<MediaItem>()

    fun getItems(): ArrayList<MediaItem> = items

    fun getResults() = items

    /** Whether the image chooser has all its images chosen (app/flow/ActionClickListener 8 turns it over). */
    @JvmStatic
    var isAllSelected = false
}
