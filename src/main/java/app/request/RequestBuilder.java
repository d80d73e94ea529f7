/*
 * Collects the settings used to issue requests: timeout, retry count, several flags, a byte
 * transformer, an executor provider and a map from request class to handler. Each setter and
 * registerHandler changes state only while the builder is not frozen; setVerbose returns nothing,
 * and the others return the builder so calls can be chained. freeze(true) locks the settings and
 * freeze(false) unlocks them again. Subclasses decide through isValid whether the collected
 * settings are usable.
 */
package app.request;

import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unused")
public abstract class RequestBuilder {
    private final HashMap<Class<? extends Request>, RequestHandler<? extends Request>> handlers = new HashMap<>();
    private final HashSet<String> registeredKeys = new HashSet<>();
    private final String name;
    /**
     * frozen is the single gate that every setter and registerHandler checks; all these flags
     * start out false.
     */
    private boolean streaming, cacheEnabled, frozen, debug;
    /**
     * Defaults that hold until changed: a 3000 ms timeout and 2 retries.
     */
    private long timeoutMs = 3000;
    private int retryCount = 2;
    private ByteTransformer byteTransformer;
    private ExecutorProvider executorProvider;
    private boolean verbose = false;

    public RequestBuilder(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    public final RequestBuilder setCacheEnabled(boolean cacheEnabled) {
        if (!frozen)
            this.cacheEnabled = cacheEnabled;
        return this;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public final ByteTransformer getByteTransformer() {
        return byteTransformer;
    }

    public void setVerbose(boolean value) {
        if (!frozen) verbose = value;
    }

    public boolean isStreaming() {
        return streaming;
    }

    public RequestBuilder setRetryCount(int retryCount) {
        if (!frozen) this.retryCount = retryCount;
        return this;
    }

    public RequestBuilder setTimeoutMs(long timeout) {
        if (!frozen) this.timeoutMs = timeout;
        return this;
    }

    /**
     * A handler is stored only when both arguments are non-null and its key has not been seen
     * before. A second handler with an already used key is dropped without notice, even when it
     * targets a different class. A handler with a fresh key for an already mapped class replaces
     * that map entry, while the old key stays in registeredKeys.
     */
    public final RequestBuilder registerHandler(Class<? extends Request> cls,
                                                RequestHandler<? extends Request> handler) {
        if (!frozen && cls != null && handler != null) {
            String key = handler.getKey();
            if (!registeredKeys.contains(key)) {
                registeredKeys.add(key);
                handlers.put(cls, handler);
            }
        }
        return this;
    }

    public final RequestBuilder setExecutorProvider(ExecutorProvider executorProvider) {
        if (!frozen) this.executorProvider = executorProvider;

        return this;
    }

    public final RequestBuilder setByteTransformer(ByteTransformer byteTransformer) {
        if (!frozen) this.byteTransformer = byteTransformer;
        return this;
    }

    public final RequestBuilder setDebug(boolean value) {
        if (!frozen) this.debug = value;
        return this;
    }

    public abstract boolean isValid();

    public long getTimeoutMs() {
        return timeoutMs;
    }

    public ExecutorProvider getExecutorProvider() {
        return executorProvider;
    }

    /**
     * Nothing else is checked here, so passing false reopens every setter.
     */
    public final void freeze(boolean value) {
        frozen = value;
    }

    /**
     * Returns the internal map itself rather than a copy.
     */
    public final HashMap<Class<? extends Request>, RequestHandler<? extends Request>> getHandlers() {
        return handlers;
    }

    public RequestBuilder setStreaming(boolean streaming) {
        if (!frozen) this.streaming = streaming;
        return this;
    }

    public boolean isVerbose() {
        return verbose;
    }

    public final boolean isDebug() {
        return debug;
    }

}
