/*
 * Callback that ignores both confirm and cancel; the error dialog uses it.
 */
package elvibex.office.viewer.filereader.convert

import callback.ConvertCallback

class NoOpCallback : ConvertCallback {
    override fun onConfirm() {
        
    }

    override fun onCancel() {
        
    }
}
