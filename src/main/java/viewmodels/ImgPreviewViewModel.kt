package viewmodels

import androidx.lifecycle.ViewModel

/** The image preview's view model (`app/tasks/ActivityActionLambda` 13 makes it); nothing reads a member of it. */
class ImgPreviewViewModel : ViewModel()
