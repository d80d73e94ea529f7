/*
 * Receives each page render result from the flow that PageChooseLoadJob collects and passes it to
 * a new PageChooseBindJob on the main dispatcher. View changes therefore happen on the UI thread,
 * wherever collection runs. The holder, adapter and state are captured once and shared by every
 * bind job this collector creates.
 */
package app.imageadapter;

import app.convert.PageRenderState;
import app.convert.PdfPageRenderer;
import kotlin.Unit;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;
import kotlinx.coroutines.flow.FlowCollector;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.Continuation;

public final class PageChooseCollector<T> implements FlowCollector {
    public final PageSelectAdapter.PageSelectViewHolder $holder;
    public final PageSelectAdapter this$0;
    public final PageRenderState $state;

    public PageChooseCollector(PageSelectAdapter.PageSelectViewHolder pageSelectViewHolder, PageSelectAdapter pageSelectAdapter,
                        PageRenderState pageRenderState) {
        this.$holder = pageSelectViewHolder;
        this.this$0 = pageSelectAdapter;
        this.$state = pageRenderState;
    }

    @Override
    public final Object emit(Object pageRenderResult, Continuation continuation) {
        PdfPageRenderer.PageRenderResult result = (PdfPageRenderer.PageRenderResult) pageRenderResult;
        CoroutineContext defaultDispatcher = Dispatchers.getDefault();
        Object withContext = BuildersKt.withContext(Dispatchers.getMain(), new PageChooseBindJob(result, this.$holder, this.this$0, this.$state, null), continuation);
        // Passing the suspended marker back makes the flow's collect wait until the main-thread
        // job finishes. Results are therefore applied one at a time, in emission order.
        return withContext == CoroutineSingletons.COROUTINE_SUSPENDED ? withContext : Unit.INSTANCE;
    }
}
