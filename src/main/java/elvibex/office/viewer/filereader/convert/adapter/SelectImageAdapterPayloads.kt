package elvibex.office.viewer.filereader.convert.adapter

import elvibex.office.viewer.filereader.utils.debug.DebugUtils

object SelectImageAdapterPayloads : () -> ArrayList<String> {
    override fun invoke(): ArrayList<String> {
        return DebugUtils.arrayListOf(arrayOf(""))
    }
}
