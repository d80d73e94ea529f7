package state

import androidx.lifecycle.MutableLiveData
import java.io.File

/** The split in hand: the source (plan), the parts it is cut into and the files written from them. */
object SplitState {
    /** One part of the split: the pages of the source (from 0) it holds. */
    class Part(val id: Int, val name: String, val pages: List<Int>)

    class Plan(val filePath: String, val fileName: String, val fileId: String?, val password: String?)

    /** A change of one part, taken once by the list showing it. */
    class Event(private val item: Part) {
        private var consumed = false

        fun consumeIfChanged(): Part? = if (consumed) null else item.also { consumed = true }
    }

    val items = ArrayList<Part>()
    var selectedKeys: HashSet<Int> = HashSet()
    var plan: Plan? = null

    /** 0: the pages cut every few pages; 1: the pages chosen one by one. */
    var mode = 0
    val updates = MutableLiveData<Event>()
    var pendingItem: Part? = null
    val splitPdfs = ArrayList<File>()

    /** Forgets the split in hand (app/callback/ViewActionFunction 3, on leaving the split). */
    fun clear() {
        items.clear()
        selectedKeys.clear()
        pendingItem = null
        splitPdfs.clear()
    }

    /** Forgets the written files that are gone from storage. */
    fun refresh() {
        splitPdfs.removeAll { !it.exists() }
    }
}
