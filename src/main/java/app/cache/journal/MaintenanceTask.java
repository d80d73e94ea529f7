/*
 * One task type with two possible targets, chosen by the constructor. Kind 0 trims a journal cache
 * and, when needed, rebuilds its journal. Kind 1 writes a ping on an HTTP/2 connection. runOnce
 * casts target back to the type that its constructor stored, so kind and target must always stay
 * paired. Both branches return -1.
 */
package app.cache.journal;

import tasks.Task2;

import http.Http2Connection;

import stream.Buffer2;
import stream.Okio;

import java.io.Closeable;
import java.io.IOException;

public final class MaintenanceTask extends Task2 {
    public final Closeable target;

    /**
     * 0 comes from the cache constructor and 1 from the connection constructor. Any other value
     * falls into the cache branch.
     */
    public final int kind;

    public MaintenanceTask(JournalCache target, String name) {
        super(name, true);
        kind = 0;
        this.target = target;
    }

    public MaintenanceTask(String name, Http2Connection target) {
        super(name, true);
        kind = 1;
        this.target = target;
    }

    @Override
    public final long runOnce() {
        switch (kind) {

            case 1:
                Http2Connection connection = (Http2Connection) target;
                try {
                    connection.writer.ping(false, 2, 0);
                } catch (IOException e) {
                    // A failed ping write fails the whole connection and passes along the caught
                    // exception.
                    connection.failConnection(2, 2, e);
                }
                return -1L;

            default:
                JournalCache cache = (JournalCache) target;
                // All cache work runs under the cache's monitor. It is skipped before the cache is
                // initialized and after it is closed.
                synchronized (cache) {
                    if (cache.initialized) {
                        if (!cache.closed) {

                            try {
                                cache.trimToSize();
                            } catch (IOException ignored) {
                                // A trim failure is only recorded, so the journal check below
                                // still runs.
                                cache.lastTrimFailed = true;
                            }

                            try {
                                if (cache.journalRebuildRequired()) {
                                    cache.rebuildJournal();
                                    // The redundant-operation count is reset only after a rebuild
                                    // completes without throwing.
                                    cache.redundantOpCount = 0;
                                }
                            } catch (IOException ignored) {
                                // On a failed rebuild the failure is recorded, and later journal
                                // writes go to a writer built by Okio.blackhole over a new buffer.
                                cache.mostRecentRebuildFailed = true;
                                cache.journalWriter = Okio.blackhole(new Buffer2());
                            }

                        }
                    }
                }
                return -1L;

        }
    }

}
