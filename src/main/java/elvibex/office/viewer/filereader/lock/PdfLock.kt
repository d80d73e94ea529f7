package elvibex.office.viewer.filereader.lock

import android.text.InputType
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.cache.model.FileModel
import app.util.ToastUtils
import com.tom_roush.pdfbox.pdmodel.PDDocument
import com.tom_roush.pdfbox.pdmodel.encryption.AccessPermission
import com.tom_roush.pdfbox.pdmodel.encryption.StandardProtectionPolicy
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.data.loadfile.LoadFileRepo
import filedoc.open.DocumentOpener
import host.ConvertHost
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import storage.AppDirs
import java.io.File

/**
 * The tools' lock and unlock (the file picker's modes 7 and 8): a copy of the PDF locked with a password the user
 * sets, or, opened with its password, saved without security; the copy goes into the app's folder, is indexed and
 * opens through DocumentOpener.
 */
object PdfLock {
    /** Asks the password to set, then writes the locked copy of [file] ([password] opens it when it is locked already). */
    fun lock(activity: ConvertHost, file: FileModel, password: String?) {
        val input = EditText(activity).apply {
            id = R.id.et_password
            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            setHint(R.string.lock_hint)
        }
        val dialog = AlertDialog.Builder(activity).setTitle(R.string.lock_title).setView(input)
            .setPositiveButton(R.string.lock_ok, null).setNegativeButton(android.R.string.cancel, null).show()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener {
            val newPassword = input.text.toString()
            if (newPassword.isEmpty()) {
                input.error = activity.getString(R.string.lock_empty)
                return@setOnClickListener
            }
            dialog.dismiss()
            save(activity, file, password, newPassword, 10)
        }
    }

    /** Writes [file], opened with [password], without security. */
    fun unlock(activity: ConvertHost, file: FileModel, password: String?) = save(activity, file, password, null, 11)

    private fun save(activity: ConvertHost, file: FileModel, password: String?, newPassword: String?, type: Int) {
        activity.launch {
            val copy = withContext(Dispatchers.IO) { write(activity, file.file, password, newPassword) }
            if (copy == null) {
                ToastUtils.show(activity, activity.getString(R.string.lock_failed), 1)
                return@launch
            }
            LoadFileRepo.getInstance(activity).upsertLoadedFile(copy)
            DocumentOpener.processFile(activity, copy.path, "", type, false)
        }
    }

    private fun write(activity: ConvertHost, source: File, password: String?, newPassword: String?): File? {
        val target = AppDirs.newFile(activity, source.nameWithoutExtension, "pdf")
        return try {
            PDDocument.load(source, password ?: "").use { doc ->
                doc.isAllSecurityToBeRemoved = true
                if (newPassword != null) {
                    doc.protect(StandardProtectionPolicy(newPassword, newPassword, AccessPermission()).apply { encryptionKeyLength = 128 })
                }
                doc.save(target)
            }
            target
        } catch (e: Exception) {
            e.printStackTrace()
            target.delete()
            null
        }
    }
}
