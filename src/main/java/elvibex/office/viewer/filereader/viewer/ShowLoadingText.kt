/*
 * Sets the loading label to a fixed string resource, skipped when loadingText is null.
 */
package elvibex.office.viewer.filereader.viewer

import elvibex.office.viewer.filereader.R

internal suspend fun BaseViewerActivity.showLoadingText() {
    loadingText?.text = resources.getString(R.string.str01c5)
}
