package app.permission

/** Hears another version's storage permission dialog: its confirm asks for the permission, and its close clears its shown flag. */
interface PermissionDialogListener {
    fun onConfirm()

    fun clearFlag()
}
