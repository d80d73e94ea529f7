/*
 * Builds one send intent of type message/rfc822 with the recipient, subject and body, adds a cc
 * and attachments only when given, and starts it; when no app can take it, the failure is logged
 * and the call returns without throwing.
 */
package core.lib.app.common.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import logging.Logger

/** Hands an email to the user's mail app: the address, subject, body, a cc where given, and attachments. */
object EmailSender {
    fun send(context: Context, to: String, subject: String, body: String, cc: String, attachments: ArrayList<Uri>) {
        // With no attachments this is ACTION_SEND; with any attachment, even one, it is
        // ACTION_SEND_MULTIPLE, and the list goes in EXTRA_STREAM.
        val intent = Intent(if (attachments.isEmpty()) Intent.ACTION_SEND else Intent.ACTION_SEND_MULTIPLE)
            .setType("message/rfc822")
            .putExtra(Intent.EXTRA_EMAIL, arrayOf(to))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, body)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (cc.isNotBlank()) intent.putExtra(Intent.EXTRA_CC, arrayOf(cc))
        if (attachments.isNotEmpty()) intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, attachments)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Logger.logError("EmailSender", e)
        }
    }
}
