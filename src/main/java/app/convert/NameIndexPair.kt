/*
 * Value pair of a name and an index, equal only when both match, with a hash that mixes both; for
 * example a name hashing to 2 with index 5 gives 5 + 2 * 31 = 67.
 */
package app.convert

import app.action.MultiAdapter
import strings.StringLookup
import app.text.StringUtil

class NameIndexPair(val name: String, val index: Int) {

    override fun equals(obj: Any?): Boolean {
        if (this === obj) {
            return true
        }
        if (obj !is NameIndexPair) {
            return false
        }
        return this.name == obj.name && this.index == obj.index
    }

    override fun hashCode(): Int {
        return this.index.hashCode() + (this.name.hashCode() * 31)
    }

    override fun toString(): String {
        val sb = StringBuilder()
        sb.append(StringLookup.decode("", ""))
        MultiAdapter.appendParts(this.name, "", "", sb)
        return StringUtil.appendWithSuffix(sb, this.index, ')')
    }
}
