/*
 * Events a load emits: a progress percentage, a failure with its error and origin, or completion.
 */
package app.download

sealed class LoadEvent {

    data class Progress(val percent: Int) : LoadEvent()

    data class LoadFailed(
        val error: InstallOutcome.Error, val fromForeground: Boolean
    ) : LoadEvent()

    data object Completed : LoadEvent()
}
