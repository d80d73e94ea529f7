/*
 * Orders file models by openedTime descending, so the most recently opened file comes first and
 * equal times tie.
 */
package elvibex.office.viewer.filereader.data.util

import app.cache.model.FileModel

object SortByOpenedTimeDesc : (FileModel, FileModel) -> Int {
    override fun invoke(o1: FileModel, o2: FileModel) =
        when {
            o1.openedTime == o2.openedTime -> 0
            o1.openedTime > o2.openedTime -> -1
            else -> 1
        }
}
