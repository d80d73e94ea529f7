/*
 * Shared load status: in progress, finished, or failed with its error.
 */
package app.download

sealed class LoadState {

    data object Loading : LoadState()
    data object Loaded : LoadState()
    data class Failed(val error: InstallOutcome.Error) : LoadState()
}
