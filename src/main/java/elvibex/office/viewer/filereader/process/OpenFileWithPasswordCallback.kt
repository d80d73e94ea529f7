/*
 * A function object that takes an optional password and opens the stored file with the stored
 * action.
 */
package elvibex.office.viewer.filereader.process

import strings.StringLookup as StringDecoder
import host.ConvertHost
import app.cache.model.FileModel

internal class OpenFileWithPasswordCallback(private val activity: ConvertHost, private val fileModel: FileModel, private val action: Int) : (String?) -> Unit {

    override fun invoke(password: String?) {
        // A null password calls openFile without a password argument; otherwise the given password
        // is passed through.
        if (password == null) {
            ProcessFileUtil.openFile(activity, StringDecoder.decode("", ""), fileModel, action = action)
        } else {
            ProcessFileUtil.openFile(activity, StringDecoder.decode("", ""), fileModel, password, action)
        }
    }
}
