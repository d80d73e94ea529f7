package photos

import androidx.lifecycle.ViewModel

/** The view model of another version's photo preview (`scan.SelectPhotosPreviewActivity`), made by `app/ui/handlers/SwitchFunction0` 0; its lines name no member. */
class SelectPhotosViewModel : ViewModel()
