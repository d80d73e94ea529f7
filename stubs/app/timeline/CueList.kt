// Stand-in for ExoPlayer's subtitle (its cues by time), written from app/flow/CallbackAdapter's calls: no media plays here.
package app.timeline

interface CueList {
    fun indexAfter(time: Long): Int

    fun itemsAt(time: Long): List<*>

    fun timeAt(index: Int): Long

    fun count(): Int
}
