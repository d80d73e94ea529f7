/*
 * Wraps a sink for one cache entry and, when closed, releases that entry's hold while holding the
 * cache's monitor. The closed flag makes sure that repeated close calls decrement the entry's lock
 * count only once.
 */
package app.cache.journal;

import stream.ForwardingSink2;
import stream.Sink2;

import java.io.IOException;

public final class CacheEditorSink extends ForwardingSink2 {

    public boolean closed;
    public final JournalCache.Entry entry;
    public final JournalCache cache;

    public CacheEditorSink(Sink2 sink, final JournalCache cache, final JournalCache.Entry entry) {
        super(sink);
        this.cache = cache;
        this.entry = entry;
    }

    @Override
    public final void close() throws IOException {
        super.close();
        // The delegate is closed on every call, but the flag lets only the first call release the
        // entry.
        if (!closed) {
            closed = true;
            synchronized (cache) {
                // an entry removed while still open is dropped once its last holder closes
                if (--entry.lockCount == 0 && entry.zombie) {
                    cache.remove(entry);
                }
            }
        }
    }
}
