package preview

import app.convert.PageRenderState

/** The pages a page preview shows. */
class PreviewState(@JvmField val pages: List<PageRenderState>)
