/*
 * A single-argument callback that does one of two jobs, chosen by type. Type 0 handles the result
 * of a file action dialog on the recent list. It closes the dialog, removes the returned files,
 * refreshes the empty state, shows a status toast if the activity is still alive, and clears the
 * global loading flag. Any other type toggles a file's favourite state, plays the matching star
 * animation on its row, and hands the file to the adapter's click listener.
 */
package app.home

import elvibex.office.viewer.filereader.R
import android.app.Activity
import app.adapter.FileListAdapter
import app.cache.model.FileModel
import elvibex.office.viewer.filereader.pages.dialog.FileActionDialog
import app.editlog.Analytics as EventLog
import state.AppState as LoadingFlag
import strings.StringLookup as StringDecoder
import app.util.ToastUtils

class CompositeCallback(private val type: Int, val subject: Any, val owner: Any, val host: Any) : (Any?) -> Unit {
    override fun invoke(p0: Any?) {
        when(type) {
            0 -> {
                val dialog = subject as FileActionDialog
                val fragment = owner as RecentFragment
                val activity = host as Activity

                // p0 must be a list of FileModel; the cast is unchecked, so a wrong element type
                // only fails later when the files are used.
                val updated = p0 as List<FileModel>
                dialog.dismiss()
                fragment.adapter?.removeFiles(updated)
                fragment.refreshEmptyState()

                // The toast is skipped when the activity is finishing or destroyed.
                if (!activity.isDestroyed && !activity.isFinishing) {
                    EventLog.log(StringDecoder.decode("", ""))
                    ToastUtils.showStatusToast(activity, true)
                }
                // The flag is cleared whether or not the toast was shown.
                LoadingFlag.isLoading = false
            }
            else -> {
                val fileModel = subject as FileModel
                // The old state is read before toggling, and it picks which branch runs.
                val favorite = fileModel.isFavorite
                val adapter = owner as FileListAdapter
                val holder = host as FileListAdapter.FileViewHolder
                if (favorite) {
                    FileModel.setFavorite(fileModel, false)

                    holder.favoriteAnim.apply {
                        // If the animation cannot be set or played, the static star for the new
                        // state is shown instead: hollow after unfavouriting, filled after
                        // favouriting.
                        try {
                            setAnimation(StringDecoder.decode("", ""))
                            playAnimation()
                        } catch (e: Throwable) {
                            setImageResource(R.drawable.baseline_star_hollow_24)
                        }
                    }
                } else {
                    FileModel.setFavorite(fileModel, true)

                    holder.favoriteAnim.apply {
                        try {
                            setAnimation(StringDecoder.decode("", ""))
                            playAnimation()
                        } catch (e: Throwable) {
                            setImageResource(R.drawable.baseline_star_24)
                        }
                    }
                }
                (adapter.clickListener as FileListAdapter.FileActionListener).onItemSelected(fileModel)
            }
        }
    }

}
