/*
 * Lets the user draw a signature and saves it to the database. The confirm button is off until the
 * pad reports a stroke, and goes off again when the pad is cleared. The pen dialog writes colour
 * and width straight onto the pad, converting the panel's size scale to a width and back. Saving
 * turns the strokes into a signature and writes it in a coroutine, then finishes with RESULT_OK;
 * if the write fails, confirm is turned back on so the user can retry.
 */
package elvibex.office.viewer.filereader.viewer.pdf

import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import app.cache.repo.DBDataRepo
import app.dialog.DialogHandle
import app.flow.CallbackAdapter
import app.signature.SignatureCallback
import elvibex.office.viewer.filereader.R
import elvibex.office.viewer.filereader.view.sign.SignaturePad
import kotlinx.coroutines.launch
import lib.common.base.activity.BaseActivity
import lib.zj.pdfeditor.panel.ColorPanelLayout
import logging.Logger

/**
 * Draws a new signature: a finger draws on the [SignaturePad]; the pen's colour and width are set in
 * its dialog; Done keeps the signature (the sign tool's list shows it), Clear starts again.
 */
class SignEditActivity : BaseActivity() {
    @JvmField var signaturePad: SignaturePad? = null
    @JvmField var penDialog: DialogHandle? = null
    @JvmField var colorPanel: ColorPanelLayout? = null
    /**
     * The colour last picked, first taken from the pad in initViews, so the pen dialog opens with
     * it already marked.
     */
    @JvmField var currentColor = 0
    /**
     * Enabled only while the pad holds strokes; onSigned and onCleared switch it.
     */
    var confirmButton: View? = null
    /**
     * A main-looper handler; onDestroy drops everything still queued on it.
     */
    @JvmField val uiHandler = Handler(Looper.getMainLooper())

    override fun getLayoutId(): Int = R.layout.activity_sign_edit

    override fun initData() {}

    override fun initViews() {
        val pad = findViewById<SignaturePad>(R.id.signature_pad)
        signaturePad = pad
        currentColor = pad.penColor
        confirmButton = findViewById(R.id.tv_sign_confirm)
        // Nothing is drawn yet, so there is nothing to save until onSigned arrives.
        confirmButton?.isEnabled = false
        pad.listener = object : SignatureCallback {
            override fun onSigned() {
                confirmButton?.isEnabled = true
            }

            override fun onCleared() {
                confirmButton?.isEnabled = false
            }
        }
        findViewById<View>(R.id.iv_back).setOnClickListener { finish() }
        findViewById<View>(R.id.tv_sign_clear).setOnClickListener {
            // Both the drawn strokes and the undo history are dropped, so a redo cannot bring back
            // a cleared stroke.
            pad.strokes?.clear()
            pad.undoneStrokes.clear()
            pad.invalidate()
            // The pad's listener is called by hand so the confirm button follows the cleared pad.
            pad.listener?.onCleared()
        }
        findViewById<View>(R.id.tv_sign_pen).setOnClickListener { showPenDialog() }
        confirmButton?.setOnClickListener { save() }
    }

    /** The pen's colours and width, with reset and done. */
    fun showPenDialog() {
        val content = LayoutInflater.from(this).inflate(R.layout.dialog_sign_pen, null)
        val panel = content.findViewById<ColorPanelLayout>(R.id.color_panel)
        colorPanel = panel
        // With no pad the dialog is never shown, although the panel is already stored in
        // colorPanel.
        val pad = signaturePad ?: return
        val maxWidth = resources.getDimension(R.dimen.dialog_fit_margin)
        panel.colorListener = ColorPanelLayout.ColorListener { color ->
            currentColor = color
            pad.penColor = color
        }
        // The panel's size runs from 0 to MAX_TEXT_SIZE, and the pen width scales with it up to
        // maxWidth: a size of half MAX_TEXT_SIZE gives half of maxWidth.
        panel.onSizeChanged = { size -> pad.penWidth = maxWidth * size / ColorPanelLayout.MAX_TEXT_SIZE }
        // This is the inverse of the mapping above, so the slider opens at the pad's current
        // width.
        panel.setTextSize(pad.penWidth / maxWidth * ColorPanelLayout.MAX_TEXT_SIZE)
        panel.setSelectedColor(currentColor, false)
        val dialog = DialogHandle(this, content)
        content.findViewById<View>(R.id.tv_pen_reset).setOnClickListener { CallbackAdapter(this).cancel() }
        content.findViewById<View>(R.id.tv_pen_done).setOnClickListener { CallbackAdapter(this).onComplete() }
        // A cancelled dialog is forgotten here, so onDestroy only dismisses a dialog that is still
        // open.
        dialog.setOnCancelListener { penDialog = null }
        penDialog = dialog
        dialog.show()
    }

    /** Keeps the signature drawn and goes back. */
    fun save() {
        val signature = signaturePad?.toSignature()
        // toSignature gives null when there is nothing to save; the user is asked to draw first.
        if (signature == null) {
            Toast.makeText(this, R.string.sign_draw_first, Toast.LENGTH_SHORT).show()
            return
        }
        // Turned off while the write runs so a second tap cannot insert the signature twice.
        confirmButton?.isEnabled = false
        launch {
            try {
                DBDataRepo.getInstance(this@SignEditActivity).insertOrUpdateSignInfo(signature)
                // This result is set only after a successful write.
                setResult(RESULT_OK)
                finish()
            } catch (e: Exception) {
                Logger.error("sign save", e)
                // On failure the activity stays open and confirm is turned back on.
                confirmButton?.isEnabled = true
                Toast.makeText(this@SignEditActivity, R.string.sign_save_failed, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun onDestroy() {
        // A null token removes every pending callback and message, so none runs after the activity
        // is gone.
        uiHandler.removeCallbacksAndMessages(null)
        // An open pen dialog is dismissed before the activity is torn down.
        penDialog?.dismiss()
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun start(context: Context) {
            // It starts with no extras and asks for no result.
            context.startActivity(Intent(context, SignEditActivity::class.java))
        }
    }
}
