/*
 * Base class for a request tied to a fixed URL. Its payload of type D is either given at
 * construction or produced on demand by a Supplier the first time getData is called. Subclasses
 * supply the byte form and the method code. Priority and retry count start at zero and can be
 * changed after construction, while the creation time is taken from the wall clock in each
 * constructor.
 */
package app.request;

@SuppressWarnings("unused")
public abstract class Request<D> {
    private final long createdAt;
    private final String url;
    private int priority, retries;
    private D data;
    private Supplier<D> supplier;

    public Request(String url, D data) {
        this.url = url;
        this.data = data;
        createdAt = System.currentTimeMillis();
    }

    public Request(String url, Supplier<D> supplier) {
        this.url = url;
        this.supplier = supplier;
        createdAt = System.currentTimeMillis();
    }

    /**
     * The supplier result is stored only when it is non-null; a null result is not remembered, so
     * the supplier runs again on the next call.
     */
    public D getData() {
        if (data == null && supplier != null) {
            data = supplier.get();
        }

        return data;
    }

    public abstract byte[] toBytes();

    public long getCreatedAt() {
        return createdAt;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public abstract int getMethod();

    public int getPriority() {
        return priority;
    }

    public void setRetries(int retries) {
        this.retries = retries;
    }

    @Override
    public String toString() {
        return super.toString();
    }

    public int getRetries() {
        return retries;
    }

    public String getUrl() {
        return url;
    }

    public interface Supplier<T> {
        T get();
    }
}
