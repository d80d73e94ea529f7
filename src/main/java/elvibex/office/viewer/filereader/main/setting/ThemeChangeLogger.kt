/*
 * Logs an event only when its two Int arguments differ; equal values, such as 2 and 2, log
 * nothing.
 */
package elvibex.office.viewer.filereader.main.setting

import strings.StringLookup as StringDecoder
import app.editlog.Analytics as EventLogger

object ThemeChangeLogger : (Int, Int) -> Unit {
  override fun invoke(first: Int, second: Int) {
    if (first != second) {
      EventLogger.log(EventLogger.instance, StringDecoder.decode("", ""), StringDecoder.decode("", ""))
    }
  }
}
