/*
 * Each call returns a new single-element string list.
 */
package elvibex.office.viewer.filereader.convert.adapter

object SelectImageAdapterPayloads : () -> ArrayList<String> {
    override fun invoke(): ArrayList<String> {
        return arrayListOf(*arrayOf(""))
    }
}
