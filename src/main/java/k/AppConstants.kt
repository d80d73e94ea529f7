package k

object AppConstants {
    /** The log level of the app's file work. */
    const val LEVEL = 0
}
