package app.search

import androidx.lifecycle.ViewModel

/** The file search screen's view model (`app/engine/DeferredInit` 12 makes it for `MultipleFileSearchActivity`); it holds nothing yet. */
class FileSearchViewModel : ViewModel()
