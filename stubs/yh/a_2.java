// Stand-in for Ktor's client under its renamed name (app/click/ViewActionHandler 9 cancels its scope on an error;
// Ktor is not in the build): the scope its work runs in.
package yh;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineScopeKt;
import kotlinx.coroutines.JobKt;

public class a_2 {
    public final CoroutineScope a = CoroutineScopeKt.CoroutineScope(JobKt.Job(null));
    /** Its event monitor (app/engine/UiEventHandler 0 raises one when the engine fails): it keeps the events raised. */
    public final Monitor j = new Monitor();
    /** Its send pipeline (app/engine/AbstractHttpEngine installs its interceptor in it): no request is sent, so nothing runs it. */
    public final Pipeline g = new Pipeline();

    public static class Pipeline {
        public void f(io.ktor.util.pipeline.PipelinePhase phase, Object interceptor) {}
    }

    public static class Monitor {
        public final java.util.List<Object> raised = new java.util.ArrayList<>();

        public void a(Object event) { raised.add(event); }
    }
}
