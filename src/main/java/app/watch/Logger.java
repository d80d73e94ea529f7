/*
 * Provides one shared Logger through double-checked locking in InstanceHolder and forwards each
 * written message to every sink in its list, in list order.
 */
package app.watch;

import java.util.ArrayList;
import java.util.Iterator;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class Logger implements LogSink {

    @Nullable
    public static volatile Logger instance;

    @NotNull
    public static final InstanceHolder instanceLock = new InstanceHolder();

    @NotNull
    public final ObserverGroup observerHost;

    @NotNull
    public final ArrayList<LogSink> sinks;

    public static final class InstanceHolder {
        @NotNull
        public final Logger getInstance() {
            Logger logger = Logger.instance;
            if (logger == null) {
                synchronized (this) {
                    logger = Logger.instance;
                    if (logger == null) {
                        logger = new Logger();
                        Logger.instance = logger;
                    }
                }
            }
            return logger;
        }
    }

    public Logger() {
        this.observerHost = new ObserverGroup(this);
        this.sinks = new ArrayList<>();
    }

    @Override
    public final void write(@NotNull String event) {
        // A sink that throws stops delivery to the sinks after it; an empty list makes write do
        // nothing.
        Iterator<LogSink> it = this.sinks.iterator();
        while (it.hasNext()) {
            it.next().write(event);
        }
    }
}
