/*
 * Reports analytics events when the user confirms the quit-conversion prompt, picking the event by
 * isOptImg, then runs the supplied callback; cancel does nothing.
 */
package elvibex.office.viewer.filereader.convert

import strings.StringLookup as StringDecoder
import app.editlog.Analytics as EventTracker
import callback.ConvertCallback

class ConfirmCallback(
    private val isOptImg: Boolean,
    private val callback: () -> Unit
) : ConvertCallback {

    override fun onConfirm() {

        val eventPrefix = StringDecoder.decode("", "")
        val eventType = if (isOptImg) StringDecoder.decode("", "") else StringDecoder.decode("", "")
        EventTracker.report(eventPrefix + eventType)
        EventTracker.logEvent(StringDecoder.decode("", ""))

        // Runs only after both events have been sent.
        callback()
    }

    override fun onCancel() {

    }
}
