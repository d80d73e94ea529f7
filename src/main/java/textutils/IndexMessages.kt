package textutils

object IndexMessages {
    /** A builder that starts with [text] (app/media/MediaSaver joins a folder path onto it). */
    @JvmStatic
    fun builderOf(text: String): StringBuilder = StringBuilder(text)
}
