package host

import app.base.ActionDialogFragment

/** The dialog a screen keeps while a file job runs: the project's action dialogs under the name the recent tab uses. */
typealias DialogHost = ActionDialogFragment
