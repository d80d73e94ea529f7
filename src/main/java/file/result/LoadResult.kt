/*
 * Models a file load as either a successful path or a failure exception.
 */
package file.result

sealed interface LoadResult {
    data class Success(
        val filePath: String,
    ) : LoadResult

    data class Failed(
        val exception: Exception,
    ) : LoadResult
}
