package app.split

import androidx.lifecycle.MutableLiveData
import app.convert.PageRenderState

/** The other version's split page picker: all its pages, and the ones picked in their order (a page's rotation is its place). */
object SplitPageSelection {
    val allPages = MutableLiveData<List<PageRenderState>>()
    val selectedPages = MutableLiveData<ArrayList<PageRenderState>>()
}
