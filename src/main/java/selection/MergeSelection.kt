package selection

import viewmodel.FileSelectViewModel

/** The files picked for a merge, in order, handed from the picker to the merge screen. */
object MergeSelection {
    val files = ArrayList<FileSelectViewModel.SelectedFile>()
}
