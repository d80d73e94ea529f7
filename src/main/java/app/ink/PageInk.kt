/*
 * Wraps a page's ink list in a synchronized list, alongside a separate draft record.
 */
package app.ink

import java.util.Collections
import model.InkInfo

class PageInk(list: ArrayList<InkInfo>, var enabled: Boolean) {
    val list: MutableList<InkInfo> = Collections.synchronizedList(list)
    val draft: InkInfo = InkInfo()
}
