/*
 * Serves as the conversion screen's dialog listener, which finishes the activity on either action
 * and first opens an FAQ page for some results.
 */
package elvibex.office.viewer.filereader.pages

import dialog.ResultDialog
import kotlin.jvm.internal.Ref

internal class WordPPT2PdfDialogCallback(
	private val activity: WordPPT2PdfConvertActivity,
	private val resultCode: Ref.IntRef
) : ResultDialog.Listener {
	
	override fun onResultAction() {
		// Only some results open an FAQ page
		val requestCode = when (resultCode.element) {
			1 -> 5
			2 -> 4
			4 -> 6
			else -> -1
		}
		// For example, a result of 3 maps to -1, so the screen just finishes.
		if (requestCode > 0) {
			FaqActivity.launch(activity, requestCode, false)
		}
		activity.finish()
	}
	
	override fun onCancel() {
		activity.finish()
	}
}
